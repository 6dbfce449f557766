/*
 * Builds, and creates on disk, a code cache directory under user.home named after server host,
 * working directory and port. AppletContainer calls initNCCodeBase at startup; main does the same
 * for a client install driven by command-line arguments or defaults.
 */
package nc.ui.sm.login;

import java.io.File;
import java.io.IOException;

public class ClientInstallDirectory {

public ClientInstallDirectory() {
	super();
}
/**
 * 所有的程序入口.
 * main.
 *
 * @param args 本程序所需的所有参数.
 */

public static void main(String[] args) throws IOException{

    // 定义缺省的参数.
    String strHost = "localhost";       // 定义服务器名字.
    String strPort = "80";              // 定义服务器的端口.
    String strTarget = ".";             // 定义安装的目标目录(客户端).

    System.out.println("The number of parameters = " + args.length);

    // All three values are taken only when at least three arguments are given, in order target,
    // host, port; otherwise the defaults stay.
    if (args.length >= 3) {
        strTarget = args[0];
        strHost = args[1];
        strPort = args[2];
    }
    
    System.out.println("Client installation target = " + strTarget);
    System.out.println("Server host = " + strHost);
    System.out.println("Server port = " + strPort);

    // 获取服务器上安装的目录作为唯一标识.
    String strWorkDir = System.getProperty("nc.server.location", "c:/ufida/nchome");
    
    // 设置客户端本地主目录.
    
    System.setProperty("user.home", strTarget);
    
    // 生成代码缓存目录.
    String strClient = initNCCodeBase(strHost,strWorkDir,strPort);
    
    if ( !strClient.endsWith("/") )
    	strClient = strClient + "/";
    strClient = strClient + "CODE";
    
    // 创建相应的目录.

    try {
        File f = new File(strClient);
        if (!f.exists()) {
            f.mkdirs();
        }
    } catch(Exception ex) {
    }

    // 设置和界面前端一样的代码缓存.
    System.setProperty("nc.client.dir", strClient);
    System.out.println("Generated client directory = " + strClient);
}


	public static String initNCCodeBase(String server_host_name, String server_workingdir, String server_port) {
		StringBuffer sb = new StringBuffer();
		// Backslash, colon and slash in the working directory become dashes so it forms one folder
		// name: host srv, directory c:/ufida/nchome and port 80 give
		// NCCACHE/srv_c--ufida-nchome_80/. The canonical path is returned, or the built string if
		// resolving fails.
		String userHome = System.getProperty("user.home").trim();
		sb.append(userHome);
		if (!userHome.endsWith("/")) {
			sb.append("/");
		}
		sb.append("NCCACHE/");
		sb.append(server_host_name).append("_");
		sb.append(server_workingdir.replace('\\', '-').replace(':', '-').replace('/', '-'));
		sb.append("_");
		sb.append(server_port);
		sb.append("/");
		String ncCodeBase = sb.toString().replace('\\', '/');
		try {
			File f = new File(ncCodeBase);
			if (!f.exists()) {
				f.mkdirs();
			}
			return f.getCanonicalPath();
		} catch (Exception ex) {
			return ncCodeBase;
		}

	}    
    
}
