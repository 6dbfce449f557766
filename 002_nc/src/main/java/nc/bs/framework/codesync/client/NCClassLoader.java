package nc.bs.framework.codesync.client;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;

import nc.bs.framework.VID;

/**
 * Loads the client's classes from the code cache, downloading the packages that the server lists
 * on first use: the package folders (extension first), then the jars of lib/ and extension/lib/.
 */
public class NCClassLoader extends URLClassLoader {

	/**
	 * One loader per JVM. Only the first getNCClassLoader call with arguments decides its folders
	 * and parent.
	 */
	private static NCClassLoader ncClassLoader = null;

	private NCClassLoader(String fileBase, ClassLoader parent) {
		super(new URL[0], parent);
		File extDir = new File(fileBase + Consts.EXT_CLASS_PATH);
		File dir = new File(fileBase + Consts.CLASS_PATH);
		extDir.mkdirs();
		dir.mkdirs();
		// URLClassLoader searches URLs in the order they were added. Adding the extension folder
		// first lets its classes win over the normal folder.
		addFile(extDir);
		addFile(dir);
		addJars();
	}

	/**
	 * Later calls return the existing loader and ignore the fileBase and parent they pass.
	 */
	public static synchronized NCClassLoader getNCClassLoader(String fileBase, ClassLoader parent) {
		if (ncClassLoader == null) {
			ncClassLoader = new NCClassLoader(fileBase, parent);
		}
		return ncClassLoader;
	}

	/**
	 * Null until the two-argument form has run once.
	 */
	public static NCClassLoader getNCClassLoader() {
		return ncClassLoader;
	}

	private void addFile(File file) {
		try {
			URL url = file.toURI().toURL();
			// addJars runs again after every download, so URLs already on the path are skipped.
			if (!Arrays.asList(getURLs()).contains(url)) {
				addURL(url);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the jars of extension/lib/, then of lib/, that are not on the path yet.
	 */
	private synchronized void addJars() {
		// Extension jars are added ahead of lib jars, keeping the extension-first order.
		for (boolean isExt : new boolean[] { true, false }) {
			File[] jars = new File(Util.getJarDirectory(isExt)).listFiles();
			for (int i = 0; jars != null && i < jars.length; i++) {
				if (jars[i].getName().endsWith(".jar")) {
					addFile(jars[i]);
				}
			}
		}
	}

	protected Class<?> findClass(String name) throws ClassNotFoundException {
		int index = name.lastIndexOf('.');
		// For example, "nc.ui.sm.login.Loader" gives "nc.ui.sm.login". A class with no package is
		// looked up under "".
		String packName = index > 0 ? name.substring(0, index) : "";
		Map<String, VID[]> clientVID = VIDManager.getInstance().getClientVID();
		VID[] vids = clientVID == null ? null : clientVID.get(packName);
		// Only packages the server lists are fetched. Jars downloaded just now are added before
		// the search, so their classes are found.
		if (vids != null) {
			DownloadService.getInstance().downloadClassFIle(packName, Arrays.asList(vids), name, 1);
			addJars();
		}
		return super.findClass(name);
	}
}
