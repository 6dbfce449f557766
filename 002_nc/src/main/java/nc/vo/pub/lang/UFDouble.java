package nc.vo.pub.lang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A decimal of the NC value objects. Its parts are base-10^8 digits, least first, part 0 holding
 * the eight digits after the point; precise is the power of ten of the last digit kept.
 */
public final class UFDouble implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final BigDecimal PART_BASE = BigDecimal.valueOf(100000000L);

	public static final UFDouble ZERO_DBL = new UFDouble(new long[] { 0, 0, 0, 0, 0 }, (byte) 1, 0);

	public static final UFDouble ONE_DBL = new UFDouble(new long[] { 0, 1, 0, 0, 0 }, (byte) 1, -8);

	private final BigDecimal value;

	/**
	 * Any positive value other than 1 negates the result. For example, parts {50000000, 12},
	 * precise -2, positive 0 give 12*10^8+50000000 = 1250000000, which becomes 12.50000000, then
	 * 12.50, then -12.50.
	 */
	public UFDouble(long[] parts, byte positive, int precise) {
		BigDecimal v = BigDecimal.ZERO;
		// The highest part is multiplied in first, so the loop runs from the end.
		for (int i = parts.length - 1; i >= 0; i--) {
			v = v.multiply(PART_BASE).add(BigDecimal.valueOf(parts[i]));
		}
		v = v.movePointLeft(8).setScale(-precise, RoundingMode.HALF_UP);
		value = positive == 1 ? v : v.negate();
	}

	public String toString() {
		return value.toPlainString();
	}
}
