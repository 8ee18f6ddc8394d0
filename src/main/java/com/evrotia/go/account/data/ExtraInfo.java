/*
 * Serializable bean with two string properties, each starting as an empty string rather than null
 * and exposed through a plain getter and setter.
 */
package com.evrotia.go.account.data;

import java.io.Serializable;

public class ExtraInfo implements Serializable{
	private String launcherid = "";
	private String urgtct = "";

	/**
	 * @return the launcherid
	 */
	public String getLauncherid() {
		return launcherid;
	}
	/**
	 * @param launcherid the launcherid to set
	 */
	public void setLauncherid(String launcherid) {
		this.launcherid = launcherid;
	}
	/**
	 * @return the urgtct
	 */
	public String getUrgtct() {
		return urgtct;
	}
	/**
	 * @param urgtct the urgtct to set
	 */
	public void setUrgtct(String urgtct) {
		this.urgtct = urgtct;
	}
	
	
}
