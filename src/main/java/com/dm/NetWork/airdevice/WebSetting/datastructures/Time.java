/*
 * Pairs a time value with a zone string. Static helpers format epoch milliseconds as a local
 * date-time, a GMT date-time or a compact date, and give the device zone's offset from GMT as
 * text.
 */
package com.dm.NetWork.airdevice.WebSetting.datastructures;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Time {
	private static final String TAG = "Time";
	public String value = "";
	public String zone = "";

	public Time() {

	}

	public Time(String value, String zone) {
		super();
		this.value = value;
		this.zone = zone;
	}

	/**
	 *
	 * @描述: 将时间转为 yyyy-MM-dd HH:mm:ss
	 * @返回值: String
	 * 
	 */

	public static String changeFileTime(long timem) {

		final Date datet = new Date(timem);

		// Uses the device's default time zone, so the same instant prints differently in other
		// zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(datet);

	}

	/**
	 * 
	 * @描述: 将时间按GMT+0转化
	 * @参数: @param timemill
	 * @返回值: String
	 * 
	 */
	public static String getGMTString(long timemill) {
		DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date d = new Date(timemill);
		// Fixing the zone to GMT+0 makes the text the same whatever zone the device is set to.
		formatDate.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return formatDate.format(d);
	}

	/**
	 * 
	 * @描述: 获取时区
	 * @参数: @param timemill
	 * @返回值: String
	 * 
	 */
	public static String getZoneString(long timemill) {

		Date a = new Date(timemill);

		// getTimezoneOffset gives the minutes to add to local time to reach UTC, so it is negated
		// to get the offset east of GMT.
		int c = a.getTimezoneOffset();

		c *= -1;
		String result = "GMT+";

		if (c < 0) {
			result = "GMT-";
			c *= -1;

		}

		// Example: UTC+5:30 gives c = 330, so ug is 5, mg is 30 and the result is "GMT+5:30".
		// UTC-8 gives -480, flipped to 480, so "GMT-8:00". UTC itself gives "GMT+0:00".
		int ug = c / 60;
		int mg = c % 60;

		if (mg == 0) {
			result += ug + ":00";
		} else {
			result += ug + ":" + mg;
		}

		return result;
	}

	/**
	 * 
	 * @描述: 将时间转为 yyyyMMdd
	 * @参数: @param timemill
	 * @返回值: String
	 * 
	 */

	public static String getCurDate(long timemill) {

		final Date datet = new Date(timemill);

		// Eight digits, year then month then day, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		return sdf.format(datet);

	}

}
