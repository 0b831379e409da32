/*
 * Holds one line with ids O_ID and AI_ID, an int OAL_IsLumpSum, an int OAL_Count and two String
 * amounts, OAL_UnitPrice and OAL_Money. Nothing here derives OAL_Money from count and unit price:
 * a count of 2 at "15.00" leaves OAL_Money as whatever was last set until "30.00" is assigned
 * separately.
 */
package com.belvetor.bean;

public class OrderAccList {
	public int O_ID;
	public int OAL_IsLumpSum;
	public int AI_ID;
	public int OAL_Count;
	public String OAL_UnitPrice;
	public String OAL_Money;

	public int getO_ID() {
		return O_ID;
	}

	public int getOAL_IsLumpSum() {
		return OAL_IsLumpSum;
	}

	public int getAI_ID() {
		return AI_ID;
	}

	public int getOAL_Count() {
		return OAL_Count;
	}

	public String getOAL_UnitPrice() {
		return OAL_UnitPrice;
	}

	public String getOAL_Money() {
		return OAL_Money;
	}

	public void setO_ID(int o_ID) {
		O_ID = o_ID;
	}

	public void setOAL_IsLumpSum(int oAL_IsLumpSum) {
		OAL_IsLumpSum = oAL_IsLumpSum;
	}

	public void setAI_ID(int aI_ID) {
		AI_ID = aI_ID;
	}

	public void setOAL_Count(int oAL_Count) {
		OAL_Count = oAL_Count;
	}

	public void setOAL_UnitPrice(String oAL_UnitPrice) {
		OAL_UnitPrice = oAL_UnitPrice;
	}

	public void setOAL_Money(String oAL_Money) {
		OAL_Money = oAL_Money;
	}

}
