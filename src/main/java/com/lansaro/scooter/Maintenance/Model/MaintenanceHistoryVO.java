/*
 * Serializable record of one maintenance history entry that groups a no value, a mileage reading,
 * a license plate, a created_at string, rid, cat_code and a list of MaintenanceDetailVO part
 * lines. Values go in through the full constructor or the setters and come out through the getters
 * unchanged, with no parsing or validation.
 */
package com.lansaro.scooter.Maintenance.Model;

import java.io.Serializable;
import java.util.List;

public class MaintenanceHistoryVO implements Serializable {
    private String no;
    /**
     * Boxed Integer, so it is null when unset, and unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer milage;
    private String license_plate_number;
    /**
     * Kept as a raw String; no date parsing or format check happens in this class.
     */
    private String created_at;
    private String rid;
    private String cat_code;
    /**
     * The list reference is stored and returned as given, so changes a caller makes through it
     * show up here. Java serialization of this object also needs the list implementation to be
     * serializable.
     */
    private List<MaintenanceDetailVO> detail;

    public MaintenanceHistoryVO() {
    }

    public MaintenanceHistoryVO(String no, Integer milage, String license_plate_number, String created_at, String rid, String cat_code, List<MaintenanceDetailVO> detail) {
        this.no = no;
        this.milage = milage;
        this.license_plate_number = license_plate_number;
        this.created_at = created_at;
        this.rid = rid;
        this.cat_code = cat_code;
        this.detail = detail;
    }

    public String getCat_code() {
        return cat_code;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<MaintenanceDetailVO> getDetail() {
        return detail;
    }

    public String getLicense_plate_number() {
        return license_plate_number;
    }

    public Integer getMilage() {
        return milage;
    }

    public String getNo() {
        return no;
    }

    public String getRid() {
        return rid;
    }

    public void setCat_code(String cat_code) {
        this.cat_code = cat_code;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDetail(List<MaintenanceDetailVO> detail) {
        this.detail = detail;
    }

    public void setLicense_plate_number(String license_plate_number) {
        this.license_plate_number = license_plate_number;
    }

    public void setMilage(Integer milage) {
        this.milage = milage;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
