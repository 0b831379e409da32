/*
 * Holds O_ID, M_ID and OML_IsLumpSum as ints and OML_LaborCost as a String, so the labor cost is
 * kept as text and must be parsed before any sum. Setters assign the fields directly.
 */
package com.belvetor.bean;

public class MaintList {
	public int O_ID;
	public int OML_IsLumpSum;
	public String OML_LaborCost;
	public int M_ID;

	public int getO_ID() {
		return O_ID;
	}

	public int getOML_IsLumpSum() {
		return OML_IsLumpSum;
	}

	public int getM_ID() {
		return M_ID;
	}

	public String getOML_LaborCost() {
		return OML_LaborCost;
	}

	public void setO_ID(int o_ID) {
		O_ID = o_ID;
	}

	public void setOML_IsLumpSum(int oML_IsLumpSum) {
		OML_IsLumpSum = oML_IsLumpSum;
	}

	public void setM_ID(int m_ID) {
		M_ID = m_ID;
	}

	public void setOML_LaborCost(String oML_LaborCost) {
		OML_LaborCost = oML_LaborCost;
	}

}
