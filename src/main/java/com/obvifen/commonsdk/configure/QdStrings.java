/*
 * Names the keys read from the INI-style configuration: the performance and logcat post addresses,
 * two enable switches, and the lost-rate statistics switch.
 */
package com.obvifen.commonsdk.configure;

public class QdStrings {
	// >>>>>>>>>>Ini配置文件部分
	public static final String QdConfigPerformanceLogUrl = "log_url";
	public static final String QdConfigLogCatUrl = "logcat_url";
	public static final String QdConfigLogCatEnable = "logcatEnable";
	public static final String QdConfigObvifenPayEnable = "obvifenPayEnable";
	
	public static final String QdConfigCommonLostStatisticsEnable = "open_lost_rate";
			

	// <<<<<<<<<Ini配置部分
}
