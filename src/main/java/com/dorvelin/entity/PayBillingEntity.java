/*
 * Holds the details of one payment: the user id, the pole and gun numbers, the amount and a
 * Calendar time. It has plain accessors and no parsing.
 */
package com.dorvelin.entity;

import java.util.Calendar;

public class PayBillingEntity {
	private String userId;
	private int poleId;
	private int gunId;
	private double money;
	private Calendar calendar;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getPoleId() {
		return poleId;
	}
	public void setPoleId(int poleId) {
		this.poleId = poleId;
	}
	public int getGunId() {
		return gunId;
	}
	public void setGunId(int gunId) {
		this.gunId = gunId;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public Calendar getCalendar() {
		return calendar;
	}
	//FIXME:考虑一下什么时情况下类型对不上
	public void setCalendar(Object object) {
		// The cast throws ClassCastException for a non-Calendar argument, while null is stored as
		// is.
		this.calendar = (Calendar)object;
	}
	
}
