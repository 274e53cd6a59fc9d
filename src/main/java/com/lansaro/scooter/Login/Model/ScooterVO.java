/*
 * Holds one scooter record as plain mutable state: twenty private fields, two constructors that
 * set them all or all but one, a getter and setter per field, and value-based equals, hashCode and
 * toString. Nothing is checked or converted, so timestamps, mileage and the plate stay strings and
 * the flags stay boxed and may be null. In this document MainLogic reads the current scooter from
 * ConfigStore, changes its pairing flag and pair_token around the pair request, then saves it
 * back.
 */
package com.lansaro.scooter.Login.Model;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.Main.Model.BatcapVO;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable, so writing an instance succeeds only when each nested BatcapVO, ConfigVO and
 * OutfitVO value is null or serializable as well.
 */
public class ScooterVO implements Serializable {
    /**
     * Boxed Boolean flags start null under the no-argument constructor, so callers that unbox
     * getAvailable or getDefault in a condition must check for null first.
     */
    private Boolean isAvailable;
    private Boolean isDefault;
    private Integer isEnableNotify;
    /**
     * MainLogic.changeKey sets this to 1 before the pair request and puts the earlier value back
     * when that request returns null.
     */
    private Integer isBlePair;          //蓝牙配对与否
    private String oem_server;          //哪个OEM的server
    private String gogoro_server;
    private String scooter_id;
    private String bt_mac;      //车机mac
    private String license_plate_number;    //车牌
    /**
     * Mileage is a String, so any sum or comparison needs the caller to parse it first.
     */
    private String mileage;
    /**
     * changeKey fills this with a fresh UUID from DataHelper before pairing and restores the old
     * token when pairScooter returns null.
     */
    private String pair_token;
    private String keyDevice;
    private String binding_at;  //绑定时间
    private String created_at;  //创建时间
    private String updated_at;  //更新时间
    private String type;
    private BatcapVO batcapVO;
    private ConfigVO configVO;
    private OutfitVO outfit;
    /**
     * gdk is the one field the shorter constructor leaves out, so it stays null there until setGdk
     * is called.
     */
    private String gdk;

    /**
     * Leaves every field null; fill them through the setters.
     */
    public ScooterVO() {
    }

    /**
     * Sets every field but gdk, which keeps null; arguments are stored as given, with no null
     * checks, and nested objects are kept by reference.
     */
    public ScooterVO(Boolean isAvailable, Boolean isDefault, Integer isEnableNotify, Integer isBlePair, String oem_server, String gogoro_server, String scooter_id, String bt_mac, String license_plate_number, String mileage, String pair_token, String keyDevice, String binding_at, String created_at, String updated_at, String type, BatcapVO batcapVO, ConfigVO configVO, OutfitVO outfit) {
        this.isAvailable = isAvailable;
        this.isDefault = isDefault;
        this.isEnableNotify = isEnableNotify;
        this.isBlePair = isBlePair;
        this.oem_server = oem_server;
        this.gogoro_server = gogoro_server;
        this.scooter_id = scooter_id;
        this.bt_mac = bt_mac;
        this.license_plate_number = license_plate_number;
        this.mileage = mileage;
        this.pair_token = pair_token;
        this.keyDevice = keyDevice;
        this.binding_at = binding_at;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.type = type;
        this.batcapVO = batcapVO;
        this.configVO = configVO;
        this.outfit = outfit;
    }

    /**
     * Same as the constructor above with gdk added as the final argument; most neighbouring
     * parameters are Strings, so callers must keep the exact field order or values land in the
     * wrong fields unnoticed.
     */
    public ScooterVO(Boolean isAvailable, Boolean isDefault, Integer isEnableNotify, Integer isBlePair, String oem_server, String gogoro_server, String scooter_id, String bt_mac, String license_plate_number, String mileage, String pair_token, String keyDevice, String binding_at, String created_at, String updated_at, String type, BatcapVO batcapVO, ConfigVO configVO, OutfitVO outfit, String gdk) {
        this.isAvailable = isAvailable;
        this.isDefault = isDefault;
        this.isEnableNotify = isEnableNotify;
        this.isBlePair = isBlePair;
        this.oem_server = oem_server;
        this.gogoro_server = gogoro_server;
        this.scooter_id = scooter_id;
        this.bt_mac = bt_mac;
        this.license_plate_number = license_plate_number;
        this.mileage = mileage;
        this.pair_token = pair_token;
        this.keyDevice = keyDevice;
        this.binding_at = binding_at;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.type = type;
        this.batcapVO = batcapVO;
        this.configVO = configVO;
        this.outfit = outfit;
        this.gdk = gdk;
    }

    /**
     * Equal only when the runtime classes match exactly and all twenty fields match, nulls
     * included, with nested objects compared through their own equals; a subclass instance never
     * equals a plain ScooterVO.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScooterVO scooterVO = (ScooterVO) o;
        return Objects.equals(isAvailable, scooterVO.isAvailable) && Objects.equals(isDefault, scooterVO.isDefault) && Objects.equals(isEnableNotify, scooterVO.isEnableNotify) && Objects.equals(isBlePair, scooterVO.isBlePair) && Objects.equals(oem_server, scooterVO.oem_server) && Objects.equals(gogoro_server, scooterVO.gogoro_server) && Objects.equals(scooter_id, scooterVO.scooter_id) && Objects.equals(bt_mac, scooterVO.bt_mac) && Objects.equals(license_plate_number, scooterVO.license_plate_number) && Objects.equals(mileage, scooterVO.mileage) && Objects.equals(pair_token, scooterVO.pair_token) && Objects.equals(keyDevice, scooterVO.keyDevice) && Objects.equals(binding_at, scooterVO.binding_at) && Objects.equals(created_at, scooterVO.created_at) && Objects.equals(updated_at, scooterVO.updated_at) && Objects.equals(type, scooterVO.type) && Objects.equals(batcapVO, scooterVO.batcapVO) && Objects.equals(configVO, scooterVO.configVO) && Objects.equals(outfit, scooterVO.outfit) && Objects.equals(gdk, scooterVO.gdk);
    }

    /**
     * Named getAvailable rather than getIsAvailable, so bean introspection sees the property as
     * available; getDefault works the same way for isDefault.
     */
    public Boolean getAvailable() {
        return isAvailable;
    }

    public BatcapVO getBatcapVO() {
        return batcapVO;
    }

    public String getBinding_at() {
        return binding_at;
    }

    public String getBt_mac() {
        return bt_mac;
    }

    public ConfigVO getConfigVO() {
        return configVO;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public String getGdk() {
        return gdk;
    }

    public String getGogoro_server() {
        return gogoro_server;
    }

    public Integer getIsBlePair() {
        return isBlePair;
    }

    public Integer getIsEnableNotify() {
        return isEnableNotify;
    }

    public String getKeyDevice() {
        return keyDevice;
    }

    public String getLicense_plate_number() {
        return license_plate_number;
    }

    public String getMileage() {
        return mileage;
    }

    public String getOem_server() {
        return oem_server;
    }

    public OutfitVO getOutfit() {
        return outfit;
    }

    public String getPair_token() {
        return pair_token;
    }

    public String getScooter_id() {
        return scooter_id;
    }

    public String getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Hashes the same twenty fields equals compares, so equal objects share a hash; because every
     * field has a setter, an instance changed after going into a HashSet or serving as a HashMap
     * key is no longer found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isAvailable, isDefault, isEnableNotify, isBlePair, oem_server, gogoro_server, scooter_id, bt_mac, license_plate_number, mileage, pair_token, keyDevice, binding_at, created_at, updated_at, type, batcapVO, configVO, outfit, gdk);
    }

    /**
     * Setter names follow the getters, setAvailable and setDefault, not the field names.
     */
    public void setAvailable(Boolean available) {
        isAvailable = available;
    }

    public void setBatcapVO(BatcapVO batcapVO) {
        this.batcapVO = batcapVO;
    }

    public void setBinding_at(String binding_at) {
        this.binding_at = binding_at;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public void setConfigVO(ConfigVO configVO) {
        this.configVO = configVO;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public void setGdk(String gdk) {
        this.gdk = gdk;
    }

    public void setGogoro_server(String gogoro_server) {
        this.gogoro_server = gogoro_server;
    }

    public void setIsBlePair(Integer isBlePair) {
        this.isBlePair = isBlePair;
    }

    public void setIsEnableNotify(Integer isEnableNotify) {
        this.isEnableNotify = isEnableNotify;
    }

    public void setKeyDevice(String keyDevice) {
        this.keyDevice = keyDevice;
    }

    public void setLicense_plate_number(String license_plate_number) {
        this.license_plate_number = license_plate_number;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setOem_server(String oem_server) {
        this.oem_server = oem_server;
    }

    public void setOutfit(OutfitVO outfit) {
        this.outfit = outfit;
    }

    public void setPair_token(String pair_token) {
        this.pair_token = pair_token;
    }

    public void setScooter_id(String scooter_id) {
        this.scooter_id = scooter_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Prints every field by name, quoting string fields and using the nested objects' own
     * toString; a null string field prints inside its quotes, so a missing id shows as
     * scooter_id='null'.
     */
    @Override
    public String toString() {
        return "ScooterVO{" + "isAvailable=" + isAvailable + ", isDefault=" + isDefault + ", isEnableNotify=" + isEnableNotify + ", isBlePair=" + isBlePair + ", oem_server='" + oem_server + '\'' + ", gogoro_server='" + gogoro_server + '\'' + ", scooter_id='" + scooter_id + '\'' + ", bt_mac='" + bt_mac + '\'' + ", license_plate_number='" + license_plate_number + '\'' + ", mileage='" + mileage + '\'' + ", pair_token='" + pair_token + '\'' + ", keyDevice='" + keyDevice + '\'' + ", binding_at='" + binding_at + '\'' + ", created_at='" + created_at + '\'' + ", updated_at='" + updated_at + '\'' + ", type='" + type + '\'' + ", batcapVO=" + batcapVO + ", configVO=" + configVO + ", outfit=" + outfit + ", gdk='" + gdk + '\'' + '}';
    }
}
