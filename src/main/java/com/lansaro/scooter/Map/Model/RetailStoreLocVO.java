/*
 * Mutable location record for a retail store. It holds name and address Strings, Double
 * coordinates, int district and city ids, phone, timestamps and a separate full_address. Every
 * field is public and also has a getter and setter. equals, hashCode and toString all use the same
 * eleven fields, so two records are equal only when every value matches.
 */
package com.lansaro.scooter.Map.Model;

import java.util.Objects;

public class RetailStoreLocVO {
	public String rid;
	public String loc_name;
	/**
	 * Boxed Double, so it may be null. Objects.equals compares through Double.equals, so NaN
	 * equals NaN while 0.0 and -0.0 differ.
	 */
	public Double latitude;
	public Double longitude;
	public String address;
	/**
	 * Both ids default to 0 with the no-argument constructor, so 0 cannot be told apart from
	 * unset.
	 */
	public int district_id;
	public int city_id;
	public String phone;
	public String created_at;
	public String updated_at;
	/**
	 * Stored independently of address; setting address does not update this field.
	 */
	public String full_address;

	public RetailStoreLocVO() {
	}

	public RetailStoreLocVO(String rid, String loc_name, Double latitude, Double longitude, String address, int district_id, int city_id, String phone, String created_at, String updated_at, String full_address) {
		this.rid = rid;
		this.loc_name = loc_name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.district_id = district_id;
		this.city_id = city_id;
		this.phone = phone;
		this.created_at = created_at;
		this.updated_at = updated_at;
		this.full_address = full_address;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RetailStoreLocVO that = (RetailStoreLocVO) o;
		// The int ids are compared with == first. The rest use Objects.equals, so a null on both
		// sides counts as a match.
		return district_id == that.district_id && city_id == that.city_id && Objects.equals(rid, that.rid) && Objects.equals(loc_name, that.loc_name) && Objects.equals(latitude, that.latitude) && Objects.equals(longitude, that.longitude) && Objects.equals(address, that.address) && Objects.equals(phone, that.phone) && Objects.equals(created_at, that.created_at) && Objects.equals(updated_at, that.updated_at) && Objects.equals(full_address, that.full_address);
	}

	public String getAddress() {
		return address;
	}

	public int getCity_id() {
		return city_id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public String getFull_address() {
		return full_address;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getLoc_name() {
		return loc_name;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getPhone() {
		return phone;
	}

	public String getRid() {
		return rid;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	@Override
	public int hashCode() {
		// Objects.hash boxes the ints. Because all fields are public and mutable, changing one
		// after insertion into a hash-based collection breaks lookup.
		return Objects.hash(rid, loc_name, latitude, longitude, address, district_id, city_id, phone, created_at, updated_at, full_address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public void setFull_address(String full_address) {
		this.full_address = full_address;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLoc_name(String loc_name) {
		this.loc_name = loc_name;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	@Override
	public String toString() {
		// Doubles and ints print unquoted, so an unset latitude appears as latitude=null.
		return "RetailStoreLocVO{" +
				"rid='" + rid + '\'' +
				", loc_name='" + loc_name + '\'' +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", address='" + address + '\'' +
				", district_id=" + district_id +
				", city_id=" + city_id +
				", phone='" + phone + '\'' +
				", created_at='" + created_at + '\'' +
				", updated_at='" + updated_at + '\'' +
				", full_address='" + full_address + '\'' +
				'}';
	}
}
