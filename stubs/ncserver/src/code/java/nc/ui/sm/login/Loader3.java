package nc.ui.sm.login;

import javax.swing.JApplet;

/**
 * Stand-in for the server's login UI started with a LOGINKEY.
 */
public class Loader3 {

	public Loader3(JApplet applet, String key) {
		Loader.show(applet, "Loader3, LOGINKEY=" + key);
	}
}
