/*
 * Static helpers for date strings. Two of them parse and format with the shared pattern yyyy-MM-dd
 * HH:mm:ss, and the third reshapes a date string using plain text operations. Null or empty input
 * returns a fallback ("" or "0") instead of throwing. A parse failure is printed and returns the
 * same fallback.
 */
package cn.zalvovo.carcarer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
	/**
	 * Used by getDateAddOneSecond and getRemainTime, so their inputs must follow this pattern.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// 方法：得到一个时间的时间加1秒(单位)
	public static String getDateAddOneSecond(String currentDate) {
		// Stays empty for null, empty or unparseable input. Calendar carries over, so an input
		// ending 23:59:59 comes back on the next day at 00:00:00.
		String nextSecondDate = "";
		if (currentDate != null && !currentDate.equals("")) {
			try {
				Date date = format.parse(currentDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.SECOND, 1);
				date = cal.getTime();
				nextSecondDate = format.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return nextSecondDate;
	}

	// 计算剩余时间(几天、几小时、几分钟、几秒) 默认为0
	public static String getRemainTime(String startTime, String endTime) {
		String remainTime = "0";
		long days, hours, minutes, seconds;
		long dayMsec = 1000 * 60 * 60 * 24;
		long hourMsec = 1000 * 60 * 60;
		long minuteMsec = 1000 * 60;
		long secondMsec = 1000;
		if (startTime != null && !startTime.equals("") && endTime != null
				&& !endTime.equals("")) {
			try {
				Date startDate = format.parse(startTime);
				Date endDate = format.parse(endTime);
				// If endTime is not after startTime, the difference is zero or negative and the
				// result stays "0".
				long restMsec = endDate.getTime() - startDate.getTime();
				if (restMsec > 0) {
					days = restMsec / dayMsec;
					hours = (restMsec % dayMsec) / hourMsec;
					minutes = ((restMsec % dayMsec) % hourMsec) / minuteMsec;
					// The repeated % dayMsec has no effect, so this works out as restMsec %
					// minuteMsec in whole seconds. For example, 90061000 ms gives 1天1时1分1秒.
					seconds = (((restMsec % dayMsec) % dayMsec) % minuteMsec)
							/ secondMsec;
					remainTime = days + "天" + hours + "时" + minutes + "分" + seconds + "秒";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return remainTime;
	}

	// 把日期字符串整理成yyyy-MM-dd格式(月份只有一位时补0)，空输入返回""
	public static String formatDateType(String dateTimeString) {
		String formatAfterDateTimeString = "";
		if (dateTimeString != null && !dateTimeString.equals("")) {
			formatAfterDateTimeString = dateTimeString;
			//首先把格式化的"/"换成"-"
			if (formatAfterDateTimeString.contains("/")) {
				formatAfterDateTimeString = formatAfterDateTimeString.replace("/", "-");
			}
			//两个"-"之间只相隔一位时，说明月份只有一位
			int i = formatAfterDateTimeString.lastIndexOf("-");
			int j = formatAfterDateTimeString.indexOf("-");
			// With no "-" or only one, i equals j and the string is returned unchanged. Only the
			// month is padded, so year/3/12 becomes year-03-12, while a single-digit day stays as
			// it is.
			if (i - j == 2) {
				String frontSubString = formatAfterDateTimeString.substring(0,
						formatAfterDateTimeString.indexOf("-") + 1);
				String afterSubString = "0"
						+ formatAfterDateTimeString.substring(
								formatAfterDateTimeString.indexOf("-") + 1,
								formatAfterDateTimeString.length());
				formatAfterDateTimeString = frontSubString + afterSubString;
				
			}
		}

		return formatAfterDateTimeString;
	}
	
}
