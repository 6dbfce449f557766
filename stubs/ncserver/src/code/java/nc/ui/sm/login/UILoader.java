package nc.ui.sm.login;

import javax.swing.JApplet;

/**
 * Stand-in for the server's loader of the UI class that the uiclsname parameter names.
 */
public class UILoader {

	public UILoader(JApplet applet, String uiClsName) {
		Loader.show(applet, "UILoader, uiclsname=" + uiClsName);
	}
}
