/*
 * Pairs a list of AdsVO records with one PaginationVO. Both fields are package-private and stay
 * null until set, and the getters return the stored references without copying them.
 */
package com.lansaro.scooter.Main.Model;

import java.io.Serializable;
import java.util.List;

public class PagAdsVO implements Serializable {

    List<AdsVO> items;
    PaginationVO pagination;

    public PagAdsVO() {
    }

    public PagAdsVO(List<AdsVO> items, PaginationVO pagination) {
        this.items = items;
        this.pagination = pagination;
    }

    public List<AdsVO> getItems() {
        return items;
    }

    public PaginationVO getPagination() {
        return pagination;
    }

    public void setItems(List<AdsVO> items) {
        this.items = items;
    }

    public void setPagination(PaginationVO pagination) {
        this.pagination = pagination;
    }
}
