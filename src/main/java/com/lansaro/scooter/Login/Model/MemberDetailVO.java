/*
 * Models the account profile reply: top-level identity fields, the nested member record and the
 * list of scooters. Gson fills all of them from keys named like the fields.
 */
package com.lansaro.scooter.Login.Model;

import java.io.Serializable;
import java.util.List;

public class MemberDetailVO implements Serializable {
    private Integer id;
    private String email;
    private String name;
    private String photo;
    private MemberVO member;
    private List<ScooterVO> scooter;

    /**
     * Leaves every field null; LoginWebRequest.getMemberDetail returns such an object when its
     * request fails.
     */
    public MemberDetailVO() {
    }

    public MemberDetailVO(Integer id, String email, String name, String photo, MemberVO member, List<ScooterVO> scooter) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.photo = photo;
        this.member = member;
        this.scooter = scooter;
    }

    public String getEmail() {
        return email;
    }

    public Integer getId() {
        return id;
    }

    public MemberVO getMember() {
        return member;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object. It is
     * null when the reply had no scooter key.
     */
    public List<ScooterVO> getScooter() {
        return scooter;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMember(MemberVO member) {
        this.member = member;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setScooter(List<ScooterVO> scooter) {
        this.scooter = scooter;
    }

    /**
     * Nests the toString output of the member and of each scooter in the list.
     */
    @Override
    public String toString() {
        return "MemberDetailVO{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", member=" + member +
                ", scooter=" + scooter +
                '}';
    }
}
