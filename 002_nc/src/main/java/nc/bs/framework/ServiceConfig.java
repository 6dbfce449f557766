/*
 * Holds process-wide static settings for code sync: a local file base (default "res" under the
 * working directory), the servlet path, the base HTTP URL, the platform file separator and a fixed
 * default pack name. Setters change what later getter calls return, but not values that other
 * classes have already copied into their own static fields.
 */
package nc.bs.framework;

import java.io.File;

public class ServiceConfig {
	
	private static final String fileSeparator = System.getProperty("file.separator");
	private static String fileBase = System.getProperty("user.dir")+fileSeparator+"res";
	private static String codeSyncServletURL = "/CodeSynServlet";
	private static String baseHttpURL = "http://localhost:80";
	private static final String DEFAULT_PACK_NAME ="_default_";

	
	public static void setFileBase(String base) {
		fileBase = base;
	}
	public static String getFileBase() {
		try {
			File f = new File(fileBase);
			// The method creates the directory when the path is missing or is not a directory.
			// mkdir creates only the last path level, and the path is returned whether or not
			// creation succeeded.
			if (!f.exists()||!f.isDirectory()) {
				f.mkdir();
			} 
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return fileBase;
	}

	public static void setCodeSyncServletURL(String url){
		codeSyncServletURL = url;
	}
	public static String getCodeSyncServletURL(){
		return codeSyncServletURL;
	}
	public static String getFileSeparator() {
		return fileSeparator;
	}



	public static String getDefaultPackName() {
		return DEFAULT_PACK_NAME;
	}
	public static String getBaseHttpURL() {
		return baseHttpURL;
	}
	public static void setBaseHttpURL(String url) {
		ServiceConfig.baseHttpURL = url;
	}
	
}
