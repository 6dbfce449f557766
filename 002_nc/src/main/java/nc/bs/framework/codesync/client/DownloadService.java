/*
 * Fetches class files, jars and version caches from a code-sync servlet and writes them under the
 * local file base. downloadServerVID syncs the per-package VID map held by VIDManager by sending
 * an MD5-based digest of the cached map to the server. downloadClassFIle compares each requested
 * VID with cached jar versions, posts the remaining locations, writes the returned files through
 * writeFile, and records the new versions in VIDManager. Every request goes through post, which
 * reuses one JSESSIONID cookie stored in a system property. The single instance tracks packages
 * already fetched in type 1 mode, guarded by a read-write lock.
 */
package nc.bs.framework.codesync.client;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import nc.bs.framework.ServiceConfig;
import nc.bs.framework.VID;
import nc.bs.framework.comn.NetObjectInputStream;
import nc.vo.logging.Debug;

/**
 * The functionality of this class is to invoke service on server
 * side to transport byte codes of client.
 */
public class DownloadService {
	/**
	 * Eager singleton; the private constructor makes getInstance the only way to obtain it.
	 */
	private static DownloadService dService = new DownloadService();

	private DownloadService() {

	}

	public static DownloadService getInstance() {
		return dService;
	}

	/**
	 * Guards downloadPkgSet during type 1 downloads.
	 */
	ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

	/**
	 * Read once from ServiceConfig when the class loads. Later ServiceConfig setters do not change
	 * it; only initVID does.
	 */
	static String serverUrl = ServiceConfig.getBaseHttpURL()
			+ ServiceConfig.getCodeSyncServletURL();

	/**
	 * Order matters here. serverUrl is set before downloadServerVID posts to it, and
	 * NCClassLoader.getNCClassLoader is called only after the VID cache has been synced.
	 */
	public static void initVID(String url) {
		serverUrl = url;
		downloadServerVID();
		NCClassLoader.getNCClassLoader(ServiceConfig.getFileBase(),
				NCClassLoader.class.getClassLoader());
	}

	/**
	 * Packages already downloaded in type 1 mode. Names are only ever added, so each such package
	 * is fetched at most once per process.
	 */
	private Set<String> downloadPkgSet = new HashSet<String>();

	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Reads the cached client version ids and refreshes them from the server
	 * when the digests differ.
	 */
	public synchronized static void downloadServerVID() {
        Map serverVids = null;
        try {
        	VIDManager.getInstance().readClientVID();
            // With no cached map, the full map is requested without a digest and then saved.
            if (VIDManager.getInstance().getClientVID() == null){
            	String param = "TYPE=downloadPVIDs";
	    		serverVids = (Map)post(getServerUrl(),param);
	    		VIDManager.getInstance().setClientVID(serverVids);
	    		VIDManager.getInstance().saveClientVID();
            } else {
            	Map clientMap = VIDManager.getInstance().getClientVID();
            	// With a cache, only its digest is sent. An empty reply means the versions match;
            	// any other reply replaces the cached map.
            	String param = "TYPE=downloadPVIDs&digest="+URLEncoder.encode(getDigest(clientMap),"UTF-8");
        		serverVids =  (Map)post(getServerUrl(),param);

				if (serverVids.isEmpty()) {
					Debug.debug("client and server vid is same");
				} else {
					Debug.debug("client and server vid is not same");
					VIDManager.getInstance().setClientVID(serverVids);
					VIDManager.getInstance().saveClientVID();
				}
				// A non-empty jar cache paired with an empty class cache is migrated by
				// update501to55, after which both caches are saved.
				if (!VIDManager.getInstance().getClientJarVid().isEmpty()){// 说明是5.0.0的客户端升级
					if (VIDManager.getInstance().getClientCLSVid().isEmpty()) {
						Debug.debug("process 5.5 before version update and create CLSVIDCache.dat");
						update501to55(VIDManager.getInstance().getClientJarVid(), VIDManager.getInstance().getClientCLSVid());
						VIDManager.getInstance().saveClientJarVID();
						VIDManager.getInstance().saveClientCLSVID();
					}
				}
			}
        } catch(Exception e) {
            // Any failure, including a network error, is only printed and does not reach the
            // caller.
            e.printStackTrace();
        }
	}
	
	/**
	 * Moves the non-jar entries of JARVIDCache.dat into CLSVIDCache.dat,
	 * keyed by package name and patch location.
	 * @param mapJar
	 * @param mapRes
	 */
	private static void update501to55(Map<String,String> mapJar, Map<String,Map<String,String>> mapRes) {
		// Keys are collected here and removed after the loop, because removing from mapJar while
		// iterating its keySet would throw ConcurrentModificationException.
		List<String> clearList = new ArrayList<String>();
		for (String key : mapJar.keySet()){
			if (key.endsWith(".jar")) {
				System.out.println("Jar:"+key);
			} else {
				clearList.add(key);
				// For example, key "pkgP:loc" splits at "P:" into pkgName "pkg" and location
				// "P:loc". A key whose marker is missing or at index 0 is not converted but is
				// still removed.
				int normalIndex = key.indexOf(Consts.NORMAL_PATCH);
				int intIndex = normalIndex >= 0? normalIndex : key.indexOf(Consts.EXT_PATCH);
				if (intIndex > 0) {
					String pkgName = key.substring(0, intIndex);
					String strLoc = key.substring(intIndex);
					VIDManager.getInstance().UpdateClientClsVid(pkgName, strLoc, mapJar.get(key));
				}
			}
		}
		for(String key : clearList) {
			mapJar.remove(key);
		}
		VIDManager.getInstance().saveClientCLSVID();
	}
	
	/**
	 * Manual entry point: reads a jar cache from a fixed path and runs the migration.
	 */
	public static void main(String args[]) {
		Map<String, String> mapJar = null;
		try {
			mapJar = (Map<String, String>)Util.readFromFile("c://JARVIDCache.dat");
		} catch (Throwable e){
			e.printStackTrace();
		}
		Map<String,Map<String,String>> mapRes = new HashMap<String,Map<String,String>>();
		update501to55(mapJar, mapRes);
		System.out.println("aa");
	}

	/**
	 * Calculate over entire pid to a unique md5 String
	 * 
	 * @param map
	 * @return
	 */
	public static String getDigest(Map<String, VID[]> map) {
		StringBuffer digest = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Package names are sorted so the digest does not depend on map iteration order. For
			// each package, its name is appended, then each VID's location and pid in array order.
			String[] pkgAry = new String[map.keySet().size()];
			map.keySet().toArray(pkgAry);
			StringBuffer sb = new StringBuffer();
			Arrays.sort(pkgAry);
			for (String str : pkgAry) {
				sb.append(str);
				VID[] vids = map.get(str);
				for (int j = 0; j < vids.length; j++) {
					VID vid = vids[j];
					sb.append(vid.getLocation() +vid.getPid());
				}
			}
			byte[] sourBytes = sb.toString().getBytes("UTF-8");
			byte[] digestBytes = md.digest(sourBytes);
			// Each MD5 byte is appended as its signed decimal value with no separator; for
			// example, bytes 0x0F and 0xF0 give "15-16". On either caught exception, whatever was
			// built so far is returned.
			if (digestBytes!=null) {
				int n = digestBytes.length;
				for (int i=0;i<n ;i++ ) {
					digest.append(digestBytes[i]);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace(System.out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return digest.toString();
	}

	/**
	 * download the class file according the package name and resource name
	 * 
	 * @param packName
	 * @param vids
	 * @param className
	 * @throws ClassNotFoundException
	 */
	public void downloadClassFIle(String packName, List<VID> vids,
			String className, int type) throws ClassNotFoundException {
		
		// Packages listed in Consts.downPckgByClass skip the once-only check and download on every
		// call.
		if (Consts.downPckgByClass.contains(packName)) {
			download(packName, vids, className,type);
			return;
		}
		// Type 0 downloads on every call, type 1 downloads once per package, and any other type
		// does nothing.
		switch(type) {
		case 0:
			download(packName, vids, className,type);
			break;
		case 1:
			// type 1 downloads a package only once
			rwl.readLock().lock();
			// A read lock cannot be upgraded, so it is released before the write lock is taken.
			// The set is then checked again, because another thread may have downloaded the
			// package in between.
			if (!downloadPkgSet.contains(packName)) {
				rwl.readLock().unlock();
				rwl.writeLock().lock();
				try {
					if (!downloadPkgSet.contains(packName)) {
						download(packName, vids, className,type);
						downloadPkgSet.add(packName);
					}
					// The read lock is taken again before the write lock is released, so the
					// unlock after this block is balanced on both branches. If download throws,
					// neither lock stays held.
					rwl.readLock().lock();
				} finally {
					rwl.writeLock().unlock();
				}
			}
			rwl.readLock().unlock();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 
	 * @param packName
	 * @param vids
	 * @param className
	 * @param type
	 * @throws ClassNotFoundException
	 */
	private void download (String packName,List<VID> vids,String className,int type) throws ClassNotFoundException {
		HashMap<String,String> downJarVersion = new HashMap<String, String>();	//去掉路径前缀的jar包名字对应的版本
		HashMap<String,String> downNotJarVersion = new HashMap<String, String>();	//非jar文件位置对应的版本
		StringBuffer sbRet = new StringBuffer(); //所有需要下载的class或jar file列表
		for (int i = 0; i < vids.size(); i++) {
			VID vid = vids.get(i);
			String strLocation = vid.getLocation();
			//如果之前已经下载了，则不用关心
			if (strLocation.endsWith(".jar")) {
				// A jar location loses its first two characters; for example, "xyfw.jar" becomes
				// "fw.jar". The jar is skipped when its cached version equals the VID's pid.
				String jarName = strLocation.substring(2);
				String jarVersion = VIDManager.getInstance().getClientJarVid().get(jarName);
				if (jarVersion != null && jarVersion.equals(vid.getPid())) {
					continue ;
				}
				downJarVersion.put(jarName, vid.getPid());
			} else{
				// Non-jar locations are always requested; their cached versions are not compared
				// here.
				downNotJarVersion.put(strLocation,vid.getPid());
			}
			sbRet.append(strLocation).append(",");
		}
		// Nothing is left to fetch, so no request is made.
		if (downJarVersion.isEmpty() && downNotJarVersion.isEmpty()){
			return;
		}
		// Drops the trailing comma, so "a.jar,b," becomes "a.jar,b".
		String path = sbRet.toString().substring(0,sbRet.length() -1);
		String param="TYPE=downloadPackage"+"&packageName="+packName+"&locale="+path+"&class="+className+"&type="+type;
		Debug.debug("down info::"+param);
	    List<ClassFileVO> classFileList = new ArrayList<ClassFileVO>();
            try {
            	// Any failure of the request, including a failed cast, is reported as
            	// ClassNotFoundException.
            	classFileList = (List<ClassFileVO>)post(getServerUrl(),param);
           	} catch (Throwable e){
            		e.printStackTrace();
		            throw new ClassNotFoundException(
		                "code download exception,pls check server is started..");
            	}
        // A null reply writes nothing and records no versions. Class versions are recorded only
        // after every file has been written, so a failed write leaves them unchanged.
        if (classFileList != null) {
	        try {
		        writeFile(classFileList, packName, type,downJarVersion);
	        } catch (Exception e) {
		        throw new ClassNotFoundException(
		                "write local file exception,pls check client directory is write?");
	        }
        	for(String strLoc : downNotJarVersion.keySet()){
        		VIDManager.getInstance().UpdateClientClsVid(packName, strLoc, downNotJarVersion.get(strLoc));
        	}
        	if(downNotJarVersion.size()>0){
        		VIDManager.getInstance().saveClientCLSVID();
        	}
        }
	}

	/**
	 * Jars go to Util.getJarDirectory and record their version under the file name the server
	 * sent. Other files go to Util.getDirectory for the package. Parent directories are created as
	 * needed.
	 */
	private void writeFile(List<ClassFileVO> classFileList, String packName, int type,HashMap<String,String> downVersion) throws IOException {
		boolean isUpdateClientJar = false;
		File rootfile = new File(ServiceConfig.getFileBase());
		if (!rootfile.exists()) {
			rootfile.mkdirs();
		}
		Iterator<ClassFileVO> iter = classFileList.iterator();

		while (iter.hasNext()) {
			ClassFileVO classFile = iter.next();
			byte[] content = classFile.getByteCodes();
			String filename = classFile.getFileName();
			if (filename.endsWith(".jar")) {
				VIDManager.getInstance().getClientJarVid().put(filename, downVersion.get(filename));
				isUpdateClientJar = true;
				String fileStr = Util.getJarDirectory(classFile.isExt());
				File directory = new File(fileStr);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				String filePath = fileStr+ filename;
				// A name that resolves outside the target directory is rejected before anything is
				// written.
				checkWithinDirectory(fileStr, filePath);
				Debug.debug("downloading the jar file:" + filePath);
				Util.copyFiletoLocal(filePath, false, content);
			} else {
				StringBuffer file = new StringBuffer();
				Debug.debug("downloading patch or resource file:" + filename);
				String current_directory = Util.getDirectory(classFile.isExt(),packName);
				File directory = new File(current_directory);
				if (!directory.exists()) {
					directory.mkdirs();
				}

				file.append(current_directory).append(filename);
				checkWithinDirectory(current_directory, file.toString());
				Util.copyFiletoLocal(file.toString(), false, content);
			}
		}
		// The jar cache is saved once, after the loop, and only when at least one jar arrived.
		if (isUpdateClientJar) {
			VIDManager.getInstance().saveClientJarVID();
		}
	}

	/**
	 * Both paths are made canonical, resolving ".." and links, and compared against a prefix with
	 * a trailing separator, so "/res/lib2/x" does not pass for directory "/res/lib". For example,
	 * "/res/p/../q" in directory "/res/p" resolves to "/res/q" and throws.
	 */
	private static void checkWithinDirectory(String directory, String filePath) throws IOException {
		String basePath = new File(directory).getCanonicalPath();
		String targetPath = new File(filePath).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("file path is outside of directory " + basePath + ": " + filePath);
		}
	}

	/**
	 * post method
	 * 
	 * @param host
	 * @param param
	 * @return
	 * @throws java.io.IOException
	 * @throws ClassNotFoundException
	 */

	public static Object post(String host, String param) throws IOException,
			ClassNotFoundException {
		URLConnection con = null;
		PrintWriter pw = null;
		try {
			Object result = null;

			URL url = new URL(host);

			con = url.openConnection();
			// A session cookie saved by an earlier call is sent so that requests share one server
			// session. This cast throws ClassCastException for a non-HTTP URL.
			String sessionid = System.getProperty("jsessionid.cookie");

			if (sessionid != null) {
				((HttpURLConnection) con).setRequestProperty("Cookie",
						sessionid);
			}
			// The body is written and the writer closed before any reading, because getInputStream
			// sends the request.
			con.setDoOutput(true);
			pw = new PrintWriter(con.getOutputStream());
			pw.write(param);
			pw.flush();
			pw.close();

			// The reply body is read as a single Java object, which callers cast to a Map or a
			// List depending on the request type.
			result = NetObjectInputStream.readObject(con.getInputStream(), null);
			// Once the property is set, every later call reuses it and this lookup is skipped.
			if (sessionid == null) {
				List<String> cookieVal = con.getHeaderFields().get("Set-Cookie");
				sessionid = jsessionIdCookie(cookieVal);
				if (sessionid != null) {
					System.setProperty("jsessionid.cookie", sessionid);
				}
			}
			return result;
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	/**
	 * Returns the first non-blank Set-Cookie value that contains JSESSIONID or jsessionid, cut at
	 * its first ";". For example, "JSESSIONID=ab12; Path=/" gives "JSESSIONID=ab12". Returns null
	 * for a null list or when nothing matches.
	 */
	private static String jsessionIdCookie(List<String> list) {

		if (list!=null) {
			String s ;
			Iterator<String> iterator = list.iterator();
			do {
				if(!iterator.hasNext()){
					return null;
				}
				s = iterator.next();
				int index = s.indexOf(";");
				if(index > 0){
					s = s.substring(0,index);
				}
				if(s.trim().length()>0&&(
						s.indexOf("JSESSIONID") >=0 || s.indexOf("jsessionid") >=0) ){
					return s;
				}
			}while(true);
		}
		return null;
	}
}
