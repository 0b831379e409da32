/*
 * Profile holder with public fields and getters only; there are no setters, so values reach it by
 * direct field writes.
 */
package com.belvetor.bean;

/**
 * The technician's profile from VmtServiceApp.svc/GetVmtInfo. v_photo is the avatar's URL.
 */
public class PersonalDao {

	public String v_name;
	public String v_sex;
	public String v_num;
	public String v_moblie;
	public String cs_Name;
	public String v_photo;

	public String getV_name() {
		return v_name;
	}

	public String getV_sex() {
		return v_sex;
	}

	public String getV_num() {
		return v_num;
	}

	public String getV_moblie() {
		return v_moblie;
	}

	public String getCs_Name() {
		return cs_Name;
	}

	public String getV_photo() {
		return v_photo;
	}

}
