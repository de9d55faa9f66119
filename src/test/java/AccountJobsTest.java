/*
 * Drives the running program through its Swing dialogs and document frames to test creating,
 * opening, editing, recalculating, restricting, previewing and deleting accounts. Each test starts
 * a fresh MoneyFrame in a temporary folder, logs in as Admin, and builds accounts directly on disk
 * with account(), which writes the row, layout, category and login files under the .Data folder.
 * Actions that may open a modal dialog are posted with Gui.later and answered through Gui.dialog
 * and Gui.press, while state changes go through Gui.onEdt before the data model or the files
 * written on close are checked.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/* The account jobs: new, open, last, edit, recalculate, restrict, print preview, delete (J4-J9, J11). */
public class AccountJobsTest {

    /**
     * Written as the .cnt file of every test account: a line of eight captions, a line of their
     * column types, and a third line of one number per column; the rows given to account() use the
     * same eight tab-separated cells.
     */
    static final String CNT = "Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for\n"
            + "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText\n80\t70\t70\t100\t70\t120\t120\t140\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each test fails after 40 seconds, so a dialog that never appears cannot stall the whole run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(40);

    private MoneyFrame af;
    private String data;

    @Before
    public void setUp() throws Exception {
        // All banks and accounts live in this .Data folder under the temporary root, which the
        // TemporaryFolder rule deletes after each test.
        data = tmp.getRoot() + File.separator + ".Data";
        af = Gui.start(tmp.getRoot());
        // Admin with an empty password; account() lists Admin in every login file it writes, so
        // the accounts it makes belong to this user.
        Gui.login(af, "Admin", "");
    }

    @After
    public void tearDown() throws Exception {
        Gui.dispose(af);
    }

    /** An account of the Admin, its rows newest first. */
    private String account(String bank, String account, String rows) {
        // mkdirs lets several accounts share one bank folder; for an existing folder it does
        // nothing.
        new File(data, bank).mkdirs();
        String dir = data + File.separator + bank;
        new FileTracker(dir, account + ".ndb").saveString(rows);
        new FileTracker(dir, account + ".cnt").saveString(CNT);
        new FileTracker(dir, account + ".cat").saveString("Salary\nFood\n");
        new FileTracker(dir, account + ".login").saveString("Admin\n");
        // The bank-level login file is rewritten with the same content for each account of the
        // bank.
        new FileTracker(data, bank + ".login").saveString("Admin\n");
        return dir;
    }

    private MoneyDocumentFrame open(final String dir, final String account) throws Exception {
        Gui.onEdt(new Runnable() {
            public void run() {
                af.openDocument(dir, account);
            }
        });
        // Gui.frame returns the first not-closed MoneyDocumentFrame, so with several documents
        // open this may be an earlier one than the one just opened.
        return Gui.frame(af, MoneyDocumentFrame.class);
    }

    private JButton tip(java.awt.Container c, String tooltip) {
        for (JButton b : Gui.all(c, JButton.class)) {
            // Matches on part of the tooltip, which holds HTML markup, and takes the first match
            // in component order; null when none matches.
            if (b.getToolTipText() != null && b.getToolTipText().contains(tooltip)) {
                return b;
            }
        }
        return null;
    }

    private void clickTip(java.awt.Container c, String tooltip) throws Exception {
        final JButton b = tip(c, tooltip);
        // Posted without waiting, because the button may open a modal dialog that would hold
        // invokeAndWait; settle then lets the resulting events run.
        Gui.later(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        Gui.settle();
    }

    @Test
    public void newAccountRefusesAShortNumberThenOpens() throws Exception {
        Gui.later(new Runnable() {
            public void run() {
                af.newDocument();
            }
        });
        Dialog d = Gui.dialog("Create");
        final JComboBox bank = Gui.find(d, JComboBox.class, null);
        Gui.onEdt(new Runnable() {
            public void run() {
                bank.setSelectedItem("Sparkasse");
            }
        });
        // Text field 1 takes the account number and 2 the description; a one-digit number is
        // expected to be refused with a message dialog.
        Gui.type(d, 1, "1");
        Gui.type(d, 2, "Giro account");
        Gui.click(d, "Create");
        boolean refused = false;
        // The refusal dialog is found by its OK button and recognised by a label whose text equals
        // the message exactly.
        for (javax.swing.JLabel l : Gui.all(Gui.dialog("OK"), javax.swing.JLabel.class)) {
            refused |= "Sorry, the account number".equals(l.getText());
        }
        assertTrue(refused);
        Gui.press("OK");
        // The same Create dialog stays open after the refusal, so the number is retyped into it
        // and submitted again.
        Gui.type(d, 1, "4711");
        Gui.click(d, "Create");
        Gui.press("OK"); // the new account has no rows yet
        MoneyDocumentFrame doc = Gui.frame(af, MoneyDocumentFrame.class);
        assertEquals("Account Overview: Sparkasse #4711", doc.getTitle());
        // The description is expected verbatim with no trailing newline, since readString returns
        // the file whole; both login files must list only Admin.
        assertEquals("Giro account", new FileTracker(data + "/Sparkasse", "4711.dsc").readString());
        assertArrayEquals(new String[] {"Admin"}, new FileTracker(data + "/Sparkasse", "4711.login").readStringArray());
        assertArrayEquals(new String[] {"Admin"}, new FileTracker(data, "Sparkasse.login").readStringArray());
    }

    @Test
    public void openListsTheAccountsAndTheLastButtonOpensTheLastSaved() throws Exception {
        // Two accounts in one bank folder; their order in the tree is left to the dialog, so the
        // test reads back whichever account it selected.
        final String dir = account("Bank", "4711", "2024-01-02\t10.00\t10.00\tSalary\t\t\t\t\n");
        account("Bank", "0815", "2024-01-03\t5.00\t5.00\tFood\t\t\t\t\n");
        Gui.later(new Runnable() {
            public void run() {
                af.openDocument();
            }
        });
        Dialog d = Gui.dialog("Open");
        final JTree tree = Gui.find(d, JTree.class, null);
        Gui.onEdt(new Runnable() {
            public void run() {
                // Row 0 is the tree root and row 1 the bank; expanding the bank puts its first
                // account at row 2.
                tree.expandRow(1);
                tree.setSelectionPath(tree.getPathForRow(2));
            }
        });
        String chosen = tree.getSelectionPath().getLastPathComponent().toString();
        Gui.click(d, "Open");
        MoneyDocumentFrame doc = Gui.frame(af, MoneyDocumentFrame.class);
        assertEquals(chosen, doc.aName);
        clickTip(doc, "<b>Close</b> this table");
        Thread.sleep(1000);
        // last.op is expected to hold two lines, the bank folder and the account name of the
        // document just closed; the sleep gives the close time to write it.
        assertArrayEquals(new String[] {dir, chosen}, new FileTracker(data, "last.op").readStringArray());
        Gui.onEdt(new Runnable() {
            public void run() {
                // Reopens from last.op without a dialog and must show the same account.
                af.openPreviousDocument();
            }
        });
        assertEquals(chosen, Gui.frame(af, MoneyDocumentFrame.class).aName);
        // A third account whose layout is then overwritten with three columns, to check that the
        // column count follows the .cnt file rather than the eight columns account() wrote.
        account("Bank", "3333", "2024-01-01\t5.00\t5.00\n");
        new FileTracker(dir, "3333.cnt").saveString("Date\tValue\tChange\nHumanDate\tNumerical\tNumerical\n80\t70\t70\n");
        open(dir, "3333"); // an account of three columns
        int columns = 0;
        for (javax.swing.JInternalFrame f : af.desktop.getAllFrames()) {
            if (f instanceof MoneyDocumentFrame && "3333".equals(((MoneyDocumentFrame) f).aName)) {
                columns = ((MoneyDocumentFrame) f).dataModel.getColumnCount();
            }
        }
        assertEquals(3, columns);
    }

    @Test
    public void editRowsCategoriesAndSortThenCloseSavesAll() throws Exception {
        String dir = account("Bank", "4711", "2024-01-02\t100.00\t100.00\tSalary\t\t\t\t\n");
        final MoneyDocumentFrame doc = open(dir, "4711");
        // Two new rows on a one-row account give three, and the last is expected to carry a date
        // in yyyy-mm-dd form.
        clickTip(doc, "Create a <b>new</b> data row");
        clickTip(doc, "Create a <b>new</b> data row");
        assertEquals(3, doc.dataModel.getRowCount());
        assertTrue(doc.dataModel.getValueAt(2, 0).toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        final JComboBox cat = (JComboBox) Gui.field(doc, "catBox");
        Gui.onEdt(new Runnable() {
            public void run() {
                doc.dataModel.setValueAt("2023-12-24", 1, 0);
                // A comma as decimal mark goes in here and is expected back as -20.5 in the saved
                // file; the plain -7 below is expected as -7.00.
                doc.dataModel.setValueAt("-20,5", 1, 2);
                doc.dataModel.setValueAt("Food", 1, 3);
                doc.dataModel.setValueAt("-7", 2, 2);
                // Gifts is not in the .cat file, so choosing it is expected to add a third item to
                // the combo after Salary and Food.
                cat.setSelectedItem("Gifts");
                doc.dataModel.setValueAt("Gifts", 2, 3);
                // Selects row 0, the row read from the file, so Delete removes it and leaves the
                // two new rows.
                doc.table.changeSelection(0, 1, false, false);
            }
        });
        assertEquals(3, cat.getItemCount());
        clickTip(doc, "<b>Delete</b> a <b>selected</b> row");
        assertEquals(2, doc.dataModel.getRowCount());
        assertEquals("2", ((javax.swing.JTextField) Gui.field(doc, "tfRow")).getText());
        final JTableHeader header = doc.table.getTableHeader();
        Gui.onEdt(new Runnable() {
            public void run() {
                // A header click passed straight to the document's mouse handler; the first click
                // is expected to leave the older edited row at index 1 and the second to move it
                // to index 0.
                MouseEvent e = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);
                doc.mouseClicked(e); // newest first
            }
        });
        assertEquals("2023-12-24", doc.dataModel.getValueAt(1, 0));
        Gui.onEdt(new Runnable() {
            public void run() {
                doc.mouseClicked(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        });
        assertEquals("2023-12-24", doc.dataModel.getValueAt(0, 0));
        clickTip(doc, "<b>Close</b> this table");
        Thread.sleep(1000);
        // The saved rows are read back cell by cell, in the order the second header click left
        // them.
        String[][] rows = new FileTracker(dir, "4711.ndb").readStringArrayOfArrays();
        assertEquals(2, rows.length);
        assertEquals("-20.5", rows[0][2]);
        assertEquals("-7.00", rows[1][2]);
        assertEquals("Gifts", rows[1][3]);
        // With the Salary row deleted, the category file is expected to list only Food and Gifts,
        // the categories still used.
        assertArrayEquals(new String[] {"Food", "Gifts"}, new FileTracker(dir, "4711.cat").readStringArray());
        // The layout file keeps its three lines after saving.
        assertEquals(3, new FileTracker(dir, "4711.cnt").readStringArray().length);
        assertArrayEquals(new String[] {dir, "4711"}, new FileTracker(data, "last.op").readStringArray());
        // Gui.frame skips the closed frame, so this returns the reopened document.
        MoneyDocumentFrame again = open(dir, "4711");
        assertEquals("Gifts", again.dataModel.getValueAt(1, 3));
    }

    private void recalc(MoneyDocumentFrame doc, String year, String month) throws Exception {
        // Opens the Calculate dialog from its tooltip; the first combo picks the year and the
        // second the month, each of which can also be all.
        clickTip(doc, "calculate</b> the value fields");
        Dialog d = Gui.dialog("Calculate");
        final JComboBox[] boxes = Gui.all(d, JComboBox.class).toArray(new JComboBox[0]);
        final String[] pick = {year, month};
        Gui.onEdt(new Runnable() {
            public void run() {
                boxes[0].setSelectedItem(pick[0]);
                boxes[1].setSelectedItem(pick[1]);
            }
        });
        Gui.click(d, "Calculate");
    }

    @Test
    public void recalculateFillsEachBalanceFromTheOneBelow() throws Exception {
        // Four rows newest first; only the oldest has a balance (column 1), the others just a
        // change (column 2), one of them written with a decimal comma.
        String dir = account("Bank", "4711", "2024-04-01\t\t20.00\t\t\t\t\t\n2024-03-01\t\t-5,00\t\t\t\t\t\n"
                + "2024-02-01\t\t10.10\t\t\t\t\t\n2024-01-01\t100.00\t100.00\t\t\t\t\t\n");
        final MoneyDocumentFrame doc = open(dir, "4711");
        // Balances chain upward from the oldest row: 100.00 + 10.10 = 110.10, minus 5.00 gives
        // 105.10, plus 20.00 gives 125.10.
        recalc(doc, "all", "all");
        assertEquals("110.10", doc.dataModel.getValueAt(2, 1));
        assertEquals("105.10", doc.dataModel.getValueAt(1, 1));
        assertEquals("125.10", doc.dataModel.getValueAt(0, 1));
        Gui.onEdt(new Runnable() {
            public void run() {
                // Overwrites the second-oldest balance, so a recalculation from month 03 starts at
                // 200.00: 200.00 - 5.00 = 195.00, then + 20.00 = 215.00, while that row itself
                // keeps 200.00.
                doc.dataModel.setValueAt("200.00", 2, 1);
            }
        });
        recalc(doc, "2024", "03");
        Gui.press("No"); // the March balance differs: go on
        Gui.press("No");
        assertEquals("200.00", doc.dataModel.getValueAt(2, 1));
        assertEquals("195.00", doc.dataModel.getValueAt(1, 1));
        assertEquals("215.00", doc.dataModel.getValueAt(0, 1));
        Gui.onEdt(new Runnable() {
            public void run() {
                // A starting balance of ten million checks that large sums keep their cents:
                // 10000000.00 + 10.10 = 10000010.10.
                doc.dataModel.setValueAt("10000000.00", 3, 1);
            }
        });
        recalc(doc, "all", "all");
        for (int i = 0; i < 3; i++) {
            Gui.press("No"); // each balance above differs
        }
        assertEquals("10000010.10", doc.dataModel.getValueAt(2, 1));
    }

    private RestrictedDocumentFrame restrict(MoneyDocumentFrame doc, String cat, String year, String month)
            throws Exception {
        // The restrict dialog, found by its Open button, has three combos in order: category, year
        // and month.
        clickTip(doc, "Restrict the view");
        Dialog d = Gui.dialog("Open");
        final JComboBox[] boxes = Gui.all(d, JComboBox.class).toArray(new JComboBox[0]);
        final String[] pick = {cat, year, month};
        Gui.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    boxes[i].setSelectedItem(pick[i]);
                }
            }
        });
        assertEquals(cat, boxes[0].getSelectedItem()); // the dialog lists the category
        Gui.click(d, "Open");
        // Waits for the RestrictedDocumentFrame that the Open button creates.
        return Gui.frame(af, RestrictedDocumentFrame.class);
    }

    @Test
    public void restrictedViewShowsTheMatchingRowsAndTheirSum() throws Exception {
        // Four dated rows and a last line holding only "?"; three rows are Food, but only two of
        // them fall in month 03.
        String dir = account("Bank", "4711", "2024-03-20\t\t-12.30\tFood\t\t\t\t\n2024-03-05\t\t-7.25\tFood\t\t\t\t\n"
                + "2024-03-01\t\t10001000.00\tSalary\t\t\t\t\n2024-02-10\t\t-3.00\tFood\t\t\t\t\n?\n");
        final MoneyDocumentFrame doc = open(dir, "4711");
        RestrictedDocumentFrame view = restrict(doc, "Food", "2024", "03");
        UniversalDataModel m = view.dataModel;
        // The two matching rows come oldest first, then a Summary row whose value is their sum:
        // -12.30 + -7.25 = -19.55.
        assertEquals(3, m.getRowCount());
        assertEquals("2024-03-05", m.getValueAt(0, 0));
        assertEquals("2024-03-20", m.getValueAt(1, 0));
        assertEquals("Summary", m.getValueAt(2, 4));
        assertEquals("-19.55", m.getValueAt(2, 1));
        Gui.onEdt(new Runnable() {
            public void run() {
                af.closeRestrictedView();
            }
        });
        m = restrict(doc, "all", "2024", "all").dataModel; // the row without a date is left out
        assertEquals(5, m.getRowCount());
        // All four dated rows pass plus the summary, five in all, and the sum is 10001000.00 -
        // 12.30 - 7.25 - 3.00 = 10000977.45.
        assertEquals("10000977.45", m.getValueAt(4, 1));
        Gui.onEdt(new Runnable() {
            public void run() {
                af.closeRestrictedView();
            }
        });
        clickTip(doc, "Create a <b>new</b> data row");
        Gui.onEdt(new Runnable() {
            public void run() {
                // Tags the newly added last row with a category that no row in the file has.
                doc.dataModel.setValueAt("Travel", doc.dataModel.getRowCount() - 1, 3);
            }
        });
        // Two rows: the new Travel row and the summary.
        assertEquals(2, restrict(doc, "Travel", "all", "all").dataModel.getRowCount()); // no save held it yet
    }

    @Test
    public void printButtonOpensThePreviewThatPagesThroughTheRestrictedTable() throws Exception {
        // 120 Food rows with a change of 1.00, enough for the preview to need more than one page;
        // the day cell is i % 28 + 1, so it runs from 1 to 28 without zero padding.
        StringBuilder rows = new StringBuilder();
        for (int i = 120; i > 0; i--) {
            rows.append("2024-05-").append(i % 28 + 1).append("\t\t1.00\tFood\t\t\t\t\n");
        }
        RestrictedDocumentFrame view = restrict(open(account("Bank", "4711", rows.toString()), "4711"),
                "Food", "all", "all");
        clickTip(view, "Print this list");
        Gui.press("Print"); // the print dialog
        TablePreviewFrame preview = Gui.frame(af, TablePreviewFrame.class);
        TablePrinter tp = preview.tPrinter;
        int last = tp.getPageCount() - 1;
        assertTrue(last > 0);
        // Steps to the last index, page count minus one, after which Next page must be disabled
        // and Previous page must step back one.
        for (int i = 0; i < last; i++) {
            Gui.click(preview, "Next page");
        }
        assertEquals(last, tp.getCurrentPage());
        assertFalse(Gui.find(preview, JButton.class, "Next page").isEnabled());
        Gui.click(preview, "Previous page");
        assertEquals(last - 1, tp.getCurrentPage());
        // Paints the last page into a white 700 by 900 image with the clip limited to the top 150
        // pixels, then samples every second pixel below the clip, which must all still be white.
        BufferedImage img = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 700, 900);
        g.setClip(0, 0, 700, 150); // the rows stay inside the clip they are given
        PageFormat pf = new PageFormat();
        assertEquals(Printable.PAGE_EXISTS, tp.print(g, pf, last));
        for (int y = 150; y < 900; y += 2) {
            for (int x = 0; x < 700; x += 2) {
                assertEquals(Color.white.getRGB(), img.getRGB(x, y));
            }
        }
        // A page index one past the last must report NO_SUCH_PAGE, as the Printable contract
        // requires.
        assertEquals(Printable.NO_SUCH_PAGE, tp.print(g, pf, last + 1));
    }

    @Test
    public void deleteRemovesTheAccountsThenTheEmptyBank() throws Exception {
        String dir = account("Bank", "4711", "2024-01-02\t10.00\t10.00\tSalary\t\t\t\t\n");
        account("Bank", "0815", "2024-01-02\t10.00\t10.00\tSalary\t\t\t\t\n");
        // With the bank at row 1 expanded, row 3 is the second account; after one account is
        // deleted, row 2 holds the other, and after that row 1 is the empty bank.
        for (final int row : new int[] {3, 2, 1}) { // an account, the other one, then the bank left empty
            Gui.later(new Runnable() {
                public void run() {
                    af.deleteDocument();
                }
            });
            Dialog d = Gui.dialog("Delete");
            final JTree tree = Gui.find(d, JTree.class, null);
            Gui.onEdt(new Runnable() {
                public void run() {
                    tree.expandRow(1);
                    // For the first deletion the other account is selected first, then the root,
                    // then the target, so the check on kept.dsc below can tell whether the root's
                    // help text reached an account's description file.
                    tree.setSelectionPath(tree.getPathForRow(row == 3 ? 2 : row));
                    tree.setSelectionPath(tree.getPathForRow(0)); // the root shows a help text
                    tree.setSelectionPath(tree.getPathForRow(row));
                }
            });
            TreePath chosen = tree.getSelectionPath();
            Gui.click(d, "Delete");
            if (row == 3) {
                String gone = chosen.getLastPathComponent().toString();
                String kept = gone.equals("4711") ? "0815" : "4711";
                // The deleted account's row and layout files must be gone while the other
                // account's rows stay.
                assertFalse(new File(dir, gone + ".ndb").exists() || new File(dir, gone + ".cnt").exists());
                assertTrue(new File(dir, kept + ".ndb").exists());
                assertFalse(new File(dir, kept + ".dsc").exists()); // not given the root's help text
            }
        }
        // With both accounts and the bank deleted, the bank folder must be gone and getBanks must
        // give null.
        assertFalse(new File(dir).exists());
        assertNull(af.getBanks());
        Gui.later(new Runnable() {
            public void run() {
                af.deleteDocument();
            }
        });
        Gui.press("Cancel"); // the dialog opens on a data folder without banks
    }
}
