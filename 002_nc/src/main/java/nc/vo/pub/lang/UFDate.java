package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date (day precision) of the NC value objects, shown as yyyy-MM-dd.
 */
public final class UFDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	private UFDate(long millis) {
		// Formatted once in the default time zone, so the same millis can give a different day on
		// a machine in another zone.
		value = new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	public static UFDate getDate(long millis) {
		return new UFDate(millis);
	}

	public String toString() {
		return value;
	}
}
