package nc.ui.sm.login;

/**
 * A class that a page's script calls through AppletContainer.callNCByIft.
 */
public interface IJSCallNC {

	/**
	 * The script's whole argument list arrives as one string.
	 */
	public Object process(String argList);
}
