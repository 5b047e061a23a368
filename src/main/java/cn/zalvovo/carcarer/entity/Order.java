/*
 * Serializable record of one violation order that is passed between screens and read by list
 * adapters. It holds no logic, so the code that fills or reads it keeps every rule on its values.
 * Amounts are in fen and times are strings, so callers format or parse them themselves. Because it
 * is Serializable, a whole order can be placed in a Bundle or an Intent extra.
 */
package cn.zalvovo.carcarer.entity;

import java.io.Serializable;

/**
 * 违章订单; 金额单位为分, 时间格式 yyyy-MM-dd HH:mm:ss
 */
public class Order implements Serializable {

	private String carNumber;
	/**
	 * Stored as text although it is an amount in fen. UserOrderListAdapter parses it with
	 * Long.valueOf, so it must hold a whole number, such as "1230" for 12.30 yuan, or that row
	 * throws NumberFormatException.
	 */
	private String grabAmt;
	private int grabTimes;
	private String grabValidTime;
	private String invalidTime;
	private String itemId;
	private String orderId;
	/**
	 * A numeric code stored as text. UserOrderListAdapter passes Integer.parseInt of it to
	 * OrderState.getEnum, so a non-numeric value throws when the row is bound.
	 */
	private String orderStatus;
	/** 剩余时间(客户端倒计时用) */
	private String timeManager;
	private String violationAddress;
	private String violationCity;
	private String violationCode;
	private String violationDesc;
	/**
	 * Fen as a number, unlike grabAmt; GeneralModuleUtil.saveTwoDecimals turns such values into
	 * yuan text.
	 */
	private long violationPrice;
	private String violationTime;

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getGrabAmt() {
		return grabAmt;
	}

	public void setGrabAmt(String grabAmt) {
		this.grabAmt = grabAmt;
	}

	public int getGrabTimes() {
		return grabTimes;
	}

	public void setGrabTimes(int grabTimes) {
		this.grabTimes = grabTimes;
	}

	public String getGrabValidTime() {
		return grabValidTime;
	}

	public void setGrabValidTime(String grabValidTime) {
		this.grabValidTime = grabValidTime;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getTimeManager() {
		return timeManager;
	}

	public void setTimeManager(String timeManager) {
		this.timeManager = timeManager;
	}

	public String getViolationAddress() {
		return violationAddress;
	}

	public void setViolationAddress(String violationAddress) {
		this.violationAddress = violationAddress;
	}

	public String getViolationCity() {
		return violationCity;
	}

	public void setViolationCity(String violationCity) {
		this.violationCity = violationCity;
	}

	public String getViolationCode() {
		return violationCode;
	}

	public void setViolationCode(String violationCode) {
		this.violationCode = violationCode;
	}

	public String getViolationDesc() {
		return violationDesc;
	}

	public void setViolationDesc(String violationDesc) {
		this.violationDesc = violationDesc;
	}

	public long getViolationPrice() {
		return violationPrice;
	}

	public void setViolationPrice(long violationPrice) {
		this.violationPrice = violationPrice;
	}

	public String getViolationTime() {
		return violationTime;
	}

	public void setViolationTime(String violationTime) {
		this.violationTime = violationTime;
	}
}
