package nc.vo.logging;

/**
 * Debug output of the client.
 */
public class Debug {

	/**
	 * Writes to standard output with no level or time stamp.
	 */
	public static void debug(String msg) {
		System.out.println(msg);
	}
}
