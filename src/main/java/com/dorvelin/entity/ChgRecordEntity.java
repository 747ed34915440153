/*
 * Serializable value object for one charge record: amount and money totals, start and end amount
 * and money readings, start and end TimeTags, and card and device identifiers. ChgRecordListEntity
 * builds it with the four-argument constructor; the remaining fields get values only through
 * setters.
 */
package com.dorvelin.entity;

import com.dorvelin.chgstation.timetag.TimeTag;

import java.io.Serializable;

public class ChgRecordEntity implements Serializable{
	private static final long serialVersionUID = 9136818267701847882L;
	
	/**
	 * These two are boxed Double, so they can be null, unlike the primitive start and end readings
	 * that default to 0.0; unboxing a null getter result throws NullPointerException.
	 */
	private Double chgAmount;
	private Double chgMoney;
	private double chgStartAmount;
	private double chgEndAmount;
	private double chgStartMoney;
	private double chgEndMoney;
	private TimeTag startTag;
	private TimeTag endTag;
	private String cardId;
	private String devName;
	private String devId;
	
	/**
	 * Sets only the totals and tags; card, device and the start and end readings stay null or 0.0
	 * until set.
	 */
	public ChgRecordEntity(Double chgAmount, Double chgMoney, TimeTag startTag,
                           TimeTag endTag) {
		//power
		this.chgAmount = chgAmount;
		this.chgMoney = chgMoney;
		this.startTag = startTag;
		this.endTag = endTag;
	}
	public ChgRecordEntity(){}
	
	public Double getChgAmount() {
		return chgAmount;
	}
	public void setChgAmount(Double chgAmount) {
		this.chgAmount = chgAmount;
	}
	public Double getChgMoney() {
		return chgMoney;
	}
	public void setChgMoney(Double chgMoney) {
		this.chgMoney = chgMoney;
	}
	public double getChgStartAmount() {
		return chgStartAmount;
	}
	public void setChgStartAmount(double chgStartAmount) {
		this.chgStartAmount = chgStartAmount;
	}
	
	public double getChgEndAmount() {
		return chgEndAmount;
	}
	public void setChgEndAmount(double chgEndAmount) {
		this.chgEndAmount = chgEndAmount;
	}
	public double getChgStartMoney() {
		return chgStartMoney;
	}
	public void setChgStartMoney(double chgStartMoney) {
		this.chgStartMoney = chgStartMoney;
	}
	public double getChgEndMoney() {
		return chgEndMoney;
	}
	public void setChgEndMoney(double chgEndMoney) {
		this.chgEndMoney = chgEndMoney;
	}
	public TimeTag getStartTag() {
		return startTag;
	}
	public void setStartTag(TimeTag startTag) {
		this.startTag = startTag;
	}
	public TimeTag getEndTag() {
		return endTag;
	}
	public void setEndTag(TimeTag endTag) {
		this.endTag = endTag;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
}
