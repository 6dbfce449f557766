/*
 * Turns tagged byte arrays back into UFBoolean, UFDate, UFDateTime or UFDouble values, using the
 * tags, lengths and end marker that ObjectResolver inherits from ObjectConstants. An array is
 * decoded only if it ends in UF_END and both its leading type byte and its exact length match one
 * type. Anything else, including objects that are not arrays, is returned unchanged.
 */
package nc.bs.framework.comn;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

public class NCObjectResolver implements ObjectResolver {

  /**
   * 把序列化的 NC 对象恢复成真实的对象。
   *
   * Boolean 数据恢复成 UFBoolean；
   *
   * Double 数据恢复成 UFDouble;
   *
   * Date 数据恢复成 UFDate;
   *
   * DateTime 数据恢复成 UFDateTime;
   *
   * 其他数据原样返回。
   *
   * @param obj Object
   * @return Object
   */

  public Object resolveObject(Object obj) {
    if (obj instanceof byte[]) {
      byte[] bytes = (byte[]) obj;
      // Arrays shorter than the 3-byte boolean form cannot hold any known encoding, so they pass
      // through.
      if (bytes.length < UF_BOOLEAN_LEN || bytes[bytes.length - 1] != UF_END)
        return obj;
      if (bytes.length == UF_BOOLEAN_LEN && bytes[0] == UF_BOOLEAN) {
        // A boolean payload other than 0 or 1 matches no branch and falls through to return the
        // array itself.
        if (bytes[1] == 1)
          return UFBoolean.TRUE;
        else if (bytes[1] == 0)
          return UFBoolean.FALSE;
      } else if (bytes.length == UF_DATE_LEN && bytes[0] == UF_DATE) {
        // Bytes 1 to 8 hold the long value and byte 9 is the end marker, giving the 10-byte
        // length.
        return UFDate.getDate(toLong(bytes, 1));
      } else if (bytes.length == UF_DATETIME_LEN && bytes[0] == UF_DATETIME) {
        return new UFDateTime(toLong(bytes, 1));
      } else if (bytes.length == UF_DOUBLE_LEN && bytes[0] == UF_DOUBLE) {
        return toUFDouble(bytes);
      }
    }
    return obj;
  }

  // READ: 从 byte[] 中读 int，单位是 4 bytes。
  private static int toInt(byte[] b, int offset) {
    // Big-endian: the byte at offset is the most significant, and masking with 0xFF stops negative
    // bytes from sign-extending.
    int value = 0;
    value |= (b[3 + offset] & 0xFF) << 0;
    value |= (b[2 + offset] & 0xFF) << 8;
    value |= (b[1 + offset] & 0xFF) << 16;
    value |= (b[0 + offset] & 0xFF) << 24;
    return value;
  }

  // READ: 从 byte[] 中读 long，单位是 8 bytes。
  private static long toLong(byte[] b, int offset) {
    // Same big-endian order as toInt over 8 bytes; 0xFFL keeps each byte unsigned before the long
    // shift.
    long value = 0;
    value |= (b[7 + offset] & 0xFFL) << 0;
    value |= (b[6 + offset] & 0xFFL) << 8;
    value |= (b[5 + offset] & 0xFFL) << 16;
    value |= (b[4 + offset] & 0xFFL) << 24;
    value |= (b[3 + offset] & 0xFFL) << 32;
    value |= (b[2 + offset] & 0xFFL) << 40;
    value |= (b[1 + offset] & 0xFFL) << 48;
    value |= (b[0 + offset] & 0xFFL) << 56;
    return value;
  }

  // 字节布局：类型、精度、符号，随后是 5 个 4 字节的数值段，最后是结束符。
  private UFDouble toUFDouble(byte[] bytes) {
    // 24 bytes = 1 type + 1 precision + 1 sign + 5 segments of 4 bytes + 1 end marker, so the
    // segments start at index 3.
    int size = 5;
    int precise = bytes[1];
    byte positive = bytes[2];

    long[] bparts = new long[size];

    for (int i = 0; i < size; i++) {
      bparts[i] = toInt(bytes, 3 + i * 4);
    }
    // The segment sum picks the shared constants: a sum of 0 gives ZERO_DBL.
    int s = 0;
    for (int i = 0; i < bparts.length; i++) {
      s += bparts[i];
    }
    if (s == 0) {
      return UFDouble.ZERO_DBL;
    } else if (s == 1 && bparts[1] == 1 && positive == 1 && precise == -8) {
      return UFDouble.ONE_DBL;
    } else {
      return new UFDouble(bparts, positive, precise);
    }
  }
}
