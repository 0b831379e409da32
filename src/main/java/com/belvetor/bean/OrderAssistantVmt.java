/*
 * Pairs an O_ID with a V_ID as two ints, both 0 until set.
 */
package com.belvetor.bean;

public class OrderAssistantVmt {
	public int O_ID;
	public int V_ID;

	public int getO_ID() {
		return O_ID;
	}

	public int getV_ID() {
		return V_ID;
	}

	public void setO_ID(int O_ID) {
		this.O_ID = O_ID;
	}

	public void setV_ID(int V_ID) {
		this.V_ID = V_ID;
	}
}
