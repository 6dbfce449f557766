/*
 * Shows a borderless Swing form for editing the server host, port and JVM option lines of
 * clientSetupCmdLine.sh in the working directory. The constructor lays out the widgets and shows
 * the frame, then initData reads the script as GBK and fills the text fields and checkbox. The
 * confirm listener reads those fields back, rewrites the matching lines in the same file and exits
 * the JVM. Cancel exits without writing. Both paths rebuild the file path from user.dir, so they
 * reach the same file only while that property is unchanged.
 */
package com.garrelix.demo;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;

public class SaveHelpUI extends JFrame {

	JLayeredPane layeredPane = new JLayeredPane();
	JPanel mainPanel = new JPanel();
	final JLabel server_desc = new JLabel("请设置服务器IP、端口号、JVM参数");
	final JLabel server_ip = new JLabel("IP地址     ");
	final JLabel server_port = new JLabel("端口号     ");
	JButton button_ok = new JButton("确认");
	JButton button_cansel = new JButton("取消");
	JTextField text_ip = new JTextField();
	JTextField text_port = new JTextField();
	JTextField text_jvm = new JTextField();
	JCheckBox enable_jvm = new JCheckBox("添加JVM参数", false);
	private static final long serialVersionUID = 1L;
	int xOld = 0;
	int yOld = 0;

	class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Each field is trimmed before use, so spaces the user types around a value never
			// reach the script.
			String ip = text_ip.getText() == null ? "" : text_ip.getText().trim();
			String port = text_port.getText() == null ? "" : text_port.getText().trim();
			String jvm = text_jvm.getText() == null ? "" : text_jvm.getText().trim();
			boolean enableJvm = enable_jvm.isSelected();
			// With the checkbox cleared, the option text is discarded. Below, that turns every
			// existing JVM_OPTION line into an empty line and appends none.
			if(!enableJvm) {
				jvm = "";
			}
			try {
				boolean hadSetJvm = false;
				String cmdLinePath = System.getProperty("user.dir") + File.separator + "clientSetupCmdLine.sh";
				File cmdLineFile = new File(cmdLinePath);
				// When the script is absent nothing is written, yet the JVM still exits below.
				if (cmdLineFile.exists()) {
					List<String> lines = FileUtils.readLines(cmdLineFile, "GBK");
					List<String> newLines = new ArrayList<>();
					for (String line : lines) {
						// Matching is on the trimmed line's prefix, so every such line is
						// replaced, duplicates included, while all other lines are copied
						// unchanged.
						if (line.trim().startsWith("SERVER_HOST")) {
							line = "SERVER_HOST=" + ip;
						} else if (line.trim().startsWith("SERVER_PORT")) {
							line = "SERVER_PORT=" + port;
						}else if (line.trim().startsWith("JVM_OPTION")) {
							hadSetJvm = true;
							if("".equals(jvm)) {
								line = "";
							}else {
								line = "JVM_OPTION=\"" + jvm + "\"";
							}
						}
						newLines.add(line);
					}
					// Example: a script with no JVM_OPTION line and option text -Xmx2g gets
					// JVM_OPTION="-Xmx2g" appended at the end.
					if(!hadSetJvm && !"".equals(jvm)) {
						newLines.add("JVM_OPTION=\"" + jvm + "\"");
					}
					// Written in GBK, as read, with the shell script's LF line ending.
					FileUtils.writeLines(cmdLineFile, "GBK", newLines, "\n");
				}
				
				// Reached only after a write or when the file is missing. Any exception skips it,
				// leaving the window open with the message in the JVM field.
				System.exit(0);
			}catch (Throwable ex) {
				text_jvm.setText("异常啦：" + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	class CanselAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	}

	public SaveHelpUI() {
		initialize();
	}

	public void initialize() {
		// Null layouts here and on mainPanel mean every component needs the explicit bounds set
		// below.
		setLayout(null);
		setTitle("233");
		layeredPane.setBounds(0, 0, 600, 370);
		add(layeredPane);
		mainPanel.setBounds(0, 0, 600, 370);
		mainPanel.setLayout(null);
		mainPanel.setBorder(BorderFactory.createTitledBorder(""));
		layeredPane.add(mainPanel);

		mainPanel.add(server_desc);
		server_desc.setBounds(new Rectangle(150, 30, 350, 25));
		server_desc.setFont(new Font("微软雅黑", Font.BOLD, 16));
		mainPanel.add(server_ip);
		server_ip.setBounds(new Rectangle(25, 130, 150, 25));
		server_ip.setFont(new Font("微软雅黑", Font.BOLD, 14));
		mainPanel.add(server_port);
		server_port.setBounds(new Rectangle(25, 170, 150, 25));
		server_port.setFont(new Font("微软雅黑", Font.BOLD, 14));
		
		mainPanel.add(enable_jvm);
		enable_jvm.setBounds(new Rectangle(25, 200, 150, 25));
		enable_jvm.setFont(new Font("微软雅黑", Font.BOLD, 14));
		
		mainPanel.add(text_ip);
		text_ip.setBounds(new Rectangle(200, 130, 240, 25));
		text_ip.setFont(new Font("微软雅黑", Font.BOLD, 12));
		mainPanel.add(text_port);
		text_port.setBounds(new Rectangle(200, 170, 240, 25));
		text_port.setFont(new Font("微软雅黑", Font.BOLD, 12));
		mainPanel.add(text_jvm);
		text_jvm.setBounds(new Rectangle(200, 200, 240, 25));
		text_jvm.setFont(new Font("微软雅黑", Font.BOLD, 12));	
		
		mainPanel.add(button_ok);
		button_ok.setBounds(new Rectangle(315, 300, 80, 25));
		button_ok.addActionListener(new OKAction());
		button_ok.setFont(new Font("微软雅黑", Font.BOLD, 12));
		mainPanel.add(button_cansel);
		button_cansel.setBounds(new Rectangle(425, 300, 80, 25));
		button_cansel.addActionListener(new CanselAction());
		button_cansel.setFont(new Font("微软雅黑", Font.BOLD, 12));
		setBounds(0, 0, 600, 370);
		// Must come before setVisible, since a frame cannot change its decoration once it is
		// displayable.
		setUndecorated(true);
		setLocationRelativeTo(null);
		setVisible(true);

		try {
			// Runs after the frame is shown, so the fields fill in place. A read failure puts its
			// message in the JVM field instead of ending the constructor with an exception.
			initData();
		} catch (IOException ex) {
			text_jvm.setText("异常啦：" + ex.getMessage());
			ex.printStackTrace();
		}

	}

	/**
	 * 
	 * using the split function to get the value
	 * For example,the arg "SERVER_HOST=10.128.6.13" return string is "10.128.6.13"
	 * 
	 * @param line cmdLine
	 * @return cmdLine return string
	 * 
	 */
	private String getValue(String line) {
		String variate = "";
		if(line == null || line.trim().equals("") || !line.contains("=")) {
			return variate;
		}
		// The second piece is returned, so text after a further '=' is dropped. "SERVER_PORT =
		// 7018" gives " 7018", trimmed to "7018", while "SERVER_PORT=" splits to one piece and
		// gives an empty string.
		String[] group = line.split("=");
		if (group.length < 2) {
			return variate;
		}
		variate = group[1];
		return variate.trim(); // variate split string by using split function
	}

	/**
	 * read the SH files:
	 *    SERVER_HOST=10.128.6.13
	 *    SERVER_PORT=7018    
	 *    JVM_OPTION= "-Xms128M -Xmx2048M"
	 *       
	 */
	private void initData() throws IOException {
		String cmdLinePath = System.getProperty("user.dir") + File.separator + "clientSetupCmdLine.sh";
		File cmdLineFile = new File(cmdLinePath);
		if (cmdLineFile.exists()) {
			List<String> lines = FileUtils.readLines(cmdLineFile, "GBK");
			for (String line : lines) {
				if (line.trim().startsWith("SERVER_HOST")) {
					text_ip.setText(getValue(line));
				} else if (line.trim().startsWith("SERVER_PORT")) {
					text_port.setText(getValue(line));
				}else if (line.trim().startsWith("JVM_OPTION")) {
					// Example: JVM_OPTION= "-Xms128M -Xmx2048M" loses its key, is trimmed to the
					// quoted text and then loses the quotes. Only a non-empty result ticks the
					// checkbox.
					String jvm = line.replace("JVM_OPTION=", "").trim();
					jvm = jvm.replace("\"", "");
					if(jvm.equals("")) {
						// An empty option shows this default but leaves the checkbox cleared, so
						// confirming without ticking it writes no JVM_OPTION line.
						jvm = "-Xms128M -Xmx1024M -XX:PermSize=128m";
					}else {
						enable_jvm.setSelected(true);
					}
					text_jvm.setText(jvm);
				}

			}
			// Covers a script with no JVM_OPTION line at all, which gets the same default.
			if (text_jvm.getText() == null || text_jvm.getText().equals("")) {
				text_jvm.setText("-Xms128M -Xmx1024M -XX:PermSize=128m");
			}
		}
	}

	/**
	 * Constructing the frame lays it out, shows it and loads the script; no reference to it is
	 * kept.
	 */
	public static void main(String[] args) {
		new SaveHelpUI();
	}
}
