/*
 * Holds an int IsNormal, a String i_Name and an int oip_Id, with accessors that only copy values;
 * ints not yet set read as 0.
 */
package com.belvetor.bean;

public class ListDao {

	public int IsNormal;
	public String i_Name;
	public int oip_Id;

	public int getIsNormal() {
		return IsNormal;
	}

	public String getI_Name() {
		return i_Name;
	}

	public int getOip_Id() {
		return oip_Id;
	}

	public void setIsNormal(int isNormal) {
		IsNormal = isNormal;
	}

	public void setI_Name(String i_Name) {
		this.i_Name = i_Name;
	}

	public void setOip_Id(int oip_Id) {
		this.oip_Id = oip_Id;
	}

}
