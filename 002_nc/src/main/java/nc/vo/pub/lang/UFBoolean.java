/*
 * The private constructor leaves TRUE and FALSE as the only instances this code creates. toString
 * gives "true" or "false".
 */
package nc.vo.pub.lang;

import java.io.Serializable;

/**
 * A boolean value of the NC value objects.
 */
public final class UFBoolean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final UFBoolean TRUE = new UFBoolean(true);

	public static final UFBoolean FALSE = new UFBoolean(false);

	private final boolean value;

	private UFBoolean(boolean value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
