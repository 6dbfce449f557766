package nc.ui.sm.login;

/**
 * Stand-in for the server's class that ends the client's session when the viewer closes.
 */
public class RmoveMe {

	public void removeMe() {
		System.out.println("RmoveMe.removeMe()");
	}
}
