/*
 * Runs ClientInstallDirectory.main with a base folder, host and port while capturing standard
 * output. It checks that main creates NCCACHE/host_location_port/CODE under the base and prints
 * that path.
 */
package nc.ui.sm.login;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientInstallDirectoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void makesAndPrintsTheCodeFolder() throws Exception {
		System.setProperty("nc.server.location", "/srv/nchome");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			ClientInstallDirectory.main(new String[] { tmp.getRoot().getPath(), "myhost", "9080" });
		} finally {
			System.setOut(out);
		}
		// The location "/srv/nchome" appears as "-srv-nchome", giving myhost_-srv-nchome_9080. The
		// path is built from the canonical root so that it matches the printed one.
		File code = new File(tmp.getRoot().getCanonicalFile(), "NCCACHE/myhost_-srv-nchome_9080/CODE");
		assertTrue(code.isDirectory());
		assertTrue(printed.toString().contains("Generated client directory = " + code.getPath()));
	}
}
