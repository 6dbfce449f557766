/*
 * Wraps an output stream and keeps a running total of the bytes written through it, which getCount
 * returns.
 */
package nc.bs.framework.comn;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountOutputStream extends FilterOutputStream {

  long count;

  /**
   * A constructor with a given OutputStream.
   * @param out OutputStream
   */
  public CountOutputStream(OutputStream out) {
    super(out);
  }

  public void write(int b) throws IOException {
    count++;
    super.write(b);
  }

  public long getCount() {
    return count;
  }

  public void write(byte[] b, int offset, int len) throws IOException {
    count += len;
    // Writes straight to out because the superclass version loops through write(int), which would
    // count every byte a second time.
    out.write(b, offset, len);
  }
}
