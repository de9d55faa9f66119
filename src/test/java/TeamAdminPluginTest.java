/*
 * Checks backup and restore of accounts, the Admin tool's user and access tables, and the plugin
 * list. setUp creates two accounts, 4711 and 0815, in .Data/Bank, each with .ndb, .cnt, .cat, .dsc
 * and .login files, plus a Bank.login for the group, then starts the application and logs in as
 * Admin. A backup goes through the Backup dialog and a file chooser that choose waits for; a
 * restore goes through openTeamImport and the same chooser. Tests then read the .mbk zip or the
 * account files to see what was written, kept or replaced.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/* Backup and restore, the Admin tools and the plugins (J12, J13, J14). */
public class TeamAdminPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(40);

    private MoneyFrame af;
    private String data;

    @Before
    public void setUp() throws Exception {
        data = tmp.getRoot() + File.separator + ".Data";
        for (String a : new String[] {"4711", "0815"}) {
            String bank = data + File.separator + "Bank";
            new File(bank).mkdirs();
            // Each account's single row ends with its own number, so rows from the two accounts
            // can be told apart after a restore.
            new FileTracker(bank, a + ".ndb").saveString("2024-01-02\t10.00\t10.00\tSalary\t \t \t \t " + a + "\n");
            new FileTracker(bank, a + ".cnt").saveString(AccountJobsTest.CNT);
            new FileTracker(bank, a + ".cat").saveString("Salary\n");
            new FileTracker(bank, a + ".dsc").saveString("account " + a);
            // Each account's .login and the group's Bank.login list Admin as the user who may open
            // them.
            new FileTracker(bank, a + ".login").saveString("Admin\n");
        }
        new FileTracker(data, "Bank.login").saveString("Admin\n");
        af = Gui.start(tmp.getRoot());
        Gui.login(af, "Admin", "");
    }

    @After
    public void tearDown() throws Exception {
        Gui.dispose(af);
    }

    /**
     * Polls all showing windows every 100 ms until a dialog holds a JFileChooser, because the
     * chooser may appear after the click returns. It then selects and approves the file. If no
     * chooser ever shows, the loop runs until the 40 second timeout rule ends the test.
     */
    private void choose(final File file) throws Exception {
        Dialog d = null;
        for (int t = 0; d == null; t++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && Gui.find((Dialog) w, JFileChooser.class, null) != null) {
                    d = (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        final JFileChooser fc = Gui.find(d, JFileChooser.class, null);
        Gui.later(new Runnable() {
            public void run() {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
        Gui.settle();
    }

    /** Backs up both accounts of the bank through the Backup dialog into target.mbk. */
    private void backupBoth(File target) throws Exception {
        Gui.later(new Runnable() {
            public void run() {
                af.openTeamExport();
            }
        });
        Dialog d = Gui.dialog("Backup");
        final JList list = Gui.find(d, JList.class, null);
        Gui.onEdt(new Runnable() {
            public void run() {
                // Selects rows 0 and 1 of the list, so both accounts go into the backup.
                list.setSelectionInterval(0, 1);
            }
        });
        Gui.click(d, "Backup");
        choose(target);
    }

    @Test
    public void backupTwoAccountsThenRestoreAskingBeforeANewerOneReplacesTheDisk() throws Exception {
        new File(data + File.separator + "Bank", "4711.cat").delete(); // as an account made by createAccount
        // Giving 0815 a filter means the backup also has to carry and restore a .fil file.
        new FileTracker(data + File.separator + "Bank", "0815.fil").saveString(ImportJobTest.FIL);
        File target = new File(tmp.getRoot(), "save");
        backupBoth(target);
        // The chosen name gets .mbk appended when the backup is written.
        ZipFile zip = new ZipFile(target + ".mbk");
        // Besides the account files, the archive holds an export.li entry.
        assertTrue(zip.getEntry("Bank/4711.ndb") != null && zip.getEntry("Bank/0815.cnt") != null
                && zip.getEntry("export.li") != null);
        zip.close();
        String bank = data + File.separator + "Bank";
        // Removes every file of 0815 from disk, so the restore has to bring the whole account
        // back.
        for (String ext : new String[] {".ndb", ".cnt", ".cat", ".fil", ".dsc"}) {
            new File(bank, "0815" + ext).delete();
        }
        new FileTracker(bank, "4711.ndb").saveString("changed\n");
        new File(bank, "4711.ndb").setLastModified(1000L); // older than the backup's copy
        // Imports notes.mbk first, an empty file that is no backup, and then the real backup.
        for (File file : new File[] {tmp.newFile("notes.mbk"), new File(target + ".mbk")}) {
            Gui.later(new Runnable() {
                public void run() {
                    af.openTeamImport();
                }
            });
            choose(file);
            if (file.getName().equals("notes.mbk")) {
                Gui.press("OK"); // no backup, whatever the last backup left in temp
            }
        }
        // The backup's 4711.ndb is newer than the disk copy, so the restore asks first. Answering
        // No keeps the changed disk copy.
        Gui.press("No, keep it");
        Gui.settle();
        assertEquals("changed\n", new FileTracker(bank, "4711.ndb").readString());
        // 0815 was missing on disk, so its .ndb, .dsc, .cat and .fil come back from the backup
        // with no question asked.
        assertEquals("2024-01-02\t10.00\t10.00\tSalary\t \t \t \t 0815\n", new FileTracker(bank, "0815.ndb").readString());
        assertEquals("account 0815", new FileTracker(bank, "0815.dsc").readString());
        assertEquals("Salary\n", new FileTracker(bank, "0815.cat").readString());
        assertEquals(ImportJobTest.FIL, new FileTracker(bank, "0815.fil").readString());
    }

    @Test
    public void backupOfAnAccountWithoutItsCaptionFileSaysItIsIncomplete() throws Exception {
        // Without its .cnt file, account 0815 lacks the caption file that a complete backup needs.
        new File(data + File.separator + "Bank", "0815.cnt").delete();
        backupBoth(new File(tmp.getRoot(), "save"));
        Gui.press("OK"); // the backup is incomplete
    }

    @Test
    public void adminToolsWithoutBanksStillSaveThePasswords() throws Exception {
        // Empties and removes the Bank folder, so the admin tool opens with no bank at all.
        for (File f : new File(data, "Bank").listFiles()) {
            f.delete();
        }
        new File(data, "Bank").delete();
        JButton admin = (JButton) Gui.field(af, "adminButton");
        // The button text is trimmed before it is used as the label to click.
        Gui.click(af, admin.getText().trim());
        final AdminFrame frame = Gui.frame(af, AdminFrame.class);
        Gui.onEdt(new Runnable() {
            public void run() {
                // Writes a new user name into the last row of the user table.
                frame.dataModel1.setValueAt("anna", frame.dataModel1.getRowCount() - 1, 0);
            }
        });
        Gui.click(frame, "Close");
        Thread.sleep(1000);
        // The name reaches .login even though there is no bank to grant access to.
        assertTrue(new FileTracker(data, ".login").readString().contains("anna\t"));
        assertEquals("Ready", af.mb.getText());
    }

    @Test
    public void adminGivesAUserAPasswordAndOneAccount() throws Exception {
        JButton admin = (JButton) Gui.field(af, "adminButton");
        Gui.click(af, admin.getText().trim());
        final AdminFrame frame = Gui.frame(af, AdminFrame.class);
        Gui.onEdt(new Runnable() {
            public void run() {
                // The new entry goes into the last row of each table.
                int r = frame.dataModel1.getRowCount() - 1;
                frame.dataModel1.setValueAt("anna", r, 0);
                frame.dataModel1.setValueAt("pw1", r, 1);
                // Grants access by writing the user name into the last row under the Bank column
                // and the Bank/4711 column. The column names use the platform's separator, so the
                // comparison builds them the same way.
                for (int c = 0; c < frame.dataModel2.getColumnCount(); c++) {
                    String col = frame.dataModel2.getColumnName(c);
                    if (col.equals("Bank") || col.equals("Bank" + File.separator + "4711")) {
                        frame.dataModel2.setValueAt("anna", frame.dataModel2.getRowCount() - 1, c);
                    }
                }
            }
        });
        Gui.click(frame, "Close");
        Thread.sleep(1000);
        // Passwords go to .login, group access to Bank.login and account access to 4711.login.
        assertTrue(new FileTracker(data, ".login").readString().contains("anna\tpw1\n"));
        assertTrue(new FileTracker(data, "Bank.login").readString().contains("anna\n"));
        assertTrue(new FileTracker(data + "/Bank", "4711.login").readString().contains("anna\n"));
        // 0815.login is left without the new user.
        assertFalse(new FileTracker(data + "/Bank", "0815.login").readString().contains("anna"));
        Gui.login(af, "anna", "pw1");
        Gui.later(new Runnable() {
            public void run() {
                af.openDocument();
            }
        });
        Dialog d = Gui.dialog("Open");
        JTree tree = Gui.find(d, JTree.class, null);
        // After the new user logs in, the Open dialog's tree shows a single bank holding only
        // account 4711.
        Object bank = tree.getModel().getChild(tree.getModel().getRoot(), 0);
        assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertEquals(1, tree.getModel().getChildCount(bank));
        assertEquals("4711", tree.getModel().getChild(bank, 0).toString());
        Gui.click(d, "Cancel");
    }

    @Test
    public void examplePluginFromTheListShowsAndCreatesAccounts() throws Exception {
        // plugin.list holds a class name and a title per line, separated by a tab, and its first
        // entry is the example plugin.
        assertArrayEquals(new String[] {"MoneyPlugin1", "Example plugin"},
                new FileTracker(tmp.getRoot() + "/plugins", "plugin.list").readStringArrayOfArrays()[0]);
        assertTrue(new File(tmp.getRoot(), "plugins/MoneyPlugin1.java").exists());
        JButton plugin = (JButton) Gui.field(af, "pluginButton");
        assertTrue(plugin.isEnabled());
        Gui.click(af, plugin.getText().trim());
        Gui.press("Open");
        MoneyPlugin1 p = Gui.frame(af, MoneyPlugin1.class);
        JTextArea text = Gui.find(p, JTextArea.class, null);
        // The plugin's text lists each account with its group, number, row count and column names,
        // together with its description.
        assertTrue(text.getText().contains("Bank #4711: 1 rows of Date, Value"));
        assertTrue(text.getText().contains("account 0815"));
        Gui.click(p, "Create account");
        // Create account makes a PluginBank group holding account 0001, with one Start row of zero
        // value and its own description.
        String dir = data + File.separator + "PluginBank";
        assertEquals("2024-01-01\t0.00\t0.00\tStart\t \t \t \tMade by a plugin\n",
                new FileTracker(dir, "0001.ndb").readString());
        assertEquals("An account made by the example plugin", new FileTracker(dir, "0001.dsc").readString());
        // The text area is refreshed to list the new account.
        assertTrue(text.getText().contains("PluginBank #0001: 1 rows"));
    }
}
