/*
 * Builds one internal editor window for a tab-separated transaction table and keeps its data in
 * step with four files named after the table. The constructor lays out a menu bar, a toolbar and a
 * scrollable JTable in a grid-bag panel. readData then parses captions, content types, widths,
 * rows, categories and info text into a fresh UniversalDataModel. actionPerformed dispatches the
 * buttons and menu items by action command, and the actionMode string turns adding, changing and
 * deleting a column into two clicks. saveData writes everything back on a background thread.
 * recalcFields rebuilds a running balance in column 1 from the changes in column 2. readData must
 * run before saving or editing columns, because only it creates the FileTrackers and the
 * per-column arrays.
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
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame is its own listener for internal-frame events, header mouse clicks, table-model
 * events, the type box and every control that carries an action command. The anonymous Thread
 * built in saveData overrides run, so that override is what executes, not this class's run.
 */
public class MoneyDocumentFrame extends JInternalFrame implements InternalFrameListener, TableModelListener, ActionListener, 
        ItemListener, MouseListener, Runnable {   
    JTable table;
    JScrollPane scrollpane;
    /**
     * Starts as the empty model made in buildTablePanel and is replaced in readData by one sized
     * to the file's column count. Cell reads and writes always go through whichever model this
     * field holds at that moment.
     */
    UniversalDataModel dataModel;
    JButton addButton;
    JButton cngButton;
    JButton aRowB, aColB, dColB, cColB, uDoB;
    /**
     * Shared by all instances. It is raised on each construction and lowered on closing, and it
     * drives both the title number and the cascade position of a new frame.
     */
    static int openFrameCount = 0;
    /**
     * Pixel step of the cascade; the third frame opened while two are still counted is placed at
     * (60, 60).
     */
    static final int offset = 30;
    private int  rows = 0;
    private Vector dataV = null;
    /**
     * The .ndb (rows), .cnt (captions, types, widths), .dsc (info text) and .cat (categories)
     * trackers; all four are created in readData and stay null until then.
     */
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
    private JTextField tf1, tf2, tf3;
    private JComboBox cbCnt;
    private JComboBox cbExpPe, cbExpEp;
    private JComboBox catBox = null;
    private String[] catS = null;
    /**
     * Choices for the content-type box. "Nothing" is the placeholder that both the add-column and
     * change-column steps reject.
     */
    private String[] daType = {"Nothing", "Numerical", "Text", "Date"};
    private String[] cbExpType = {"1", "2", "3", "4", "5"};
    private ButtonGroup bgFt;
    private JRadioButton rbFta, rbFtl, rbFtp, rbFtep, rbFtpe;
    private JTextField tfCap;
    private JTextField tfRow;
    /**
     * Two-click state: the first click on add, change or delete column sets "aC", "cC" or "dC",
     * and the next click on the same button performs the change while that code is still set.
     * "dummy" and "done" mean no operation is pending, and undo resets the value to "dummy".
     */
    private String actionMode = "dummy";
    private JTextArea textArea = null;
    private JList argL;
    private String[] argS;
    private String delta = "\u0394";
    private String sigma = "\u03c3";
    private String eFileName = "";
    private String infoS;
    /**
     * Per-column arrays parsed from the .cnt file. capsS and typeS must always be exactly tabs
     * long; adding or deleting a column rebuilds both. widthS is read only while loading, because
     * saving takes widths from the live column model.
     */
    private String[] typeS;
    private String[] capsS;
    private String[] widthS;
    /**
     * Column count, taken as one more than the number of tab characters in the type line of the
     * .cnt file.
     */
    private int tabs;
    /**
     * Flipped after every header click, so repeated clicks alternate the order passed to
     * sortTable, even across different columns.
     */
    private boolean sortDirection = true;
    private JMenuBar menuBar = null;
    protected MoneyFrame af;
    
    public MoneyDocumentFrame(MoneyFrame af) {
        // Arguments are title, resizable false, closable true, maximizable false, iconifiable
        // true; the real title is set just below.
        super("", false, true, false, true);
        this.af = af;
        openFrameCount++;
        setTitle(" "+openFrameCount);
        // Create icon for internal view...
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        // Icons load from an Icons folder under the working directory. ImageIcon does not throw
        // for a missing file; it yields an icon with no image.
        String where = ud+sep+"Icons"+sep+"Open.gif";
        setFrameIcon(new ImageIcon(where));
        // Top panel holding all parts
        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(1, 1, 1, 1));
        GridBagLayout gbTop = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Horizontal fill makes every stacked part as wide as the widest one in the single grid
        // column.
        c.fill = GridBagConstraints.HORIZONTAL;
        top.setLayout(gbTop);
        // Menu bar...
        JMenuBar menu = buildMenus();
        menu.setOpaque(false);
        c.gridx = 0;
        c.gridy = 0;
        gbTop.setConstraints(menu, c);
        top.add(menu);
        // Tool bar...
        JToolBar tools = buildActionBar();
        tools.setOpaque(false);
        c.gridx = 0;
        c.gridy = 1;
        gbTop.setConstraints(tools, c);
        top.add(tools);
        // Table panel ...
        JPanel tablePanel = buildTablePanel();
        c.gridx = 0;
        c.gridy = 2;
        gbTop.setConstraints(tablePanel, c);
        top.add(tablePanel);
        // Option panel ...
        JPanel optionsPanel = buildOptionsPanel();
        c.gridx = 0;
        c.gridy = 3;
        gbTop.setConstraints(optionsPanel, c);
        // Button panel ...
        JPanel buttonPanel = buildButtonPanel();
        c.gridx = 0;
        c.gridy = 4;
        gbTop.setConstraints(buttonPanel, c);
        // add an encompassing panel to the content pane
        getContentPane().add(top);
        // pack sizes the frame to its preferred content size, and the minimum size then locks that
        // packed size as the smallest the frame may become.
        pack();
        // Cascade placement: with offset 30, frame number n opens at (30·(n-1), 30·(n-1)).
        setLocation(offset*(openFrameCount-1), offset*(openFrameCount-1));
        setMinimumSize(new Dimension(getSize().width, getSize().height));
        tablePanel.requestFocus();
        // The frame is disposed on close; the listener added next lowers openFrameCount when
        // closing fires.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        addInternalFrameListener(this);
        // Registers on the model created by buildTablePanel; readData later installs a different
        // model.
        dataModel.addTableModelListener(this);
    }
    
    /**
     * Stores the bar in menuBar as well as returning it. The glue before Help pushes that menu to
     * the right edge.
     */
    protected JMenuBar buildMenus() {
        menuBar = new JMenuBar();
        menuBar.setOpaque(true);
        JMenu file = buildFileMenu();
        JMenu impo = buildImportMenu();
        JMenu filter = buildFilterMenu();
        JMenu help = buildHelpMenu();
        menuBar.add(file);
        menuBar.add(impo);
        menuBar.add(filter);
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(help);
        return menuBar;
    }

    /**
     * "New data row" uses the shared "addRow" command, so it runs the same branch of
     * actionPerformed as the toolbar and option-panel buttons. Delete and Close call the private
     * methods directly.
     */
    protected JMenu buildFileMenu() {
        JMenu file = new JMenu("File");
        JMenuItem newWin = new JMenuItem("New data row");
        JMenuItem del = new JMenuItem("Delete a row");
        JMenuItem quit = new JMenuItem("Close");
        file.setMnemonic('f');
        newWin.setMnemonic('n');
        del.setMnemonic('d');
        quit.setMnemonic('q');
        file.setToolTipText("Click to modify rows or close the program");
        newWin.setToolTipText("Click to add a new data row");
        del.setToolTipText("Click to delete an existing row");
        quit.setToolTipText("Click to close this window");
        newWin.addActionListener(this);
        newWin.setActionCommand("addRow");
        del.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteRow();
            }
        });
        quit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDocument();
            }
        });
        file.add(newWin);
        file.add(del);
        file.addSeparator();
        file.add(quit);
        return file;
    }

    /**
     * Both items pass the current aName and pName to af. Those are empty strings until readData
     * has stored the table and project names.
     */
    protected JMenu buildImportMenu() {
        JMenu impo = new JMenu("Import");
        JMenuItem fiClp = new JMenuItem("Import from Clipboard");
        JMenuItem fiDia = new JMenuItem("Import File");
        impo.setMnemonic('i');
        fiDia.setMnemonic('p');
        fiClp.setMnemonic('c');
        impo.setToolTipText("Click to import data from another application");
        fiDia.setToolTipText("Click to import a file from another application");
        fiClp.setToolTipText("Click to import data from the clipboard");
        fiDia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.importFileToFilter(aName, pName);
            }
        });
        fiClp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.importClipboard(aName, pName);
            }
        });
        impo.add(fiDia);
        impo.add(fiClp);
        return impo;
    }

    /**
     * Menu labelled "Work" that offers recalculation and restricted views, the same two actions as
     * toolbar buttons b8 and b9.
     */
    protected JMenu buildFilterMenu() {
        JMenu filter = new JMenu("Work");
        JMenuItem recalc = new JMenuItem("Recalculate values");
        JMenuItem restrict = new JMenuItem("Restrict the view");
        filter.setMnemonic('w');
        restrict.setMnemonic('r');
        recalc.setMnemonic('c');
        filter.setToolTipText("<html><p>Click to access the working tools</p></html>");
        restrict.setToolTipText("<html><p>Click to restrict the view</p></html>");
        recalc.setToolTipText("<html><p>Click to recalculate the value fields</p></html>");
        restrict.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restrictData();
            }
        });
        recalc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                recalcFields();
            }
        });
        filter.add(recalc);
        filter.add(restrict);
        return filter;
    }

    /**
     * Help menu with the About box and the help window opened on "editor.html", the same calls as
     * toolbar buttons b15 and b12.
     */
    protected JMenu buildHelpMenu() {
        JMenu help = new JMenu("Help");
        JMenuItem about = new JMenuItem("About Money...");
        JMenuItem openHelp = new JMenuItem("Open Help Window");
        // All listeners created here
        about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.showAboutBox();
            }
        });
        openHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.openHelpWindow("editor.html");
            }
        });
        help.add(about);
        help.add(openHelp);
        help.setMnemonic('e');
        about.setMnemonic('a');
        openHelp.setMnemonic('h');
        help.setToolTipText("Click to get help");
        about.setToolTipText("Click to see the product info");
        openHelp.setToolTipText("Click to get help");
        return help;
    }

    /**
     * Builds a fixed (non-floating) toolbar. Add-row goes through the "addRow" command in
     * actionPerformed, while the other buttons call their methods directly. Only Close, Help and
     * About carry text next to their icons.
     */
    private JToolBar buildActionBar() {
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        ImageIcon i1 = new ImageIcon(ud+sep+"Icons"+sep+"AddRow.gif");
        JButton b1 = new JButton(i1);
        b1.setToolTipText("<html><p>Create a <b>new</b> data row</p></html>");
        b1.addActionListener(this);
        b1.setActionCommand("addRow");
        ImageIcon i3 = new ImageIcon(ud+sep+"Icons"+sep+"DelRow.gif");
        JButton b3 = new JButton(i3);
        b3.setToolTipText("<html><p><b>Delete</b> a <b>selected</b> row</p></html>");
        b3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteRow();
            }
        });
        ImageIcon i2 = new ImageIcon(ud+sep+"Icons"+sep+"Cancel.gif");
        JButton b2 = new JButton("Close ",i2);
        // closeDocument does call saveData before handing the frame back, which is what this
        // tooltip promises.
        b2.setToolTipText("<html><p><b>Close</b> this table<br>(your changes will be saved)</p></html>");
        b2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDocument();
            }
        });
        ImageIcon i6 = new ImageIcon(ud+sep+"Icons"+sep+"Clip.gif");
        JButton b6 = new JButton(i6);
        b6.setToolTipText("<html><p>Import data via the <b>clipboard.</b></p><p>You <b>must</b> previously have copied a data table to the clipboard!</p></html>");
        b6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.importClipboard(aName, pName);
            }
        });
        ImageIcon i7 = new ImageIcon(ud+sep+"Icons"+sep+"Import.gif");
        JButton b7 = new JButton(i7);
        b7.setToolTipText("<html><p>Import data from a <b>plain</b> file</p></html>");
        b7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.importFileToFilter(aName, pName);
            }
        });
        ImageIcon i8 = new ImageIcon(ud+sep+"Icons"+sep+"Calc.gif");
        JButton b8 = new JButton(i8);
        b8.setToolTipText("<html><p>Re<b>calculate</b> the value fields</p></html>");
        b8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                recalcFields();
            }
        });
        ImageIcon i9 = new ImageIcon(ud+sep+"Icons"+sep+"Restrict.gif");
        JButton b9 = new JButton(i9);
        b9.setToolTipText("<html><p>Restrict the view<b>...</b></p></html>");
        b9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restrictData();
            }
        });
        ImageIcon i12 = new ImageIcon(ud+sep+"Icons"+sep+"Help.gif");
        JButton b12 = new JButton("Help ",i12);
        b12.setToolTipText("<html><p>Click to get <b>HELP</b></p></html>");
        b12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.openHelpWindow("editor.html");
            }
        });
        ImageIcon i15 = new ImageIcon(ud+sep+"Icons"+sep+"About.gif");
        JButton b15 = new JButton("About ",i15);
        b15.setToolTipText("<html><p>Show information <b>about</b> this program</p></html>");
        b15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                af.showAboutBox();
            }
        });
        // Read-only record counter. readData, addRow and deleteRow write the current row count
        // into it.
        tfRow = new JTextField(10);
        tfRow.setEditable(false);
        tfRow.setHorizontalAlignment(JTextField.RIGHT);
        // The maximum size keeps the toolbar's box layout from stretching the field across the
        // free space.
        tfRow.setMaximumSize(new Dimension(56, 24));
        tfRow.setToolTipText("<HTML><p>The number of records in this data base</p></HTML>");
        tb.add(b2);
        tb.add(new JToolBar.Separator(new Dimension(10, 10)));
        tb.add(b1);
        tb.add(b3);
        tb.add(new JToolBar.Separator(new Dimension(10, 10)));
        tb.add(b6);
        tb.add(b7);
        tb.add(new JToolBar.Separator(new Dimension(10, 10)));
        tb.add(b8);
        tb.add(b9);
        tb.add(new JToolBar.Separator(new Dimension(20, 10)));
        tb.add(new JLabel("Number of records:"));
        tb.add(tfRow);
        // Glue pushes About and Help to the right end of the bar.
        tb.add(Box.createHorizontalGlue());
        tb.add(new JToolBar.Separator(new Dimension(10, 10)));
        tb.add(b15);
        tb.add(b12);
        return tb;
    }

    /**
     * Creates the first, empty model and the JTable. Single selection with row and column
     * selection off means a click selects exactly one cell; column selection is switched on only
     * while a column change or delete is pending.
     */
    private JPanel buildTablePanel() {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(10, 10));
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Transaction list:"));
        p.setToolTipText("You might edit the data in this table, if so needed.");
        dataModel = new UniversalDataModel();
        table = new JTable(dataModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowHeight(22);
        // Auto-resize is off, so the stored pixel widths are kept as they are and wider tables
        // scroll sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setAutoscrolls(true);
        JTableHeader jth = table.getTableHeader();
        // With reordering off, a view column index always equals its model index. The header sort,
        // the column change and delete code, and saveData's width loop all rely on that.
        jth.setReorderingAllowed(false);
        // Header clicks reach mouseClicked, which sorts by the clicked column.
        jth.addMouseListener(this);
        scrollpane = new JScrollPane(table);
        scrollpane.setMinimumSize(new Dimension(700, 350));
        scrollpane.setPreferredSize(new Dimension(700, 350));
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        p.add(scrollpane);
        return p;
    }
    // All private helper functions...
    private JPanel buildOptionsPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "Modify the table:"));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gbl);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 10;
        // First: add a row
        JLabel lb1 = new JLabel("add a row:");
        c.gridx = 0;
        c.gridy = 0;
        gbl.setConstraints(lb1, c);
        p.add(lb1);
        aRowB = new JButton("add row");
        aRowB.addActionListener(this);
        aRowB.setActionCommand("addRow");
        aRowB.setMnemonic('r');
        aRowB.setFocusPainted(true);
        aRowB.setBorder(BorderFactory.createRaisedBevelBorder());
        aRowB.setToolTipText("Click to add a row");
        c.gridx = 0;
        c.gridy = 1;
        gbl.setConstraints(aRowB, c);
        p.add(aRowB);
        JLabel lb1tf = new JLabel("number of rows:");
        c.gridx = 0;
        c.gridy = 2;
        gbl.setConstraints(lb1tf, c);
        p.add(lb1tf);
        // Second: add a column
        JLabel lb2d = new JLabel("   ");
        c.gridx = 1;
        c.gridy = 0;
        gbl.setConstraints(lb2d, c);
        p.add(lb2d);
        JLabel lb2 = new JLabel("add a column:");
        c.gridx = 2;
        c.gridy = 0;
        gbl.setConstraints(lb2, c);
        p.add(lb2);
        aColB = new JButton("add column");
        aColB.addActionListener(this);
        aColB.setActionCommand("addCol");
        aColB.setMnemonic('c');
        aColB.setFocusPainted(true);
        aColB.setBorder(BorderFactory.createRaisedBevelBorder());
        aColB.setToolTipText("Click to add a column");
        c.gridx = 2;
        c.gridy = 1;
        gbl.setConstraints(aColB, c);
        p.add(aColB);
        JLabel lb21 = new JLabel("column caption:");
        c.gridx = 2;
        c.gridy = 2;
        gbl.setConstraints(lb21, c);
        p.add(lb21);
        tfCap = new JTextField(10);
        tfCap.setEditable(true);
        // Editable but disabled until the first click on add column or change column enables it.
        tfCap.setEnabled(false);
        c.gridx = 2;
        c.gridy = 3;
        gbl.setConstraints(tfCap, c);
        p.add(tfCap);
        JLabel lb22 = new JLabel("column content type:");
        c.gridx = 2;
        c.gridy = 4;
        gbl.setConstraints(lb22, c);
        p.add(lb22);
        // Starts disabled on "Nothing". The add and change steps read the chosen type straight
        // from this box.
        cbCnt = new JComboBox(daType);
        cbCnt.setEditable(false);
        cbCnt.setEnabled(false);
        cbCnt.addItemListener(this);
        cbCnt.setSelectedItem("Nothing");
        c.gridx = 2;
        c.gridy = 5;
        gbl.setConstraints(cbCnt, c);
        p.add(cbCnt);
        // change a column
        JLabel lb5d = new JLabel("   ");
        c.gridx = 3;
        c.gridy = 0;
        gbl.setConstraints(lb5d, c);
        p.add(lb5d);
        JLabel lb6 = new JLabel("change a column:");
        c.gridx = 4;
        c.gridy = 0;
        gbl.setConstraints(lb6, c);
        p.add(lb6);
        cColB = new JButton("change column");
        cColB.addActionListener(this);
        cColB.setActionCommand("chCol");
        cColB.setMnemonic('n');
        cColB.setFocusPainted(true);
        cColB.setBorder(BorderFactory.createRaisedBevelBorder());
        cColB.setToolTipText("Click to change a column");
        c.gridx = 4;
        c.gridy = 1;
        gbl.setConstraints(cColB, c);
        p.add(cColB);
        // Text area for file info
        JLabel lb7 = new JLabel("file info:");
        c.gridx = 4;
        c.gridy = 2;
        gbl.setConstraints(lb7, c);
        p.add(lb7);
        // Holds the .dsc info text; saveData writes back whatever the area contains at that
        // moment.
        textArea = new JTextArea(4, 20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setToolTipText("You might edit the (project) file info right here");
        JScrollPane v2Pane = new JScrollPane(textArea);
        c.gridx = 4;
        c.gridy = 3;
        // The text area spans three rows and three columns. The spans are reset to 1 right after
        // so later components do not inherit them.
        c.gridheight = 3;
        c.gridwidth = 3;
        gbl.setConstraints(v2Pane, c);
        p.add(v2Pane);
        c.gridheight = 1;
        c.gridwidth = 1;
        JLabel lb3d = new JLabel("   ");
        c.gridx = 5;
        c.gridy = 0;
        gbl.setConstraints(lb3d, c);
        p.add(lb3d);
        JLabel lb3 = new JLabel("delete a column:");
        c.gridx = 6;
        c.gridy = 0;
        gbl.setConstraints(lb3, c);
        p.add(lb3);
        dColB = new JButton("delete column");
        dColB.addActionListener(this);
        dColB.setActionCommand("delCol");
        dColB.setMnemonic('d');
        dColB.setFocusPainted(true);
        dColB.setBorder(BorderFactory.createRaisedBevelBorder());
        dColB.setToolTipText("Click to delete a column");
        c.gridx = 6;
        c.gridy = 1;
        gbl.setConstraints(dColB, c);
        p.add(dColB);
        JLabel lb8d = new JLabel("   ");
        c.gridx = 7;
        c.gridy = 0;
        gbl.setConstraints(lb8d, c);
        p.add(lb8d);
        JLabel lb8 = new JLabel("undo last click:");
        c.gridx = 8;
        c.gridy = 0;
        gbl.setConstraints(lb8, c);
        p.add(lb8);
        uDoB = new JButton("undo click");
        uDoB.addActionListener(this);
        uDoB.setActionCommand("undo");
        uDoB.setMnemonic('u');
        uDoB.setFocusPainted(true);
        uDoB.setBorder(BorderFactory.createRaisedBevelBorder());
        uDoB.setToolTipText("Click to undo the last button click");
        c.gridx = 8;
        c.gridy = 1;
        gbl.setConstraints(uDoB, c);
        p.add(uDoB);
        return p;
    }

    /**
     * Cancel sits at grid column 0, a spacer at 1 and Save and Exit at 2. "save" saves and then
     * closes; "cancel" closes without saving.
     */
    private JPanel buildButtonPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), 
                "End editing the data table:"));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gbl);
        c.ipadx = 10;
        c.ipady = 2;
        // ok button
        addButton = new JButton("Save and Exit");
        addButton.setActionCommand("save");
        addButton.addActionListener(this);
        addButton.setEnabled(true);
        addButton.setMnemonic('e');
        addButton.setFocusPainted(true);
        addButton.setBorder(BorderFactory.createRaisedBevelBorder());
        addButton.setToolTipText("Click to end the editing session -- saving the changes");
        c.gridx = 2;
        c.gridy = 0;
        gbl.setConstraints(addButton, c);
        p.add(addButton);
        // empty label in between
        JLabel lb1 = new JLabel(" ");
        c.gridx = 1;
        c.gridy = 0;
        gbl.setConstraints(lb1, c);
        p.add(lb1);
        // cancel button
        cngButton = new JButton("Cancel");
        cngButton.setActionCommand("cancel");
        cngButton.addActionListener(this);
        cngButton.setMnemonic('c');
        cngButton.setToolTipText("Click to exit without saving the changes");
        c.gridx = 0;
        c.gridy = 0;
        gbl.setConstraints(cngButton, c);
        cngButton.setBorder(BorderFactory.createRaisedBevelBorder());
        p.add(cngButton);
        return p;
    }
    // -----------------------------------------------------------------------------------------------------------------------------
    protected void readData(String project, String name) {
        // The names are stored first because the import actions, both dialogs and the last.op
        // record in saveData all use them.
        aName = name;
        pName = project;
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        // Folder for the last.op record written at the end of saveData.
        Dpath = ud+sep+".Data";
        ftr1 = new FileTracker(project, name+".ndb");
        ftrc1 = new FileTracker(project, name+".cnt");
        ftrd1 = new FileTracker(project, name+".dsc");
        ftrCat = new FileTracker(project, name+".cat");
        String[] realData1 = new String[1];
        // The one-element arrays are replaced by the read result at once, and that result may be
        // null.
        realData1 = ftr1.readStringArray();
        String[] cnt1 = new String[1];
        cnt1 = ftrc1.readStringArray();
        infoS = ftrd1.readString();
        textArea.setText(infoS);
        // The .cnt file holds three lines: captions, types and widths. When it is missing, the
        // default eight-column layout is used and the user is told the file is empty. A null
        // result gets three lines here, so the length check below does not repeat the message.
        if (cnt1 == null) {
            cnt1 = new String[3];
            cnt1[0] = "Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for";
            cnt1[1] = "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText";
            cnt1[2] = "80\t70\t70\t100\t70\t120\t120\t140";
            JOptionPane.showMessageDialog(this, "Sorry, the transaction file\n"+name+"\nis empty.\n"+
                "Please add some columns\nand enter Your data.", "Empty file", JOptionPane.INFORMATION_MESSAGE);
        }
        // A description with fewer than three lines is replaced by the same default layout as a
        // missing one.
        if (cnt1.length < 3) {
            cnt1 = new String[3];
            cnt1[0] = "Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for";
            cnt1[1] = "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText";
            cnt1[2] = "80\t70\t70\t100\t70\t120\t120\t140";
            JOptionPane.showMessageDialog(this, "Sorry, the transactin file\n"+name+"\nis empty.\n"+
                "Please add some columns\nand enter Your data.", "Empty file", JOptionPane.INFORMATION_MESSAGE);
        }
        catS = new String[1];
        catS[0] = "";
        catS = ftrCat.readStringArray();
        // Without a category file the list is just "?", so the category editor and the save loop
        // still have one entry.
        if (catS == null) {
            catS = new String[1];
            catS[0] = "?";
        }
        // Column count from the type line; the default type line holds seven tabs, so tabs becomes
        // 8.
        tabs  = 1;
        for (int j = 0; j< cnt1[1].length(); j++) {
            if (cnt1[1].substring(j, j+1).equals("\t")) {
                tabs++;
            }
        }
        capsS = new String[tabs];
        typeS = new String[tabs];
        widthS = new String[tabs];
        int pos = -1;
        // Each pass cuts the text before the first tab and drops it from the line. Once no tab is
        // left, the remainder is taken whole and untrimmed. The type line has exactly tabs-1 tabs,
        // so every column gets its own field.
        for (int j = 0; j< tabs; j++) {
            pos = cnt1[1].indexOf("\t");
            if (-1 <  pos) {
                typeS[j] = cnt1[1].substring(0, pos).trim();
                cnt1[1] = cnt1[1].substring(pos+1,  cnt1[1].length());
            }
            else {
                typeS[j] = cnt1[1].substring(0, cnt1[1].length());
            }
            if (typeS[j] == null) {
                typeS[j] = " ";
            }
            // A blank type becomes one space, so later comparisons with "Date", "Numerical" or
            // "Text" simply fail for it.
            if (typeS[j].equals("")) {
                typeS[j] = " ";
            }
        }
        pos = -1;
        // Captions are split the same way. If the caption line has fewer fields than tabs, its
        // last field is repeated: "A\tB" with tabs 3 gives A, B, B.
        for (int j = 0; j< tabs; j++) {
            pos = cnt1[0].indexOf("\t");
            if (-1 <  pos) {
                capsS[j] = cnt1[0].substring(0, pos).trim();
                cnt1[0] = cnt1[0].substring(pos+1,  cnt1[0].length());
            }
            else {
                capsS[j] = cnt1[0].substring(0, cnt1[0].length());
            }
            if (capsS[j] == null) {
                capsS[j] = "No Caption";
            }
            // An empty caption is shown as "No Caption".
            if (capsS[j].equals("")) {
                capsS[j] = "No Caption";
            }
        }
        pos = -1;
        // Widths are split the same way. A blank width defaults to "100" pixels; any non-numeric
        // width makes Integer.parseInt throw when the widths are applied below.
        for (int j = 0; j< tabs; j++) {
            pos = cnt1[2].indexOf("\t");
            if (-1 <  pos) {
                widthS[j] = cnt1[2].substring(0, pos).trim();
                cnt1[2] = cnt1[2].substring(pos+1,  cnt1[2].length());
            }
            else {
                widthS[j] = cnt1[2].substring(0, cnt1[2].length());
            }
            if (widthS[j] == null) {
                widthS[j] = "100";
            }
            if (widthS[j].equals("")) {
                widthS[j] = "100";
            }
        }
        // A new model sized to tabs replaces the one built in buildTablePanel, and the captions
        // are set on it before any data.
        dataModel = new UniversalDataModel(tabs);
        dataModel.setCaption(capsS);
        // With no row file the table gets a single placeholder row, and after splitting every cell
        // of that row holds "?".
        if (realData1 == null) {
            realData1 = new String[1];
            realData1[0] = "";
            for (int j = 0; j< tabs - 1; j++) {
                realData1[0] = realData1[0]+" \t";
            }
            realData1[0] = "?";
        }
        // Each file line becomes one row, split like the description lines. Fields beyond tabs are
        // dropped. A short row repeats its last field: "A\t12.50" with tabs 3 gives A, 12.50,
        // 12.50. Empty cells become a single space.
        int rr = realData1.length;
        String[][] realData = new String[rr][tabs];
        for (int i = 0; i < rr; i++) {
            pos = -1;
            for (int j = 0; j< tabs; j++) {
                realData[i][j] = "";
                pos = realData1[i].indexOf("\t");
                if (-1 <  pos) {
                    realData[i][j] = realData1[i].substring(0, pos).trim();
                    realData1[i] = realData1[i].substring(pos+1,  realData1[i].length());
                }
                else {
                    realData[i][j] = realData1[i];
                } 
                if (realData[i][j] == null) {
                    realData[i][j] = " ";
                }
                if (realData[i][j].equals("")) {
                    realData[i][j] = " ";
                }
            }
        }
        dataModel.setData(realData, rr, tabs);
        // Setting the model rebuilds the table's columns, so widths, editors and renderers can
        // only be attached after this line.
        table.setModel(dataModel);
        for (int i = 0; i < tabs; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(Integer.parseInt(widthS[i]));
        }
        // All header cells share one renderer, so this one tooltip appears on every column header.
        TableCellRenderer hRend = table.getTableHeader().getDefaultRenderer();
        ((DefaultTableCellRenderer) hRend).setToolTipText("Click to sort this column");
        
        // One right-aligned text field serves as the editor for both columns 1 and 2, and one
        // right-aligned renderer displays them.
        JTextField mtf = new JTextField();
        mtf.setHorizontalAlignment(JTextField.RIGHT);
        DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
        rend.setHorizontalAlignment(SwingConstants.RIGHT);
        // Only when there are more than three columns, columns 1, 2 and 3 are treated by position
        // as value, change and category, whatever their typeS entries say.
        if (3 < tabs) { // value, change and category columns
            TableColumn column1 = table.getColumnModel().getColumn(1);
            column1.setCellEditor(new DefaultCellEditor(mtf));
            column1.setCellRenderer(rend);
            TableColumn column2 = table.getColumnModel().getColumn(2);
            column2.setCellEditor(new DefaultCellEditor(mtf));
            column2.setCellRenderer(rend);
            // Create the categories editor...
            TableColumn catColumn = table.getColumnModel().getColumn(3);
            // Editable category box filled with the non-blank stored categories. Its action events
            // reach actionPerformed, which adds newly typed names to the list.
            catBox = new JComboBox();
            catBox.setEditable(true);
            catBox.addActionListener(this);
            for (int i = 0; i < catS.length; i++) {
                if (!catS[i].trim().equals("")) {
                    catBox.addItem(catS[i]);
                }
            }
            catColumn.setCellEditor(new DefaultCellEditor(catBox));
        }
        // Collect the indices of the date and numerical columns
        int amountCount = 0;
        for (int i = 0; i < tabs; i++) {
            if (typeS[i].equals("Date") || typeS[i].equals("Numerical")) {
                amountCount++;
            }
            if (typeS[i].equals("Text")) {
            }
        }
        int[] amountColumns = new int[amountCount];
        amountCount = 0;
        for (int i = 0; i < tabs; i++) {
            if (typeS[i].equals("Date") || typeS[i].equals("Numerical")) {
                amountColumns[amountCount] = i;
                amountCount++;
            }
        }
        // Show the number of records
        tfRow.setText(""+rr);
    }
    /**
     * Returns the started thread so a caller may join it, as restrictData does. The status text is
     * painted at once instead of waiting for the event queue.
     */
    protected Thread saveData() {
        af.mb.setText("Saving data...");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
        Thread th = new Thread(this) {
            public void run() {
                // Lowest priority, so the save yields to the interface thread.
                setPriority(Thread.MIN_PRIORITY);
                // dataModel could be null...
                if (dataModel == null) {
                    return;
                }
                int   r = dataModel.getRowCount();
                boolean ok = false;
                int pos = 0;
                int   r2 = 0;
                String tc = "";
                // Sized for every row; only the first r2 entries are filled, one per kept row.
                String[] sc = new String[r];
                // Assemble the data records
                catS = new String[r];
                for (int i = 0; i < r; i++) {
                    // First phase of the bar runs from 0 to 60: with r = 200, row 100 shows 30.
                    af.pb.setValue(60*i/r);
                    af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
                    ok = false;
                    // A row is kept only if at least one cell has non-blank text, so rows of
                    // blanks are not written.
                    for (int j = 0; j < tabs; j++) {
                        tc = dataModel.getValueAt(i, j).toString();
                        if (tc != null) {
                            if (!tc.trim().equals("")){
                                ok = true;
                            }
                        }
                    }
                    if (ok) {
                        for (int j1 = 0; j1 < tabs; j1++) {
                            tc = dataModel.getValueAt(i,j1).toString();
                            // Columns 1 and 2 get a decimal point: "3,5" becomes "3.5" and "12"
                            // becomes "12.00".
                            if (j1 == 1 || j1 == 2) {
                                tc = tc.replace(',','.');
                                pos = tc.indexOf(".");
                                if (pos < 0) {
                                    tc += ".00";
                                }
                            }
                            // Fields are joined with tabs, the same layout readData splits.
                            if (j1 == 0) {
                                sc[r2] = tc;
                            }
                            else {
                                sc[r2] += "\t"+tc;
                            }
                            // also set the categories list
                            if (j1 == 3) {
                                catS[i] = tc;
                            }
                        }
                        r2++;
                    }
                }
                // When no row is kept, nothing is written, so an all-blank table never overwrites
                // the stored files.
                if (r2 <= 0) {
                    return;
                }
                // Allright! It can be saved!
                if (tabs <= 0) {
                    return;
                }
                System.gc();
                // The file is emptied first, then each record is appended with its own trailing
                // newline.
                ftr1.saveString("");
                for (int i = 0; i < r2; i++) {
                    // Second phase of the bar runs from 60 to 100.
                    af.pb.setValue(40*i/r2+60);
                    af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
                    ftr1.saveString(sc[i]+"\n", true);
                }
                // Writes the .cnt file as three tab-joined lines: captions, types, and the live
                // pixel widths read by view index. Those widths line up with capsS only because
                // columns cannot be reordered.
                String cString = "";
                cString = capsS[0];
                for (int i = 1; i < tabs; i++) {
                    cString += "\t"+capsS[i];
                }
                cString += "\n"+typeS[0];
                for (int i = 1; i < tabs; i++) {
                    cString += "\t"+typeS[i];
                }
                TableColumn column = table.getColumnModel().getColumn(0);
                cString += "\n"+column.getWidth();
                for (int i = 1; i < tabs; i++) {
                    column = table.getColumnModel().getColumn(i);
                    cString += "\t"+column.getWidth();
                }
                ftrc1.saveString(cString);
                // Now also save the categories...
                Vector catV = new Vector();
                for (int i = 0; i < catS.length; i++) {
                    if (catS[i] != null) {
                        if (!catS[i].trim().equals("")  && !catV.contains(catS[i])) {
                            catV.add(catS[i]);
                        }
                    }
                }
                catS = new String[catV.size()];
                for (int i = 0; i < catS.length; i++) {
                    catS[i] = (String)catV.elementAt(i);
                }
                ftrCat.saveStringArray(catS);
                // also save the file info...
                infoS = textArea.getText();
                ftrd1.saveString(infoS);
                // last.op records the project path and the table name on two lines.
                FileTracker ftrLastOne = new FileTracker(Dpath, "last.op");
                ftrLastOne.saveString(pName+"\n"+aName);
                // Short label from the last path segment and the table name: a project folder
                // "Household" and table "Accounts" give "Hous...Acco". When pName has no
                // separator, lastIndexOf returns -1 and the whole name is used.
                String stemp = pName.substring(pName.lastIndexOf(sep)+1, pName.length());
                if (4 < stemp.length()) {
                    stemp = stemp.substring(0, 4);
                }
                af.lastOne = stemp+"..."+aName.substring(0, Math.min(4, aName.length()));
                af.setLastButtonText();
                af.mb.setText("Ready");
                af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
                af.pb.setValue(100);
                af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
            }
        };
        th.start();
        return th;
    }
    
    /**
     * Category-box events are handled first and return. Everything else is matched by action
     * command in independent if blocks, so one command runs one block.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String command = e.getActionCommand();
        if (source == catBox) {
            // the category list
            String sit = ((String)catBox.getSelectedItem()).trim();
            if (sit == null) {
                return;
            }
            if (sit.equals("")) {
                return;
            }
            for (int i = 0; i < catBox.getItemCount(); i++) {
                if (sit.equals(catBox.getItemAt(i))) {
                    return;
                }
            }
            catBox.addItem(sit);
            return;
        }
        // First click enables the caption field and type box. The second click, while "aC" is set,
        // validates both inputs and appends the column.
        if (command.equals("addCol")) {
            if (actionMode.equals("aC")) {
                if (tfCap.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, "Please enter a column caption.\n", 
                            "Missing caption!", JOptionPane.ERROR_MESSAGE); 
                    return; 
                }
                if (((String)cbCnt.getSelectedItem()).equals("Nothing")) {
                    JOptionPane.showMessageDialog(this, "Please select the content type\nfrom the list.\n", 
                            "Missing content type!", JOptionPane.ERROR_MESSAGE); 
                    return; 
                }
                // The model column is added first, and then a TableColumn is created for the new
                // last model index so the view matches the model. Its header text is set on its
                // own line.
                dataModel.addColumn(tfCap.getText().trim());
                TableColumnModel tcm = table.getColumnModel();
                tcm.addColumn(new TableColumn(dataModel.getColumnCount()-1));
                tcm.getColumn(dataModel.getColumnCount()-1).setHeaderValue(tfCap.getText().trim());
                // Now create the capsS and typeS arrays
                String[] capsS1 = new String[tabs];
                String[] typeS1 = new String[tabs];
                for (int i = 0; i < tabs; i++) {
                    capsS1[i] = capsS[i];
                    typeS1[i] = typeS[i];
                }
                capsS = new String[tabs + 1];
                typeS = new String[tabs + 1];
                for (int i = 0; i < tabs; i++) {
                    capsS[i] = capsS1[i];
                    typeS[i] = typeS1[i];
                }
                capsS[tabs] = tfCap.getText().trim();
                typeS[tabs] = (String)cbCnt.getSelectedItem();
                tabs++;
                cbCnt.setEnabled(false);
                tfCap.setEnabled(false);
                actionMode = "done";
            }
            else {
                cbCnt.setEnabled(true);
                tfCap.setEnabled(true);
                actionMode = "aC";
                tfCap.requestFocus();
            }
        }
        // First click switches the table to column selection and enables the inputs. The second
        // click, while "cC" is set, renames and retypes the selected column, then restores
        // single-cell selection.
        if (command.equals("chCol")) {
            if (!actionMode.equals("cC")) {
                table.setCellSelectionEnabled(false);
                table.setRowSelectionAllowed(false);
                table.setColumnSelectionAllowed(true);
                JOptionPane.showMessageDialog(this,
                    "Please select the column to change,\nmodify the caption or the content type.\nThen click 'change a column' again", "Change a column", JOptionPane.PLAIN_MESSAGE);
                cbCnt.setEnabled(true);
                tfCap.setEnabled(true);
                actionMode = "cC";
                return;
            }
            // changing a column
            if  (table.getSelectedColumn() < 0) {
                JOptionPane.showMessageDialog(this, "Please select a column.\n\n", 
                        "Select a column!", JOptionPane.ERROR_MESSAGE); 
                return; 
            }
            if (tfCap.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(this, "Please enter a column caption.\n", 
                        "Missing caption!", JOptionPane.ERROR_MESSAGE); 
                return; 
            }
            if (((String)cbCnt.getSelectedItem()).equals("Nothing")) {
                JOptionPane.showMessageDialog(this, "Please select the content type\nfrom the list.\n", 
                        "Missing content type!", JOptionPane.ERROR_MESSAGE); 
                return; 
            }
            // The selected view index is used directly as the model index, which holds because
            // header reordering is disabled.
            int c = table.getSelectedColumn();
            capsS[c] = tfCap.getText().trim();
            typeS[c] = (String)cbCnt.getSelectedItem();
            dataModel.setCaption(tfCap.getText().trim(), c);
            TableColumnModel tcm = table.getColumnModel();
            tcm.getColumn(c).setHeaderValue(tfCap.getText().trim());
            table.setCellSelectionEnabled(true);
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.getTableHeader().repaint();
            table.clearSelection();
            cbCnt.setEnabled(false);
            tfCap.setEnabled(false);
            actionMode = "dummy";
        }
        // Appends a row, updates the counter and writes today's date into column 0 as
        // year-month-day, then selects that cell.
        if (command.equals("addRow")) {
            dataModel.addRow();
            tfRow.setText(dataModel.getRowCount()+"");
            table.requestFocus();
            table.clearSelection();
            Calendar rightNow = Calendar.getInstance();
            int thisYear = rightNow.get(Calendar.YEAR);
            String nStr = thisYear+"-";
            int thisMonth = rightNow.get(Calendar.MONTH);
            // Calendar.MONTH counts from 0, so months below index 9 (January to September) get a
            // leading zero: index 2 becomes "03".
            if (thisMonth < 9) {
                nStr += "0"+(thisMonth+1)+"-";
            }
            else {
                nStr += (thisMonth+1)+"-";
            }
            int thisDay = rightNow.get(Calendar.DAY_OF_MONTH);
            // Days 1 to 9 get a leading zero, so the day always has two digits.
            if (thisDay < 10) {
                nStr += "0"+thisDay;
            }
            else {
                nStr += thisDay;
            }
            dataModel.setValueAt(nStr, dataModel.getRowCount()-1, 0);
            table.changeSelection(dataModel.getRowCount()-1, 0, false, false);
            table.revalidate();
        }
        // First click asks for a column and switches to column selection. The second click, while
        // "dC" is set, removes the selected column from the arrays, the model and the view.
        if (command.equals("delCol")) {
            // delete a column
            if (actionMode.equals("dC")) {
                if  (table.getSelectedColumn() < 0) {
                    JOptionPane.showMessageDialog(this, "Please select a column.\n\n", 
                            "Select a column!", JOptionPane.ERROR_MESSAGE); 
                    return; 
                }
                int c = table.getSelectedColumn();
                // Now create the capsS and typeS arrays
                String[] capsS1 = new String[tabs];
                String[] typeS1 = new String[tabs];
                int c2 = 0;
                for (int i = 0; i < tabs; i++) {
                    capsS1[i] = capsS[i];
                    typeS1[i] = typeS[i];
                }
                capsS = new String[tabs - 1];
                typeS = new String[tabs - 1];
                c2 = 0;
                // Copies every entry except index c: with tabs 5 and c 2, old indices 0, 1, 3, 4
                // land at 0 to 3.
                for (int i = 0; i < tabs; i++) {
                    if (i == c) {
                    }
                    else {
                        capsS[c2] = capsS1[i];
                        typeS[c2] = typeS1[i];
                        c2++;
                    }
                }
                // tabs is lowered before the model column is removed, so it matches the shortened
                // arrays.
                tabs--;
                dataModel.removeColumn(c);
                TableColumnModel tcm = table.getColumnModel();
                tcm.removeColumn(tcm.getColumn(c));
                // For example, deleting column 2 of 5 re-points the old columns 3 and 4, now at
                // positions 2 and 3, to model indices 2 and 3.
                for (int i = c; i < tcm.getColumnCount(); i++) {
                    tcm.getColumn(i).setModelIndex(i); // the model's columns moved one to the left
                }
                table.setCellSelectionEnabled(true);
                table.setRowSelectionAllowed(false);
                table.setColumnSelectionAllowed(false);
                table.getTableHeader().repaint();
                table.clearSelection();
                table.repaint();
                actionMode = "dummy";
            }
            else {
                JOptionPane.showMessageDialog(this,
                        "Please select the column to delete.\nThen click 'delete a column' again", 
                        "Delete a column", JOptionPane.PLAIN_MESSAGE);
                table.setCellSelectionEnabled(false);
                table.setRowSelectionAllowed(false);
                table.setColumnSelectionAllowed(true);
                actionMode = "dC";
            }
        }
        // Clears the pending two-click mode and restores single-cell selection. Cell edits and
        // completed column changes stay as they are.
        if (command.equals("undo")) {
            actionMode = "dummy";
            table.setCellSelectionEnabled(true);
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.clearSelection();
        }
        if (command.equals("save")) {
            // Starts the save thread and closes the frame straight away, without waiting for the
            // thread to finish.
            saveData();
            try {
                setClosed(true);
            }
            catch (PropertyVetoException pve) {
                System.out.println("\nError closing internal frame "+pve);
            }
        }
        if (command.equals("cancel")) {   
            try {
                setClosed(true);
            }
            catch (PropertyVetoException pve) {
                System.out.println("\nError closing internal frame "+pve);
            }
        }
    }

    /**
     * Removes the row that holds the selected cell. getSelectedRow returns -1 when nothing is
     * selected, which leads to the message instead.
     */
    private void deleteRow() {
        if (table.getSelectedRow() >= 0) {
            dataModel.removeRow(table.getSelectedRow());
            tfRow.setText(dataModel.getRowCount()+"");
            table.revalidate();
        }
        else {
            JOptionPane.showMessageDialog(this, 
                "You must select a row\n(by clicking into one field)\nbefore You can remove the row!",
                    "Remove a data row",JOptionPane.ERROR_MESSAGE); 
        }
    }
    
    /**
     * Sorts by column 0 with direction true; the result is always true.
     */
    public boolean sortData() {
        dataModel.sortTable(0, true);
        return true;
    }

    /**
     * Rebuilds column 1 as a running balance: after sorting by column 0, each row's value becomes
     * the value of the row below plus its own change in column 2. The last row is never rewritten
     * and seeds the chain.
     */
    private void recalcFields() {
        if (dataModel == null) {
            return;
        }
        // Get the range data...
        Calendar rightNow = Calendar.getInstance();
        int thisYear = rightNow.get(Calendar.YEAR);
        // The dialog is built for the current year and returns the range as strings; null means it
        // was cancelled.
        RecalcDialog cd = new RecalcDialog(af, pName, aName, thisYear);
        cd.pack();
        cd.setLocationRelativeTo(af);
        cd.show();
            String[] rest = cd.getValidatedText();
            if (rest == null) {
                return;
            }
        boolean okok = false;
        String startAt = rest[0];
        // "all" in the first field processes every row. Otherwise the two fields form a prefix,
        // such as a year alone or a year plus "-" and a second part, and processing starts at the
        // first row, scanning upward, whose column 0 begins with it. Every row above that row is
        // processed too.
        if (rest[0].equals("all")) {
            okok = true;
        }
        if (!rest[1].equals("all")) {
            startAt += "-"+rest[1];
        }
        af.mb.setText("Sorting table...");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
        dataModel.sortTable(0, true);
        // First get the value row, then add or subtract the Δ...
        af.mb.setText("Recalculating fields...");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
        int   r = dataModel.getRowCount();
        String tc = "", tb = "", tbb = "";
        double aVal = 0, dVal = 0, tVal = 0;
        // Walks upward from the second-to-last row. Row i reads row i+1, which was rewritten one
        // pass earlier, so the balance carries upward through the table. The bar counts down from
        // near 100.
        for (int i = r - 2; i >= 0; i--) {
            af.pb.setValue(100*i/r);
            af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
            // First find the start line...
            if (!okok) {
                if (dataModel.getValueAt(i, 0).toString().startsWith(startAt)) {
                    okok = true;
                }
                else {
                    continue;
                }
            }
            // Get value of previous line
            tb = dataModel.getValueAt(i+1, 1).toString();
            if (tb != null) {
                if (!tb.trim().equals("")) {
                    try {
                        aVal = Double.valueOf(tb.replace(',', '.')).doubleValue();
                    }
                    catch (NumberFormatException nfe) {
                        aVal = 0;
                    }
                }
                else {
                    continue;
                }
            }
            else {
                continue;
            }
            // Get change value of current (actual) line
            tc = dataModel.getValueAt(i, 2).toString();
            if (tc != null) {
                if (tc.trim().equals("")) {
                    tc = "0,00";
                }
            }
            else {
                tc = "0,00";
            }
            try {
                dVal = Double.valueOf(tc.replace(',', '.')).doubleValue();
            }
            catch (NumberFormatException nfe) {
                dVal = 0;
            }
            // Now calculate the new actual value...
            if (0 < aVal + dVal) {
                tb = (aVal + dVal + 0.005) + "";
            }
            if (0 == aVal + dVal) {
                tb = (aVal + dVal) + "";
            }
            if (aVal + dVal < 0) {
                tb = (aVal + dVal - 0.005) + "";
            }
            // Java prints large doubles in exponent form, such as 1.2345678905E7, which the format
            // turns into "12345678.905000" before the cut gives "12345678.90".
            if (0 < tb.indexOf('E')) {
                tb = String.format(java.util.Locale.US, "%.6f", Double.valueOf(tb)); // no exponent for large sums
            }
            tb = tb.substring(0, Math.min(tb.length(), tb.indexOf(".")+3));
            // Save the new value and prepare the next line (upwards)
            // First, check if we are skipping data...
            tbb = dataModel.getValueAt(i, 1).toString();
            try {
                aVal = Double.valueOf(tbb.replace(',', '.')).doubleValue();
            }
            catch (NumberFormatException nfe) {
                aVal = 0;
            }
            // If the old value is nonzero and differs from the new one by more than 1, the user
            // may stop. Yes opens the editor on that cell and breaks before writing; No
            // overwrites. An old value of zero or unparsable text is overwritten without asking.
            if (aVal != 0) {
                try {
                    tVal = Double.valueOf(tb).doubleValue();
                }
                catch (NumberFormatException nfe) {
                    tVal = 0;
                }
                if (1 < Math.abs(tVal - aVal)) {
                    int value = JOptionPane.showConfirmDialog(this, "Recalculation of value fields\n"+
                        "detected an error.\nSome data seems to be missing at "+
                        dataModel.getValueAt(i, 0).toString()+
                        "\nShould I break the recalculation?", "Missing data detected", JOptionPane.YES_NO_OPTION, 
                        JOptionPane.ERROR_MESSAGE);
                        if (value == JOptionPane.YES_OPTION) {
                            System.out.println("recalculation INTERRUPTED");
                            table.editCellAt(i, 1);
                            table.changeSelection(i, 1, false, false);
                            table.requestFocus();
                            break;
                        }
                    }
                }
            dataModel.setValueAt(tb, i, 1);
        }
        af.pb.setValue(100);
        af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
        af.mb.setText("Ready");
        af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
    }
    
    /**
     * Saves and waits for the save thread to finish, then asks for a range in three fields. If all
     * three are "all", nothing opens; otherwise af opens a restricted view with this frame's title
     * and names.
     */
    private void restrictData() {
        if (dataModel == null) {
            return;
        }
        try {
            saveData().join(); // the dialog reads the saved categories
        }
        catch (InterruptedException ie) {
            // An interrupted wait is only printed, and the dialog still opens.
            System.out.println("\nError waiting for the save "+ie);
        }
        // Get the range data...
        Calendar rightNow = Calendar.getInstance();
        int thisYear = rightNow.get(Calendar.YEAR);
        RestrictDialog cd = new RestrictDialog(af, pName, aName, thisYear);
        cd.pack();
        cd.setLocationRelativeTo(af);
        cd.show();
            String[] rest = cd.getValidatedText();
            if (rest == null) {
                return;
            }
            if (rest[0].equals("all")&&rest[1].equals("all")&&rest[2].equals("all")) {
                return;
            }
        af.openRestrictedView(rest, this.getTitle(),pName,aName);
    }
    
    /**
     * Type-box changes arrive here but trigger nothing; the add and change steps read the box
     * directly.
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source == cbCnt) {
        }
    }

    /**
     * Starts the save thread and passes the frame to af.closeDocument without waiting for the
     * thread.
     */
    private void closeDocument() {
        saveData();
        af.closeDocument(this);
    }
    
    /**
     * Lowers the shared count, clamped at zero so a later frame's title number and position never
     * use a negative count.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        openFrameCount--;
        if (openFrameCount < 0) {
            openFrameCount = 0;
        }
    }
    // Empty methods
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameOpened(InternalFrameEvent e) {}
    public void internalFrameIconified(InternalFrameEvent e) {}
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    public void internalFrameActivated(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}
    // Mouse events
    public void mouseClicked(MouseEvent e) {
        TableColumnModel columnModel = table.getColumnModel();
        int clickColumn = columnModel.getColumnIndexAtX(e.getX());
        dataModel.sortTable(clickColumn, sortDirection); 
        sortDirection = !sortDirection;
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    /**
     * Receives events from the model registered in the constructor and does nothing with them.
     */
    public void tableChanged(TableModelEvent e) {
    }
    // run method -- not in use
    public void run() {}
}
