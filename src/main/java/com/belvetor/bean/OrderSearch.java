package com.belvetor.bean;

public interface OrderSearch {

	/**
	 * Receives the order number, customer name and car number together, in that order.
	 */
	void searchOrder(String order_num, String order_customer_name, String order_car_number);
}
