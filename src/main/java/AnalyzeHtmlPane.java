/*
 * Wraps a read-only HTML JEditorPane in a scroll pane and registers itself as the editor's
 * hyperlink listener. A clicked link therefore goes through hyperlinkUpdate to linkActivated,
 * which loads the target into the same editor.
 */
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/*
 * AnalyzeHtmlPane.java
 * The help window's page: a non-editable HTML pane that follows its links.
 */
public class AnalyzeHtmlPane extends JScrollPane implements HyperlinkListener {

    private JEditorPane html = null;

    public AnalyzeHtmlPane() {
        html = new JEditorPane();
        html.setContentType("text/html");
        // JEditorPane fires hyperlink events only while it is not editable, so link following
        // depends on this line.
        html.setEditable(false);
        html.addHyperlinkListener(this);
        getViewport().add(html);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks load a page; the ENTERED and EXITED events from hovering over a link are
        // ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            linkActivated(e.getURL());
        }
    }

    public void linkActivated(URL url) {
        try {
            html.setPage(url);
        } catch (IOException ex) {
            // If the URL can't be read, a short HTML notice naming it replaces the editor's
            // content.
            html.setText("<html><p>Sorry, the page " + url + " is not available.</p></html>");
        }
    }
}
