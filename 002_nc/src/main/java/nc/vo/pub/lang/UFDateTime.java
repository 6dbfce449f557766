package nc.vo.pub.lang;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date and time (second precision) of the NC value objects, shown as yyyy-MM-dd HH:mm:ss.
 */
public final class UFDateTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public UFDateTime(long millis) {
		// Uses the default time zone at construction. Only the text is kept.
		value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public String toString() {
		return value;
	}
}
