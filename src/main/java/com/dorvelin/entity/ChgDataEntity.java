/*
 * Serializable holder for a station id, a rate and a free count, with plain getters and setters
 * and no parsing; values stay 0 until set.
 */
package com.dorvelin.entity;

import java.io.Serializable;

public class ChgDataEntity implements Serializable{
	private int stationId;
	private double mRate;
	private int mFree;

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public double getmRate() {
		return mRate;
	}

	public void setmRate(double mRate) {
		this.mRate = mRate;
	}

	public int getmFree() {
		return mFree;
	}

	public void setmFree(int mFree) {
		this.mFree = mFree;
	}

}
