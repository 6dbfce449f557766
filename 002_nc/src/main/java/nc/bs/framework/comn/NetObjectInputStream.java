package nc.bs.framework.comn;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads what the server serialized, passing every object through an ObjectResolver.
 */
public class NetObjectInputStream extends ObjectInputStream {

	private ObjectResolver resolver;

	public NetObjectInputStream(InputStream in, ObjectResolver resolver) throws IOException {
		super(in);
		// A null resolver falls back to NCObjectResolver.
		this.resolver = resolver == null ? new NCObjectResolver() : resolver;
		// Without this call, ObjectInputStream never calls resolveObject.
		enableResolveObject(true);
	}

	protected Object resolveObject(Object obj) {
		return resolver.resolveObject(obj);
	}

	/**
	 * Reads one object from in; a null resolver means NCObjectResolver.
	 */
	public static Object readObject(InputStream in, ObjectResolver resolver) throws IOException,
			ClassNotFoundException {
		NetObjectInputStream nois = new NetObjectInputStream(in, resolver);
		try {
			return nois.readObject();
		} finally {
			// Closing this stream also closes in.
			nois.close();
		}
	}
}
