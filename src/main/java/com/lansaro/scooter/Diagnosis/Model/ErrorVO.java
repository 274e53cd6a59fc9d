/*
 * Carries one diagnosis error record as plain strings, built either empty and filled by setters or
 * by a ten-argument constructor that sets everything. Two naming schemes sit side by side:
 * capitalized Type, Code and Timestamp, and snake_case error_type, error_code and the rest; the
 * class ties neither pair to the other. No value is parsed or checked, so Timestamp is whatever
 * text was supplied.
 */
package com.lansaro.scooter.Diagnosis.Model;

import java.io.Serializable;

public class ErrorVO implements Serializable {
    /**
     * These capitalized names differ from the lowercase parameters, which is why the constructor
     * and setters assign them without this.
     */
    private String Type;
    private String Code;
    private String Timestamp;
    private String error_type;
    private String error_code;
    private String description;
    private String severity;
    private String card_type;
    private String card_title;
    private String card_description;

    /**
     * Leaves every field null; toString then prints null inside the quotes.
     */
    public ErrorVO() {
    }


    /**
     * Argument order follows the field order; every parameter is a String, so values passed in the
     * wrong position still compile.
     */
    public ErrorVO(String type, String code, String timestamp, String error_type, String error_code, String description, String severity, String card_type, String card_title, String card_description) {
        Type = type;
        Code = code;
        Timestamp = timestamp;
        this.error_type = error_type;
        this.error_code = error_code;
        this.description = description;
        this.severity = severity;
        this.card_type = card_type;
        this.card_title = card_title;
        this.card_description = card_description;
    }

    public String getCard_description() {
        return card_description;
    }

    public String getCard_title() {
        return card_title;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return description;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_type() {
        return error_type;
    }

    public String getSeverity() {
        return severity;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getType() {
        return Type;
    }

    public void setCard_description(String card_description) {
        this.card_description = card_description;
    }

    public void setCard_title(String card_title) {
        this.card_title = card_title;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field shows as 'null'.
        return "ErrorVO{" +
                "Type='" + Type + '\'' +
                ", Code='" + Code + '\'' +
                ", Timestamp='" + Timestamp + '\'' +
                ", error_type='" + error_type + '\'' +
                ", error_code='" + error_code + '\'' +
                ", description='" + description + '\'' +
                ", severity='" + severity + '\'' +
                ", card_type='" + card_type + '\'' +
                ", card_title='" + card_title + '\'' +
                ", card_description='" + card_description + '\'' +
                '}';
    }
}
