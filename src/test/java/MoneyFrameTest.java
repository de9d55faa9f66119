/*
 * Checks the main frame's jobs: creating the folders on first start, logging in and off, saving
 * the user name and key, the help window and about box, and closing with a save prompt. Each test
 * starts its own frame in a temporary folder, so tearDown disposes it only when a start happened.
 * Dialogs are opened through Gui.later and answered with Gui.press, Gui.type and Gui.click.
 * Results are read back from the files under .Data or from the state of the frame's buttons.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/* The start, login, registration, help and close jobs (J1, J2, J3, J15, J16). */
public class MoneyFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(30);

    /**
     * Stays null until a test starts the application. It is reassigned when a test restarts the
     * application in the same folder.
     */
    private MoneyFrame af;

    @After
    public void tearDown() throws Exception {
        if (af != null) {
            Gui.dispose(af);
        }
    }

    @Test
    public void firstStartMakesFoldersUnpacksOnceAndKeepsBounds() throws Exception {
        File dir = tmp.getRoot();
        af = Gui.start(dir);
        // The six folders that the first start has to create.
        for (String f : new String[] {".Data", "temp", "plugins", "cfg", "help", "Icons"}) {
            assertTrue(f, new File(dir, f).isDirectory());
        }
        // This file marks the unpacked help. It is deleted later to see whether a second start
        // unpacks the help again.
        File toc = new File(dir, "help/en_US/toc.html");
        assertTrue(toc.exists());
        assertTrue(new File(dir, "Icons/Money.gif").exists());
        // Waits so that memB has been set before it is read.
        Thread.sleep(1500);
        assertTrue(af.memB.getValue() > 0);
        Gui.onEdt(new Runnable() {
            public void run() {
                // The bounds are set before closeEverything, so the close stores them and the
                // restart can bring them back.
                af.setBounds(40, 50, 700, 500);
                af.closeEverything();
            }
        });
        Gui.dispose(af);
        toc.delete();
        af = Gui.start(dir);
        // The help is unpacked only on the first start, so the deleted toc.html must still be
        // missing after the restart.
        assertFalse("unpacked again", toc.exists());
        assertEquals(new Rectangle(40, 50, 700, 500), af.getBounds());
        assertTrue(MoneyFrame.ABOUTMSG.endsWith("<b>UNREGISTERED</b></p></html>")); // the placeholder name
    }

    @Test
    public void adminLogsInWithEmptyPasswordFirstAndLogsOff() throws Exception {
        af = Gui.start(tmp.getRoot());
        // The buttons are read by field name before login, so the test can watch their state
        // change.
        JButton open = (JButton) Gui.field(af, "openButton");
        JButton admin = (JButton) Gui.field(af, "adminButton");
        JButton delete = (JButton) Gui.field(af, "deleteButton");
        // With no .login file written yet, Admin gets in with an empty password.
        Gui.login(af, "Admin", "");
        assertTrue(open.isEnabled() && delete.isEnabled() && admin.isEnabled());
        assertTrue(admin.getParent() == af.ab);
        Gui.later(new Runnable() {
            public void run() {
                af.openLogin();
            }
        });
        Gui.press("Log off");
        // Gives the log off time to reach the buttons.
        Thread.sleep(300);
        assertFalse(open.isEnabled() || delete.isEnabled() || admin.getParent() == af.ab);
    }

    @Test
    public void loginChecksThePasswordsOfDotLogin() throws Exception {
        File data = new File(tmp.getRoot(), ".Data");
        data.mkdirs();
        // .login holds one user and password per line, separated by a tab. Once the file exists,
        // Admin's empty password is refused.
        new FileTracker(data.getPath(), ".login").saveString("Admin\tsecret\nanna\tpw1\n");
        af = Gui.start(tmp.getRoot());
        Gui.login(af, "Admin", "");
        Gui.press("OK"); // the refusal
        Dialog d = Gui.dialog("Login");
        Gui.type(d, 0, "anna");
        Gui.type(d, 1, "pw1");
        Gui.click(d, "Login");
        Thread.sleep(300);
        assertTrue(((JButton) Gui.field(af, "openButton")).isEnabled());
        // A user other than Admin can open accounts but cannot delete them.
        assertFalse(((JButton) Gui.field(af, "deleteButton")).isEnabled());
    }

    @Test
    public void userNameAndKeyAreSavedAndAWrongKeyStaysUnregistered() throws Exception {
        af = Gui.start(tmp.getRoot());
        Gui.later(new Runnable() {
            public void run() {
                af.openUserDialog();
            }
        });
        Dialog d = Gui.dialog("Save");
        Gui.type(d, 0, "Tester");
        Gui.click(d, "Save");
        FileTracker reg = new FileTracker(tmp.getRoot() + "/.Data", ".reg");
        // .reg holds the name and then the key. The key reads unregistered until one is entered.
        assertArrayEquals(new String[] {"Tester", "unregistered"}, reg.readStringArray());
        Gui.later(new Runnable() {
            public void run() {
                af.openRegisterDialog();
            }
        });
        d = Gui.dialog("Register");
        Gui.type(d, 0, "123456789");
        Gui.click(d, "Register");
        // The key is saved as typed, even though it is not a valid key.
        assertArrayEquals(new String[] {"Tester", "123456789"}, reg.readStringArray());
        Gui.dispose(af);
        af = Gui.start(tmp.getRoot());
        // After a restart, the wrong key still leaves the about text marked as unregistered.
        assertTrue(MoneyFrame.ABOUTMSG.endsWith("<b>UNREGISTERED</b></p></html>"));
    }

    @Test
    public void helpOpensTheChosenPageFollowsLinksAndAboutShows() throws Exception {
        af = Gui.start(tmp.getRoot());
        Gui.onEdt(new Runnable() {
            public void run() {
                af.openHelpWindow();
            }
        });
        AnalyzeHelp help = Gui.frame(af, AnalyzeHelp.class);
        final JEditorPane page = (JEditorPane) help.htmlPane.getViewport().getView();
        // The page loads asynchronously, so the test polls until the first page is set.
        while (page.getPage() == null) {
            Thread.sleep(100);
        }
        // Called without a page name, the help opens firstTime.html.
        assertTrue(page.getPage().toString().endsWith("firstTime.html"));
        // Resolved against the page being shown, so the link points into the same help folder.
        final URL toc = new URL(page.getPage(), "toc.html");
        Gui.onEdt(new Runnable() {
            public void run() {
                // An ACTIVATED event is what a click on a link produces, so the help pane should
                // load toc.html.
                help.htmlPane.hyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, toc));
            }
        });
        while (!toc.equals(page.getPage())) {
            Thread.sleep(100); // fails by the timeout
        }
        Gui.later(new Runnable() {
            public void run() {
                af.showAboutBox();
            }
        });
        Dialog about = Gui.dialog("OK");
        boolean shown = false;
        for (JLabel l : Gui.all(about, JLabel.class)) {
            // The |= keeps shown true once any label has carried the text.
            shown |= l.getText() != null && l.getText().contains("A banking and account managing database");
        }
        assertTrue(shown);
        Gui.click(about, "OK");
    }

    @Test
    public void closeAsksToSaveOpenAccountsAndKeepsTheBounds() throws Exception {
        File bank = new File(tmp.getRoot(), ".Data/Bank");
        bank.mkdirs();
        new FileTracker(bank.getPath(), "4711.ndb").saveString("2024-01-02\t10.00\t10.00\tStart\t\t\t\t\n");
        // The caption file has three lines of eight entries each: column names, column types and
        // column widths.
        new FileTracker(bank.getPath(), "4711.cnt").saveString("Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for\n"
                + "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText\n80\t70\t70\t100\t70\t120\t120\t140\n");
        af = Gui.start(tmp.getRoot());
        Gui.login(af, "Admin", "");
        Gui.onEdt(new Runnable() {
            public void run() {
                af.openDocument(bank.getPath(), "4711");
            }
        });
        final MoneyDocumentFrame doc = Gui.frame(af, MoneyDocumentFrame.class);
        assertNotNull(doc);
        Gui.onEdt(new Runnable() {
            public void run() {
                // Writes into row 0, column 3 (Category), which gives the open account an unsaved
                // change.
                doc.dataModel.setValueAt("Opening", 0, 3);
            }
        });
        Gui.later(new Runnable() {
            public void run() {
                af.closeEverything();
            }
        });
        // Answers the save prompt that the unsaved edit brings up.
        Gui.press("Yes, save it");
        // Gives the save and close time to finish before the files are checked.
        Thread.sleep(1500);
        assertTrue(new FileTracker(bank.getPath(), "4711.ndb").readString().contains("\tOpening\t"));
        // The close writes the frame's bounds to bounds.prp in .Data.
        assertTrue(new File(tmp.getRoot(), ".Data/bounds.prp").exists());
        assertTrue(doc.isClosed());
    }
}
