/*
 * Holds one member's personal record as nested in MemberDetailVO, filled by Gson from keys spelled
 * like the field names. The first seventeen fields carry raw values, with numeric codes for
 * gender, job type, city and district. The last four carry text forms that nothing in this class
 * derives from those values, so each must be set on its own. The class only stores and prints
 * values and checks none of them.
 */
package com.lansaro.scooter.Login.Model;

import java.io.Serializable;

public class MemberVO implements Serializable {
    /**
     * Wrapper Integers rather than ints, so a key absent from the reply leaves null and not 0.
     * Unboxing one of these without a null check throws a NullPointerException.
     */
    private Integer user_id;
    private Integer dealer;
    private Integer gender;
    private String first_name;
    private String last_name;
    private String display_name;
    private String cellphone;
    private String tel;
    private String identity;
    /**
     * The birthday is kept as the server's text and never parsed here.
     */
    private String birthday;
    private Integer city_id;
    private Integer district_id;
    private String address;
    private Integer job_type;
    private String avatar;
    private Integer points;
    private String invitation_code;

    /**
     * Text forms set independently of address, gender, job_type and cellphone. Changing one of
     * those values does not update its text form here, and the reverse also holds.
     */
    private String full_address;
    private String string_gender;
    private String string_job_type;
    private String string_cell_phone;

    /**
     * Every field starts null. Gson calls this no-argument constructor when it builds the object
     * from a reply.
     */
    public MemberVO() {
    }

    /**
     * Takes all twenty-one values in field declaration order. Many neighbouring parameters share
     * the String or Integer type, so swapping two arguments compiles silently and stores values
     * under the wrong fields.
     */
    public MemberVO(Integer user_id, Integer dealer, Integer gender, String first_name, String last_name, String display_name, String cellphone, String tel, String identity, String birthday, Integer city_id, Integer district_id, String address, Integer job_type, String avatar, Integer points, String invitation_code, String full_address, String string_gender, String string_job_type, String string_cell_phone) {
        this.user_id = user_id;
        this.dealer = dealer;
        this.gender = gender;
        this.first_name = first_name;
        this.last_name = last_name;
        this.display_name = display_name;
        this.cellphone = cellphone;
        this.tel = tel;
        this.identity = identity;
        this.birthday = birthday;
        this.city_id = city_id;
        this.district_id = district_id;
        this.address = address;
        this.job_type = job_type;
        this.avatar = avatar;
        this.points = points;
        this.invitation_code = invitation_code;
        this.full_address = full_address;
        this.string_gender = string_gender;
        this.string_job_type = string_job_type;
        this.string_cell_phone = string_cell_phone;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCellphone() {
        return cellphone;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public Integer getDealer() {
        return dealer;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public Integer getDistrict_id() {
        return district_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    /**
     * Returns the stored text only; it is not built from address, city_id or district_id.
     */
    public String getFull_address() {
        return full_address;
    }

    public Integer getGender() {
        return gender;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public Integer getJob_type() {
        return job_type;
    }

    public String getLast_name() {
        return last_name;
    }

    public Integer getPoints() {
        return points;
    }

    /**
     * Separate from getCellphone: the two can differ, since each has its own setter.
     */
    public String getString_cell_phone() {
        return string_cell_phone;
    }

    public String getString_gender() {
        return string_gender;
    }

    public String getString_job_type() {
        return string_job_type;
    }

    public String getTel() {
        return tel;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }

    public void setDealer(Integer dealer) {
        this.dealer = dealer;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setDistrict_id(Integer district_id) {
        this.district_id = district_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public void setJob_type(Integer job_type) {
        this.job_type = job_type;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setString_cell_phone(String string_cell_phone) {
        this.string_cell_phone = string_cell_phone;
    }

    public void setString_gender(String string_gender) {
        this.string_gender = string_gender;
    }

    public void setString_job_type(String string_job_type) {
        this.string_job_type = string_job_type;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    /**
     * Lists all twenty-one fields with string values quoted, so a null string prints as 'null'
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "MemberVO{" +
                "user_id=" + user_id +
                ", dealer=" + dealer +
                ", gender=" + gender +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", tel='" + tel + '\'' +
                ", identity='" + identity + '\'' +
                ", birthday='" + birthday + '\'' +
                ", city_id=" + city_id +
                ", district_id=" + district_id +
                ", address='" + address + '\'' +
                ", job_type=" + job_type +
                ", avatar='" + avatar + '\'' +
                ", points=" + points +
                ", invitation_code='" + invitation_code + '\'' +
                ", full_address='" + full_address + '\'' +
                ", string_gender='" + string_gender + '\'' +
                ", string_job_type='" + string_job_type + '\'' +
                ", string_cell_phone='" + string_cell_phone + '\'' +
                '}';
    }
}
