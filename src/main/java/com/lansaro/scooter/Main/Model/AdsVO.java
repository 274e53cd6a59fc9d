/*
 * Holds one record of nine values as a plain serializable bean: callers either pass every value to
 * the full constructor or start from the empty constructor and use setters, then read the values
 * back through getters, and toString prints all of them for logging. No method validates or
 * converts anything, so nulls, odd numbers and unparsed timestamp strings are stored and returned
 * exactly as given.
 */
package com.lansaro.scooter.Main.Model;

import java.io.Serializable;

public class AdsVO implements Serializable {
    /**
     * Wrapper types are used throughout, so any field that was never supplied reads back as null
     * rather than 0.
     */
    private Integer id;

    private String link;
    private String path;
    /**
     * Kept as an Integer rather than a boolean, so any number and null are accepted unchanged.
     */
    private Integer active;
    /**
     * Both timestamps stay raw strings; this class never parses or formats them.
     */
    private String created_at;
    private String updated_at;
    private Integer ad_id;
    /**
     * Only stored here; nothing in this class sorts by it.
     */
    private Integer sorting;
    private String bsNewsPic;

    public AdsVO() {
    }

    /**
     * Arguments are positional and several share a type, so swapping created_at and updated_at, or
     * ad_id and sorting, compiles silently.
     */
    public AdsVO(Integer id, String link, String path, Integer active, String created_at, String updated_at, Integer ad_id, Integer sorting, String bsNewsPic) {
        this.id = id;
        this.link = link;
        this.path = path;
        this.active = active;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.ad_id = ad_id;
        this.sorting = sorting;
        this.bsNewsPic = bsNewsPic;
    }

    public Integer getActive() {
        return active;
    }

    public Integer getAd_id() {
        return ad_id;
    }

    public String getBsNewsPic() {
        return bsNewsPic;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Integer getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPath() {
        return path;
    }

    public Integer getSorting() {
        return sorting;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setAd_id(Integer ad_id) {
        this.ad_id = ad_id;
    }

    public void setBsNewsPic(String bsNewsPic) {
        this.bsNewsPic = bsNewsPic;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSorting(Integer sorting) {
        this.sorting = sorting;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null field prints as the word null.
        return "AdsVO{" +
                "id=" + id +
                ", link='" + link + '\'' +
                ", path='" + path + '\'' +
                ", active=" + active +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", ad_id=" + ad_id +
                ", sorting=" + sorting +
                ", bsNewsPic='" + bsNewsPic + '\'' +
                '}';
    }
}
