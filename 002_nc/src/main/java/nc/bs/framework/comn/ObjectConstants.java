/*
 * Shared type tags, encoded lengths and end marker for the tagged byte-array form of UF values.
 * The boolean, date, date-time and double lengths each count the leading type byte and the
 * trailing UF_END.
 */
package nc.bs.framework.comn;

public interface ObjectConstants {

  public final static byte UF_BOOLEAN = (byte) 0xf1;

  public final static byte UF_DATE = (byte) 0xf2;

  public final static byte UF_DATETIME = (byte) 0xf3;

  public final static byte UF_DOUBLE = (byte) 0xf4;

  public final static byte UF_TIME = (byte) 0xf5;

  public final static byte UF_END = (byte) 0xfe;

  public final static int UF_BOOLEAN_LEN = 3;

  public final static int UF_DATE_LEN = 10;

  public final static int UF_DATETIME_LEN = 10;

  public final static int UF_DOUBLE_LEN = 24;

  public final static int UF_TIME_LEN = 10;

  /**
   * Ready-made three-byte encodings of true and false.
   */
  public final static byte[] TRUE = new byte[] {
      UF_BOOLEAN, 1, UF_END };

  public final static byte[] FALSE = new byte[] {
      UF_BOOLEAN, 0, UF_END };
}
