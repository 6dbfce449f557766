/*
 * Gives an applet an AppletContext when no browser is present. Images and audio come from the
 * standard toolkit and Applet, and lookups of other applets find nothing. Document and status
 * requests are only printed to standard output. Named input streams are kept in a map that is
 * created lazily.
 */
package nc.vo.starter;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The applet context of MyAppletStub, outside a browser: it knows no other applets and has no
 * page to show documents in.
 */
public class MyAppletContext implements java.applet.AppletContext, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private MyAppletStub stub;

	/**
	 * The map is transient, so it is never serialized. After deserialization the field is null,
	 * and getStreams then creates a new, empty map.
	 */
	private transient Map<String, InputStream> streams;

	public void setMyAppletStub(MyAppletStub stub) {
		this.stub = stub;
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	public void showDocument(URL url) {
		System.out.println("showDocument: " + url);
	}

	/**
	 * The target frame is ignored, and both forms only print the URL.
	 */
	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	private Map<String, InputStream> getStreams() {
		if (streams == null) {
			streams = new HashMap<String, InputStream>();
		}
		return streams;
	}

	public void setStream(String key, InputStream stream) {
		getStreams().put(key, stream);
	}

	public InputStream getStream(String key) {
		return getStreams().get(key);
	}

	public Iterator<String> getStreamKeys() {
		return getStreams().keySet().iterator();
	}
}
