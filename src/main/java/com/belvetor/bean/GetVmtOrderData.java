/*
 * Carries one order's details as public fields, each paired with a getter and setter that read or
 * write it without checks or conversion. Implementing Serializable lets a whole order be put into
 * an Intent extra or Bundle and read back on another screen. Ids, status codes and several flags
 * are ints, only the position is double, and times, phones, mileage and every money amount are
 * Strings. Several names come in near-duplicate pairs that are separate fields, so a value set
 * through one is never visible through the other.
 */
package com.belvetor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding or
 * renaming fields or methods makes copies serialized by an older build fail to read back.
 */
public class GetVmtOrderData implements Serializable {

	/**
	 * CuPhone and Cu_Phone are independent; getCuPhone and getCu_Phone each return only their own
	 * field.
	 */
	public String CuPhone;
	public String Cu_Phone;

	/**
	 * Int fields start at 0, so an order whose id was never set cannot be told from one with id 0.
	 */
	public int OrderId;
	public String customerNo;
	public String Cuname;
	/**
	 * CarInfo and Carinfo further down are two distinct fields, read through getCarInfo and
	 * getCarinfo respectively.
	 */
	public String CarInfo;

	/**
	 * VehcMileage and O_VehcMileage are likewise separate Strings.
	 */
	public String VehcMileage;

	public String CarNum;

	public String CsName;

	/**
	 * ReservationTime and the other time fields are plain Strings; no format is checked here, so
	 * comparing two times needs parsing first.
	 */
	public String ReservationTime;
	public String OrderAddress;
	/**
	 * Unset coordinates read as 0.0, 0.0, which is itself a valid latitude and longitude, so zero
	 * cannot serve as a marker for a missing position.
	 */
	public double Lng;
	public double Lat;
	public String VmtArriveTime;
	public String VmtId;

	public String O_PhoneGuidelinesDescription;

	public String O_RemoteCompany;
	public String O_RemotePhone;

	/**
	 * RescueWay and IsBackFactory are kept as raw ints; this class defines no named values for
	 * them.
	 */
	public int RescueWay;

	public String O_Linkman;

	public String O_LinkPhone;

	public String O_LastMaintainTime;
	public String O_LastUpkeepTime;

	/**
	 * This field starts with a lower-case o unlike its neighbours, yet its accessors are
	 * getO_UpKeepText and setO_UpKeepText.
	 */
	public String o_UpKeepText;
	public int O_LastUpkeepOrderId;

	
	
	public int getO_LastUpkeepOrderId() {
		return O_LastUpkeepOrderId;
	}

	public void setO_LastUpkeepOrderId(int o_LastUpkeepOrderId) {
		O_LastUpkeepOrderId = o_LastUpkeepOrderId;
	}

	public String getO_Linkman() {
		return O_Linkman;
	}

	public String getO_LinkPhone() {
		return O_LinkPhone;
	}

	public void setO_Linkman(String o_Linkman) {
		this.O_Linkman = o_Linkman;
	}

	public void setO_LinkPhone(String o_LinkPhone) {
		this.O_LinkPhone = o_LinkPhone;
	}

	public String getO_LastMaintainTime() {
		return O_LastMaintainTime;
	}

	public String getO_LastUpkeepTime() {
		return O_LastUpkeepTime;
	}

	public void setO_LastMaintainTime(String o_LastMaintainTime) {
		this.O_LastMaintainTime = o_LastMaintainTime;
	}

	public void setO_LastUpkeepTime(String o_LastUpkeepTime) {
		this.O_LastUpkeepTime = o_LastUpkeepTime;
	}

	public String getO_UpKeepText() {
		return o_UpKeepText;
	}

	public void setO_UpKeepText(String o_UpKeepText) {
		this.o_UpKeepText = o_UpKeepText;
	}

	public String getO_PhoneGuidelinesDescription() {
		return O_PhoneGuidelinesDescription;
	}

	public String getO_RemoteCompany() {
		return O_RemoteCompany;
	}

	public String getO_RemotePhone() {
		return O_RemotePhone;
	}

	public void setO_PhoneGuidelinesDescription(String o_PhoneGuidelinesDescription) {
		this.O_PhoneGuidelinesDescription = o_PhoneGuidelinesDescription;
	}

	public void setO_RemoteCompany(String o_RemoteCompany) {
		this.O_RemoteCompany = o_RemoteCompany;
	}

	public void setO_RemotePhone(String o_RemotePhone) {
		this.O_RemotePhone = o_RemotePhone;
	}

	public int getRescueWay() {
		return RescueWay;
	}

	public void setRescueWay(int rescueWay) {
		this.RescueWay = rescueWay;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public String o_Report;

	public String getO_Report() {
		return o_Report;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public void setO_Report(String o_Report) {
		this.o_Report = o_Report;
	}

	public String getVmtId() {
		return VmtId;
	}

	public void setVmtId(String vmtId) {
		this.VmtId = vmtId;
	}

	public int IsBackFactory;
	public int getIsBackFactory() {
		return IsBackFactory;
	}

	public void setIsBackFactory(int isBackFactory) {
		this.IsBackFactory = isBackFactory;
	}

	public String SettlementWay;

	public String getSettlementWay() {
		return SettlementWay;
	}

	public String getRescueFee() {
		return RescueFee;
	}

	public void setSettlementWay(String settlementWay) {
		this.SettlementWay = settlementWay;
	}

	public void setRescueFee(String rescueFee) {
		this.RescueFee = rescueFee;
	}

	public String OrdertypeText;

	public String getOrdertypeText() {
		return OrdertypeText;
	}

	public void setOrdertypeText(String ordertypeText) {
		this.OrdertypeText = ordertypeText;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		this.OrderId = orderId;
	}

	public int Orderstatus;

	public int getOrderstatus() {
		return Orderstatus;
	}

	public void setOrderstatus(int orderstatus) {
		this.Orderstatus = orderstatus;
	}

	/**
	 * OrderstatusText and OrderstateText, declared further down, are unrelated fields, each with
	 * its own getter and setter.
	 */
	public String OrderstatusText;

	public String getOrderstatusText() {
		return OrderstatusText;
	}

	public void setOrderstatusText(String orderstatusText) {
		this.OrderstatusText = orderstatusText;
	}

	/**
	 * Ordertype is a String while Order_type below is an int; neither is converted into or updated
	 * from the other.
	 */
	public String Ordertype;

	public String getOrdertype() {
		return Ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.Ordertype = ordertype;
	}

	public int Order_type;

	public int getOrder_type() {
		return Order_type;
	}

	public void setOrder_type(int order_type) {
		this.Order_type = order_type;
	}

	public String Ordernum;

	public String getOrdernum() {
		return Ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.Ordernum = ordernum;
	}

	public String Ordertime;

	public String getOrdertime() {
		return Ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.Ordertime = ordertime;
	}

	public String getOrderAddress() {
		return OrderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.OrderAddress = orderAddress;
	}

	public int Cid;

	public int getCid() {
		return Cid;
	}

	public void setCid(int cid) {
		this.Cid = cid;
	}

	public int Csid;

	public int getCsid() {
		return Csid;
	}

	public void setCsid(int csid) {
		this.Csid = csid;
	}

	public int Cvid;

	public int getCvid() {
		return Cvid;
	}

	public void setCvid(int cvid) {
		this.Cvid = cvid;
	}

	public int Cuid;

	public int getCuid() {
		return Cuid;
	}

	public void setCuid(int cuid) {
		this.Cuid = cuid;
	}

	public String OrderText;

	public String getOrderText() {
		return OrderText;
	}

	public void setOrderText(String orderText) {
		this.OrderText = orderText;
	}

	public String getCuname() {
		return Cuname;
	}

	public void setCuname(String cuname) {
		this.Cuname = cuname;
	}

	public String getCarNum() {
		return CarNum;
	}

	public void setCarNum(String carNum) {
		this.CarNum = carNum;
	}

	public String getVehcMileage() {
		return VehcMileage;
	}

	public void setVehcMileage(String vehcMileage) {
		this.VehcMileage = vehcMileage;
	}

	/**
	 * money and the fee fields below are Strings, so totals need parsing, for example
	 * Double.parseDouble("12.50"); a null value then throws NullPointerException and a non-numeric
	 * one NumberFormatException.
	 */
	public String money;

	public String getMoney() {
		return money;
	}

	public void setMoney(String mon) {
		this.money = mon;
	}
	
	public String getCarInfo() {
		return CarInfo;
	}

	public void setCarInfo(String carInfo) {
		this.CarInfo = carInfo;
	}

	public String getCsName() {
		return CsName;
	}

	public void setCsName(String csName) {
		this.CsName = csName;
	}

	public String getReservationTime() {
		return ReservationTime;
	}

	public void setReservationTime(String reservationTime) {
		this.ReservationTime = reservationTime;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		this.Lng = lng;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		this.Lat = lat;
	}

	public String getVmtArriveTime() {
		return VmtArriveTime;
	}

	public void setVmtArriveTime(String vmtArriveTime) {
		this.VmtArriveTime = vmtArriveTime;
	}

	public String getCu_Phone() {
		return Cu_Phone;
	}

	public void setCu_Phone(String cu_Phone) {
		this.Cu_Phone = cu_Phone;
	}

	public String getOrderstateText() {
		return OrderstateText;
	}

	public String getCuPhone() {
		return CuPhone;
	}

	public String OrderstateText;
	public String O_VehcMileage;
	public String O_RepairToTime;

	public String getO_VehcMileage() {
		return O_VehcMileage;
	}

	public String getO_RepairToTime() {
		return O_RepairToTime;
	}

	public void setOrderstateText(String orderstateText) {
		this.OrderstateText = orderstateText;
	}

	public void setCuPhone(String cuPhone) {
		this.CuPhone = cuPhone;
	}

	public void setO_VehcMileage(String o_VehcMileage) {
		this.O_VehcMileage = o_VehcMileage;
	}

	public void setO_RepairToTime(String o_RepairToTime) {
		this.O_RepairToTime = o_RepairToTime;
	}

	public String Carinfo;
	/**
	 * Summoney is stored as given; nothing here adds O_LumpSumFee, O_NonLumpSumFee or RescueFee
	 * into it, so setting a fee leaves Summoney unchanged.
	 */
	public String Summoney;
	public String O_LumpSumFee;
	public String O_NonLumpSumFee;
	public String RescueFee;

	public String getCarinfo() {
		return Carinfo;
	}

	public void setCarinfo(String carinfo) {
		this.Carinfo = carinfo;
	}

	public String getSummoney() {
		return Summoney;
	}

	public String getO_LumpSumFee() {
		return O_LumpSumFee;
	}

	public String getO_NonLumpSumFee() {
		return O_NonLumpSumFee;
	}

	public void setSummoney(String summoney) {
		this.Summoney = summoney;
	}

	public void setO_LumpSumFee(String o_LumpSumFee) {
		this.O_LumpSumFee = o_LumpSumFee;
	}

	public void setO_NonLumpSumFee(String o_NonLumpSumFee) {
		this.O_NonLumpSumFee = o_NonLumpSumFee;
	}

}
