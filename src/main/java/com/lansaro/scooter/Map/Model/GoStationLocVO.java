/*
 * Mutable location record for a station. It holds name, coordinates and address parts as Strings,
 * a String array available_time_byte, an int state and timestamp strings. Every field is public
 * and also has a getter and setter, so callers may use either route. equals, hashCode and toString
 * cover all eleven fields, and they handle the array through Arrays so it is compared, hashed and
 * printed by content rather than by reference.
 */
package com.lansaro.scooter.Map.Model;

import java.util.Arrays;
import java.util.Objects;

public class GoStationLocVO {
	/**
	 * Public fields let callers write values directly without going through the setters.
	 */
	public String rid;
	public String loc_name;
	/**
	 * Coordinates are Strings, so they must be parsed before any numeric use.
	 */
	public String latitude;
	public String longitude;
	public String address;
	public String district;
	public String city;

	/**
	 * The array is stored and returned by reference, so edits to its elements change this object's
	 * equals and hashCode results.
	 */
	public String[] available_time_byte;

	/**
	 * Defaults to 0 when the no-argument constructor is used.
	 */
	public int state;

	public String created_at;
	public String updated_at;

	public GoStationLocVO() {
	}

	public GoStationLocVO(String rid, String loc_name, String latitude, String longitude, String address, String district, String city, String[] available_time_byte, int state, String created_at, String updated_at) {
		this.rid = rid;
		this.loc_name = loc_name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.district = district;
		this.city = city;
		this.available_time_byte = available_time_byte;
		this.state = state;
		this.created_at = created_at;
		this.updated_at = updated_at;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		GoStationLocVO goStationLocVO = (GoStationLocVO) o;
		// Arrays.equals makes two objects with distinct arrays holding the same strings in the
		// same order equal, and two null arrays also count as equal.
		return state == goStationLocVO.state && Objects.equals(rid, goStationLocVO.rid) && Objects.equals(loc_name, goStationLocVO.loc_name) && Objects.equals(latitude, goStationLocVO.latitude) && Objects.equals(longitude, goStationLocVO.longitude) && Objects.equals(address, goStationLocVO.address) && Objects.equals(district, goStationLocVO.district) && Objects.equals(city, goStationLocVO.city) && Arrays.equals(available_time_byte, goStationLocVO.available_time_byte) && Objects.equals(created_at, goStationLocVO.created_at) && Objects.equals(updated_at, goStationLocVO.updated_at);
	}

	public String getAddress() {
		return address;
	}

	public String[] getAvailable_time_byte() {
		return available_time_byte;
	}

	public String getCity() {
		return city;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getDistrict() {
		return district;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLoc_name() {
		return loc_name;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRid() {
		return rid;
	}

	public int getState() {
		return state;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	@Override
	public int hashCode() {
		// Hashes the ten non-array fields, boxing state, then folds in
		// Arrays.hashCode(available_time_byte) as 31 * result + arrayHash, matching equals.
		// Changing any field while the object sits in a HashSet or HashMap key breaks later
		// lookups.
		int result = Objects.hash(rid, loc_name, latitude, longitude, address, district, city, state, created_at, updated_at);
		result = 31 * result + Arrays.hashCode(available_time_byte);
		return result;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAvailable_time_byte(String[] available_time_byte) {
		this.available_time_byte = available_time_byte;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLoc_name(String loc_name) {
		this.loc_name = loc_name;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	@Override
	public String toString() {
		// The array prints by content, e.g. {"x","y"} appears as [x, y], and a null array prints
		// as null.
		return "GoStationLocVO{" +
				"rid='" + rid + '\'' +
				", loc_name='" + loc_name + '\'' +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				", address='" + address + '\'' +
				", district='" + district + '\'' +
				", city='" + city + '\'' +
				", available_time_byte=" + Arrays.toString(available_time_byte) +
				", state=" + state +
				", created_at='" + created_at + '\'' +
				", updated_at='" + updated_at + '\'' +
				'}';
	}
}
