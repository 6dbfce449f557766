/*
 * Tests that the dialog loads host, port and JVM option from clientSetupCmdLine.sh in user.dir and
 * writes the edits back when OK is pressed. The save helper writes a script into a fresh temporary
 * folder, points user.dir at it and installs a security manager under which any System.exit call
 * throws SecurityException instead of ending the test JVM. It then edits the fields, clicks OK and
 * returns the rewritten lines. allowExit removes that manager after each test.
 */
package com.garrelix.demo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveHelpUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void allowExit() {
		// Runs after every test so that later tests and the test runner can exit normally again.
		System.setSecurityManager(null);
	}

	/** Opens the dialog on a script in user.dir and presses OK; System.exit only throws. */
	private List<String> save(List<String> script, String host, boolean enableJvm, String jvm) throws Exception {
		File dir = tmp.newFolder();
		File file = new File(dir, "clientSetupCmdLine.sh");
		FileUtils.writeLines(file, script);
		System.setProperty("user.dir", dir.getPath());
		System.setSecurityManager(new SecurityManager() {
			// The empty override lets every other action through; otherwise the base class would
			// check each one against the access-control policy.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		SaveHelpUI ui = new SaveHelpUI();
		try {
			assertEquals("10.1.2.3", ui.text_ip.getText());
			assertEquals("7018", ui.text_port.getText());
			ui.text_ip.setText(host);
			ui.enable_jvm.setSelected(enableJvm);
			ui.text_jvm.setText(jvm);
			// doClick fires the OK action synchronously on this thread, so the file has been
			// rewritten when it returns.
			ui.button_ok.doClick();
		} finally {
			// Closes the window even when an assertion above fails.
			ui.dispose();
		}
		return FileUtils.readLines(file, "GBK");
	}

	@Test
	public void showsTheScriptAndBlanksTheJvmOptionWhenTheBoxIsOff() throws Exception {
		File dir = tmp.newFolder();
		FileUtils.writeLines(new File(dir, "clientSetupCmdLine.sh"),
				Arrays.asList("SERVER_HOST=10.1.2.3", "SERVER_PORT=7018", "JVM_OPTION=\"-Xms128M -Xmx2048M\""));
		System.setProperty("user.dir", dir.getPath());
		SaveHelpUI shown = new SaveHelpUI();
		// The quotes around the JVM_OPTION value are stripped for display, and a script that has
		// the line opens with the box ticked.
		assertEquals("-Xms128M -Xmx2048M", shown.text_jvm.getText());
		assertEquals(true, shown.enable_jvm.isSelected());
		shown.dispose();

		// With the box off, the JVM_OPTION line becomes an empty third line, while the host line
		// takes the new value.
		assertEquals(Arrays.asList("SERVER_HOST=127.0.0.1", "SERVER_PORT=7018", ""),
				save(Arrays.asList("SERVER_HOST=10.1.2.3", "SERVER_PORT=7018", "JVM_OPTION=\"-Xmx2048M\""),
						"127.0.0.1", false, "-Xmx2048M"));
	}

	@Test
	public void appendsTheJvmOptionWhenTheScriptHadNone() throws Exception {
		// A script with no JVM_OPTION line gains one at the end, with the value wrapped in quotes.
		assertEquals(Arrays.asList("SERVER_HOST=localhost", "SERVER_PORT=7018", "JVM_OPTION=\"-Xmx512M\""),
				save(Arrays.asList("SERVER_HOST=10.1.2.3", "SERVER_PORT=7018"), "localhost", true, "-Xmx512M"));
	}
}
