/*
 * Serializable holder for one part line of a maintenance record: a no value, a part code and a
 * part title, stored as given with no checks, so any of them may be null.
 */
package com.lansaro.scooter.Maintenance.Model;

import java.io.Serializable;

public class MaintenanceDetailVO implements Serializable {
    private String no;
    private String part_code;
    private String part_title;

    /**
     * Leaves all three fields null until the setters run.
     */
    public MaintenanceDetailVO() {
    }

    public MaintenanceDetailVO(String no, String part_code, String part_title) {
        this.no = no;
        this.part_code = part_code;
        this.part_title = part_title;
    }

    public String getNo() {
        return no;
    }

    public String getPart_code() {
        return part_code;
    }

    public String getPart_title() {
        return part_title;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPart_code(String part_code) {
        this.part_code = part_code;
    }

    public void setPart_title(String part_title) {
        this.part_title = part_title;
    }
}
