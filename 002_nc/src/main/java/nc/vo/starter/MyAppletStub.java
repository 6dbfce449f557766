/*
 * Gives an applet a fixed environment: parameters come from a hashtable filled by setParameter,
 * the code base from a string set by setCodeBase, and the context is a MyAppletContext linked back
 * to this stub when it is built.
 */
package nc.vo.starter;

public class MyAppletStub implements java.applet.AppletStub, java.io.Serializable {
	private java.util.Hashtable htParameter = new java.util.Hashtable();
	private String m_strCodeBase;
	private MyAppletContext mac = new MyAppletContext();

public MyAppletStub() {
	super();
	mac.setMyAppletStub(this);
}

public void appletResize(int width, int height) {
	// 什么也不做
}

	public void clear() {
	htParameter.clear();
}

public java.applet.AppletContext getAppletContext() {
	return mac;
}

public java.net.URL getCodeBase() {
	java.net.URL url = null;
	try {
		// An unset or malformed code base string makes this constructor throw, so the method
		// prints the trace and returns null.
		url = new java.net.URL(m_strCodeBase);
	} catch (Exception ex) {
		ex.printStackTrace();
		return null;
	}
	return url;
}

public java.net.URL getDocumentBase() {
	return null;
}

public String getParameter(String strParameterName) {
	Object obj = htParameter.get(strParameterName);
	if (obj != null) {
		return (String) obj;
	} else {
		return null;
	}
}

public boolean isActive() {
	// Reports the applet as active at all times.
	return true;
}

public void setCodeBase(String newCodeBase) {
	m_strCodeBase = newCodeBase;
}

public void setParameter(String strName, String strValue) {
	htParameter.put(strName, strValue);
}
}
