/*
 * Starts a client UI inside an applet: init checks whether a browser hosts it, probes the server,
 * shows a centered logo while loading, and lets only one instance per Java process show its UI
 * through a map kept in the system properties. It then sets up the local code cache paths and
 * download URL, installs the NC class loader as context loader on the current thread and on the
 * event thread, and constructs one of several loader classes by reflection, chosen by applet
 * parameters. start swaps the logo panel back out. callNC and callNCByIft block until init sets
 * isInited, then run classes through the NC class loader.
 */
package nc.ui.sm.login;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessController;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import nc.bs.framework.ServiceConfig;
import nc.bs.framework.codesync.client.DownloadService;
import nc.bs.framework.codesync.client.NCClassLoader;

import netscape.javascript.JSObject;

import sun.security.action.GetPropertyAction;

public class AppletContainer extends JApplet {

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 5304168956122379053L;
	private Panel ncLogoPanel = null;
	/**
	 * Cleared by start so the logo panel's imageUpdate returns false and image loading schedules
	 * no further repaints.
	 */
	private boolean imgUpdate = true;

	/**
	 * The parameter logo and the fallback logo both use ID 0, so waitForID(0) blocks until every
	 * image added so far has loaded or failed.
	 */
	private MediaTracker mt = new MediaTracker(this);
	private Image logoImg = null;
	/**
	 * Set true only at the end of a successful init, under this object's lock with notifyAll,
	 * which wakes callers of callNC and callNCByIft; destroy resets it.
	 */
	private boolean isInited = false;

	// 系统属性中保存applet显示状态map的键
	private static final String key = "_$$UFIDA_NC_APPLETCONTAINER_KEY$$_";

	static {

		System.setProperty("sun.swing.enableImprovedDragGesture", "");

		// setTimeZone runs twice: directly on the thread that loads the class, and later on the
		// event dispatch thread through invokeLater.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				setTimeZone();
			}
		});
		setTimeZone();
	}

	/**
	 * 初始化图像
	 */
	private void initLogoImg() {
		// Loads only on the first call; the logoimage parameter is resolved relative to the
		// applet's code base URL.
		if (logoImg == null) {
			String strlogoImg = getParameter("logoimage");

			if (strlogoImg != null && strlogoImg.trim().length() > 0) {
				try {

					URL imgURL = new URL(getCodeBase(), strlogoImg);

					logoImg = Toolkit.getDefaultToolkit().createImage(imgURL);

					mt.addImage(logoImg, 0);

					// Returns when the image has loaded or failed; on failure getHeight below
					// reports -1.
					mt.waitForID(0);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

		// A height of -1 means the image failed or its size is still unknown, so the bundled
		// logo.gif is tried instead; that fallback gives null when the resource is not on the
		// class path.
		if (logoImg == null || logoImg.getHeight(this) == -1) {

			logoImg = loadDefaultLogoImg();
		}
	}

	private Image loadDefaultLogoImg() {
		// An interrupted wait still returns the image, possibly only partly loaded.
		URL url = this.getClass().getClassLoader().getResource("logo.gif");

		Image img = null;

		if (url != null) {

			img = Toolkit.getDefaultToolkit().createImage(url);

			mt.addImage(img, 0);
			try {

				mt.waitForID(0);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
		return img;
	}

	/**
	 * @return java.awt.Panel
	 */
	private Panel getNcLogoPanel() {
		if (ncLogoPanel == null) {
			// The size is read once when the panel is built, then used to center the image on
			// every repaint.
			final int imgW = logoImg.getWidth(this);
			final int imgH = logoImg.getHeight(this);

			ncLogoPanel = new Panel() {

				/**
				 * 序列化
				 */
				private static final long serialVersionUID = -6766895528225624249L;

				// Calling paint directly skips the background clear that update normally does
				// first.
				public void update(Graphics g) {
					paint(g);
				}
			};

			ncLogoPanel.setLayout(new BorderLayout());

			if (logoImg != null) {
				JPanel iconPanel = new JPanel() {
					/**
					 * 序列化
					 */
					private static final long serialVersionUID = 3471839806089846354L;

					public void paintComponent(Graphics g) {

						super.paintComponent(g);
						Dimension size = getSize();
						// E.g. a 400-wide panel and a 100-wide image give x = 150; an image wider
						// than the panel gives a negative x and is cropped equally on both sides.
						int x = (size.width - imgW) / 2;
						int y = (size.height - imgH) / 2;
						g.drawImage(logoImg, x, y, this);
					}

					public boolean imageUpdate(
						Image img,
						int infoflags,
						int x,
						int y,
						int w,
						int h) {
						boolean b = super.imageUpdate(img, infoflags, x, y, w, h);
						// A false return tells AWT to stop sending updates for this image.
						return b && imgUpdate;
					}
				};
				iconPanel.setDoubleBuffered(true);

				iconPanel.setBackground(Color.white);

				ncLogoPanel.add(iconPanel, BorderLayout.CENTER);

			}

		}
		return ncLogoPanel;
	}

	/**
	 * 启动时，将图标panel从父container中移除。
	 */
	public void start() {
		// Reverses the swap made in init: the logo panel leaves its parent and this applet goes
		// back to the center; if init never added the panel, getParent is null and nothing moves.
		imgUpdate = false;
		try {
			if (logoImg != null) {
				Container con = getNcLogoPanel().getParent();

				if (con != null) {
					con.remove(getNcLogoPanel());
					con.add(this, BorderLayout.CENTER);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		// Invalidate and validate so the enclosing frame lays out the swapped components, then
		// repaint.
		Frame f = JOptionPane.getFrameForComponent(this);
		if (f != null) {
			f.invalidate();
			f.validate();
			f.repaint();
		}
	}

	/**
	 * 返回Applet信息。
	 */
	public String getAppletInfo() {

		return "AppletContainer\n\n" + "创建日期：(2002-5-10 14:55:09)\n@author 张三\n";
	}

	private String getSysURLBaseString() {
		StringBuffer sb = new StringBuffer();
		//append scheme
		sb.append(getParameter("SCHEME"));
		//append ://
		sb.append("://");
		//append host
		sb.append(getParameter("SERVER_IP"));
		//append colon
		sb.append(":");
		//append port
		sb.append(getParameter("SERVER_PORT"));
		return sb.toString();
	}

	/**
	 * 得到保存各applet显示状态的map
	 * @return
	 */
	private static Map<AppletContainer, Boolean> getMap() {

		// The map lives in the JVM-wide system properties under key, so every applet in the same
		// Java process shares one map; the System class lock keeps two applets from each creating
		// their own.
		Map<AppletContainer, Boolean> hm;
		synchronized (System.class) {
			hm =
				(Map<AppletContainer, Boolean>) System
					.getProperties()
					.get(
					key);
			if (hm == null) {

				hm = Collections.synchronizedMap(new HashMap<AppletContainer, Boolean>());
				System.getProperties().put(key, hm);
			}
		}
		return hm;
	}

	/**
	 * @param applet nc.ui.sm.login.AppletContainer
	 */
	protected static boolean canShow(AppletContainer applet) {
		// Returns true only when no entry already holds true, then records the caller with that
		// result, so the first applet gets true and later ones false until destroy removes the
		// first. Calling it twice for one applet returns false the second time and overwrites its
		// entry with false.
		synchronized (System.class) {
			Map<AppletContainer, Boolean> hm = getMap();

			boolean canShow = true;

			Iterator<Boolean> iter = hm.values().iterator();

			while (iter.hasNext()) {

				boolean b = iter.next().booleanValue();
				if (b) {
					canShow = false;
					break;
				}
			}
			hm.put(applet, canShow);
			return canShow;
		}
	}

	/**
	 * Replaces everything in the content pane with one centered label.
	 */
	protected static void showErrorInfo(JApplet applet, String msg) {
		Container panel = applet.getContentPane();
		panel.removeAll();
		panel.setLayout(new BorderLayout());
		JLabel label = new JLabel(msg, JLabel.CENTER);
		panel.add(label, BorderLayout.CENTER);
		SwingUtilities.updateComponentTreeUI(applet);
	}

	// 如果此applet已经init过一次则销毁session
	public void destroy() {
		// Frees this applet's slot so another instance can pass canShow; removeMe runs only after
		// a completed init and only outside a browser.
		Map<AppletContainer, Boolean> hm = getMap();
		if(hm.containsKey(this)){
			hm.remove(this);	
		}
		if(isInited){
			if(!isRunInNavigator())
				this.removeMe();
			isInited = false;
		}
	}

	/**
	 * Same as getSysURLBaseString plus a trailing slash; checkServer opens this root URL.
	 */
	private String getServerURL() {
		StringBuffer sb = new StringBuffer();
		//append scheme
		sb.append(getParameter("SCHEME"));
		//append ://
		sb.append("://");
		//append host
		sb.append(getParameter("SERVER_IP"));
		//append colon
		sb.append(":");
		//append port
		sb.append(getParameter("SERVER_PORT"));
		sb.append("/");
		return sb.toString();
	}

	/**
	 * getWindow succeeds only when a browser JavaScript bridge is present; any Throwable,
	 * including a missing class, means the applet runs in a local frame.
	 */
	private boolean isRunInNavigator() {
		boolean b = false;
		try {
			JSObject.getWindow(this);
			b = true;
		} catch (Throwable e) {
			//running in local
			b = false;
		}
		return b;

	}

	@SuppressWarnings("finally")
	private boolean checkServer() {
		// Reachability is judged only by whether the stream opens; nothing is read, and any
		// failure, including a malformed URL from missing parameters, gives false.
		boolean b = false;
		URL url = null;
		InputStream in = null;
		try {
			url = new URL(getServerURL());
			in = url.openStream();
			b = true;
		} catch (Throwable e) {
			b = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					//not care it
				}
			}
		}
		return b;
	}

	public void init() {
		super.init();

		boolean isInNavigator = isRunInNavigator();
		// Published as a system property so later code can read the mode without the applet
		// reference.
		System.getProperties().put("_ISRUNINNAVIGATOR_", Boolean.valueOf(isInNavigator));
		if (!isInNavigator) {
			System.out.println("run in local application.");

			// Outside a browser the frame is sized to the screen, maximized where supported, and
			// closing it calls destroy.
			Frame f = JOptionPane.getFrameForComponent(this);

			if (f != null) {
				f.setResizable(true); //make resizable
				Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
				f.setSize(size);
				if (Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH))
					f.setExtendedState(JFrame.MAXIMIZED_BOTH);

				if (f instanceof JFrame) {
					((JFrame) f).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}

				f.addWindowListener(new WindowAdapter() {

					public void windowClosing(WindowEvent e) {
						AppletContainer.this.destroy();
					}
				});
			}
		}

		// Stops before any class loading when the server root cannot be opened.
		if (!checkServer()) {
			AppletContainer.showErrorInfo(this, "can't connect to server");
			return;
		}

		//将默认focusable属性设为false
		setFocusable(false);

		initLogoImg();

		// 在浏览器中运行时，先用图标panel替换父container中的其他组件
		if (logoImg != null && isRunInNavigator()) {
			// Every sibling of this applet is removed and the logo panel is added to the center
			// until start swaps back.
			Container container = this.getParent();
			Component comps[] = container.getComponents();
			int count = comps == null ? 0 : comps.length;

			for (int i = 0; i < count; i++) {
				if (!comps[i].equals(this))
					container.remove(comps[i]);
			}

			container.add(getNcLogoPanel(), BorderLayout.CENTER);
			container.invalidate();

			container.validate();
			container.repaint();
			getNcLogoPanel().repaint();
		}

		// canShow is evaluated first in the condition below, so the applet is registered in the
		// map even when onlyOnePerVM is not Y.
		String onlyOnePerVM = getParameter("onlyOnePerVM");
		if (onlyOnePerVM == null || onlyOnePerVM.trim().length() == 0) {
			onlyOnePerVM = "Y"; //default Y
		}
		if (!AppletContainer.canShow(this) && onlyOnePerVM.trim().equalsIgnoreCase("Y")) {
			AppletContainer.showErrorInfo(
				this,
				"Can't show NC login interface in the same web browser (java process) more than one time.");
			return;
		}

		// Code cache paths and the download URL are set before the NC class loader is first
		// requested on this thread.
		System.setProperty("nc.run.side", "client");
		initCodeCacheParams();
		Thread.currentThread().setContextClassLoader(NCClassLoader.getNCClassLoader());

		// invokeAndWait throws when called from the event thread itself, and in that case the call
		// above already set the loader.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {

					public void run() {
						Thread.currentThread().setContextClassLoader(
							NCClassLoader.getNCClassLoader());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// autoTest defaults to N; AT_SERVER_PORT is set only when given.
		String strAutoTest = this.getParameter("autoTest");
		if (strAutoTest == null)
			strAutoTest = "N";
		System.setProperty("autoTest", strAutoTest);

		String serverPort = this.getParameter("AT_SERVER_PORT");
		if (serverPort != null) {
			System.setProperty("AT_SERVER_PORT", serverPort);
		}
		try {
			// uiclsname wins, then uiloader, else the built-in loaders: with isClientCacheCode
			// absent or Y, a non-blank LOGINKEY selects Loader3 and otherwise Loader gets
			// LoginUIType; any other value builds Loader2 directly.
			String uiClsName = this.getParameter("uiclsname");

			String uiLoaderCls = this.getParameter("uiloader");
			if (uiClsName != null && uiClsName.trim().length() > 0) {
				startUI(uiClsName.trim());
			} else if (uiLoaderCls != null && uiLoaderCls.trim().length() > 0) {
				loaderUI(uiLoaderCls);
			} else {

				String strClientCacheCode = getParameter("isClientCacheCode");
				boolean isClientCacheCode =
					strClientCacheCode == null
						? true
						: strClientCacheCode.equalsIgnoreCase("Y");

				if (isClientCacheCode) {
					System.out.println("Codes are cached at the client side.");

					Class.forName("nc.ui.sm.login.AppletContainer");

					String key = this.getParameter("LOGINKEY");

					if (key != null && key.trim().length() > 0) {
						startDescktop2(this, key);

					} else {
						String LoginUIType = this.getParameter("LoginUIType");

						startDescktop(this, LoginUIType);
					}
				} else {
					System.out.println("Codes are not cached at the client side.");

					new Loader2(this, getParameter("LoginUIType"));
				}
			}

		} catch (ClassNotFoundException e) {
			// startUI and loaderUI handle their own errors, so only the built-in loader paths
			// reach these handlers; returning here leaves isInited false and waiting callers time
			// out.
			System.out.println("=============ClassNotFoundException has happened=============");
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Published under the lock that callNC and callNCByIft wait on, waking all of them.
		synchronized (this) {
			isInited = true;
			this.notifyAll();
		}
	}

	/**
	 * Builds UILoader through the NC class loader with this applet and the class name; any failure
	 * shows the error text in place of the applet content.
	 */
	private void startUI(String uiClsName) {
		try {
			System.out.println("begin loading ui :" + uiClsName);

			Class c =
				Class.forName(
					"nc.ui.sm.login.UILoader",
					true,
					NCClassLoader.getNCClassLoader());

			Class[] cp = { JApplet.class, String.class };

			Constructor con = c.getConstructor(cp);

			Object[] oa = { this, uiClsName };

			con.newInstance(oa);
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "load ui err:  '" + uiClsName + "'  Exception: " + e.getMessage();
			AppletContainer.showErrorInfo(this, msg);
		}
	}

	/**
	 * The named class needs a public constructor taking a JApplet.
	 */
	private void loaderUI(String uiLoaderCls) {
		try {
			uiLoaderCls = uiLoaderCls.trim();

			Class c = Class.forName(uiLoaderCls, true, NCClassLoader.getNCClassLoader());

			Class[] cp = { JApplet.class };

			Constructor con = c.getConstructor(cp);

			Object[] oa = { this };

			con.newInstance(oa);
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "Name of loader is '" + uiLoaderCls + "'  Exception: " + e.getMessage();
			AppletContainer.showErrorInfo(this, msg);
		}
	}

	/**
	 * Loader is built with this applet and the login UI type, which may be null.
	 */
	private void startDescktop(Applet a, String LoginUIType) throws Exception {
		Class c = Class.forName("nc.ui.sm.login.Loader", true, NCClassLoader.getNCClassLoader());

		Class[] cp = { JApplet.class, String.class };

		Constructor con = c.getConstructor(cp);

		Object[] oa = { a, LoginUIType };

		con.newInstance(oa);
	}

	/**
	 * Loader3 takes the login key in place of the UI type.
	 */
	private void startDescktop2(Applet a, String key) throws Exception {
		System.out.println("into startDescktop2");

		Class c = Class.forName("nc.ui.sm.login.Loader3", true, NCClassLoader.getNCClassLoader());

		Class[] cp = { JApplet.class, String.class };

		Constructor con = c.getConstructor(cp);

		Object[] oa = { a, key };

		con.newInstance(oa);
	}

	/**
	 * argList is null, so callNC invokes a public no-argument removeMe on a new instance; its
	 * exceptions, including the not-initialized one, are only printed.
	 */
	public void removeMe() {
		try {
			this.callNC("nc.ui.sm.login.RmoveMe", "removeMe", null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * user.home is redirected first because initNCCodeBase builds the cache path from it;
	 * nc.client.location wins over the ClientHome parameter, and the literal text null is ignored.
	 */
	private void initCodeCacheParams() {

		/**
		 * 修改用户目录为客户端安装目录
		 */
		String clientHome = System.getProperty("nc.client.location");
		if (clientHome == null || clientHome.trim().length() == 0)
			clientHome = this.getParameter("ClientHome");
		if (clientHome != null && clientHome.trim().length() > 0 && !"null".equals(clientHome)) {
			System.setProperty("user.home", clientHome);

		}

		String strCodeBase =
			ClientInstallDirectory.initNCCodeBase(
				getParameter("SERVER_HOST_NAME"),
				getParameter("SERVER_WORKINGDIR"),
				getParameter("SERVER_PORT"));

		// The file base is this directory plus CODE, with a slash inserted when missing.
		System.setProperty("client.code.dir", strCodeBase);

		String baseHttpURL = getSysURLBaseString();

		String fileBase = strCodeBase;
		if (!fileBase.endsWith("/"))
			fileBase = fileBase + "/";
		fileBase = fileBase + "CODE";
		ServiceConfig.setFileBase(fileBase);
		ServiceConfig.setBaseHttpURL(baseHttpURL);

		String contextPath = getParameter("CONTEXT_PATH");
		if (contextPath != null && contextPath.trim().length() > 0) {
			// CONTEXT_PATH only changes the servlet URL, not the base already passed to
			// ServiceConfig; a context nc gives base/nc/CodeSynServlet.
			baseHttpURL = baseHttpURL + "/" + contextPath;
		}
		DownloadService.initVID(
			baseHttpURL + "/" + "CodeSynServlet");

	}

	/**
	 * 调用nc内部方法,再取得结果返回，便于js调用
	 * 不支持自动装包,当入参为简单类型时,必须调用有String入口的函数
	 *
	 * @param className  类名字
	 * @param methodName 在新建实例上调用的方法名字
	 * @param argList 传给方法的参数
	 * @return 成功 方法的返回值, 失败 null
	 */
	public Object callNC(String className, String methodName, String argList) {
		// A caller arriving before init finishes waits up to 30 seconds for the notifyAll in init,
		// then throws if isInited is still false.
		if (!isInited) {
			synchronized (this) {
				if (!isInited) {
					try {
						this.wait(3000 * 10);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!isInited)
				throw new RuntimeException("NCApplet have not initialized,pls try again after moment");
		}
		Object retObj = null;

		/**
		 * 加载显示类
		 */
		try {
			// DefaultStyle is instantiated before every call; a failure there is printed and the
			// call goes on.
			Class cls = NCClassLoader.getNCClassLoader().loadClass("nc.ui.pub.style.DefaultStyle");
			cls.newInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			Class c = NCClassLoader.getNCClassLoader().loadClass(className);
			Method m = null;
			// A non-null argList selects a public method taking one String, otherwise a
			// no-argument one; a new instance is made per call, and any reflective failure is
			// printed and yields null, indistinguishable from a null result.
			if (argList != null) {
				m = c.getMethod(methodName, String.class);
				retObj = m.invoke(c.newInstance(), argList);
			} else {
				m = c.getMethod(methodName);
				retObj = m.invoke(c.newInstance());
			}
		}

		catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return retObj;
	}

	/**
	 * 调用nc内部方法,再取得结果返回，便于js调用
	 * 指定的类必须实现IJSCallNC
	 *
	 * @param clsName  类名字
	 * @param argList 传给方法的参数
	 * @return 成功 方法的返回值, 失败 null
	 */
	public Object callNCByIft(final String clsName, final String argList) {

		// Same wait and style loading as callNC, but the class must implement IJSCallNC and
		// receives argList through process; otherwise the failure is printed and null returned.
		if (!isInited) {
			synchronized (this) {
				if (!isInited) {
					try {
						this.wait(30000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!isInited)
				throw new RuntimeException("NCApplet have not initialized,pls try again after moment");
		}
		Object retObj = null;

		/**
		 * 加载显示类
		 */
		try {
			Class cls = NCClassLoader.getNCClassLoader().loadClass("nc.ui.pub.style.DefaultStyle");
			cls.newInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			Class c = NCClassLoader.getNCClassLoader().loadClass(clsName);
			Object o = c.newInstance();
			if (o instanceof IJSCallNC) {
				retObj = ((IJSCallNC) o).process(argList);
			} else
				throw new Exception("class " + clsName + " should implement " + IJSCallNC.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
	}

	/**
	 * 为applet设置时区
	 */
	private static void setTimeZone() {
		// The default changes only when the platform lookup finds no zone: nc.timezone is used,
		// else GMT+8; when getZoneID finds one, user.timezone and the default are left as they
		// are.
		String key = "user.timezone";
		String zoneID = getZoneID();
		if (zoneID == null || zoneID.trim().length() == 0) {
			zoneID = System.getProperty("nc.timezone");

			if (zoneID == null || zoneID.trim().length() == 0)
				zoneID = "GMT+8";

			System.setProperty(key, zoneID);
			TimeZone.setDefault(TimeZone.getTimeZone(zoneID));

		}
	}

	/**
	 * 获取时区ID
	 * @return java.lang.String
	 */
	private static String getZoneID() {

		// Reads country and Java home under doPrivileged and calls TimeZone's private
		// getSystemTimeZoneID by reflection; if that fails, the exception is swallowed and null
		// makes setTimeZone fall back.
		String zoneID = null;

		String country =
			AccessController.doPrivileged(new GetPropertyAction(
				"user.country"));

		String javaHome =
			AccessController.doPrivileged(new GetPropertyAction(
				"java.home"));

		try {
			Class cls = TimeZone.class;

			Method m =
				cls.getDeclaredMethod("getSystemTimeZoneID", new Class[] { String.class, String.class });
			m.setAccessible(true);
			zoneID = (String) m.invoke(cls, new Object[] { javaHome, country });
		} catch (Exception e) {
			//not care
		}
		return zoneID;
	}
}
