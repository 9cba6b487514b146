/*
 * Formats a millisecond duration as HH:MM:SS, giving each part below 10 a leading zero; e.g.
 * 3,725,000 ms is 1 h, 2 min, 5 s and gives 01:02:05.
 */
package com.fenmelin.gamepack;

import android.text.format.DateUtils;

public class TimeFormatter {
	public static String formatDuration(long ms) {
		int hour = toHours(ms);
		// Each part comes from what remains after the larger units, so minutes and seconds stay
		// below 60, while hours are not capped and can run past two digits.
		int minute = toMinutes(ms - hour * DateUtils.HOUR_IN_MILLIS);
		int second = toSeconds(ms - hour * DateUtils.HOUR_IN_MILLIS - minute
				* DateUtils.MINUTE_IN_MILLIS);
		int[] times = new int[] { hour, minute, second };
		StringBuilder builder = new StringBuilder();
		int length = times.length;
		int lastIndex = length - 1;
		for (int i = 0; i < length; i++) {
			if (times[i] < 10) {
				builder.append("0" + times[i]);
			} else {
				builder.append(times[i]);
			}
			if (i < lastIndex) {
				builder.append(":");
			}
		}
		return builder.toString();
	}

	private static int toHours(long ms) {
		return (int) (ms / DateUtils.HOUR_IN_MILLIS);
	}

	private static int toMinutes(long ms) {
		return (int) (ms / DateUtils.MINUTE_IN_MILLIS);
	}

	private static int toSeconds(long ms) {
		return (int) (ms / DateUtils.SECOND_IN_MILLIS);
	}
}
