package nc.ui.sm.login;

import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JApplet;

/**
 * Starts the login UI when codes are not cached at the client side: nc.ui.sm.login.Loader is
 * loaded straight from the applet's code base.
 */
public class Loader2 {

	public Loader2(JApplet applet, String loginUIType) throws Exception {
		// The new loader asks this class's loader first, so the code base only supplies classes
		// that loader lacks.
		ClassLoader loader = new URLClassLoader(new URL[] { applet.getCodeBase() }, getClass().getClassLoader());
		Class c = Class.forName("nc.ui.sm.login.Loader", true, loader);
		// Needs a public (JApplet, String) constructor. Otherwise getConstructor throws
		// NoSuchMethodException.
		c.getConstructor(JApplet.class, String.class).newInstance(applet, loginUIType);
	}
}
