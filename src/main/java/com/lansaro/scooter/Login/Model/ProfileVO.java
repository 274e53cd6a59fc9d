/*
 * Carries the signed-in user's profile and token fields. LoginWebRequest passes one to every
 * request it starts and reads its email when logging in. The six constructors each fill a fixed
 * subset of the eleven fields, and any field a constructor skips stays null, including the Integer
 * points. The class defines no equals, hashCode or toString of its own, so comparisons use object
 * identity.
 */
package com.lansaro.scooter.Login.Model;

import java.io.Serializable;

public class ProfileVO implements Serializable {
    private String email;
    /**
     * These token fields mirror those in LoginVO, but nothing here copies values across; a caller
     * must set them.
     */
    private String access_token;
    private String token_type;
    private String expires_at;
    private String display_name;
    private String avatar;
    private String photo;
    private Integer points;             //點數
    private String device_token;
    private String invitation_code;     //邀請碼
    private String birthday;            //出生年月日

    public ProfileVO() {
    }

    /**
     * Only email is set. That is enough for login, which reads just the email from the profile
     * before posting it.
     */
    public ProfileVO(String email) {
        this.email = email;
    }

    /**
     * Leaves device_token, invitation_code and birthday null.
     */
    public ProfileVO(String email, String access_token, String token_type, String expires_at, String display_name, String avatar, String photo, Integer points) {
        this.email = email;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_at = expires_at;
        this.display_name = display_name;
        this.avatar = avatar;
        this.photo = photo;
        this.points = points;
    }

    /**
     * device_token comes second here but is absent from the eight-argument form. Moving a call
     * between the two forms therefore shifts every later string into the wrong field without a
     * compile error.
     */
    public ProfileVO(String email, String device_token, String access_token, String token_type, String expires_at, String display_name, String avatar, String photo, Integer points) {
        this.email = email;
        this.device_token = device_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_at = expires_at;
        this.display_name = display_name;
        this.avatar = avatar;
        this.photo = photo;
        this.points = points;
    }

    /**
     * Same order as above with invitation_code appended; birthday stays null.
     */
    public ProfileVO(String email, String device_token, String access_token, String token_type, String expires_at, String display_name, String avatar, String photo, Integer points, String invitation_code) {
        this.email = email;
        this.device_token = device_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_at = expires_at;
        this.display_name = display_name;
        this.avatar = avatar;
        this.photo = photo;
        this.points = points;
        this.invitation_code = invitation_code;
    }

    /**
     * Fills all eleven fields, in the same leading order as the nine-argument form.
     */
    public ProfileVO(String email, String device_token, String access_token, String token_type, String expires_at, String display_name, String avatar, String photo, Integer points, String invitation_code, String birthday) {
        this.email = email;
        this.device_token = device_token;
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_at = expires_at;
        this.display_name = display_name;
        this.avatar = avatar;
        this.photo = photo;
        this.points = points;
        this.invitation_code = invitation_code;
        this.birthday = birthday;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * May be null when the constructor used did not set it; unboxing it into an int without a
     * check throws.
     */
    public Integer getPoints() {
        return points;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
