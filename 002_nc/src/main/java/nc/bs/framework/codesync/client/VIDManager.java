/*
 * Keeps three version maps in one shared instance and moves them to and from files by Java
 * serialization. The maps are a package name to VID array map, a jar-name-to-version map, and a
 * package to location-to-pid map. readClientVID replaces all three from their files, and each save
 * method writes one map back. The setters, UpdateClientClsVid and edits through the getters change
 * memory only, so a save call must follow for a change to last.
 */
package nc.bs.framework.codesync.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.VID;

/**
 * Holds the client's version caches: package versions (PVIDCache.dat), jar versions
 * (JARVIDCache.dat) and patch versions by package and location (CLSVIDCache.dat).
 */
public class VIDManager {

	private static VIDManager instance = new VIDManager();

	/**
	 * Null until readClientVID finds its file or setClientVID is called, so readers of
	 * getClientVID must allow for null. The other two maps fall back to empty maps instead.
	 */
	private Map<String, VID[]> clientVID = null;

	private Map<String, String> clientJarVid = new HashMap<String, String>();

	private Map<String, Map<String, String>> clientCLSVid = new HashMap<String, Map<String, String>>();

	private VIDManager() {
	}

	public static VIDManager getInstance() {
		return instance;
	}

	public synchronized void readClientVID() {
		clientVID = (Map<String, VID[]>) read(Consts.VIDFILEPATH);
		Map<String, String> jarVid = (Map<String, String>) read(Consts.VIDJARPATH);
		clientJarVid = jarVid == null ? new HashMap<String, String>() : jarVid;
		Map<String, Map<String, String>> clsVid = (Map<String, Map<String, String>>) read(Consts.VIDCLSPATH);
		clientCLSVid = clsVid == null ? new HashMap<String, Map<String, String>>() : clsVid;
	}

	private static Object read(String path) {
		// A missing file is treated as an empty cache and returns null without output, while a
		// failed read prints the stack trace and also returns null.
		if (!new File(path).exists()) {
			return null;
		}
		try {
			return Util.readFromFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void save(String path, Object obj) {
		try {
			// Creates the cache folder first, so the first save on a fresh client works. Any
			// failure is printed and swallowed, so callers get no sign that a save failed.
			new File(path).getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, VID[]> getClientVID() {
		return clientVID;
	}

	public void setClientVID(Map<String, VID[]> clientVID) {
		this.clientVID = clientVID;
	}

	/**
	 * Returns the live map, so entries put into it directly are written by the next
	 * saveClientJarVID.
	 */
	public Map<String, String> getClientJarVid() {
		return clientJarVid;
	}

	public Map<String, Map<String, String>> getClientCLSVid() {
		return clientCLSVid;
	}

	public synchronized void saveClientVID() {
		save(Consts.VIDFILEPATH, clientVID);
	}

	public synchronized void saveClientJarVID() {
		save(Consts.VIDJARPATH, clientJarVid);
	}

	public synchronized void saveClientCLSVID() {
		save(Consts.VIDCLSPATH, clientCLSVid);
	}

	/**
	 * The inner map for a package is created on first use, and a repeated package and location
	 * pair overwrites its pid. For example, ("nc.ui.sm.login", "P:nc/ui/sm/login", "v1") gives
	 * {nc.ui.sm.login={P:nc/ui/sm/login=v1}}.
	 */
	public synchronized void UpdateClientClsVid(String packName, String location, String pid) {
		Map<String, String> locations = clientCLSVid.get(packName);
		if (locations == null) {
			locations = new HashMap<String, String>();
			clientCLSVid.put(packName, locations);
		}
		locations.put(location, pid);
	}
}
