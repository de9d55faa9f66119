/*
 * Shows a print preview of a RestrictedDocumentFrame in an internal frame, with a toolbar to
 * print, page through, close, and open About or Help on the owning MoneyFrame. The preview is a
 * TablePrinter in a scroll pane sized from the MoneyFrame's content pane. setPrinter has to supply
 * a PrinterJob before printing, and setUser passes the user name on to the preview. A JTable over
 * a UniversalDataModel is built as well, with header clicks sorting by column, and helper methods
 * delete rows, sort, and rebuild a running total column. A static counter numbers the frames and
 * cascades their positions.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.security.AccessControlException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TablePreviewFrame extends JInternalFrame implements InternalFrameListener, TableModelListener,
        ActionListener, ItemListener, MouseListener, Runnable {

    JTable table;
    JScrollPane scrollpane;
    UniversalDataModel dataModel;
    JButton addButton, cngButton, aRowB, aColB, dColB, cColB, uDoB, printB, prevB, nextB;
    /**
     * Shared by all instances: raised in the constructor, lowered on closing, and used for the
     * title and the cascade position.
     */
    static int openFrameCount = 0;
    /**
     * Pixel step for cascading: the n-th open frame is placed at (30*(n-1), 30*(n-1)), e.g. the
     * third at (60, 60).
     */
    static final int offset = 30;
    private int rows = 0;
    private Vector dataV = null;
    private FileTracker ftr1 = null;
    private FileTracker ftrc1 = null;
    private FileTracker ftrd1 = null;
    private FileTracker ftrCat = null;
    private String fileName = "";
    private String Dpath = "";
    private String sep = "";
    private String ud = "";
    private JTextField[][] tableRow;
    private int startRow = 0;
    private String[][] dataA = null;
    protected String aName = "";
    protected String pName = "";
    protected String user = "";
    private JTextField tf1, tf2, tf3;
    private String[] catS = null;
    private String[] daType = {"Nothing", "Numerical", "Text", "Date"};
    private JTextField tfCap, tfRow;
    private String actionMode = "dummy";
    private JTextArea textArea = null;
    private String eFileName = "";
    private String infoS;
    private String[] typeS;
    private String[] capsS;
    private String[] widthS;
    private int tabs;
    /**
     * Direction for the next header-click sort; it flips after every click, whichever column was
     * clicked.
     */
    private boolean sortDirection = true;
    private JMenuBar menuBar = null;
    /**
     * Size of the MoneyFrame's content pane, captured in the constructor before buildTablePanel
     * uses it to size the scroll pane.
     */
    private int cpX = 0, cpY = 0;
    protected TablePrinter tPrinter;
    protected PrinterJob printJob = null;
    protected RestrictedDocumentFrame source = null;
    protected MoneyFrame af;

    public TablePreviewFrame(MoneyFrame af, RestrictedDocumentFrame source) {

        super("", false, //resizable
                true, //closable
                false, //maximizable
                true);//iconifiable

        this.af = af;
        this.source = source;
        // These must be read before buildTablePanel runs, since the scroll pane is sized from
        // them.
        cpX = af.getContentPane().getSize().width;
        cpY = af.getContentPane().getSize().height;

        openFrameCount += 1;
        setTitle(" " + openFrameCount);
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        String where = ud + sep + "Icons" + sep + "Printer.gif";
        ImageIcon icon = new ImageIcon(where);
        setFrameIcon(icon);

        //Set up the GUI.
        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(1, 1, 1, 1));
        GridBagLayout gbTop = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        top.setLayout(gbTop);

        JToolBar tools = buildActionBar();
        tools.setOpaque(false);
        c.gridx = 0;
        c.gridy = 0;
        gbTop.setConstraints(tools, c);
        top.add(tools);

        // buildTablePanel creates dataModel and tPrinter, so it has to run before the listener
        // registration at the end of the constructor and before any setUser or setPrinter call.
        JPanel tablePanel = buildTablePanel();
        c.gridx = 0;
        c.gridy = 1;
        gbTop.setConstraints(tablePanel, c);
        top.add(tablePanel);

        getContentPane().add(top);
        pack();
        //Set the window's location.
        setLocation(offset * (openFrameCount - 1), offset * (openFrameCount - 1));
        setMinimumSize(new Dimension(getSize().width, getSize().height));
        tablePanel.requestFocus();
        // After the frame closes, internalFrameClosing below lowers the shared frame count.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addInternalFrameListener(this);
        dataModel.addTableModelListener(this);

    } // constructor

    //////////////////////////////////////////////////////////////////////////////////////
    // Methods in class definition
    //////////////////////////////////////////////////////////////////////////////////////
    protected void setUser(String name) {

        // The name is kept and also forwarded to the preview, which was given the empty name when
        // it was built.
        user = name;
        if (tPrinter != null) {
            tPrinter.setUser(user);
        }

    } // end of method definition

    protected void setPrinter(PrinterJob printer) {

        // The job stored here is the one printUnrestricted later prints with.
        printJob = printer;
        PageFormat pageForm = printJob.defaultPage();
        Paper pap = pageForm.getPaper();
        // Geometry from the job's default page is doubled before it reaches the preview, e.g. an
        // imageable left edge of 72.0 points becomes 144; each value is cast to int first, so 72.5
        // also gives 144.
        int scale = 2;
        double offsetL = pap.getImageableX();
        double offsetT = pap.getImageableY();
        double sizeX = pap.getImageableWidth();
        double sizeY = pap.getImageableHeight();
        if (tPrinter != null) {
            tPrinter.setPageFormat(pageForm);
            tPrinter.setPrintableArea(scale * (int) offsetL, scale * (int) offsetT, scale * (int) sizeX, scale * (int) sizeY);
            tPrinter.setPreferredSize(scale * (int) pap.getWidth(), scale * (int) pap.getHeight());
        }
    } // end of method definition

    /**
     * Builds the fixed toolbar; icons load from the Icons folder under the working directory, and
     * each button calls straight into this frame or the MoneyFrame.
     */
    private JToolBar buildActionBar() {

        JToolBar tb = new JToolBar();
        tb.setFloatable(false);

        // Close
        ImageIcon i1 = new ImageIcon(ud + sep + "Icons" + sep + "Cancel.gif");
        JButton b1 = new JButton("Close ", i1);
        b1.setToolTipText("<html><p>Cancel the print action<br>and <b>close</b> this widow</p></html>");
        b1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.closePrintPreview();
            }
        });

        // Print now
        ImageIcon i3 = new ImageIcon(ud + sep + "Icons" + sep + "Printer.gif");
        JButton b3 = new JButton("Print now ", i3);
        b3.setToolTipText("<html><p>Click to print the document now</p></html>");
        b3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Next page is turned off before the job is sent; only previousPage turns it back
                // on.
                nextB.setEnabled(false);
                printUnrestricted();
            }
        });

        // Previous page
        ImageIcon i6 = new ImageIcon(ud + sep + "Icons" + sep + "Previous.gif");
        prevB = new JButton("Previous page ", i6);
        prevB.setToolTipText("<html><p>Click to print the document now</p></html>");
        // Previous starts disabled; only nextPage enables it, after a step forward.
        prevB.setEnabled(false);
        prevB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousPage();
            }
        });

        // Next page
        ImageIcon i7 = new ImageIcon(ud + sep + "Icons" + sep + "Next.gif");
        nextB = new JButton("Next page ", i7);
        nextB.setToolTipText("<html><p>Click to print the document now</p></html>");
        nextB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextPage();
            }
        });

        // About
        ImageIcon i11 = new ImageIcon(ud + sep + "Icons" + sep + "About.gif");
        JButton b11 = new JButton("About ", i11);
        b11.setToolTipText("<html><p>About <b>this program</b><br>(Version info, etc.)</p></html>");
        b11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.showAboutBox();
            }
        });

        // Help
        ImageIcon i12 = new ImageIcon(ud + sep + "Icons" + sep + "Help.gif");
        JButton b12 = new JButton("Help ", i12);
        b12.setToolTipText("<html><p>Click to get <b>HELP</b></p></html>");
        b12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.openHelpWindow();
            }
        });

        // Place buttons around line separators
        tb.add(b1);
        tb.add(b3);
        tb.add(new JToolBar.Separator(new Dimension(20, 10)));
        tb.add(prevB);
        tb.add(nextB);
        tb.add(new JToolBar.Separator(new Dimension(10, 10)));
        // The glue pushes About and Help to the right end of the bar.
        tb.add(Box.createHorizontalGlue());
        tb.add(b11);
        tb.add(b12);

        return tb;

    } // buildActionBar

    private JPanel buildTablePanel() {

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(10, 10));
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Transaction list:"));
        p.setToolTipText("You might edit the data in this table, if so needed.");

        // dataModel and table are created here, not in the constructor; the constructor relies on
        // this for its listener registration.
        dataModel = new UniversalDataModel();

        table = new JTable(dataModel); //Create the table

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Show highlight (blue border) of active cell:
        table.setCellSelectionEnabled(true);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowHeight(22);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // allow horizontal scrollbar
        JTableHeader jth = table.getTableHeader();
        jth.setReorderingAllowed(false); // disallow user to change order of columns
        // Header clicks reach mouseClicked of this frame, which sorts by the clicked column.
        jth.addMouseListener(this); // manage sorting on clicking the header

        // Printer preview panel:
        tPrinter = new TablePrinter(source);
        // user is still empty at this point during construction; setUser updates the preview
        // later.
        tPrinter.setUser(user);
        tPrinter.setPreferredSize(new Dimension(330, 500));

        scrollpane = new JScrollPane(tPrinter);
        // The scroll pane is fixed at 80% of the parent's content width and 70% of its height,
        // e.g. 1000x800 gives 800x560.
        scrollpane.setMinimumSize(new Dimension((int) (0.80F * cpX), (int) (0.7F * cpY)));
        scrollpane.setPreferredSize(new Dimension((int) (0.80F * cpX), (int) (0.7F * cpY)));
        scrollpane.setMaximumSize(new Dimension((int) (0.80F * cpX), (int) (0.7F * cpY)));

        // Allow horizontal scrolling:
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // Only the preview scroll pane is added to the panel.
        p.add(scrollpane);
        return p;

    } // end of method definition

    /**
     * Hands the preview to the job from setPrinter and prints it; a security exception gets a
     * policy hint, and any other exception is printed and reported as nothing printed.
     */
    private void printUnrestricted() {

        try {
            printJob.setPrintable(tPrinter);
            printJob.print();
        } catch (AccessControlException ace) {
            String errmsg = "Applet access control exception; to allow access to printer, run policytool and set\n"
                    + "permission for \"queuePrintJob\" in RuntimePermission.";
            JOptionPane.showMessageDialog(this, errmsg, "Printer Access Error", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Nothing was printed:\n" + ex, "Printer Error", JOptionPane.ERROR_MESSAGE);
        }

    } // end of method definition

    private void nextPage() {

        // c is the last page index. A step forward happens only before the last page, and Next is
        // disabled once the new page is the last: with three pages c is 2, and from p of 1 the
        // page becomes 2 and Next turns off because 1 >= 1. With one page, the first click only
        // disables Next.
        int c = tPrinter.getPageCount() - 1;
        int p = tPrinter.getCurrentPage();
        if (p < c) {
            tPrinter.setPageNumber(p + 1);
            prevB.setEnabled(true);
        }
        if (p >= c - 1) {
            nextB.setEnabled(false);
        }

    } // end of method definition

    private void previousPage() {

        // Mirrors nextPage: from p of 1 the page becomes 0 and Previous turns off, since nothing
        // lies before page 0.
        int p = tPrinter.getCurrentPage();
        if (p > 0) {
            tPrinter.setPageNumber(p - 1);
            nextB.setEnabled(true);
        }
        if (p <= 1) {
            prevB.setEnabled(false);
        }

    } // end of method definition

    /**
     * The toolbar buttons carry their own anonymous listeners; this frame-level handler is left
     * empty.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {

    } // end of method definition

    private void deleteRow() {

        // With cell selection on, clicking any field selects its row, which is what the error
        // message asks for; -1 means no row is selected.
        if (table.getSelectedRow() >= 0) {
            dataModel.removeRow(table.getSelectedRow());
        } else {

            JOptionPane.showMessageDialog(this, "You must select a row\n(by clicking into one field)\nbefore You can remove the row!", "Remove a data row", JOptionPane.ERROR_MESSAGE);
        }

    } // end of method definition

    /**
     * Sorts by column 0 with direction true and always reports true.
     */
    public boolean sortData() {

        dataModel.sortTable(0, true);
        return true;

    } // end of method definition

    /**
     * Rebuilds column 1 as a running total: after sorting by column 0, each row's column 1 becomes
     * the next row's column 1 plus its own column 2, working upward from the second-to-last row.
     */
    private void recalcFields() {

        if (dataModel == null) {
            return;
        }
        // So far, only usable on "REAL/Double" columns
        // Get settings for the interval:
        Calendar rightNow = Calendar.getInstance();
        int thisYear = rightNow.get(Calendar.YEAR);
        // The dialog blocks until closed and yields year and month, or null if the user backs out.
        RecalcDialog cd = new RecalcDialog(af, pName, aName, thisYear);
        cd.pack();
        cd.setLocationRelativeTo(af);
        cd.show();
        //get the typed text, if any
        String[] rest = cd.getValidatedText();
        if (rest == null) {
            return;
        }

        // okok true means rows are being processed; a year of "all" turns it on at once, otherwise
        // startAt is the year text, with "-" and the month appended when a month was chosen.
        boolean okok = false;
        String startAt = rest[0];
        if (rest[0].equals("all")) {
            okok = true;
        }
        if (!rest[1].equals("all")) {
            startAt += "-" + rest[1];
        }

        // Sort transactions by date:
        af.mb.setText("Sorting table...");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
        // Sorting first fixes the row order, so the bottom-up pass accumulates in column 0 order.
        dataModel.sortTable(0, true);
        // Recalculate fields:
        af.mb.setText("Recalculating fields...");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
        int r = dataModel.getRowCount();
        String tc = "", tb = "";
        double aVal = 0;
        double dVal = 0;
        // The loop starts at r-2 because row r-1 has no successor; its column 1 stays as the
        // starting value. With r of 0 or 1 the loop does nothing.
        for (int i = r - 2; i >= 0; i--) {
            // 100*i/r counts down as the loop moves upward; paintImmediately redraws the bar and
            // the status text now, since this loop does not return to the event loop.
            af.pb.setValue(100 * i / r);
            af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
            // Skip rows outside of interval, but start adding when interval starts!
            if (!okok) {
                if (dataModel.getValueAt(i, 0).toString().startsWith(startAt)) {
                    okok = true;
                } else {
                    continue;
                }
            }
            tb = dataModel.getValueAt(i + 1, 1).toString();
            // A row is recalculated only when its successor's column 1 holds text; text that does
            // not parse counts as 0.
            if (tb != null && !tb.trim().equals("")) {
                // Handle text entries:
                try {
                    aVal = Double.valueOf(tb).doubleValue();
                } catch (NumberFormatException nfe) {
                    aVal = 0;
                }
                tc = dataModel.getValueAt(i, 2).toString();
                // An empty amount becomes "0,00", which Double.valueOf rejects, so dVal is set to
                // 0 in the catch.
                if (tc == null || tc.trim().equals("")) {
                    tc = "0,00";
                }
                // Handle text entries:
                try {
                    dVal = Double.valueOf(tc).doubleValue();
                } catch (NumberFormatException nfe) {
                    dVal = 0;
                }
                // Round up or floor down
                if (0 < aVal + dVal) {
                    tb = (aVal + dVal + 0.005) + "";
                }
                if (0 == aVal + dVal) {
                    tb = (aVal + dVal) + "";
                }
                if (aVal + dVal < 0) {
                    tb = (aVal + dVal - 0.005) + "";
                }
                // Double text switches to exponent form from 10^7 on, e.g. 1.2E7, so such sums are
                // rewritten with six plain decimals before the cut.
                if (0 < tb.indexOf('E')) {
                    tb = String.format(java.util.Locale.US, "%.6f", Double.valueOf(tb)); // no exponent for large sums
                }
                // Keep at most two decimals (a zero sum has only one)
                tb = tb.substring(0, Math.min(tb.indexOf(".") + 3, tb.length()));
                // The rounded text goes back into column 1 of row i, where the next pass, for row
                // i-1, reads it as its successor value.
                dataModel.setValueAt(tb, i, 1);
            }
        }
        // After the loop the bar is forced to 100 and the status text goes back to Ready.
        af.pb.setValue(100);
        af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
        af.mb.setText("Ready");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());

    } // end of method definition

    private void restrictData() {

        // Get restrictions for the view:
        Calendar rightNow = Calendar.getInstance();
        int thisYear = rightNow.get(Calendar.YEAR);
        // The dialog is modal, so show() returns only after Open, Cancel or close; pName is its
        // path and aName the base name of its category file.
        RestrictDialog cd = new RestrictDialog(af, pName, aName, thisYear);
        cd.pack();
        cd.setLocationRelativeTo(af);
        cd.show();
        //get the typed text, if any
        String[] rest = cd.getValidatedText();
        // Cancel or close leaves rest null and the method returns.
        if (rest == null) {
            return;
        }
    } // end of method definition

    // Listener methods:
    public void itemStateChanged(ItemEvent e) {

    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameClosing(InternalFrameEvent e) {

        // Lowering the count keeps the next title number and cascade offset in step with the open
        // frames; the clamp stops it going below zero.
        openFrameCount -= 1;
        if (openFrameCount < 0) {
            openFrameCount = 0;
        }

    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameOpened(InternalFrameEvent e) {
    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameIconified(InternalFrameEvent e) {
    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameDeiconified(InternalFrameEvent e) {
    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
    } // end of method definition

    /**
     * Required by InternalFrameListener interface.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
    } // end of method

    public void mouseClicked(MouseEvent e) {

        TableColumnModel columnModel = table.getColumnModel();
        // getColumnIndexAtX maps the click's x position in the header to a view column, which
        // sortTable receives with the current direction.
        int clickColumn = columnModel.getColumnIndexAtX(e.getX());

        // Sort table by this column:
        dataModel.sortTable(clickColumn, sortDirection);
        // Flipping here makes repeated clicks alternate directions, starting with true.
        sortDirection = !sortDirection;
    } // end of method

    public void mouseEntered(MouseEvent e) {
    } // end of method

    public void mouseExited(MouseEvent e) {
    } // end of method

    public void mousePressed(MouseEvent e) {
    } // end of method

    public void mouseReleased(MouseEvent e) {
    } // end of method

    public void tableChanged(TableModelEvent e) {

    } // end of method definition

    /**
     * Required by Runnable; the body is empty.
     */
    public void run() {
    } // end of method definition

} // end of class definition
