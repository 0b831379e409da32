package com.belvetor.bean;

/**
 * One inspection item of a package (InspPackagesProjectList).
 */
public class ProjectListDao {

	public int i_id;
	public String i_Name;

	public int getI_id() {
		return i_id;
	}

	public String getI_Name() {
		return i_Name;
	}

}
