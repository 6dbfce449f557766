/*
 * Writes all three version caches into a temporary CODE folder through VIDManager. It then runs
 * GetClientVID in a separate JVM for each command and compares the printed text. The child JVM
 * uses the test's class path and runs with CODE as its working directory.
 */
package nc.bs.framework.codesync.client;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.ServiceConfig;
import nc.bs.framework.VID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetClientVIDTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the command as a user does, inside the CODE folder. */
	private String run(File code, String cmd, String key) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), GetClientVID.class.getName(), cmd, key).directory(code)
				.redirectErrorStream(true).start();
		// Standard error is merged into this text, so any stack trace would spoil the comparison.
		// The output is read fully before waitFor, so the child cannot stall on a full pipe.
		String printed = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
		p.waitFor();
		return printed;
	}

	@Test
	public void printsWhatTheCacheHolds() throws Exception {
		File code = tmp.newFolder("CODE");
		ServiceConfig.setFileBase(code.getPath());
		Map<String, VID[]> vids = new HashMap<String, VID[]>();
		vids.put("nc.ui.sm.login", new VID[] { new VID("P:nc/ui/sm/login", "v1"), new VID("NLui.jar", "v2") });
		VIDManager.getInstance().setClientVID(vids);
		VIDManager.getInstance().saveClientVID();
		VIDManager.getInstance().getClientJarVid().put("ui.jar", "v2");
		VIDManager.getInstance().saveClientJarVID();
		VIDManager.getInstance().UpdateClientClsVid("nc.ui.sm.login", "P:nc/ui/sm/login", "v1");
		VIDManager.getInstance().saveClientCLSVID();

		// A VID lookup prints "input:" and the key, then one pid:location line for each VID in
		// array order.
		assertEquals("input:nc.ui.sm.login\nv1:P:nc/ui/sm/login\nv2:NLui.jar", run(code, "VID", "nc.ui.sm.login"));
		// Both "jar" and "JAR" are accepted as the command, as the later JAR calls show.
		assertEquals("input:ui.jar:v2", run(code, "jar", "ui.jar"));
		// A CLS lookup prints location:pid, the reverse of the VID output.
		assertEquals("input:nc.ui.sm.login\nP:nc/ui/sm/login:v1", run(code, "CLS", "nc.ui.sm.login"));
		assertEquals("包：nc.ui.pub未下载", run(code, "VID", "nc.ui.pub"));
		assertEquals("Jarfw.jar未下载", run(code, "JAR", "fw.jar"));
		// The second argument is unused here. The output must equal the digest computed in this
		// process over the same map.
		assertEquals(DownloadService.getDigest(vids), run(code, "digest", "x"));
		assertEquals("check Rule JAR jarname (exam fw.jar)", run(code, "JAR", "?"));
	}
}
