package nc.bs.framework.codesync.client;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import nc.bs.framework.ServiceConfig;

/**
 * File helpers of the client code cache.
 */
public class Util {

	/**
	 * @return the object serialized in the file
	 */
	public static Object readFromFile(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			// Closes the file even when readObject throws.
			in.close();
		}
	}

	/**
	 * @return the folder of the downloaded jars, extension ones or not
	 */
	public static String getJarDirectory(boolean isExt) {
		return ServiceConfig.getFileBase() + (isExt ? Consts.EXT_LIB_PATH : Consts.LIB_PATH);
	}

	/**
	 * @return the folder of the patch files of a package, ending with the separator
	 */
	public static String getDirectory(boolean isExt, String packName) {
		// For example, isExt false and "nc.ui.sm" with separator "/" give fileBase + CLASS_PATH +
		// "nc/ui/sm/".
		String sep = ServiceConfig.getFileSeparator();
		return ServiceConfig.getFileBase() + (isExt ? Consts.EXT_CLASS_PATH : Consts.CLASS_PATH)
				+ packName.replace(".", sep) + sep;
	}

	/**
	 * With append true the bytes go to the end of the file. With false the file is replaced.
	 */
	public static void copyFiletoLocal(String path, boolean append, byte[] content) throws IOException {
		FileOutputStream out = new FileOutputStream(path, append);
		try {
			out.write(content);
		} finally {
			out.close();
		}
	}
}
