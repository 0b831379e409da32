package com.belvetor.bean;

/**
 * A technician row of VmtServiceApp.svc/GetVmtList: id, name and mobile number.
 */
public class NameAndMoblie {

	public int id;
	public String name;
	public String moblie;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMoblie() {
		return moblie;
	}

}
