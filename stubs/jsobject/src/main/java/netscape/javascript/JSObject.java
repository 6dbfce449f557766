package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser plug-in's JSObject, used only to compile against: outside a browser
 * there is no window, so getWindow always throws.
 */
public abstract class JSObject {

	public static JSObject getWindow(Applet applet) {
		throw new UnsupportedOperationException("not in a browser");
	}
}
