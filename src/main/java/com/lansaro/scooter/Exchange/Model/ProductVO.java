/*
 * Holds one exchange product record: numeric id, points, active and sorting values, title and path
 * text, timestamp strings, and a picture reference. Numbers use boxed Integer, so each can be null
 * when not supplied, and callers unboxing them into int must allow for that. productPic has no
 * constructor parameter and is set only through its setter.
 */
package com.lansaro.scooter.Exchange.Model;

import java.io.Serializable;

public class ProductVO implements Serializable {
    private Integer id;
    private String title;
    private Integer points;
    private String path;
    private Integer active;
    private Integer sorting;
    private String created_at;
    private String updated_at;
    /**
     * Not taken by the eight-argument constructor, so it stays null until setProductPic is called.
     */
    private String productPic;

    /**
     * All fields start null.
     */
    public ProductVO() {
    }

    public ProductVO(Integer id, String title, Integer points, String path, Integer active, Integer sorting, String created_at, String updated_at) {
        this.id = id;
        this.title = title;
        this.points = points;
        this.path = path;
        this.active = active;
        this.sorting = sorting;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * Returns the boxed value as stored; null is possible.
     */
    public Integer getActive() {
        return active;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Integer getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Integer getPoints() {
        return points;
    }

    public String getProductPic() {
        return productPic;
    }

    public Integer getSorting() {
        return sorting;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setSorting(Integer sorting) {
        this.sorting = sorting;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String toString() {
        // Prints every field including productPic, quoting text fields and leaving numbers bare,
        // so a null number shows as null without quotes.
        return "ProductVO{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", points=" + points +
                ", path='" + path + '\'' +
                ", active=" + active +
                ", sorting=" + sorting +
                ", created_at='" + created_at + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", productPic='" + productPic + '\'' +
                '}';
    }
}
