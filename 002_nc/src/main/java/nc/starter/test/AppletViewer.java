/*
 * Screen-sized Swing frame that shows one component in the centre of a border-layout content pane.
 * Construction stores the runtime class name in the appMode system property, sizes the frame to
 * the screen, maximises it where supported and installs the panel. addAppletContainer then places
 * the component, and closing the frame disposes only this window.
 */
package nc.starter.test;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AppletViewer extends JFrame {
  private static final long serialVersionUID = 2804882003838534868L;
  /**
   * Created lazily by getJFrameContentPane and installed as the content pane during initialize.
   */
  private JPanel ivjJFrameContentPane = null;

  public AppletViewer() {
    super();
    initialize();
  }

  public AppletViewer(String title) {
    super(title);
    initialize();
  }

  private JPanel getJFrameContentPane() {
    if (ivjJFrameContentPane == null) {
      try {
        ivjJFrameContentPane = new JPanel();
        ivjJFrameContentPane.setName("JFrameContentPane");
        ivjJFrameContentPane.setLayout(new BorderLayout());
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJFrameContentPane;
  }

  protected void addAppletContainer(Component ac) {
    // After initialize the content pane is the border-layout panel, so the component fills the
    // centre region.
    this.getContentPane().add(ac, BorderLayout.CENTER);
  }

  private void handleException(Throwable exception) {
  }

  private void initialize() {
    try {
      // getClass gives the runtime class, so a subclass records its own name in this JVM-wide
      // property.
      System.setProperty("appMode", this.getClass().getName());
      setName("AppletViewer");
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      // Sized to the screen first so the frame still covers the screen where the maximised state
      // is not supported.
      setSize((int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().getWidth(),
          (int) java.awt.Toolkit.getDefaultToolkit().getScreenSize().getHeight());
      if (java.awt.Toolkit.getDefaultToolkit().isFrameStateSupported(MAXIMIZED_BOTH))
        this.setExtendedState(MAXIMIZED_BOTH);
      setContentPane(getJFrameContentPane());

    } catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  public static void main(String[] args) {
    try {
      AppletViewer aAppletViewer;
      aAppletViewer = new AppletViewer();
      aAppletViewer.setVisible(true);
      // Insets are only known once the frame is displayable, so the size is widened by the borders
      // after the first setVisible.
      Insets insets = aAppletViewer.getInsets();
      aAppletViewer.setSize(aAppletViewer.getWidth() + insets.left + insets.right, aAppletViewer.getHeight()
          + insets.top + insets.bottom);
      aAppletViewer.setVisible(true);
    } catch (Throwable exception) {
      System.err.println("javax.swing.JFrame 的 main() 中发生异常");
      exception.printStackTrace(System.out);
    }
  }
}
