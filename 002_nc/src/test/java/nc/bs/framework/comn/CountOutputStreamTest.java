/*
 * Checks that CountOutputStream counts and passes on bytes from both write forms. One single byte
 * plus the two-byte slice {2, 3} give 3, both in the count and in the target.
 */
package nc.bs.framework.comn;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class CountOutputStreamTest {

	@Test
	public void countsBothWriteForms() throws Exception {
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		CountOutputStream out = new CountOutputStream(target);
		out.write(7);
		out.write(new byte[] { 1, 2, 3, 4 }, 1, 2);
		assertEquals(3, out.getCount());
		assertEquals(3, target.size());
	}
}
