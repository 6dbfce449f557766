/*
 * Serializes an array of byte-array markers built to the ObjectConstants layouts and reads it back
 * through NetObjectInputStream with the default resolver. It then checks which markers become
 * UFBoolean, UFDate, UFDateTime or UFDouble values and which objects come through unchanged.
 */
package nc.bs.framework.comn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.TimeZone;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDouble;

import org.junit.Test;

public class NetObjectInputStreamTest implements ObjectConstants {

	private static byte[] time(byte type, long millis) {
		// The layout is the type byte, the millis as a big-endian long (the ByteBuffer default),
		// then UF_END.
		return ByteBuffer.allocate(UF_DATE_LEN).put(type).putLong(millis).put(UF_END).array();
	}

	private static byte[] number(int precise, int positive, int... parts) {
		// The layout is the type, precise, the sign, five int parts with the least significant
		// first, then UF_END. Parts not given are padded with zeros.
		ByteBuffer b = ByteBuffer.allocate(UF_DOUBLE_LEN).put(UF_DOUBLE).put((byte) precise).put((byte) positive);
		for (int i = 0; i < 5; i++) {
			b.putInt(i < parts.length ? parts[i] : 0);
		}
		return b.put(UF_END).array();
	}

	@Test
	public void markersBecomeValuesAndOtherObjectsComeThrough() throws Exception {
		// The default zone is fixed so that formatting is the same on every machine: 1709640000000
		// ms is 2024-03-05 12:00:00 GMT.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		byte[] plain = { 1, 2, UF_END };
		// number(-2, 0, 50000000, 12) makes 12 × 10^8 + 50000000, which moves to 12.50000000 and
		// is scaled to 12.50, and sign byte 0 negates it to -12.50. The all-zero and the
		// one-valued markers must resolve to the shared ZERO_DBL and ONE_DBL instances.
		Object[] sent = { TRUE, FALSE, time(UF_DATE, 1709640000000L), time(UF_DATETIME, 1709640000000L),
				number(-2, 0, 50000000, 12), number(0, 1), number(-8, 1, 0, 1), plain, "text" };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(sent);
		out.close();

		Object[] got = (Object[]) NetObjectInputStream.readObject(new ByteArrayInputStream(bytes.toByteArray()), null);
		assertSame(UFBoolean.TRUE, got[0]);
		assertSame(UFBoolean.FALSE, got[1]);
		assertEquals("2024-03-05", got[2].toString());
		assertEquals("2024-03-05 12:00:00", got[3].toString());
		assertEquals("-12.50", got[4].toString());
		assertSame(UFDouble.ZERO_DBL, got[5]);
		assertSame(UFDouble.ONE_DBL, got[6]);
		// Ending in UF_END is not enough: an array whose leading byte is not one of the converted
		// marker types comes through unchanged.
		assertArrayEquals(plain, (byte[]) got[7]);
		assertEquals("text", got[8]);
	}
}
