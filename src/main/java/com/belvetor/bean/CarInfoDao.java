/*
 * Holds a car description and an sv_id, both Strings, with accessors that only read or assign
 * them.
 */
package com.belvetor.bean;

public class CarInfoDao {

	public String CarInfo;
	public String sv_id;

	public String getCarInfo() {
		return CarInfo;
	}

	public void setCarInfo(String carInfo) {
		CarInfo = carInfo;
	}

	public String getSv_id() {
		return sv_id;
	}

	public void setSv_id(String sv_id) {
		this.sv_id = sv_id;
	}
	
}
