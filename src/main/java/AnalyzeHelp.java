/*
 * Builds a closable, resizable, maximizable and iconifiable help window whose content is an
 * AnalyzeHtmlPane, with an icon taken from an Icons folder under the working directory;
 * activateURL passes links on to that pane.
 */
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class AnalyzeHelp extends JInternalFrame {
	public AnalyzeHtmlPane htmlPane;

	public AnalyzeHelp() {
		super("Help", true, true, true, true);
		String sep = System.getProperty("file.separator");
		String ud = System.getProperty("user.dir");
		String where = ud + sep + "Icons" + sep + "Help.gif";
		setFrameIcon(new ImageIcon(where));
		setBounds(375, 20, 500, 525);
		htmlPane = new AnalyzeHtmlPane();
		setContentPane(htmlPane);
	}

	public void activateURL(URL url) {
		htmlPane.linkActivated(url);
	}

}
