package unnamed;

public final class TimeParser {
	/**
	 * Parses "h:m:s.frac" into milliseconds, e.g. "1:02.5" gives 62500; invalid input gives -1.
	 */
	public static long parse(String time) {

		String dateString = new String("00:00:00");
		String milliseString = new String("0");

		int pos;
		if ((pos = time.indexOf(".")) >= 0) {
			if (pos == 0) {
				dateString = "00:00:00";
				milliseString = time.substring(1);
			} else {
				dateString = time.substring(0, pos);
				milliseString = time.substring(pos + 1);
			}
		} else {
			dateString = time;
		}
		long second = 0;
		int count = 0;
		// Each field multiplies the running total by 60, so one to three fields are allowed.
		while (dateString.length() > 0) {
			int colonPos = dateString.indexOf(":");
			try {
				if (colonPos > 0) {
					second = second * 60
							+ new Integer(dateString.substring(0, colonPos))
							.intValue();
					dateString = dateString.substring(colonPos + 1);
				} else if (colonPos < 0) {
					second = second * 60 + new Integer(dateString).intValue();
					dateString = "";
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

		// Joins seconds and the fraction as a decimal so ".5" means 500 ms.
		dateString = String.format("%d.%s", second, milliseString);
		return (long) (1000 * (new Double(dateString)).doubleValue());
	}
}
