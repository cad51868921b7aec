/*
 * Holds banner and interstitial ad unit identifiers for two groups, all replaceable by setters,
 * plus an attempt number whose parity isAppeiros reports.
 */
package com.landetia.pulserasdegomitas.utils;

public class AdUnit {
	private String appeirosad = "YOUR_BANNER_AD_UNIT_ID";
	private String appeirosadinters = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private String aportaad = "YOUR_BANNER_AD_UNIT_ID";
	private String aportainters = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	/**
	 * Replaced by whatever the constructor receives.
	 */
	private Integer numero = 0;

	public AdUnit(Integer intento){
		numero = intento;
	}

	/**
	 * Even attempts give true: 0 and 4 give true, 3 and -3 give false since -3 % 2 is -1; a null
	 * numero throws on unboxing.
	 */
	public Boolean isAppeiros(){
		if (numero%2 == 0)return true;
		return false;
	}

	public String getAppeirosad() {
		return appeirosad;
	}

	public void setAppeirosad(String appeirosad) {
		this.appeirosad = appeirosad;
	}

	public String getAppeirosadinters() {
		return appeirosadinters;
	}

	public void setAppeirosadinters(String appeirosadinters) {
		this.appeirosadinters = appeirosadinters;
	}

	public String getAportaad() {
		return aportaad;
	}

	public void setAportaad(String aportaad) {
		this.aportaad = aportaad;
	}

	public String getAportainters() {
		return aportainters;
	}

	public void setAportainters(String aportainters) {
		this.aportainters = aportainters;
	}
}
