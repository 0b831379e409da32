/*
 * Plain holder with public fields and accessors. address and type have setters but no getters, so
 * readers take those two from the fields.
 */
package com.belvetor.bean;

/**
 * A place found by the map search.
 */
public class AddressInfo {

	public String name;
	public String cityName;
	public String address;
	public String district;
	public String type;
	/**
	 * Unset coordinates stay 0.0, which is a real point, so a missing location cannot be told
	 * apart from one at zero.
	 */
	public double longitude;
	public double latitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
