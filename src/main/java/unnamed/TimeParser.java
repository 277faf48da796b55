/*
 * Converts a timestamp such as 01:02:03.5 into milliseconds, and returns -1 when it cannot be
 * parsed.
 */
package unnamed;

public final class TimeParser {
	public static long parse(String time) {

		String timeString = "00:00:00";
		String fractionString = "0";

		int pos;
		if ((pos = time.indexOf(".")) >= 0) {
			if (pos == 0) {
				timeString = "00:00:00";
				fractionString = time.substring(1);
			} else {
				timeString = time.substring(0, pos);
				fractionString = time.substring(pos + 1);
			}
		} else {
			timeString = time;
		}
		long second = 0;
		int count = 0;
		// Each colon-separated field multiplies the running total by 60, so 01:02:03 gives
		// (1*60+2)*60+3 = 3723 seconds; more than three fields, an empty field before a colon, or
		// a non-number returns -1.
		while (timeString.length() > 0) {
			int colonPos = timeString.indexOf(":");
			try {
				if (colonPos > 0) {
					second = second * 60
							+ Integer.parseInt(timeString.substring(0, colonPos));
					timeString = timeString.substring(colonPos + 1);
				} else if (colonPos < 0) {
					second = second * 60 + Integer.parseInt(timeString);
					timeString = "";
				} else {
					return -1;
				}

				count++;
				if (count > 3) {
					return -1;
				}
			} catch (NumberFormatException ex) {
				return -1;
			}
		}

		// The fraction is appended as decimal digits, so 3723 with .5 becomes 3723.5 and returns
		// 3723500, while .25 alone uses 0 seconds and returns 250.
		timeString = String.format("%d.%s", second, fractionString);
		return (long) (1000 * Double.parseDouble(timeString));
	}
}
