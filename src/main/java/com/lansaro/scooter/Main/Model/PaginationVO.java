/*
 * Describes one page of results through six optional values, namely direction, page number, rows
 * per page, sort key, total item count and search text. Because every field uses a wrapper type,
 * anything not supplied stays null rather than false or 0. No method checks that page fits within
 * totalItems divided by rowsPerPage, and no method derives a page count.
 */
package com.lansaro.scooter.Main.Model;

import java.io.Serializable;

public class PaginationVO implements Serializable {
    private Boolean descending;
    private Integer page;
    private Integer rowsPerPage;
    private String sortBy;
    private Integer totalItems;
    private String search;

    public PaginationVO() {
    }

    /**
     * The three Integer parameters are positional, so swapping page, rowsPerPage and totalItems
     * still compiles.
     */
    public PaginationVO(Boolean descending, Integer page, Integer rowsPerPage, String sortBy, Integer totalItems, String search) {
        this.descending = descending;
        this.page = page;
        this.rowsPerPage = rowsPerPage;
        this.sortBy = sortBy;
        this.totalItems = totalItems;
        this.search = search;
    }

    public Boolean getDescending() {
        return descending;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getRowsPerPage() {
        return rowsPerPage;
    }

    public String getSearch() {
        return search;
    }

    public String getSortBy() {
        return sortBy;
    }

    public Integer getTotalItems() {
        return totalItems;
    }

    public void setDescending(Boolean descending) {
        this.descending = descending;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setRowsPerPage(Integer rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }
}
