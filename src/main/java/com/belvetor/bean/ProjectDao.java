package com.belvetor.bean;

/**
 * A maintenance labour item. Catalogue rows and picks read mid, m_name and mlc_Price; an
 * order's settled rows (orderMaintList) read name, price and is_bgtext.
 */
public class ProjectDao {

	public int mid;
	public String m_name;
	public String mlc_Price;
	public String name;
	public String price;
	public String is_bgtext;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getMlc_Price() {
		return mlc_Price;
	}

	public void setMlc_Price(String mlc_Price) {
		this.mlc_Price = mlc_Price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getIs_bgtext() {
		return is_bgtext;
	}

}
