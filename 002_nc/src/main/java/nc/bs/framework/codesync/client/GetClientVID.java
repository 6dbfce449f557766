/*
 * Command-line tool that prints cached version data from the Version folder under the current
 * directory. It takes a command (VID, JAR or CLS, in any case) and a key. Any other command prints
 * the digest of the whole VID cache.
 */
package nc.bs.framework.codesync.client;

import java.util.Map;

import nc.bs.framework.ServiceConfig;
import nc.bs.framework.VID;

public class GetClientVID {

	public static void main(String args[]) {
		// Exactly two arguments are required, for example "jar fw.jar".
		if (args.length != 2) {
			throw new IllegalArgumentException("VID[JAR][CLS]" + " packagename");
		}
		String cmd = args[0];
		String key = args[1];
		getInfo(cmd, key);
	}

	private static void getInfo(String cmd, String key) {
		// Consts paths are fixed when that class loads, so this base affects them only if Consts
		// has not been loaded yet.
		ServiceConfig.setFileBase(".");
		VIDManager.getInstance().readClientVID();
		cmd = cmd.toUpperCase();
		if (cmd.equals("VID")) {
			// "?" prints usage for VID and JAR; CLS has no such help.
			if (key.equals("?")) {
				System.out.println("check Rule VID packagename");
				return;
			}
			// A missing package prints a not-downloaded message; otherwise one "pid:location" line
			// is printed per VID.
			VID[] vids = VIDManager.getInstance().getClientVID().get(key);
			if (vids == null) {
				System.out.println("包："+key+"未下载");
				return;
			}
			System.out.println("input:" +key);
			for( VID vid :vids){
				System.out.println(vid.getPid()+":"+vid.getLocation());
			}
		}else if (cmd.equals("JAR")) {
			if (key.equals("?")) {
				System.out.println("check Rule JAR jarname (exam fw.jar)");
				return;
			}
			String jar = VIDManager.getInstance().getClientJarVid().get(key);
			if (jar == null) {
				System.out.println("Jar"+key+"未下载");
			}else {
				System.out.println("input:" +key+":"+jar);
			}
		} else if (cmd.equals("CLS")) {
			Map<String,String> map = VIDManager.getInstance().getClientCLSVid().get(key);
			if (map==null) {
				System.out.println("包"+key+"，不存在客户端补丁");
				return;
			}
			System.out.println("input:" +key);
			for (String k : map.keySet()) {
				System.out.println(k+":"+map.get(k));
			}
		} else {
			getVersionDigest();
		}
	}

	/**
	 * Uses the same digest that downloadServerVID sends, so the printed value matches what this
	 * client would send.
	 */
	private static void getVersionDigest()  {
		System.out.println((DownloadService.getDigest(VIDManager.getInstance().getClientVID())));
	}

}
