package nc.bs.framework.codesync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import nc.bs.framework.ServiceConfig;
import nc.bs.framework.VID;
import ncserver.NCServer;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Code download and the version caches, against the server stand-in serving a jar and an extension
 * jar; the client cache starts with an old jar cache.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadServiceTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;

	private static File code;

	private static void jar(File jar, String... classes) throws Exception {
		jar.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		for (String cls : classes) {
			out.putNextEntry(new JarEntry(cls));
			out.write(Files.readAllBytes(new File("target/code", cls).toPath()));
		}
		out.close();
	}

	@BeforeClass
	public static void start() throws Exception {
		File served = tmp.newFolder("served");
		jar(new File(served, "lib/ui.jar"), "nc/ui/sm/login/Loader.class");
		jar(new File(served, "extension/lib/style.jar"), "nc/ui/pub/style/DefaultStyle.class");
		server = NCServer.start(0, served, new HashMap<String, String>());

		code = new File(tmp.getRoot(), "CODE");
		ServiceConfig.setFileBase(code.getPath());
		VIDManager.getInstance().setClientVID(new HashMap<String, VID[]>());
		VIDManager.getInstance().saveClientVID();
		VIDManager.getInstance().getClientJarVid().put("old.jar", "1");
		VIDManager.getInstance().getClientJarVid().put("nc.oldP:nc/old", "7");
		VIDManager.getInstance().saveClientJarVID();
		DownloadService.initVID("http://localhost:" + NCServer.getPort(server) + "/CodeSynServlet");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void a_syncMovesTheOldJarCacheIntoTheClsCacheAndKeepsTheSession() throws Exception {
		VIDManager.getInstance().readClientVID();
		assertEquals("7", VIDManager.getInstance().getClientCLSVid().get("nc.old").get("P:nc/old"));
		assertEquals(Arrays.asList("old.jar"), Arrays.asList(VIDManager.getInstance().getClientJarVid().keySet().toArray()));
		assertTrue(System.getProperty("jsessionid.cookie").startsWith("JSESSIONID="));
	}

	@Test
	public void b_jarsLandInLibAndExtensionLibWithTheirVersions() throws Exception {
		Class<?> loader = NCClassLoader.getNCClassLoader().loadClass("nc.ui.sm.login.Loader");
		Class<?> style = NCClassLoader.getNCClassLoader().loadClass("nc.ui.pub.style.DefaultStyle");
		assertTrue(loader.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith("/CODE/lib/ui.jar"));
		assertTrue(style.getProtectionDomain().getCodeSource().getLocation().getPath()
				.endsWith("/CODE/extension/lib/style.jar"));
		VIDManager.getInstance().readClientVID();
		assertEquals(VIDManager.getInstance().getClientVID().get("nc.ui.sm.login")[0].getPid(),
				VIDManager.getInstance().getClientJarVid().get("ui.jar"));
		assertTrue(VIDManager.getInstance().getClientJarVid().containsKey("style.jar"));
	}

	@Test
	public void c_aCurrentJarIsNotFetchedAgain() throws Exception {
		File jar = new File(code, "lib/ui.jar");
		jar.delete();
		VID[] vids = VIDManager.getInstance().getClientVID().get("nc.ui.sm.login");
		DownloadService.getInstance().downloadClassFIle("nc.ui.sm.login", Arrays.asList(vids), "nc.ui.sm.login.Loader", 0);
		assertFalse(jar.exists());
		VID changed = new VID(vids[0].getLocation(), "changed");
		DownloadService.getInstance().downloadClassFIle("nc.ui.sm.login", Arrays.asList(changed), "nc.ui.sm.login.Loader", 0);
		assertTrue(jar.exists());
		assertEquals("changed", VIDManager.getInstance().getClientJarVid().get("ui.jar"));
	}

	@Test
	public void d_anUnchangedServerKeepsTheClientMap() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			DownloadService.downloadServerVID();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("client and server vid is same"));
		assertEquals(2, VIDManager.getInstance().getClientVID().size());
	}
}
