/*
 * Drives the account window end to end to check that a bank statement is read through the
 * account's .fil filter and saved into its .ndb table. Each test starts the application in a fresh
 * temporary folder that holds a .Data/Bank directory, and logs in as Admin with an empty password;
 * tearDown disposes the frame. Two tests write the account's .ndb, .cnt and .fil files, and then
 * importStatement opens account 4711, clicks the plain-file import button, picks the statement in
 * the file chooser and presses Import. The third test creates account 99 through the Create dialog
 * and imports from the system clipboard instead. The assertions read back the rows the import
 * saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/* Importing a bank statement through the account's .fil filter, from a file and from the clipboard (J10). */
public class ImportJobTest {

    /**
     * TeamAdminPluginTest uses this filter too. Its tab-separated lines name the Buchungstag block
     * as the transactions and the Datum block as the account value. Under each block name, a line
     * maps an account column to a statement heading.
     */
    static final String FIL = "CodePage\tCp1252\nDateFormat\tdd.mm.yy\nTransaction\tBuchungstag\nAccountValue\tDatum\n"
            + "Buchungstag\nDate\tBuchungstag\nChange\tBetrag\nUsed for\tVerwendungszweck\nDatum\nDate\tDatum\nValue\tSaldo\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(40);

    private MoneyFrame af;
    private String bank;

    @Before
    public void setUp() throws Exception {
        bank = tmp.getRoot() + File.separator + ".Data" + File.separator + "Bank";
        // The folder is created before Gui.start, so the account files that the tests save into it
        // are already there when the application starts.
        new File(bank).mkdirs();
        af = Gui.start(tmp.getRoot());
        Gui.login(af, "Admin", "");
    }

    @After
    public void tearDown() throws Exception {
        Gui.dispose(af);
    }

    /**
     * Clicks each button of the open account window whose tooltip contains the given text, so a
     * MoneyDocumentFrame must already be open. The click is handed to Gui.later rather than run
     * here, so the test thread stays free to look for whatever the click opens.
     */
    private void importFrom(String tooltip) throws Exception {
        MoneyDocumentFrame doc = Gui.frame(af, MoneyDocumentFrame.class);
        for (final JButton b : Gui.all(doc, JButton.class)) {
            if (b.getToolTipText() != null && b.getToolTipText().contains(tooltip)) {
                Gui.later(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
            }
        }
    }

    /**
     * Presses Import in the MoneyImportFrame that the import button opened. For a file import,
     * this must come after the chooser has approved the file.
     */
    private void pressImport() throws Exception {
        MoneyImportFrame imp = Gui.frame(af, MoneyImportFrame.class);
        Gui.click(imp, "Import");
    }

    /** Opens the account 4711 and imports the statement file through its Import button. */
    private void importStatement(final File statement) throws Exception {
        Gui.onEdt(new Runnable() {
            public void run() {
                af.openDocument(bank, "4711");
            }
        });
        // The tooltip is HTML, so the text to match includes the <b> tags.
        importFrom("Import data from a <b>plain</b> file");
        final JFileChooser fc = Gui.find(Gui.dialog("Open"), JFileChooser.class, null);
        Gui.later(new Runnable() {
            public void run() {
                fc.setSelectedFile(statement);
                fc.approveSelection();
            }
        });
        // Lets the approval take effect before Import is pressed.
        Gui.settle();
        pressImport();
    }

    @Test
    public void statementFileRowsGoInFrontOfTheOldOnesWithTheirBalances() throws Exception {
        StringBuilder old = new StringBuilder();
        // Six old rows, newest first: 2024-03-06 with value 5006.00 down to 2024-03-01 with
        // 5001.00. Each has change 10.00 and category Food.
        for (int d = 6; d > 0; d--) {
            old.append("2024-03-0" + d + "\t500" + d + ".00\t10.00\tFood\t \t \t \t \n");
        }
        new FileTracker(bank, "4711.ndb").saveString(old.toString());
        new FileTracker(bank, "4711.cnt").saveString(AccountJobsTest.CNT);
        new FileTracker(bank, "4711.fil").saveString(FIL);
        File statement = tmp.newFile("statement.txt");
        // Written in Cp1252 to match the filter's code page, so the umlaut in the text is read
        // back unchanged. The statement has a title line, a Buchungstag block with two bookings,
        // and a Datum block giving the balance 5036,50 for 02.04.24.
        new FileTracker(statement.getParent(), statement.getName(), "Cp1252").saveString("Kontoauszug\n"
                + "Buchungstag\tBetrag\tVerwendungszweck\n03.04.24\t-20,00\tB\u00e4cker\n02.04.24\t30,00\tGehalt\n"
                + "Datum\tSaldo\n02.04.24\t5036,50\n");
        Gui.onEdt(new Runnable() {
            public void run() {
                af.openHelpWindow("toc.html"); // shares the account windows' layer
            }
        });
        importStatement(statement);
        String[][] rows = new FileTracker(bank, "4711.ndb").readStringArrayOfArrays();
        // Two new rows plus the six old ones.
        assertEquals(8, rows.length);
        // Dates go from dd.mm.yy to yyyy-mm-dd, and the decimal comma becomes a point. The four
        // middle columns hold single spaces, and the Verwendungszweck text lands in the last
        // column.
        assertArrayEquals(new String[] {"2024-04-03", "5016.00", "-20.00", " ", " ", " ", " ", "B\u00e4cker"}, rows[0]);
        assertArrayEquals(new String[] {"2024-04-02", "5036.50", "30.00"}, java.util.Arrays.copyOf(rows[1], 3));
        // The new rows come first, and the old rows keep their order from 03-06 down to 03-01.
        assertEquals("2024-03-06", rows[2][0]);
        assertEquals("2024-03-01", rows[7][0]);
        // The open window's model shows the new rows as well, not only the file.
        assertEquals(8, Gui.frame(af, MoneyDocumentFrame.class).dataModel.getRowCount());
    }

    @Test
    public void statementWithIsoDatesDecimalPointsAndAShortRow() throws Exception {
        new FileTracker(bank, "4711.cnt").saveString(AccountJobsTest.CNT);
        // This filter uses ISO dates and a decimal point. It takes Booked as the transaction block
        // and Balances as the value block, and its Booked block also maps a Value column.
        new FileTracker(bank, "4711.fil").saveString("DateFormat\tyyyy-mm-dd\nDecimalSeparator\t.\n"
                + "Transaction\tBooked\nAccountValue\tBalances\nBooked\nDate\tBooked\nChange\tAmount\n"
                + "Value\tBalance\nUsed for\tText\nBalances\nDate\tBalances\nValue\tSaldo\n");
        File statement = tmp.newFile("statement.txt");
        // The second booking has no balance or text cell, and the Balances block has only its
        // heading row, so no balance comes from it.
        new FileTracker(statement.getParent(), statement.getName()).saveString("Booked\tAmount\tBalance\tText\n"
                + "2024-04-03\t-1,020.00\t3980\tRent\n2024-04-02\t5,000.00\n\nBalances\tSaldo\n");
        importStatement(statement);
        // Trace: the given balance 3980 is kept as written, and -1,020.00 loses its thousands
        // separator. The short row has no balance, so its value is its change, 5000.00, and its
        // last column stays empty.
        assertEquals("2024-04-03\t3980\t-1020.00\t \t \t \t \tRent\n2024-04-02\t5000.00\t5000.00\t \t \t \t \t\n",
                new FileTracker(bank, "4711.ndb").readString());
    }

    @Test
    public void clipboardIntoANewAccountWithoutRows() throws Exception {
        // newDocument goes through Gui.later, so the test thread can go on to find the Create
        // dialog.
        Gui.later(new Runnable() {
            public void run() {
                af.newDocument();
            }
        });
        java.awt.Dialog d = Gui.dialog("Create");
        final JComboBox box = Gui.find(d, JComboBox.class, null);
        Gui.onEdt(new Runnable() {
            public void run() {
                box.setSelectedItem("Bank");
            }
        });
        Gui.type(d, 1, "99");
        Gui.click(d, "Create");
        Gui.press("OK"); // no rows yet
        // The new account gets the same filter that account 4711 uses in the other tests.
        new FileTracker(bank, "99.fil").saveString(FIL);
        // There is no title line, and the Datum block has no balance row, so the values can only
        // come from the changes.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(
                "Buchungstag\tBetrag\tVerwendungszweck\n05.04.24\t-15,55\tMiete\n04.04.24\t-20,00\tCaf\u00e9 Central\n"
                + "03.04.24\t30,00\tGehalt\nDatum\tSaldo\n"), null);
        importFrom("Import data via the <b>clipboard.</b>");
        pressImport();
        // Values build up from zero, starting at the oldest row: 30.00, then 30.00 - 20.00 =
        // 10.00, then 10.00 - 15.55 = -5.55.
        assertEquals("2024-04-05\t-5.55\t-15.55\t \t \t \t \tMiete\n2024-04-04\t10.00\t-20.00\t \t \t \t \tCaf\u00e9 Central\n"
                + "2024-04-03\t30.00\t30.00\t \t \t \t \tGehalt\n", new FileTracker(bank, "99.ndb").readString());
    }
}
