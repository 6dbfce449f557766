/*
 * Launcher window that takes a server host and port, fetches an applet stub from that server and
 * runs the client applet inside an AppletViewer. A Start click goes through IvjEventHandler,
 * connEtoC1 and bnStart_ActionPerformed to StartNC, which builds the URL, loads
 * nc.ui.sm.login.AppletContainer by reflection and shows it. It then sets the stub and calls init
 * and start. main skips the window when the server and port are supplied as arguments or system
 * properties.
 */
package nc.starter.test;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.vo.starter.MyAppletStub;

public class JStarter extends JFrame {

  private javax.swing.JButton ivjBnStart = null;

  /**
   * Registered on the Start button by initConnections.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  private JLabel ivjLtServer = null;

  private JTextField ivjTfServer = null;

  private JLabel ivjLtPort = null;

  private JTextField ivjTFPort = null;

  class IvjEventHandler implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      // Only the Start button is checked; events from any other source are ignored.
      if (e.getSource() == JStarter.this.getBnStart())
        connEtoC1(e);
    };
  };

  public JStarter() {
    super();
    initialize();
  }

  public void bnStart_ActionPerformed(ActionEvent actionEvent) {
    // A server or port that is blank after trimming cancels the start without any message.
    String server = getTfServer().getText().trim();
    if (server.equals(""))
      return;

    String port = getTFPort().getText().trim();

    if (port.equals(""))
      return;

    StartNC(server, port);

  }

  private String getProtocol() {
    String protocol = System.getProperty("nc.jstart.protocol");
    if (protocol == null || protocol.trim().length() == 0) {
      protocol = "http";
    }
    return protocol;
  }

  private void StartNC(String server, String port) {
    final String strURL = getProtocol() + "://" + server + ":" + port;
    try {
      // Set before the applet is created and started, so it is already in place for anything that
      // reads it during init.
      System.setProperty("nc.jstarter.start", "true");

      // The class must be a JApplet with a public no-argument constructor, or newInstance or the
      // cast throws into the catch below.
      Class c = Class.forName("nc.ui.sm.login.AppletContainer");
      final javax.swing.JApplet a = (javax.swing.JApplet) c.newInstance();
      // The stub is fetched before the viewer exists, so a failed request leaves no viewer window
      // open.
      final MyAppletStub mas = getMyAppletStub(strURL);

      final AppletViewer ap = new AppletViewer();
      ap.addAppletContainer(a);
      ap.setVisible(true);
      ap.setTitle("UFIDA NewCentury");

      // init and start run after setStub because an applet reads its parameters and code base
      // through its stub.
      a.setStub(mas);
      a.init();
      a.start();

    } catch (Exception e) {

      // Failures print the URL and stack trace to standard output and show the message in a dialog
      // over the launcher.
      System.out.println("URL:" + strURL);
      e.printStackTrace(System.out);
      JOptionPane.showMessageDialog(this, e.getMessage(), "error", JOptionPane.ERROR_MESSAGE);
    }
  }

  private void connEtoC1(ActionEvent arg1) {
    try {
      // Any Throwable from the handler is printed here instead of reaching the event dispatch
      // thread.
      bnStart_ActionPerformed(arg1);
    } catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  private javax.swing.JButton getBnStart() {
    if (ivjBnStart == null) {
      try {
        ivjBnStart = new javax.swing.JButton();
        ivjBnStart.setName("BnStart");
        ivjBnStart.setText("Start");
        // Absolute bounds, since the content pane uses a null layout.
        ivjBnStart.setBounds(439, 201, 85, 27);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjBnStart;
  }

  private JLabel getLtPort() {
    if (ivjLtPort == null) {
      try {
        ivjLtPort = new JLabel();
        ivjLtPort.setName("JLabel1");
        ivjLtPort.setText("Port");
        ivjLtPort.setBounds(66, 72, 50, 16);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjLtPort;
  }

  private JLabel getLtServer() {
    if (ivjLtServer == null) {
      try {
        ivjLtServer = new JLabel();
        ivjLtServer.setName("LtACCOUNT");
        ivjLtServer.setText("Server");
        ivjLtServer.setBounds(66, 23, 50, 21);
        ivjLtServer.setForeground(new java.awt.Color(102, 102, 153));
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjLtServer;
  }

  private MyAppletStub getMyAppletStub(String strUrl) throws Exception {
    MyAppletStub mas = null;
    try {
      if (!strUrl.endsWith("/"))
        strUrl = strUrl + "/";
      String servletURL = strUrl + "service/jstarterservlet";

      URL url = new URL(servletURL);
      URLConnection con = url.openConnection();

      // Enabling output and then opening and closing the output stream sends an empty body, which
      // makes the HTTP connection issue a POST.
      con.setDoOutput(true);

      PrintWriter pw = new PrintWriter(con.getOutputStream());
      pw.close();

      InputStream in = con.getInputStream();
      // The response must be a Java-serialized MyAppletStub; other content fails in readObject or
      // the cast.
      ObjectInputStream ois = new ObjectInputStream(in);

      try {
        mas = (MyAppletStub) ois.readObject();
      } finally {
        // Closed in finally so the stream is released even when reading the stub fails.
        ois.close();
      }
      // Screen size is sent as decimal strings, e.g. "1920" and "1080" on a 1920x1080 screen.
      mas.setParameter("USER_WIDTH", (int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth() + "");
      mas.setParameter("USER_HEIGHT", (int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight() + "");
      String uiloader = System.getProperty("uiloader");
      // The uiloader system property is copied only when it is non-blank.
      if (uiloader != null && uiloader.trim().length() > 0)
        mas.setParameter("uiloader", uiloader);
    } catch (Exception e) {
      // Rethrown unchanged so StartNC can log it and show the dialog.
      throw e;
    }
    return mas;
  }

  private javax.swing.JTextField getTFPort() {
    if (ivjTFPort == null) {
      try {
        ivjTFPort = new javax.swing.JTextField();
        ivjTFPort.setName("TFPort");
        // The default port is 80, which the server-side URL uses unless the user edits it.
        ivjTFPort.setText("80");
        ivjTFPort.setBounds(137, 67, 198, 20);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjTFPort;
  }

  private JTextField getTfServer() {
    if (ivjTfServer == null) {
      try {
        ivjTfServer = new JTextField();
        ivjTfServer.setName("TfServer");
        ivjTfServer.setText("");
        ivjTfServer.setBounds(137, 23, 198, 20);
        // This replaces the empty text set above, so the field starts as localhost.
        ivjTfServer.setText("localhost");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjTfServer;
  }

  private void handleException(Throwable exception) {
    exception.printStackTrace(System.out);
  }

  private void initConnections() throws java.lang.Exception {
    getBnStart().addActionListener(ivjEventHandler);
  }

  private void initialize() {
    try {
      setName("JStarter");
      // With a null layout each component's setBounds decides its place, and the name passed as a
      // constraint has no layout effect.
      getContentPane().setLayout(null);
      setSize(669, 354);
      getContentPane().add(getBnStart(), getBnStart().getName());
      getContentPane().add(getLtServer(), getLtServer().getName());
      getContentPane().add(getTfServer(), getTfServer().getName());
      getContentPane().add(getLtPort(), getLtPort().getName());
      getContentPane().add(getTFPort(), getTFPort().getName());
      // The listener is attached only after every component is in place.
      initConnections();
      getBnStart().requestFocus();
    } catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  public static void main(String[] args) {
    System.setProperty("sun.swing.enableImprovedDragGesture", "");
    try {
      JStarter aJStarter = new JStarter();
      // Exactly two arguments become nc.jstart.server and nc.jstart.port; any other count leaves
      // those properties as set with -D.
      if (args != null && args.length == 2) {
        System.setProperty("nc.jstart.server", args[0]);
        System.setProperty("nc.jstart.port", args[1]);
      }

      String server = System.getProperty("nc.jstart.server");
      String port = System.getProperty("nc.jstart.port");
      // With both values present StartNC runs directly, and the launcher window is never shown or
      // given an exit listener.
      if ((server != null) && (port != null))
        aJStarter.StartNC(server, port);
      else {
        aJStarter.addWindowListener(new java.awt.event.WindowAdapter() {
          public void windowClosing(java.awt.event.WindowEvent e) {
            // Closing the launcher ends the JVM, including any viewer opened from it.
            System.exit(0);
          };
        });
        aJStarter.setTitle("NC开发调试");
        aJStarter.setVisible(true);
        // Insets are known only after the frame is shown, so the frame is widened by its borders
        // afterwards.
        Insets insets = aJStarter.getInsets();
        aJStarter.setSize(aJStarter.getWidth() + insets.left + insets.right, aJStarter.getHeight() + insets.top
            + insets.bottom);
        aJStarter.setVisible(true);
      }
    } catch (Throwable exception) {
      System.err.println("javax.swing.JPanel 的 main() 中发生异常");
      exception.printStackTrace(System.out);
    }
  }
}
