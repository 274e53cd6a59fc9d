/*
 * Serializable holder for one maintenance entry kept entirely as text: date, store, mileage and
 * item.
 */
package com.lansaro.scooter.Maintenance.Model;

import java.io.Serializable;

public class MaintenanceVO implements Serializable { // 實作 Serializable
    private String date;
    private String store;
    /**
     * A String here, unlike the Integer milage of MaintenanceHistoryVO, so no numeric check is
     * applied.
     */
    private String mileage;
    private String item;

    public MaintenanceVO() {
    }

    /**
     * Leaves item null; use the four-argument constructor or setItem to fill it.
     */
    public MaintenanceVO(String date, String store, String mileage) {
        this.date = date;
        this.store = store;
        this.mileage = mileage;
    }

    public MaintenanceVO(String date, String store, String mileage, String item) {
        this.date = date;
        this.store = store;
        this.mileage = mileage;
        this.item = item;
    }

    public String getDate() {
        return date;
    }

    public String getItem() {
        return item;
    }

    public String getMileage() {
        return mileage;
    }

    public String getStore() {
        return store;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
