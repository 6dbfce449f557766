/*
 * Shared constants for code sync: patch and library type markers, version cache file names, and
 * relative and absolute paths built from ServiceConfig. The static paths are computed once, when
 * the class is loaded. ServiceConfig.setFileBase must therefore run before Consts is first used if
 * it is to change them.
 */
package nc.bs.framework.codesync.client;

import java.util.HashSet;
import java.util.Set;

import nc.bs.framework.ServiceConfig;

public class Consts {
	/**
	 * patch type define
	 */
	public static final String EXT_PATCH = "TP";
	public static final String EXT_LIB = "TL";
	/**
	 * update501to55 searches cache keys for this marker first and falls back to EXT_PATCH. The
	 * match position splits a package name from a patch location.
	 */
	public static final String NORMAL_PATCH = "P:";
	public static final String NORMAL_LIB = "NL";
	public static final String NORMAL_RES = "NR";
	public static final String EXT_RES = "TR";
	public static final String EXTENSION = "extension";
	public static final String VID_FILE_NAME = "PVIDCache.dat";
	public static final String VID_JAR_NAME = "JARVIDCache.dat";
	public static final String VID_CLS_NAME = "CLSVIDCache.dat";

	/**
	 * 服务器端地址
	 */
	public final String SERVER_URL = ServiceConfig.getBaseHttpURL()+ServiceConfig.getCodeSyncServletURL();

	/**
	 * With separator "/", these fields give "/", "/lib/", "/extension/lib/" and "/extension/".
	 */
	public static final String CLASS_PATH = ServiceConfig.getFileSeparator()+"";
	public static final String LIB_PATH = ServiceConfig.getFileSeparator()+"lib"+ServiceConfig.getFileSeparator();
	public static final String EXT_LIB_PATH = ServiceConfig.getFileSeparator()+EXTENSION+ServiceConfig.getFileSeparator()+
			"lib"+ServiceConfig.getFileSeparator();
	public static final String EXT_CLASS_PATH = ServiceConfig.getFileSeparator()+EXTENSION+ServiceConfig.getFileSeparator();
	/**
	 * Unlike the other paths, this one is not final and can be reassigned.
	 */
	public static String PRIOR_BASE_PATH = ServiceConfig.getFileBase()+"/prior";
	/**
	 * The three cache files sit in a Version folder under the file base; for example, base
	 * "/app/res" gives "/app/res/Version/PVIDCache.dat". Calling getFileBase here also creates the
	 * base directory when the class loads.
	 */
	public static final String VIDFILEPATH = ServiceConfig.getFileBase()+ServiceConfig.getFileSeparator()+"Version"+ServiceConfig.getFileSeparator()+VID_FILE_NAME;
	public static final String VIDJARPATH		= ServiceConfig.getFileBase()+ServiceConfig.getFileSeparator()+"Version"+ServiceConfig.getFileSeparator()+VID_JAR_NAME;
	public static final String VIDCLSPATH		= ServiceConfig.getFileBase()+ServiceConfig.getFileSeparator()+"Version"+ServiceConfig.getFileSeparator()+VID_CLS_NAME;
	/**
	 * downloadClassFIle downloads packages named here on every call, whatever the requested type.
	 * This mutable static set is filled by the static block below.
	 */
	public static Set<String> downPckgByClass = new HashSet<String>();
	static{
		downPckgByClass.add("nc.ui.pf.changedir");
	}
}
