/*
 * Mirrors MaintList with OUP_ names and UP_ID in place of M_ID: O_ID, UP_ID and OUP_IsLumpSum are
 * ints and OUP_LaborCost is a String. OrderUpkeepList uses the same four names but stores the cost
 * as a float.
 */
package com.belvetor.bean;

public class MaintainList {
	public int O_ID;
	public int OUP_IsLumpSum;
	public String OUP_LaborCost;
	public int UP_ID;

	public int getO_ID() {
		return O_ID;
	}

	public int getOUP_IsLumpSum() {
		return OUP_IsLumpSum;
	}

	public int getUP_ID() {
		return UP_ID;
	}

	public String getOUP_LaborCost() {
		return OUP_LaborCost;
	}

	public void setO_ID(int o_ID) {
		O_ID = o_ID;
	}

	public void setOUP_IsLumpSum(int oUP_IsLumpSum) {
		OUP_IsLumpSum = oUP_IsLumpSum;
	}

	public void setUP_ID(int uP_ID) {
		UP_ID = uP_ID;
	}

	public void setOUP_LaborCost(String oUP_LaborCost) {
		OUP_LaborCost = oUP_LaborCost;
	}
	
}
