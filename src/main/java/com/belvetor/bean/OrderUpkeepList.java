/*
 * Holds O_ID, UP_ID and OUP_IsLumpSum as ints and OUP_LaborCost as a float, with accessors that
 * only read or assign them.
 */
package com.belvetor.bean;

public class OrderUpkeepList {
	public int O_ID;
	public int OUP_IsLumpSum;
	public int UP_ID;
	/**
	 * Unlike MaintainList's String field, this cost is a float, so decimal amounts are stored as
	 * the nearest binary value and sums of them can pick up small rounding errors.
	 */
	public float OUP_LaborCost;

	public int getO_ID() {
		return O_ID;
	}

	public void setO_ID(int o_ID) {
		O_ID = o_ID;
	}

	public int getOUP_IsLumpSum() {
		return OUP_IsLumpSum;
	}

	public void setOUP_IsLumpSum(int oUP_IsLumpSum) {
		OUP_IsLumpSum = oUP_IsLumpSum;
	}

	public int getUP_ID() {
		return UP_ID;
	}

	public void setUP_ID(int uP_ID) {
		UP_ID = uP_ID;
	}

	public float getOUP_LaborCost() {
		return OUP_LaborCost;
	}

	public void setOUP_LaborCost(float oUP_LaborCost) {
		OUP_LaborCost = oUP_LaborCost;
	}

}
