package nc.ui.sm.login;

import javax.swing.JApplet;
import javax.swing.JLabel;

/**
 * Stand-in for the login UI that the server delivers: shows in the applet what it was started
 * with.
 */
public class Loader {

	public Loader(JApplet applet, String loginUIType) {
		show(applet, "Loader, LoginUIType=" + loginUIType);
	}

	public Loader(JApplet applet) {
		show(applet, "Loader");
	}

	static void show(JApplet applet, String text) {
		applet.getContentPane().removeAll();
		applet.getContentPane().add(new JLabel(text, JLabel.CENTER));
		applet.validate();
		applet.repaint();
	}
}
