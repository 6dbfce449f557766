package ncserver;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import nc.bs.framework.VID;
import nc.bs.framework.codesync.client.ClassFileVO;
import nc.bs.framework.codesync.client.Consts;
import nc.bs.framework.codesync.client.DownloadService;
import nc.vo.starter.MyAppletStub;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Stand-in for the application server, on loopback only. It serves what the client asks for: the
 * applet stub (/service/jstarterservlet), the package versions and the package files of its code
 * folder (.../CodeSynServlet), and the code folder's files under /code/. Patch classes of a folder
 * have the location P: (TP under extension/) plus the folder; jars of lib/ (extension/lib/) have NL
 * (TL) plus the jar name and belong to the packages of their classes. A servlet session gives the
 * JSESSIONID cookie.
 */
public class NCServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final File codeDir;

	private final Map<String, String> params;

	public NCServer(File codeDir, Map<String, String> params) {
		this.codeDir = codeDir;
		this.params = params;
	}

	/**
	 * Starts the server on the loopback port (0: any free port).
	 */
	public static Server start(int port, File codeDir, Map<String, String> params) throws Exception {
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new NCServer(codeDir, params)), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int getPort(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * NCServer port [name=value ...]: the applet parameters are added to the stub. The code folder
	 * is target/code beside the stand-in's classes.
	 */
	public static void main(String[] args) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int index = args[i].indexOf('=');
			params.put(args[i].substring(0, index), args[i].substring(index + 1));
		}
		File codeDir = new File(new File(NCServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getParentFile(), "code");
		Server server = start(Integer.parseInt(args[0]), codeDir, params);
		System.out.println("NC server stand-in on http://localhost:" + getPort(server) + "/ serving " + codeDir);
		server.join();
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.getSession(true);
		String path = req.getRequestURI();
		if (path.endsWith("/service/jstarterservlet")) {
			write(resp, stub(req));
		} else if (path.endsWith("/CodeSynServlet")) {
			Map<String, List<Path>> files = new LinkedHashMap<String, List<Path>>();
			Map<String, VID[]> versions = versions(files);
			if ("downloadPVIDs".equals(req.getParameter("TYPE"))) {
				boolean same = DownloadService.getDigest(versions).equals(req.getParameter("digest"));
				write(resp, same ? new HashMap<String, VID[]>() : versions);
			} else {
				write(resp, classFiles(files, req.getParameter("locale").split(",")));
			}
		} else if (path.startsWith("/code/") && new File(codeDir, path.substring(6)).isFile()) {
			Files.copy(new File(codeDir, path.substring(6)).toPath(), resp.getOutputStream());
		} else if (path.equals("/")) {
			resp.getWriter().println("NC server stand-in");
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	private MyAppletStub stub(HttpServletRequest req) {
		String base = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort();
		MyAppletStub stub = new MyAppletStub();
		stub.setParameter("SCHEME", req.getScheme());
		stub.setParameter("SERVER_IP", req.getServerName());
		stub.setParameter("SERVER_PORT", String.valueOf(req.getServerPort()));
		stub.setParameter("SERVER_HOST_NAME", InetAddress.getLoopbackAddress().getHostName());
		stub.setParameter("SERVER_WORKINGDIR", System.getProperty("user.dir"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			stub.setParameter(param.getKey(), param.getValue());
		}
		stub.setCodeBase(base + "/code/");
		return stub;
	}

	private static void write(HttpServletResponse resp, Object obj) throws IOException {
		resp.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
		out.writeObject(obj);
		out.flush();
	}

	/**
	 * Reads the code folder: fills the files of each location and returns the versions of each
	 * package, a location's pid being the MD5 of its files.
	 */
	private Map<String, VID[]> versions(Map<String, List<Path>> files) throws IOException {
		Map<String, Set<String>> packages = new HashMap<String, Set<String>>();
		List<Path> all;
		try (Stream<Path> walk = Files.walk(codeDir.toPath())) {
			all = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		for (Path file : all) {
			String rel = codeDir.toPath().relativize(file).toString().replace(File.separatorChar, '/');
			boolean isExt = rel.startsWith(Consts.EXTENSION + "/");
			if (isExt) {
				rel = rel.substring(Consts.EXTENSION.length() + 1);
			}
			String folder = rel.lastIndexOf('/') < 0 ? "" : rel.substring(0, rel.lastIndexOf('/'));
			Set<String> pkgs = new LinkedHashSet<String>();
			String location;
			if (folder.equals("lib") && rel.endsWith(".jar")) {
				location = (isExt ? Consts.EXT_LIB : Consts.NORMAL_LIB) + file.getFileName();
				try (JarFile jar = new JarFile(file.toFile())) {
					for (JarEntry entry : Collections.list(jar.entries())) {
						String name = entry.getName();
						if (name.endsWith(".class")) {
							pkgs.add(name.substring(0, Math.max(name.lastIndexOf('/'), 0)).replace('/', '.'));
						}
					}
				}
			} else {
				location = (isExt ? Consts.EXT_PATCH : Consts.NORMAL_PATCH) + folder;
				pkgs.add(folder.replace('/', '.'));
			}
			files.computeIfAbsent(location, k -> new ArrayList<Path>()).add(file);
			packages.computeIfAbsent(location, k -> new LinkedHashSet<String>()).addAll(pkgs);
		}
		Map<String, Set<VID>> vids = new HashMap<String, Set<VID>>();
		for (Map.Entry<String, List<Path>> location : files.entrySet()) {
			VID vid = new VID(location.getKey(), digest(location.getValue()));
			for (String pkg : packages.get(location.getKey())) {
				vids.computeIfAbsent(pkg, k -> new LinkedHashSet<VID>()).add(vid);
			}
		}
		HashMap<String, VID[]> result = new HashMap<String, VID[]>();
		for (Map.Entry<String, Set<VID>> pkg : vids.entrySet()) {
			result.put(pkg.getKey(), pkg.getValue().toArray(new VID[0]));
		}
		return result;
	}

	private static String digest(List<Path> files) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (Path file : files) {
				md.update(file.getFileName().toString().getBytes("UTF-8"));
				md.update(Files.readAllBytes(file));
			}
			return HexFormat.of().formatHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the files of the asked locations, named as the client writes them
	 */
	private static ArrayList<ClassFileVO> classFiles(Map<String, List<Path>> files, String[] locations)
			throws IOException {
		ArrayList<ClassFileVO> result = new ArrayList<ClassFileVO>();
		for (String location : locations) {
			for (Path file : files.getOrDefault(location, new ArrayList<Path>())) {
				ClassFileVO vo = new ClassFileVO();
				vo.setClassFileName(file.getFileName().toString());
				vo.setByteCodes(Files.readAllBytes(file));
				vo.setExt(location.startsWith(Consts.EXT_PATCH) || location.startsWith(Consts.EXT_LIB));
				result.add(vo);
			}
		}
		return result;
	}
}
