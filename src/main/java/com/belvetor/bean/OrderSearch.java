package com.belvetor.bean;

public interface OrderSearch {

	/**
	 * Receives the plate text, start time and end time together, in that order.
	 */
	void searchOrder(String splite, String startTime, String endTime);
}
