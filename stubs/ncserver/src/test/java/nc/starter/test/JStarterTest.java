package nc.starter.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.HashMap;

import javax.swing.JApplet;
import javax.swing.JLabel;

import nc.ui.sm.login.AppletContainer;
import nc.ui.sm.login.IJSCallNC;
import nc.ui.sm.login.Loader2;
import nc.vo.starter.MyAppletStub;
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
 * The client against the server stand-in, started as a user starts it: JStarter host port.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JStarterTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static Server server;

	private static AppletViewer viewer;

	private static AppletContainer applet;

	public static class Echo implements IJSCallNC {
		public Object process(String argList) {
			return "echo " + argList;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = NCServer.start(0, new File("target/code"), new HashMap<String, String>());
		System.setProperty("nc.client.location", home.getRoot().getPath());
		JStarter.main(new String[] { "localhost", String.valueOf(NCServer.getPort(server)) });
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof AppletViewer && frame.isVisible()) {
				viewer = (AppletViewer) frame;
			}
		}
		applet = (AppletContainer) viewer.getContentPane().getComponent(0);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String shown(JApplet applet) {
		return ((JLabel) applet.getContentPane().getComponent(0)).getText();
	}

	private static AppletContainer initApplet(int port, String onlyOnePerVM) {
		MyAppletStub stub = new MyAppletStub();
		stub.setParameter("SCHEME", "http");
		stub.setParameter("SERVER_IP", "localhost");
		stub.setParameter("SERVER_PORT", String.valueOf(port));
		stub.setParameter("SERVER_HOST_NAME", "localhost");
		stub.setParameter("SERVER_WORKINGDIR", System.getProperty("user.dir"));
		stub.setParameter("onlyOnePerVM", onlyOnePerVM);
		AppletContainer other = new AppletContainer();
		other.setStub(stub);
		other.init();
		return other;
	}

	@Test
	public void a_startShowsTheDownloadedLoaderUI() throws Exception {
		assertEquals("Loader, LoginUIType=null", shown(applet));
		File code = new File(System.getProperty("client.code.dir"), "CODE");
		assertTrue(new File(code, "nc/ui/sm/login/Loader.class").isFile());
		assertTrue(new File(code, "Version/PVIDCache.dat").isFile());
		assertTrue(new File(code, "Version/CLSVIDCache.dat").isFile());
	}

	@Test
	public void b_noServerOrASecondAppletShowsWhy() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		assertEquals("can't connect to server", shown(initApplet(socket.getLocalPort(), "Y")));
		assertEquals("Can't show NC login interface in the same web browser (java process) more than one time.",
				shown(initApplet(NCServer.getPort(server), "Y")));
		assertEquals("Loader, LoginUIType=null", shown(initApplet(NCServer.getPort(server), "N")));
	}

	@Test
	public void b_appletLeavesTheSecurityManagerInPlace() throws Exception {
		SecurityManager manager = new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		};
		System.setSecurityManager(manager);
		try {
			initApplet(NCServer.getPort(server), "N");
			assertSame(manager, System.getSecurityManager());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void c_scriptBridgesCallThroughTheClassLoader() throws Exception {
		assertEquals("abc", applet.callNC("java.lang.StringBuilder", "append", "abc").toString());
		assertEquals("", applet.callNC("java.lang.StringBuilder", "toString", null));
		assertEquals("echo x", applet.callNCByIft(Echo.class.getName(), "x"));
		assertNull(applet.callNCByIft("java.lang.StringBuilder", "x"));
	}

	@Test
	public void d_loader2LoadsLoaderFromTheCodeBase() throws Exception {
		MyAppletStub stub = new MyAppletStub();
		stub.setCodeBase("http://localhost:" + NCServer.getPort(server) + "/code/");
		JApplet target = new JApplet();
		target.setStub(stub);
		new Loader2(target, "T");
		assertEquals("Loader, LoginUIType=T", shown(target));
	}

	@Test
	public void e_closingTheViewerRunsRemoveMe() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("RmoveMe.removeMe()"));
	}
}
