/*
 * Holds one entry for AddmaintainAdapter in two field sets. up_id, up_name, upl_name and up_Price
 * are read when that adapter's type is 0, and name, price and is_bgtext when it is 1; up_id is
 * shown in both. Prices are Strings and go to setText as they are.
 */
package com.belvetor.bean;

public class MaintainDao {

	public String is_bg;
	public String is_bgtext;
	public String name;
	public String price;
	public int up_id;
	public String up_name;
	public String upl_name;
	public String up_Price;

	public int getUp_id() {
		return up_id;
	}

	public String getUp_name() {
		return up_name;
	}

	public String getUpl_name() {
		return upl_name;
	}

	public String getUp_Price() {
		return up_Price;
	}

	public void setUp_id(int up_id) {
		this.up_id = up_id;
	}

	public void setUp_name(String up_name) {
		this.up_name = up_name;
	}

	public void setUpl_name(String upl_name) {
		this.upl_name = upl_name;
	}

	public void setUp_Price(String up_Price) {
		this.up_Price = up_Price;
	}

	/**
	 * This per-item type is separate from AddmaintainAdapter's own type field, which is the one
	 * that picks what a row shows.
	 */
	public int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIs_bg() {
		return is_bg;
	}

	public String getIs_bgtext() {
		return is_bgtext;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public void setIs_bg(String is_bg) {
		this.is_bg = is_bg;
	}

	public void setIs_bgtext(String is_bgtext) {
		this.is_bgtext = is_bgtext;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
