/*
 * Plain holder of an id, name and mobile number, each a public field with a getter and setter.
 */
package com.belvetor.bean;

/**
 * A technician picked as an assistant at settlement.
 */
public class AssistantDao {

	public int vid;
	public String name;
	public String moblie;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

}
