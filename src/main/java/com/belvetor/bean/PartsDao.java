/*
 * Holds one entry for AddpartsAdapter in two field sets. a_id, a_name, ab_name and a_price feed
 * type 0 rows, and oac_name, oac_count, oac_price and oac_is_bgtext feed type 1 rows; a_id is
 * shown in both. All prices and oac_count are Strings passed to setText unchanged.
 */
package com.belvetor.bean;

public class PartsDao {

	public int a_id;
	public String a_name;
	public String ab_name;
	public String a_price;
	public String oac_count;
	public String oac_is_bg;
	public String oac_is_bgtext;
	public String oac_name;
	public String oac_price;
	/**
	 * Starts at 1 for every new item, but AddpartsAdapter displays its own number field instead,
	 * so changing this one does not change what the list shows.
	 */
	public int number = 1;
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getA_id() {
		return a_id;
	}
	public void setA_id(int a_id) {
		this.a_id = a_id;
	}
	public String getA_name() {
		return a_name;
	}
	public void setA_name(String a_name) {
		this.a_name = a_name;
	}
	public String getAb_name() {
		return ab_name;
	}
	public void setAb_name(String ab_name) {
		this.ab_name = ab_name;
	}
	public String getA_price() {
		return a_price;
	}
	public void setA_price(String a_price) {
		this.a_price = a_price;
	}
	public String getOac_count() {
		return oac_count;
	}
	public String getOac_is_bg() {
		return oac_is_bg;
	}
	public String getOac_is_bgtext() {
		return oac_is_bgtext;
	}
	public String getOac_name() {
		return oac_name;
	}
	public String getOac_price() {
		return oac_price;
	}
	public void setOac_count(String oac_count) {
		this.oac_count = oac_count;
	}
	public void setOac_is_bg(String oac_is_bg) {
		this.oac_is_bg = oac_is_bg;
	}
	public void setOac_is_bgtext(String oac_is_bgtext) {
		this.oac_is_bgtext = oac_is_bgtext;
	}
	public void setOac_name(String oac_name) {
		this.oac_name = oac_name;
	}
	public void setOac_price(String oac_price) {
		this.oac_price = oac_price;
	}
	
}
