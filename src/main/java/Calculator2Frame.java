/*
 * Builds a desktop sub-window that joins two imported data sets on a shared column and fits
 * functions between their numeric columns. readData loads the caption, type, row and description
 * files of both sets. It fills the caption lists, the argument list and the connector choices, and
 * keeps the rows as string matrices. The user then sets matching, delay, function type and output
 * options through the panels, and the start button calls analyzeAll. On a background thread,
 * analyzeAll pairs rows whose connector values agree within a precision for each delay step,
 * writes each pairing to a temporary .dly file, optionally copies those files as new tables, and
 * runs a DataAnalyzer for each selected argument against the other Date or Numerical columns. The
 * resulting ResultData objects go to the owning MoneyFrame, whose status label and progress bar
 * report each stage.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;

/**
 * implements an interface to calculate functions on two files
 */

public class Calculator2Frame extends JInternalFrame implements
        InternalFrameListener, TableModelListener, ActionListener,
        ItemListener, Runnable {

    /**
     * Table shown over dataModel; buildTablePanel creates both, so both stay null until that
     * method runs.
     */
    JTable table;

    JScrollPane scrollpane;

    /**
     * Backing model of the editable table; saveData reads up to 16 columns from it and returns at
     * once while it is null.
     */
    UniversalDataModel dataModel;

    JButton addButton;

    JButton cngButton;

    /**
     * Count of open frames, shared by all instances. The constructor raises it and
     * internalFrameClosing lowers it. It numbers the title and sets the cascade position, so a new
     * frame can reuse the number of a closed one.
     */
    static int openFrameCount = 0;

    /**
     * Pixel step of the cascade: with n frames open, the newest is placed at (15n, 15n), e.g. the
     * third at (45, 45).
     */
    static final int offset = 15;

    private int rows = 0;

    private Vector dataV = null;

    private Vector ve = null;

    private Vector vc = null;

    /**
     * Copy of the argument captions, taken in readData before the connector caption is removed
     * from the visible argument list.
     */
    private Vector alVec = null;

    private FileTracker ftr = null;

    private String fileName = "";

    /**
     * Folder named .Data under the working directory, set by readData and saveData. openSaveDialog
     * keeps the last export folder there and openTableDialog puts saved tables beneath it.
     */
    private String Dpath = "";

    /**
     * Platform file separator and working directory, read again in several methods before paths
     * are built.
     */
    private String sep = "";

    private String ud = "";

    /**
     * Path of the HTML result file chosen in openSaveDialog; the worker passes it to the
     * MoneyFrame when documentation is generated.
     */
    private String filename = "";

    private JTextField[][] tableRow;

    private int startRow = 0;

    private String[][] dataA = null;

    /**
     * Base names and folders of the two data sets as given to readData; the names also label the
     * result window as name1/name2.
     */
    private String name1 = "";

    private String pName1 = "";

    private String name2 = "";

    private String pName2 = "";

    /**
     * Up to 12 characters of each base name joined by an underscore; names the temporary .dly
     * files and the default HTML file.
     */
    private String prefix = "";

    private JTextField tf1, tf2, tf3;

    private double qMin = 0.0;

    private double qMax = 0.0;

    private JComboBox cbPol, cbExpPe, cbExpEp, cbCon, cbCon2, cbCon3;

    /**
     * Choices for the maximum polynomial degree. The worker parses the selected one with
     * Integer.valueOf, so each entry must stay an integer string.
     */
    private String[] cbPolType = { "2", "3", "4", "5", "6", "7", "8", "9",
            "10", "11", "12" };

    private String[] cbExpType = { "1", "2", "3", "4", "5" };

    private String[] cbConType = null;

    /**
     * Labels shared by the match-precision and delay combos. actionPerformed maps each label to
     * milliseconds by its exact text, so a new label needs its own branch there.
     */
    private String[] cbCon2Type = { "1 s", "10 s", "1 min", "5 min", "10 min",
            "15 min", "1 h", "3 h", "6 h", "1 d", "7 d", "30 d", "1 a" };

    private JTextField cbConT = null;

    /**
     * Match precision for the connector, in the connector's own units. Empty or unparsable text
     * counts as 0, which then requires equal connector values.
     */
    private JTextField tfCon2 = null;

    /**
     * Delay span for the connector. The worker steps from minus to plus this value, or uses only
     * this value while cbD2 is ticked.
     */
    private JTextField tfCon3 = null;

    private ButtonGroup bgFt;

    private JRadioButton rbFta, rbFtl, rbFtp, rbFtep, rbFtpe;

    private JRadioButton rbCon1 = null;

    private JRadioButton rbCon2 = null;

    /**
     * Unticking clears and disables the delay inputs, so the worker then reads a delay of 0.
     */
    private JCheckBox cbD = null;

    private JCheckBox cbD2 = null;

    /**
     * Free text for the extra value passed to DataAnalyzer.setPolynomial; unparsable or empty text
     * becomes 0.0.
     */
    private JTextField cbReal;

    /**
     * Selected function type, set by the radio buttons. The worker configures the analyzer only
     * for "linear" and "polynomial" and copies the string into each ResultData.
     */
    private String actionMode = "linear";

    /**
     * Ticking cbGD opens openSaveDialog and enables cbGT; cbGT is read only while docGen is true.
     */
    private JCheckBox cbGD = null;

    private JCheckBox cbGF = null;

    private JCheckBox cbGT = null;

    /**
     * argL holds the candidate arguments; its selected entries decide which columns serve as x in
     * the analysis.
     */
    private JList argL, v1L, v2L;

    private String[] argS;

    private DefaultListModel argLM, v1LM, v2LM;

    private String delta = "\u0394"; // 0394 Greek Capital Letter Delta

    private String sigma = "\u03c3"; // 03c3 Greek Small Letter Sigma

    private String eFileName = "";

    private String docOutput = "";

    /**
     * Mirrors cbGD; when true, the results go to the MoneyFrame together with the chosen HTML file
     * name.
     */
    private boolean docGen = false;

    /**
     * Mirrors cbGF; when true, each temporary .dly table is copied into tableSaveDir with .ndb,
     * .cnt and .dsc files beside it.
     */
    private boolean tabGen = false;

    /**
     * Folder, base name and description from TableSaveDialog; each saved file name adds the delay
     * index, e.g. name0.ndb, name1.ndb.
     */
    private String tableSaveDir = "";

    private String tableSaveName = "";

    private String tableSaveDescription = "";

    /**
     * infoS holds the two description texts joined by a blank line.
     */
    private String infoS, infoS1, infoS2;

    /**
     * Captions and types of both files laid end to end, first file then second. The worker shadows
     * these with local arrays of the same names that leave out the two connector columns.
     */
    private String[] typeS;

    private String[] capsS;

    /**
     * Captions and types of the first file, one entry per column; blank types are stored as a
     * single space, blank captions as "No Caption".
     */
    private String[] typeS1;

    private String[] capsS1;

    private String[] typeS2;

    private String[] capsS2;

    /**
     * Rows of each data set split into columns, with empty fields stored as a single space.
     * analyzeAll does nothing while either matrix is null.
     */
    private String[][] realData1;

    private String[][] realData2;

    /**
     * Column counts of the two sets: one more than the number of tabs in each type line.
     */
    int tabs1, tabs2;

    /**
     * Owning main window. The worker writes to its status label mb and progress bar pb and hands
     * the results to openGraphics.
     */
    protected MoneyFrame af;

    /**
     * creates a new Calculator2Frame with the GUI panel
     */
    public Calculator2Frame(MoneyFrame af) {
        // The title passed here is empty; setTitle below adds the frame number once the count is
        // raised.
        super("", true, // resizable
                true, // closable
                true, // maximizable
                true); // iconifyable

        this.af = af;

        // Raised before use, so the first frame is titled "Project 1" and placed at (15, 15).
        openFrameCount++;
        setTitle("Project " + openFrameCount);

        // Working-directory paths are built from these two system properties here and in most
        // other methods.
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        // load icon
        String where = ud + sep + "Icons" + sep + "AnaTwo.gif";
        // The icon path is relative to the working directory, under Icons.
        setFrameIcon(new ImageIcon(where));

        // The three panels are stacked in one GridBag column in grid rows 1 to 3, each filling the
        // full width.
        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(10, 10, 10, 10));

        GridBagLayout gbTop = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        top.setLayout(gbTop);

        JPanel connectPanel = buildConnectPanel();
        c.gridx = 0;
        c.gridy = 1;
        gbTop.setConstraints(connectPanel, c);
        top.add(connectPanel);

        JPanel optionsPanel = buildOptionsPanel();
        c.gridx = 0;
        c.gridy = 2;
        gbTop.setConstraints(optionsPanel, c);
        top.add(optionsPanel);

        JPanel buttonPanel = buildButtonPanel();
        c.gridx = 0;
        c.gridy = 3;
        gbTop.setConstraints(buttonPanel, c);
        top.add(buttonPanel);

        setContentPane(top);

        // pack sizes the frame to its content before the extra margin below is added.
        pack();
        //Set the window's location.
        setLocation(offset * openFrameCount, offset * openFrameCount);
        // Adds 10 px in each direction to the packed size, e.g. packed 800x400 becomes 810x410.
        setSize(new Dimension(getSize().width + 10, getSize().height + 10));
        setMinimumSize(new Dimension(getSize().width + 10, getSize().height + 10));

        // Disposes the frame on close; the listener registered next lowers the shared frame count
        // while it closes.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        addInternalFrameListener(this);
    }

    /**
     * buids the table panel
     *
     * @return the table panel
     */
    private JPanel buildTablePanel() {
        // Builds the table panel: its 480x160 viewport shows about seven of the 22 px rows before
        // scrolling.
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(10, 10));
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createRaisedBevelBorder(),
                "The data contents:"));
        p.setToolTipText("You might edit the data in this table, if so needed.");

        // These are the only assignments of dataModel and table, so saveData stays a no-op until
        // this panel is built.
        dataModel = new UniversalDataModel();
        table = new JTable(dataModel);
        table.setPreferredScrollableViewportSize(new Dimension(480, 160));
        // With row and column selection off and cell selection on, the user picks one cell at a
        // time.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setRowSelectionAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowHeight(22);
        scrollpane = new JScrollPane(table);
        p.add(scrollpane);

        return p;
    }

    /**
     * builds the connection panel
     *
     * @return the connection panel
     */
    private JPanel buildConnectPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "The data connector:"));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Controls sit in the even grid columns and three-space labels in the odd columns act as
        // spacers; the one constraints object is reused, so each field set here carries over to
        // later cells.
        p.setLayout(gbl);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 10;

        // first column
        JLabel lb01 = new JLabel("data list 1:");
        c.gridx = 0;
        c.gridy = 0;
        gbl.setConstraints(lb01, c);
        p.add(lb01);

        // Both caption lists are disabled and only show the column names that readData fills in.
        v1LM = new DefaultListModel();
        v1L = new JList(v1LM);
        // The prototype string fixes each cell's width to 17 characters without measuring the real
        // captions.
        v1L.setPrototypeCellValue("01234567890123456");
        v1L.setVisibleRowCount(5);
        v1L.setToolTipText("For Your convenience: The data table captions for the first file.");
        v1L.setEnabled(false);
        JScrollPane v1Pane = new JScrollPane(v1L);
        c.gridx = 0;
        c.gridy = 1;
        // The list spans grid rows 1 to 5 beside the other controls; gridheight is reset to 1
        // before the next cell because the constraints object is shared.
        c.gridheight = 5;
        gbl.setConstraints(v1Pane, c);
        p.add(v1Pane);

        // spacer
        c.gridheight = 1;
        JLabel lb01d = new JLabel("   ");
        c.gridx = 1;
        c.gridy = 0;
        gbl.setConstraints(lb01d, c);
        p.add(lb01d);

        // second column
        JLabel lb02 = new JLabel("data list 2:");
        c.gridx = 2;
        c.gridy = 0;
        gbl.setConstraints(lb02, c);
        p.add(lb02);

        v2LM = new DefaultListModel();
        v2L = new JList(v2LM);
        v2L.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        v2L.setPrototypeCellValue("01234567890123456");
        v2L.setVisibleRowCount(5);
        v2L.setToolTipText("For Your convenience: The data table captions for the second file.");
        v2L.setEnabled(false);
        JScrollPane v2Pane = new JScrollPane(v2L);
        c.gridx = 2;
        c.gridy = 1;
        c.gridheight = 5;
        gbl.setConstraints(v2Pane, c);
        p.add(v2Pane);

        // spacer
        c.gridheight = 1;
        JLabel lb02d = new JLabel("   ");
        c.gridx = 3;
        c.gridy = 0;
        gbl.setConstraints(lb02d, c);
        p.add(lb02d);

        // third column
        JLabel lb1 = new JLabel("connector variable:");
        c.gridx = 4;
        c.gridy = 0;
        gbl.setConstraints(lb1, c);
        p.add(lb1);

        // readData fills this combo with the captions found in both files. The worker looks up its
        // selected item in each file to locate the connector column.
        cbCon = new JComboBox();
        cbCon.setEditable(false);
        cbCon.addItemListener(this);
        cbCon.setToolTipText("You must select a connector variable here. (The best choice will -- in most cases -- be the time)");
        c.gridx = 4;
        c.gridy = 1;
        gbl.setConstraints(cbCon, c);
        p.add(cbCon);

        // spacer
        JLabel lb1d = new JLabel("   ");
        c.gridx = 5;
        c.gridy = 0;
        gbl.setConstraints(lb1d, c);
        p.add(lb1d);

        // fourth column
        JLabel lb2 = new JLabel("matching mode:");
        c.gridx = 6;
        c.gridy = 0;
        gbl.setConstraints(lb2, c);
        p.add(lb2);

        // The group keeps exactly one matching mode; exact matching is the default, and its
        // actionPerformed branch clears the precision field.
        ButtonGroup bgCon = new ButtonGroup();

        rbCon1 = new JRadioButton("match exactly", true);
        rbCon1.addActionListener(this);
        rbCon1.setActionCommand("mExactly");
        rbCon1.setToolTipText("Select this only, if You are shure that exact matches are possible!");
        bgCon.add(rbCon1);
        c.gridx = 6;
        c.gridy = 1;
        gbl.setConstraints(rbCon1, c);
        p.add(rbCon1);

        rbCon2 = new JRadioButton("match within range");
        rbCon2.addActionListener(this);
        rbCon2.setActionCommand("mRange");
        rbCon2.setToolTipText("Find matches within a range that must be selected or entered below:");
        bgCon.add(rbCon2);
        c.gridx = 6;
        c.gridy = 2;
        gbl.setConstraints(rbCon2, c);
        p.add(rbCon2);

        // Disabled until range mode is chosen. Picking a label writes its milliseconds into tfCon2
        // through actionPerformed; the worker reads only the text field.
        cbCon2 = new JComboBox(cbCon2Type);
        cbCon2.setEditable(false);
        cbCon2.setEnabled(false);
        cbCon2.addItemListener(this);
        cbCon2.addActionListener(this);
        cbCon2.setToolTipText("Select a time-matching range or enter a matching range below:");
        c.gridx = 6;
        c.gridy = 3;
        gbl.setConstraints(cbCon2, c);
        p.add(cbCon2);

        tfCon2 = new JTextField(10);
        tfCon2.setEnabled(false);
        tfCon2.setToolTipText("Enter a matching precision for the connector variable here.");
        c.gridx = 6;
        c.gridy = 4;
        gbl.setConstraints(tfCon2, c);
        p.add(tfCon2);

        // spacer
        JLabel lb2d = new JLabel("   ");
        c.gridx = 7;
        c.gridy = 0;
        gbl.setConstraints(lb2d, c);
        p.add(lb2d);

        // fifth column
        JLabel lb3 = new JLabel("allow a delay:");
        c.gridx = 8;
        c.gridy = 0;
        gbl.setConstraints(lb3, c);
        p.add(lb3);

        // Toggles the delay inputs and cbD2 in actionPerformed; the worker does not read this box
        // itself.
        cbD = new JCheckBox("allow delay");
        cbD.addActionListener(this);
        cbD.setActionCommand("aDelay");
        cbD.setToolTipText("Select this to force a timed delay search. Multiple tables will be generated, witch will take a very long time!");
        c.gridx = 8;
        c.gridy = 1;
        gbl.setConstraints(cbD, c);
        p.add(cbD);

        // While ticked, the worker uses the entered delay as both bounds of its delay loop, which
        // gives a single table.
        cbD2 = new JCheckBox("only this delay:");
        cbD2.addActionListener(this);
        cbD2.setActionCommand("oneDelay");
        cbD2.setToolTipText("Select this to force only one delay (no delay searching will occur). You must enter this (one) delay below:");
        c.gridx = 8;
        c.gridy = 2;
        gbl.setConstraints(cbD2, c);
        p.add(cbD2);

        // Same label list as the precision combo; choosing a label writes its milliseconds into
        // tfCon3.
        cbCon3 = new JComboBox(cbCon2Type);
        cbCon3.setEditable(false);
        cbCon3.setEnabled(false);
        cbCon3.addItemListener(this);
        cbCon3.addActionListener(this);
        cbCon3.setToolTipText("Select the delay range or enter a delay value below:");
        c.gridx = 8;
        c.gridy = 3;
        gbl.setConstraints(cbCon3, c);
        p.add(cbCon3);

        tfCon3 = new JTextField(10);
        tfCon3.setEnabled(false);
        tfCon3.setToolTipText("Enter a delay (-range) here.");
        c.gridx = 8;
        c.gridy = 4;
        gbl.setConstraints(tfCon3, c);
        p.add(tfCon3);

        return p;
    }

    /**
     * the options panel
     *
     * @return the options panel
     */
    private JPanel buildOptionsPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "The analyzing options:"));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gbl);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 10;

        // first column
        JLabel lb1 = new JLabel("use function type:");
        c.gridx = 0;
        c.gridy = 0;
        gbl.setConstraints(lb1, c);
        p.add(lb1);

        // One group for all five function types, so picking one deselects the rest.
        bgFt = new ButtonGroup();

        // Created disabled; it only changes actionMode and the parameter widgets if it gets
        // enabled.
        rbFta = new JRadioButton("automatic");
        rbFta.addActionListener(this);
        rbFta.setActionCommand("fAuto");
        bgFt.add(rbFta);
        c.gridx = 0;
        c.gridy = 1;
        gbl.setConstraints(rbFta, c);
        p.add(rbFta);
        rbFta.setEnabled(false);

        // Selected by default, which matches the initial actionMode value "linear".
        rbFtl = new JRadioButton("linear", true);
        rbFtl.addActionListener(this);
        rbFtl.setActionCommand("fLin");
        bgFt.add(rbFtl);
        c.gridx = 0;
        c.gridy = 2;
        gbl.setConstraints(rbFtl, c);
        p.add(rbFtl);

        rbFtp = new JRadioButton("polynomial");
        rbFtp.addActionListener(this);
        rbFtp.setActionCommand("fPol");
        bgFt.add(rbFtp);
        c.gridx = 0;
        c.gridy = 3;
        gbl.setConstraints(rbFtp, c);
        p.add(rbFtp);

        rbFtep = new JRadioButton("exp(polynomial)");
        rbFtep.addActionListener(this);
        rbFtep.setActionCommand("fExpP");
        bgFt.add(rbFtep);
        c.gridx = 0;
        c.gridy = 4;
        gbl.setConstraints(rbFtep, c);
        p.add(rbFtep);
        rbFtep.setEnabled(false);

        rbFtpe = new JRadioButton("polynomial(exp)");
        rbFtpe.addActionListener(this);
        rbFtpe.setActionCommand("fPolE");
        bgFt.add(rbFtpe);
        c.gridx = 0;
        c.gridy = 5;
        gbl.setConstraints(rbFtpe, c);
        p.add(rbFtpe);
        rbFtpe.setEnabled(false);

        // spacer
        JLabel lb2d = new JLabel("   ");
        c.gridx = 1;
        c.gridy = 0;
        gbl.setConstraints(lb2d, c);
        p.add(lb2d);

        // function types
        JLabel lb2 = new JLabel("polynomial:");
        c.gridx = 2;
        c.gridy = 0;
        gbl.setConstraints(lb2, c);
        p.add(lb2);

        // function parameters
        JLabel lb21 = new JLabel("max degree:");
        c.gridx = 2;
        c.gridy = 2;
        gbl.setConstraints(lb21, c);
        p.add(lb21);

        // Enabled by the polynomial or automatic mode; its default "2" is the lowest degree
        // offered.
        cbPol = new JComboBox(cbPolType);
        cbPol.setEditable(false);
        cbPol.setEnabled(false);
        cbPol.addItemListener(this);
        cbPol.setSelectedItem("2");
        c.gridx = 2;
        c.gridy = 3;
        gbl.setConstraints(cbPol, c);
        p.add(cbPol);

        // function parameters
        JLabel lb22 = new JLabel("allow exponent:");
        c.gridx = 2;
        c.gridy = 4;
        gbl.setConstraints(lb22, c);
        p.add(lb22);

        // Holds the extra polynomial value, enabled together with cbPol.
        cbReal = new JTextField(10);
        cbReal.setEditable(true);
        cbReal.setEnabled(false);
        c.gridx = 2;
        c.gridy = 5;
        gbl.setConstraints(cbReal, c);
        p.add(cbReal);

        // spacer
        JLabel lb3d = new JLabel("   ");
        c.gridx = 3;
        c.gridy = 0;
        gbl.setConstraints(lb3d, c);
        p.add(lb3d);

        // function types
        JLabel lb3 = new JLabel("exp(polynomial):");
        c.gridx = 4;
        c.gridy = 0;
        gbl.setConstraints(lb3, c);
        p.add(lb3);

        // function parameters
        JLabel lb31 = new JLabel("max degree:");
        c.gridx = 4;
        c.gridy = 2;
        gbl.setConstraints(lb31, c);
        p.add(lb31);

        // Editable, so any text can be typed; the exp(polynomial) mode enables it, but the worker
        // reads neither exp combo.
        cbExpEp = new JComboBox(cbExpType);
        cbExpEp.setEditable(true);
        cbExpEp.setEnabled(false);
        cbExpEp.addItemListener(this);
        cbExpEp.setSelectedItem("1");
        c.gridx = 4;
        c.gridy = 3;
        gbl.setConstraints(cbExpEp, c);
        p.add(cbExpEp);

        // spacer
        JLabel lb4d = new JLabel("   ");
        c.gridx = 5;
        c.gridy = 0;
        gbl.setConstraints(lb4d, c);
        p.add(lb4d);

        // function types
        JLabel lb4 = new JLabel("polynomial(exp):");
        c.gridx = 6;
        c.gridy = 0;
        gbl.setConstraints(lb4, c);
        p.add(lb4);

        // function parameters
        JLabel lb41 = new JLabel("max 'degree':");
        c.gridx = 6;
        c.gridy = 2;
        gbl.setConstraints(lb41, c);
        p.add(lb41);

        cbExpPe = new JComboBox(cbExpType);
        cbExpPe.setEditable(true);
        cbExpPe.setEnabled(false);
        cbExpPe.addItemListener(this);
        cbExpPe.setSelectedItem("1");
        c.gridx = 6;
        c.gridy = 3;
        gbl.setConstraints(cbExpPe, c);
        p.add(cbExpPe);

        // spacer
        JLabel lb5d = new JLabel("   ");
        c.gridx = 7;
        c.gridy = 0;
        gbl.setConstraints(lb5d, c);
        p.add(lb5d);

        // function arguments
        JLabel lb5 = new JLabel("use arguments:");
        c.gridx = 8;
        c.gridy = 0;
        gbl.setConstraints(lb5, c);
        p.add(lb5);

        // Multiple selection lets several arguments run in one analysis; readData preselects the
        // Date and Numerical captions.
        argLM = new DefaultListModel();
        argL = new JList(argLM);
        argL.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        argL.setPrototypeCellValue("01234567890123456");
        argL.setVisibleRowCount(5);
        JScrollPane argPane = new JScrollPane(argL);
        c.gridx = 8;
        c.gridy = 1;
        c.gridheight = 5;
        gbl.setConstraints(argPane, c);
        p.add(argPane);
        c.gridheight = 1;

        return p;
    }

    /**
     * the button panel
     *
     * @return the button panel
     */
    private JPanel buildButtonPanel() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "Start analysis:"));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        p.setLayout(gbl);
        c.ipadx = 10;
        c.ipady = 2;

        // Ticking runs openTableDialog through actionPerformed; cancelling that dialog unticks the
        // box again.
        cbGF = new JCheckBox("save generated tables");
        cbGF.addActionListener(this);
        cbGF.setActionCommand("gFiles");
        cbGF.setMnemonic('f');
        cbGF.setToolTipText("Check this, if you want to save the generated tables for later use <b>(strongly recommended for large files)</b>");
        c.gridx = 0;
        c.gridy = 0;
        gbl.setConstraints(cbGF, c);
        p.add(cbGF);

        // spacer
        JLabel lb00 = new JLabel("    ");
        c.gridx = 1;
        c.gridy = 0;
        gbl.setConstraints(lb00, c);
        p.add(lb00);

        // Ticking runs openSaveDialog through actionPerformed and enables cbGT.
        cbGD = new JCheckBox("generate documentation");
        cbGD.addActionListener(this);
        cbGD.setActionCommand("gDocs");
        cbGD.setMnemonic('g');
        cbGD.setToolTipText("Check this, if you want a generated documentation <b>(strongly recommended for large files)</b>");
        c.gridx = 2;
        c.gridy = 0;
        gbl.setConstraints(cbGD, c);
        p.add(cbGD);

        // spacer
        JLabel lb1 = new JLabel("    ");
        c.gridx = 3;
        c.gridy = 0;
        gbl.setConstraints(lb1, c);
        p.add(lb1);

        // Disabled until documentation is requested; unticking cbGD clears and disables it again.
        cbGT = new JCheckBox("include table data");
        cbGT.addActionListener(this);
        cbGT.setActionCommand("gTable");
        cbGT.setMnemonic('g');
        cbGT.setEnabled(false);
        cbGT.setToolTipText("Check this, if you want the data tables included in the documentation <b>(this is not recommended)</b>");
        c.gridx = 4;
        c.gridy = 0;
        gbl.setConstraints(cbGT, c);
        p.add(cbGT);

        // spacer
        JLabel lb0 = new JLabel("    ");
        c.gridx = 5;
        c.gridy = 0;
        gbl.setConstraints(lb0, c);
        p.add(lb0);

        // Its "start" command makes actionPerformed call analyzeAll.
        addButton = new JButton("Start analysis");
        addButton.setActionCommand("start");
        addButton.addActionListener(this);
        addButton.setEnabled(true);
        addButton.setMnemonic('s');
        addButton.setFocusPainted(true);
        addButton.setBorder(BorderFactory.createRaisedBevelBorder());
        addButton.setToolTipText("Click to start the analysis");
        c.gridx = 6;
        c.gridy = 0;
        gbl.setConstraints(addButton, c);
        p.add(addButton);

        return p;
    }

    /**
     * read the data from the database
     */
    protected void readData(String dir1, String baseName1, String dir2,
            String baseName2) {
        // Stores the names and folders for later labels and file names before any file is read.
        name1 = baseName1;
        pName1 = dir1;
        name2 = baseName2;
        pName2 = dir2;

        // Each name is cut to 12 characters, e.g. "temperature_log" and "pressure" give the prefix
        // "temperature__pressure".
        String tmps1 = name1;
        if (12 < tmps1.length()) {
            tmps1 = tmps1.substring(0, 12);
        }
        String tmps2 = name2;
        if (12 < tmps2.length()) {
            tmps2 = tmps2.substring(0, 12);
        }

        prefix = tmps1 + "_" + tmps2;

        System.out.println("files given " + name1 + " " + name2);

        // Dpath must be set here because openSaveDialog and openTableDialog build paths from it.
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";

        // read info table
        FileTracker ftr1 = new FileTracker(dir1, baseName1 + ".ndb");
        // Each set is three files in its folder: .ndb holds the rows, .cnt the captions and types,
        // and .dsc a description text.
        FileTracker ftrc1 = new FileTracker(dir1, baseName1 + ".cnt");
        FileTracker ftrd1 = new FileTracker(dir1, baseName1 + ".dsc");
        FileTracker ftr2 = new FileTracker(dir2, baseName2 + ".ndb");
        FileTracker ftrc2 = new FileTracker(dir2, baseName2 + ".cnt");
        FileTracker ftrd2 = new FileTracker(dir2, baseName2 + ".dsc");

        // load the data files into memory
        String[] cnt1 = new String[1];
        // The code takes element 0 as the tab-separated caption line and element 1 as the
        // tab-separated type line.
        cnt1 = ftrc1.readStringArray();
        String[] cnt2 = new String[1];
        cnt2 = ftrc2.readStringArray();
        // The descriptions are read before the checks below, so infoS is updated even when a set
        // is then rejected.
        infoS = ftrd1.readString() + "\n\n" + ftrd2.readString();

        // A set with no .cnt content, or fewer than two lines, stops the load with an error dialog
        // before any list or matrix is filled; on a first load realData1 and realData2 stay null,
        // so analyzeAll returns at once.
        if (cnt1 == null) {
            JOptionPane.showMessageDialog(this, "Sorry, the project file\n"
                    + baseName1 + "\n" + "is not valid.\n"
                    + "Please import the data first "
                    + "with the 'Tools'/'Import' option",
                    "Try with another file", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (cnt1.length < 2) {
            JOptionPane.showMessageDialog(this, "Sorry, the project file\n"
                    + baseName1 + "\n" + "is not valid.\n"
                    + "Please import the data first "
                    + "with the 'Tools'/'Import' option",
                    "Try with another file", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (cnt2 == null) {
            JOptionPane.showMessageDialog(this, "Sorry, the project file\n"
                    + baseName2 + "\n" + "is not valid.\n"
                    + "Please import the data first "
                    + "with the 'Tools'/'Import' option",
                    "Try with another file", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (cnt2.length < 2) {
            JOptionPane.showMessageDialog(this, "Sorry, the project file\n"
                    + baseName2 + "\n" + "is not valid.\n"
                    + "Please import the data first "
                    + "with the 'Tools'/'Import' option",
                    "Try with another file", JOptionPane.ERROR_MESSAGE);
            return;
        }

        //	get number of tabs
        int tabs = 1;
        // Columns are counted from the type line: n tabs mean n + 1 columns, e.g.
        // "Date\tNumerical\tText" gives 3.
        for (int j = 0; j < cnt1[1].length(); j++) {
            if (cnt1[1].substring(j, j + 1).equals("\t")) {
                tabs++;
            }
        }
        tabs1 = tabs;
        tabs = 1;
        for (int j = 0; j < cnt2[1].length(); j++) {
            if (cnt2[1].substring(j, j + 1).equals("\t")) {
                tabs++;
            }
        }
        tabs2 = tabs;
        tabs = tabs1 + tabs2;
        //size the arrays
        capsS1 = new String[tabs1];
        // The combined arrays have room for every column of both sets, first set first.
        typeS1 = new String[tabs1];
        capsS2 = new String[tabs2];
        typeS2 = new String[tabs2];
        capsS = new String[tabs];
        typeS = new String[tabs];
        //read types from file
        int pos = -1;
        // Each pass takes the text up to the next tab, trims it and drops it from the line; when
        // no tab is left the remaining text is taken. A blank type becomes a single space, so it
        // matches none of "Date", "Numerical" or "Text" later.
        for (int j = 0; j < tabs1; j++) {
            pos = cnt1[1].indexOf("\t");
            if (-1 < pos) {
                typeS1[j] = cnt1[1].substring(0, pos).trim();
                cnt1[1] = cnt1[1].substring(pos + 1, cnt1[1].length());
            } else {
                typeS1[j] = cnt1[1].substring(0, cnt1[1].length());
            }
            //	    prevent null string values
            if (typeS1[j] == null) {
                typeS1[j] = " ";
            }
            if (typeS1[j].equals("")) {
                typeS1[j] = " ";
            }
        }
        //read caps from file
        pos = -1;
        // Captions are split the same way, using the column count from the type line; blank
        // captions become "No Caption".
        for (int j = 0; j < tabs1; j++) {
            pos = cnt1[0].indexOf("\t");
            if (-1 < pos) {
                capsS1[j] = cnt1[0].substring(0, pos).trim();
                cnt1[0] = cnt1[0].substring(pos + 1, cnt1[0].length());
            } else {
                capsS1[j] = cnt1[0].substring(0, cnt1[0].length());
            }
            //	    prevent null string values
            if (capsS1[j] == null) {
                capsS1[j] = "No Caption";
            }
            if (capsS1[j].equals("")) {
                capsS1[j] = "No Caption";
            }
        }
        System.out.println("Adding list 1 model rows...");
        // Fills the first file's caption list and the first tabs1 slots of the combined arrays.
        for (int i = 0; i < tabs1; i++) {
            v1LM.addElement(capsS1[i]);
            capsS[i] = capsS1[i];
            typeS[i] = typeS1[i];
        }
        //read types from file
        pos = -1;
        for (int j = 0; j < tabs2; j++) {
            pos = cnt2[1].indexOf("\t");
            if (-1 < pos) {
                typeS2[j] = cnt2[1].substring(0, pos).trim();
                cnt2[1] = cnt2[1].substring(pos + 1, cnt2[1].length());
            } else {
                typeS2[j] = cnt2[1].substring(0, cnt2[1].length());
            }
            //	    prevent null string values
            if (typeS2[j] == null) {
                typeS2[j] = " ";
            }
            if (typeS2[j].equals("")) {
                typeS2[j] = " ";
            }
        }
        //read caps from file
        pos = -1;
        for (int j = 0; j < tabs2; j++) {
            pos = cnt2[0].indexOf("\t");
            if (-1 < pos) {
                capsS2[j] = cnt2[0].substring(0, pos).trim();
                cnt2[0] = cnt2[0].substring(pos + 1, cnt2[0].length());
            } else {
                capsS2[j] = cnt2[0].substring(0, cnt2[0].length());
            }
            //	    prevent null string values
            if (capsS2[j] == null) {
                capsS2[j] = "No Caption";
            }
            if (capsS2[j].equals("")) {
                capsS2[j] = "No Caption";
            }
        }
        //write it into content
        System.out.println("Adding list 2 model rows...");
        // The second file's entries start at offset tabs1, e.g. with tabs1 = 3 its column 0 lands
        // at index 3.
        for (int i = 0; i < tabs2; i++) {
            v2LM.addElement(capsS2[i]);
            capsS[i + tabs1] = capsS2[i];
            typeS[i + tabs1] = typeS2[i];
        }

        System.out.println("caps ok...");
        // create argument list
        for (int i = 0; i < tabs1; i++) {
            // Date and Numerical captions are added and preselected as arguments, Text captions
            // are added unselected, and other types are left out.
            if (typeS1[i].equals("Date") || typeS1[i].equals("Numerical")) {
                argLM.addElement(capsS1[i]);
                argL.addSelectionInterval(argLM.getSize() - 1, argLM.getSize() - 1);
            }
            if (typeS1[i].equals("Text")) {
                argLM.addElement(capsS1[i]);
            }
        }
        System.out.println("list1 ok...");
        for (int i = 0; i < tabs2; i++) {
            // Captions of the second file that are already in the argument list are skipped, so a
            // shared name appears only once.
            if ((typeS2[i].equals("Date") || typeS2[i].equals("Numerical"))
                    && !argLM.contains(capsS2[i])) {
                argLM.addElement(capsS2[i]);
                argL.addSelectionInterval(argLM.getSize() - 1, argLM.getSize() - 1);
            }
            if (typeS2[i].equals("Text") && !argLM.contains(capsS2[i])) {
                argLM.addElement(capsS2[i]);
            }
        }
        System.out.println("list2 ok...");

        // create connector list
        for (int i = 0; i < tabs1; i++) {
            // Every pair of equal captions across the two files becomes a connector choice; adding
            // the first item also selects it, as JComboBox does by default.
            for (int j = 0; j < tabs2; j++) {
                if (capsS1[i].equals(capsS2[j])) {
                    cbCon.addItem(capsS1[i]);
                }
            }
        }
        System.out.println("connector ok...");
        //preset default values
        for (int i = 0; i < cbCon.getItemCount(); i++) {
            // Prefers a column named "UNIX-time" over the first common caption.
            if (cbCon.getItemAt(i).equals("UNIX-time")) {
                cbCon.setSelectedIndex(i);
                break;
            }
        }
        //adjust time checkboxes
        if ("UNIX-time".equals(cbCon.getSelectedItem())) { // no item when the files share no column
            // A time connector switches on range matching and the delay inputs so the user can
            // enter spans in milliseconds.
            cbD.setSelected(true);
            rbCon2.setSelected(true);
            tfCon2.setEnabled(true);
            tfCon3.setEnabled(true);
            cbCon2.setEnabled(true);
            cbCon3.setEnabled(true);
        }
        // fix argument list - remove connector variable
        int[] alma = new int[argLM.getSize() - 1];
        // Copies the argument list before the connector is removed from it.
        alVec = new Vector();
        for (int i = 0; i < argLM.getSize(); i++) {
            alVec.addElement(argLM.elementAt(i));
        }
        //delete connectorS
        for (int i = 0; i < argLM.getSize(); i++) {
            // The connector is taken out of the argument list so it is not offered as an x column;
            // removeElement drops the first equal entry only.
            if (argLM.getElementAt(i).equals(cbCon.getSelectedItem())) {
                argLM.removeElement(cbCon.getSelectedItem());
                break;
            }
        }
        //read the data
        String[] rData1 = new String[1];
        // Each element is one data row; it is split into tabs1 columns the same way as the caption
        // line.
        rData1 = ftr1.readStringArray();
        int rr = rData1.length;
        System.out.println("Starting creating data... rows: " + rr);
        //size the array
        realData1 = new String[rr][tabs1];
        // Blank fields are stored as a single space so later parsing and equals calls never meet
        // null.
        System.out.println("Starting assigning data... rows: ");
        //read data from file
        for (int i = 0; i < rr; i++) {
            pos = -1;
            for (int j = 0; j < tabs1; j++) {
                realData1[i][j] = "";
                pos = rData1[i].indexOf("\t");
                if (-1 < pos) {
                    realData1[i][j] = rData1[i].substring(0, pos).trim();
                    rData1[i] = rData1[i].substring(pos + 1, rData1[i].length());
                } else {
                    realData1[i][j] = rData1[i];
                }
                //	    prevent null string values
                if (realData1[i][j] == null) {
                    realData1[i][j] = " ";
                }
                if (realData1[i][j].equals("")) {
                    realData1[i][j] = " ";
                }
            }
        }
        // Drops the raw lines once they are split, leaving only the matrix.
        rData1 = null;

        // read 2nd data
        String[] rData2 = new String[1];
        // The second set is split the same way into tabs2 columns.
        rData2 = ftr2.readStringArray();
        rr = rData2.length;
        System.out.println("Starting creating data 2... rows: " + rr);
        //size the array
        realData2 = new String[rr][tabs2];
        System.out.println("Starting assigning data 2... rows: ");
        //read data from file
        for (int i = 0; i < rr; i++) {
            pos = -1;
            for (int j = 0; j < tabs2; j++) {
                realData2[i][j] = "";
                pos = rData2[i].indexOf("\t");
                if (-1 < pos) {
                    realData2[i][j] = rData2[i].substring(0, pos).trim();
                    rData2[i] = rData2[i].substring(pos + 1, rData2[i].length());
                } else {
                    realData2[i][j] = rData2[i];
                }
                //	    prevent null string values
                if (realData2[i][j] == null) {
                    realData2[i][j] = " ";
                }
                if (realData2[i][j].equals("")) {
                    realData2[i][j] = " ";
                }
            }
        }
    }

    /**
     * collects the non-empty rows of the data table
     */
    protected void saveData() {
        // Dpath is rebuilt here as in readData.
        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";

        // dataModel is set only by buildTablePanel, so this returns when that panel was never
        // built.
        if (dataModel == null) {
            return;
        }

        // r is the table's row count; r2 counts the rows kept so far and is also the next free
        // slot in sc.
        int r = dataModel.getRowCount();
        boolean ok = false;
        int r2 = 0;
        String tc = "";

        // temp array to mach length of table
        String[] sc = new String[r];
        // A row is kept when any of its first 16 cells holds non-blank text; kept rows are packed
        // to the front of sc, e.g. with rows 0 and 2 kept, sc[0] and sc[1] hold them and r2 = 2.
        for (int i = 0; i < r; i++) {
            ok = false;
            // Only columns 0 to 15 are checked, so text in a later column does not keep a row.
            for (int j = 0; j < 16; j++) {
                //test, if data is valid
                tc = dataModel.getValueAt(i, j).toString();
                if (tc != null && !tc.trim().equals("")) {
                    ok = true;
                    break;
                }
            }
            // A kept row is written as its first 16 cell values joined by tabs.
            if (ok) {
                for (int j = 0; j < 16; j++) {
                    tc = dataModel.getValueAt(i, j).toString();
                    if (j == 0) {
                        sc[r2] = tc;
                    } else {
                        sc[r2] += "\t" + tc;
                    }
                }
                r2++;
            }
        }

        // size the copy array to match the rows of saved data
        if (r2 <= 0) {
            // With no kept rows nothing more is built.
            return;
        }
        // sa receives just the r2 kept rows, without the empty tail of sc.
        String[] sa = new String[r2];

        // now copy from sc[r] to sa[r2]
        for (int i = 0; i < r2; i++) {
            sa[i] = sc[i];
        }
    }

    /**
     * do all analyzing
     *
     * @see DataAnalyzer
     */
    public void analyzeAll() {
        // Runs the whole comparison and fitting on a new thread so the calling listener returns at
        // once.
        System.out.println("Starting analyze... removing rows...");
        if (realData1 == null || realData2 == null) {
            return; // no valid files were loaded
        }
        //This is the start of the calculation thread.
        Thread th = new Thread(this) {
            public void run() {
                // Minimum priority keeps this long loop behind other threads.
                setPriority(Thread.MIN_PRIORITY);
                // paintImmediately repaints the status label at once, so each message appears
                // while the loop is still running.
                af.mb.setText("Preparing tables...");
                af.mb.paintImmediately(0, 0, af.mb.getWidth(),
                        af.mb.getHeight());

                ResultData rd = null;
                Vector vana = new Vector();
                double extra = 0.0; // start values in case of a pow function
                int dgr = 1; // start degree in case of a poly function
                double delay = 0.0; // possible timing offset
                double match = 0.0; // possible timing match precision
                // The connector caption is read once and stored in every ResultData and table
                // description.
                String matchName = (String) cbCon.getSelectedItem(); // connector name
                String dstr = tfCon3.getText(); // for timing offset

                // Empty or unparsable delay text leaves the delay at 0.0; the same rule applies to
                // the match precision below.
                if (!dstr.equals("")) {
                    try {
                        delay = Double.valueOf(dstr).doubleValue();
                    } catch (NumberFormatException nfe) {
                        delay = 0.0;
                    }
                }
                dstr = tfCon2.getText(); // for timing match
                if (!dstr.equals("")) {
                    try {
                        match = Double.valueOf(dstr).doubleValue();
                    } catch (NumberFormatException nfe) {
                        match = 0.0;
                    }
                }

                //size the array
                Vector dps = new Vector();
                // dps and dpt collect the rows of each set that survive the filter below, each as
                // a String array of its columns.
                Vector dpt = new Vector();

                //match data for the first array
                String[] ps = new String[tabs1];
                int notEmptyCols = 0;
                double testDouble = 0.0;
                // A row is kept only when more than one of its fields parses as a double, e.g.
                // {"1700000000", "3.5", " "} is kept and {"abc", " "} is dropped.
                for (int i = 0; i < realData1.length; i++) {
                    notEmptyCols = 0;
                    ps = new String[tabs1];
                    for (int j = 0; j < ps.length; j++) {
                        ps[j] = "";
                    }
                    for (int j = 0; j < tabs1; j++) {
                        //test row for empty colmns
                        if (realData1[i][j] != null) {
                            try {
                                testDouble = Double.valueOf(realData1[i][j]).
                                        doubleValue();
                                notEmptyCols += 1;
                            } catch (NumberFormatException en) {
                            }
                            ps[j] = realData1[i][j];
                        }
                    }
                    //write rows to vector
                    if (1 < notEmptyCols) {
                        dps.addElement(ps);
                    }
                }
                //match data for the second array
                String[] pt = new String[tabs2];
                // The second set is filtered with the same rule into dpt.
                for (int i = 0; i < realData2.length; i++) {
                    notEmptyCols = 0;
                    pt = new String[tabs2];
                    for (int j = 0; j < pt.length; j++) {
                        pt[j] = "";
                    }
                    for (int j = 0; j < tabs2; j++) {
                        //test row for empty colmns
                        if (realData2[i][j] != null) {
                            try {
                                testDouble = Double.valueOf(realData2[i][j]).
                                        doubleValue();
                                notEmptyCols += 1;
                            } catch (NumberFormatException en) {
                            }
                        }
                        pt[j] = realData2[i][j];
                    }
                    //write rows to vector
                    if (1 < notEmptyCols) {
                        dpt.addElement(pt);
                    }
                }

                //find column identifiers for the combined tables
                int connect1 = -1;
                // The connector column of each set is the first column whose caption equals the
                // selected connector; -1 means none was found.
                int connect2 = -1;
                // The combined row drops one connector column from each set, hence tabs1 + tabs2 -
                // 2 columns.
                String[] capsS = new String[tabs1 + tabs2 - 2];
                String[] typeS = new String[tabs1 + tabs2 - 2];
                int capPos = 0;
                int tabs = tabs1 + tabs2 - 2;

                //find position of connector variable
                for (int i = 0; i < tabs1; i++) {
                    if (capsS1[i].equals(cbCon.getSelectedItem())) {
                        connect1 = i;
                        break;
                    }
                }
                for (int i = 0; i < tabs2; i++) {
                    if (capsS2[i].equals(cbCon.getSelectedItem())) {
                        connect2 = i;
                        break;
                    }
                }
                //make new unique caps array
                capPos = 0;
                // Combined captions and types follow the same order as the combined rows: first
                // set without its connector, then second set without its connector.
                for (int i = 0; i < tabs1; i++) {
                    if (i != connect1) {
                        capsS[capPos] = capsS1[i];
                        typeS[capPos] = typeS1[i];
                        capPos++;
                    }
                }
                for (int i = 0; i < tabs2; i++) {
                    if (i != connect2) {
                        capsS[capPos] = capsS2[i];
                        typeS[capPos] = typeS2[i];
                        capPos++;
                    }
                }

                //all data is ready in the vectors dps/dpt; tabs1/tabs2 number of columns
                System.out.println("con1 " + connect1 + " size " + dps.size()
                        + " con2 " + connect2 + " size " + dpt.size());

                //FOR EVERY DELAY AND MATCH IS ONE TABLE
                //check precision of matching
                double match2 = match;
                // The loop step falls back to a default only when no positive precision was
                // entered, e.g. a delay of 3600000 gives a step of 72000 and 101 delays from
                // -3600000 to 3600000; a delay and precision of 0 give a step of 1 and a single
                // table at delay 0.
                if (match2 <= 0.0) {
                    match2 = Math.max(1.0, Math.abs(delay) / 50);	// default match precision: at most about 100 delays
                }

                Vector delVec = new Vector(); // create a Delay Vector
                // to build the delay catch
                int delCount = 0; // the number of connections done
                int del2count = 0; // the number of connection for the table
                // delay part
                String[] psd = new String[tabs1 + tabs2 - 2]; // combined row
                double testDouble2 = 0.0; // secondary table const
                int kk = -1; // column counter of the combined row
                FileTracker fdTr;
                String fdStr = ""; // file string
                // Delays run symmetrically from -delay to +delay in steps of match2; with cbD2
                // ticked both bounds equal the entered delay, so only one table is made.
                double delayL = -delay;
                double delayU = delay;
                if (cbD2.isSelected()) {
                    delayL = delay;
                    delayU = delay;
                }
                //outer loop of delay & number of file generation
                for (double dly = delayL; dly <= delayU; dly += match2) {
                    // Each pass of the delay loop builds one table; its delay is stored in delVec
                    // at the same index as its temporary file.
                    if (dly == 0) {
                        af.mb.setText("Comparing files, searching matches...");
                    } else {
                        af.mb.setText("Comparing files, searching matches... delay " +
                                dly);
                    }
                    af.mb.paintImmediately(0, 0, af.mb.getWidth(),
                            af.mb.getHeight());
                    //create temporary catch file
                    File fdTrF = new File(ud + sep + "temp" + sep + prefix +
                            delCount + ".dly");
                    // Temporary tables are named prefix plus index, e.g. temp/a_b0.dly,
                    // temp/a_b1.dly in the working directory.
                    fdTr = new FileTracker(ud + sep + "temp",
                            prefix + delCount + ".dly");
                    // deleteOnExit removes each temporary table when the program ends, not when
                    // this run finishes.
                    fdTrF.deleteOnExit();	// delete after closing program
                    // Emptying the file first keeps rows of an earlier run with the same prefix
                    // from mixing with this one.
                    fdTr.saveString("");		// empty the file
                    delVec.addElement(new Double(dly));
                    delCount += 1;
                    // inner loop of primary and secondary table
                    for (int i = 0; i < dps.size(); i++) {
                        // Progress is an integer percent of the primary rows done, e.g. row 250 of
                        // 1000 shows 25.
                        af.pb.setValue(100 * i / dps.size());
                        af.pb.paintImmediately(0, 0, af.pb.getWidth(),
                                af.pb.getHeight());
                        // yield lets other threads run between primary rows of this long nested
                        // loop.
                        yield();
                        // read the primary file
                        ps = (String[]) dps.elementAt(i);
                        // An unparsable primary connector skips the whole primary row; an
                        // unparsable secondary connector skips only that pair. Every primary row
                        // is compared with every secondary row for each delay.
                        try {
                            testDouble = Double.valueOf(ps[connect1]).doubleValue();
                            for (int ii = 0; ii < dpt.size(); ii++) {
                                pt = (String[]) dpt.elementAt(ii);
                                try {
                                    testDouble2 = Double.valueOf(pt[connect2]).
                                            doubleValue();
                                    // The delay shifts the secondary connector before the
                                    // comparison, e.g. t1 = 1000, t2 = 400 and a delay of 600
                                    // differ by 0 and match even at precision 0. The tolerance
                                    // here is match, while match2 sets only the loop step.
                                    testDouble2 += dly;
                                    // storing the two data rows
                                    if (Math.abs(testDouble - testDouble2) <=
                                            match) {
                                        // A fresh array per match, because each combined row is
                                        // written out as its own line.
                                        psd = new String[tabs1 + tabs2 - 2];
                                        //combineing the two rows
                                        kk = 0;
                                        //primary
                                        for (int jk = 0; jk < ps.length; jk++) {
                                            if (jk != connect1) {
                                                psd[kk] = ps[jk];
                                                kk += 1;
                                            }
                                        }
                                        //secondary
                                        for (int jk = 0; jk < pt.length; jk++) {
                                            if (jk != connect2) {
                                                psd[kk] = pt[jk];
                                                kk += 1;
                                            }
                                        }
                                        // The combined row is joined with tabs and ended by a
                                        // newline, then appended to the current table file.
                                        fdStr = "";
                                        for (int jk = 0; jk < psd.length - 1;
                                                jk++) {
                                            fdStr = fdStr + psd[jk] + "\t";
                                        }
                                        fdStr = fdStr + psd[psd.length - 1] +
                                                "\n";
                                        fdTr.saveString(fdStr, true);
                                    }

                                } catch (NumberFormatException nfe) {
                                }
                            }
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }	    // end of for delay vector

                // it is now tabGen to generate table files
                if (tabGen) {
                    // The save pass repeats the same delay sequence with the counter reset, so
                    // each index points at the temporary file made for that delay.
                    System.out.println("tabGen is true");

                    //saving the data tables
                    af.mb.setText("Saving data tables..."); // set to infoLabel
                    af.mb.paintImmediately(0, 0, af.mb.getWidth(),
                            af.mb.getHeight());

                    delCount = 0;	// reset counter to start with zero to test all files
                    FileTracker ftrTab = null;
                    String cntTable = "";
                    // loop over all files
                    for (double dly = delayL; dly <= delayU; dly += match2) {
                        //open temporary catch file
                        fdTr = new FileTracker(ud + sep + "temp",
                                prefix + delCount + ".dly");
                        // save the table
                        ftrTab = new FileTracker(tableSaveDir,
                                tableSaveName + delCount + ".ndb");
                        // Copies the whole content of the temporary table into the saved .ndb
                        // file.
                        ftrTab.saveString(fdTr.readString());
                        //create the line for the caption file
                        cntTable = "";
                        // The .cnt file gets the combined captions on one line and their types on
                        // the next, the same layout readData reads.
                        for (int jj = 0; jj < capsS.length - 1; jj++) {
                            cntTable += capsS[jj] + "\t";
                        }
                        cntTable += capsS[capsS.length - 1] + "\n";
                        for (int jj = 0; jj < typeS.length - 1; jj++) {
                            cntTable += typeS[jj] + "\t";
                        }
                        cntTable += typeS[typeS.length - 1];
                        //save the caption file
                        ftrTab = new FileTracker(tableSaveDir,
                                tableSaveName + delCount + ".cnt");
                        ftrTab.saveString(cntTable);
                        //save description
                        ftrTab = new FileTracker(tableSaveDir,
                                tableSaveName + delCount + ".dsc");
                        // The description records the delay, the precision and the connector of
                        // this table after the user's text.
                        ftrTab.saveString(tableSaveDescription +
                                "\n\nUsed a delay=" + dly + "\nand a match=" + match +
                                " for " +
                                matchName);
                        //increase counter
                        delCount += 1;
                    }
                } //if tabgen
                // Both loops step through the same sequence, so the count equals the number of
                // tables whether or not they were saved.
                del2count = delCount;	// these files are for the tables

                //parsing the data tables
                af.mb.setText("Doing the analysis..."); // set to infoLabel
                af.mb.paintImmediately(0, 0, af.mb.getWidth(),
                        af.mb.getHeight());

                System.out.println("...reading vectors: ");
                String[][] realData = null;
                int pos = -1;
                //read every file
                for (int ii = 0; ii < delVec.size(); ii++) {
                    // Each temporary table is read back and analysed on its own.
                    yield();
                    //read data into matrix
                    fdTr = new FileTracker(ud + sep + "temp",
                            prefix + ii + ".dly");
                    // read data rows to string
                    ps = new String[1];
                    // One string per combined row; an empty file gives zero rows, and that table
                    // is skipped below.
                    ps = fdTr.readStringArray();
                    int rr = ps.length;
                    //size the arrays
                    realData = new String[rr][tabs];
                    //read data from file
                    for (int i = 0; i < rr; i++) {
                        // Each row is split into the tabs combined columns with the same trim and
                        // blank rules as readData.
                        pos = -1;
                        for (int j = 0; j < tabs; j++) {
                            realData[i][j] = "";
                            pos = ps[i].indexOf("\t");
                            if (-1 < pos) {
                                realData[i][j] = ps[i].substring(0, pos).trim();
                                ps[i] = ps[i].substring(pos + 1, ps[i].length());
                            } else {
                                realData[i][j] = ps[i];
                            }
                            //	    prevent null string values
                            if (realData[i][j] == null) {
                                realData[i][j] = " ";
                            }
                            if (realData[i][j].equals("")) {
                                realData[i][j] = " ";
                            }
                        }
                    }
                    ps = null;

                    System.out.println("Starting analyze step 2...filling matrix");

                    // put the combined data into the actual working array
                    double[][] pa = new double[realData.length][tabs];
                    // Every cell becomes a double; text cells and the single-space placeholder
                    // become NaN.
                    String tmps = "";
                    for (int i = 0; i < realData.length; i++) {
                        for (int j = 0; j < tabs; j++) {
                            tmps = realData[i][j];
                            tmps = tmps.trim();
                            try {
                                pa[i][j] = Double.valueOf(tmps).doubleValue();
                            } catch (NumberFormatException nfe) {
                                pa[i][j] = Double.NaN;
                            }
                        }
                    }

                    System.out.println("Starting analyze step 3... rows " +
                            pa.length);
                    // Tables with no matched rows produce no results.
                    if (pa.length > 0) {
                        // advanced test: loop for all arguments
                        Object[] ob = argL.getSelectedValues();
                        // The argument list is read at this point, so its selection at that moment
                        // decides the x columns.
                        String currArgS = "";
                        int currArg = 0;

                        for (int ol = 0; ol < ob.length; ol++) {
                            currArgS = (String) ob[ol];

                            // find position in value array for this argument
                            for (int oli = 0; oli < capsS.length; oli++) {
                                // The loop does not stop at the first hit, so with repeated
                                // captions the last position wins; with no hit, currArg keeps its
                                // previous value, 0 for the first argument.
                                if (capsS[oli].equals(currArgS)) {
                                    currArg = oli; // position in array
                                }
                            }

                            System.out.println(
                                    "Starting analyze step 4 with arg " +
                                    currArgS + " at " + currArg);
                            // define second argument
                            for (int vi = 0; vi < capsS.length; vi++) {
                                // Each other column of type Date or Numerical serves as y against
                                // the current argument.
                                if (vi == currArg) {
                                    continue;
                                }
                                if (typeS[vi].equals("Date") ||
                                        typeS[vi].equals("Numerical")) {
                                    // do the analysis
                                    System.out.println("Starting analyze step 5... " +
                                            actionMode
                                                         + " with val col " +
                                                         vi);
                                    double[] fa = new double[1];
                                    // A new analyzer per argument and value pair works on the full
                                    // combined matrix.
                                    DataAnalyzer ad = new DataAnalyzer(pa);
                                    // do different types of analysis
                                    if (actionMode.equals("linear")) {
                                        // Only the linear and polynomial modes configure the
                                        // analyzer; the other mode strings call neither setter.
                                        ad.setLinear();
                                    }
                                    // The extra value and degree are read from the widgets for
                                    // each pair, with 0.0 replacing empty or unparsable extra
                                    // text.
                                    if (actionMode.equals("polynomial")) {
                                        String cbrealString = cbReal.getText();
                                        extra = 0.0;
                                        dgr = 1;
                                        if (!cbrealString.equals("")) {
                                            try {
                                                extra = Double.valueOf(
                                                        cbrealString).
                                                        doubleValue();
                                            } catch (NumberFormatException nfe) {
                                                extra = 0.0;
                                            }
                                        }
                                        // The combo offers only integer strings, from 2 to 12.
                                        dgr = Integer.valueOf(
                                                (String) cbPol.getSelectedItem())
                                                .intValue();

                                        ad.setPolynomial(dgr, extra);
                                    }
                                    // fa receives the fitted coefficients for x column currArg and
                                    // y column vi.
                                    fa = ad.doAnalyze(currArg, vi);
                                    // Pairs the analyzer does not report as numerical produce no
                                    // result.
                                    if (ad.isNumerical()) // only treat numerical data
                                    {
                                        rd = new ResultData();
                                        // The raw x and y columns are copied in full, NaN cells
                                        // included, for plotting.
                                        double[] tmpd = new double[pa.length];
                                        //arguments...
                                        for (int ti = 0; ti < tmpd.length; ti++) {
                                            tmpd[ti] = pa[ti][currArg];
                                        }
                                        rd.pointsX = tmpd;
                                        //values
                                        tmpd = new double[pa.length];
                                        for (int ti = 0; ti < tmpd.length; ti++) {
                                            tmpd[ti] = pa[ti][vi];
                                        }
                                        rd.pointsY = tmpd;
                                        rd.coefficient = fa;
                                        rd.degree = dgr;
                                        // The delay of this result is taken from delVec at the
                                        // same index as the table file it came from.
                                        rd.delay = ((Double) delVec.elementAt(
                                                ii)).doubleValue();
                                        rd.match = match;
                                        rd.matchName = matchName;
                                        rd.arg = capsS[currArg];
                                        rd.val = capsS[vi];
                                        rd.mueX = ad.getMueX();
                                        rd.mueY = ad.getMueY();
                                        rd.sigma = ad.getSigma();
                                        rd.sigmaR = ad.getSigmaR();
                                        rd.correlation = ad.getCorrelation();
                                        rd.type = actionMode;
                                        rd.extra = extra;
                                        rd.xMin = ad.getArgMin();
                                        rd.xMax = ad.getArgMax();
                                        rd.yMin = ad.getValMin();
                                        rd.yMax = ad.getValMax();
                                        rd.points = ad.getPoints();
                                        vana.addElement(rd);
                                    } // end of numerical check
                                } // end of type check
                            } // end of for val loop
                        } // end of for selected args
                    } // end of pa.length > 0
                } // end of for time invervals of tables
                //now do the generating part
                if (docGen) {
                    // check for tables or not
                    if (cbGT.isSelected()) {
                        // Documentation with tables passes base paths built from the temp folder,
                        // prefix and index, one per table, plus the combined captions.
                        System.out.println("generate table is selected");
                        String[] tblStr = new String[del2count];
                        for (int jj = 0; jj < del2count; jj++) {
                            tblStr[jj] = ud + sep + "temp" + sep +
                                    prefix + jj;
                            System.out.println("table file " +
                                    tblStr[jj]);
                        }
                        // Each openGraphics call gets the window label and all results; the HTML
                        // file name is added only when documentation was requested.
                        af.openGraphics(name1 + "/" + name2,
                                        vana,
                                        filename,
                                        tblStr,
                                        capsS); //desktop doc & table
                    } else {
                        af.openGraphics(name1 + "/" + name2,
                                        vana,
                                        filename); //desktop doc
                    }
                } else {
                    af.openGraphics(name1 + "/" + name2,
                                    vana); //desktop
                }

                if (cbGT.isSelected()) {
                    System.out.println("generate table is selected");
                }

                // Progress and status are set to finished once the results are handed over.
                af.pb.setValue(100);
                af.pb.paintImmediately(0, 0, af.pb.getWidth(),
                        af.pb.getHeight());
                af.mb.setText("Analysis ready"); // set to infoLabel
                af.mb.paintImmediately(0, 0, af.mb.getWidth(),
                        af.mb.getHeight());
            }
        };
        th.start();
    }

    /**
     * round a double to a string
     *
     * @param d the double
     */
    public String roundIt(double d) {
        // Zero returns at once because the logarithm of zero is negative infinity.
        if (d == 0.0) {
            return "+0";
        }
        double s = 0.0;
        if (d < 0.0) {
            s = -1.0;
        } else {
            s = 1.0;
        }

        //delta=|value|  if delta==0 return "0"
        double v = Math.abs(d);

        //e=(int)rnd(lg(delta)) delta=delta*10^(-e+3)
        int e = (int) Math.rint(Math.log(v) / Math.log(10.0));
        // e is log10 of the magnitude rounded to the nearest integer, and f scales the value so
        // about four digits lie before the point, e.g. 1234.5678 gives e = 3, f = 1 and "+1235.0",
        // and -0.012345 gives e = -2, f = 100000 and "-0.01235".
        double f = Math.pow(10, -e + 3);
        // Adding 0.5 before truncation rounds the magnitude half up; the sign is applied
        // afterwards, so negative values round the same way as positive ones.
        int vi = (int) (v * f + 0.5);
        v = vi / f;

        if (s > 0.0) {
            return "+" + (v);
        } else {
            return "-" + (v);
        }
    }

    /**
     * Same rounding as roundIt but returns a signed double, e.g. -1234.5678 gives -1235.0 and 0.0
     * gives 0.0.
     */
    public double dRoundIt(double d) {
        if (d == 0.0) {
            return 0.0;
        }
        double s = 0.0;
        if (d < 0.0) {
            s = -1.0;
        } else {
            s = 1.0;
        }

        double v = Math.abs(d);
        int e = (int) Math.rint(Math.log(v) / Math.log(10.0));
        double f = Math.pow(10, -e + 3);
        int vi = (int) (v * f + 0.5);
        v = vi / f;

        return s * v;
    }

    /**
     * shows a file save dialog to select the result file
     */
    private void openSaveDialog() {
        // Lets the user pick the HTML result file, starting in the folder remembered from the last
        // export.
        String spidir = "";
        // filename is cleared first, so it stays empty unless a choice is approved.
        filename = "";
        String fileDir = "";

        // exportD.prp under Dpath holds the last folder chosen here.
        FileTracker idirFtr = new FileTracker(Dpath, "exportD.prp");
        String iprp = idirFtr.readString();
        //try to read directory to save file at
        if (iprp != null) {
            spidir = iprp;
        }

        JFileChooser jfd = new JFileChooser();
        jfd.setDialogTitle("Select a file name for the result file(s)");
        jfd.setDialogType(JFileChooser.SAVE_DIALOG);
        // The filter shows folders and .html files whose path does not begin with the working
        // directory.
        jfd.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File dir) {
                if (dir.isDirectory()) {
                    return true;
                }
                if (dir.toString().toLowerCase().endsWith(".html")) {
                    if (!dir.toString().startsWith(ud)) {
                        return true;
                    }
                }

                return false;
            }

            public String getDescription() {
                return "HTML files only (*.html)";
            }
        });
        // Preselects prefix.html in the remembered folder, e.g. a_b.html.
        if (spidir != null && !spidir.equals("")) {
            jfd.setSelectedFile(new File(spidir + sep + prefix + ".html"));
        }

        int returnVal = jfd.showSaveDialog(this);
        // On approval the chosen path becomes filename and the current folder is written back to
        // exportD.prp for next time.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            fileDir = jfd.getCurrentDirectory().toString();
            if (jfd.getSelectedFile() != null) {
                System.out.println("fileDir " + fileDir);
                // get file location and prefix
                filename = jfd.getSelectedFile().toString();
                // write file location to catchfile
                iprp = fileDir;
                idirFtr.saveString(iprp);
            } else {	// if field was empty, try currdir
                // Without a selected file the default name prefix.html in the current folder is
                // used.
                fileDir = jfd.getCurrentDirectory().toString();
                iprp = fileDir;
                idirFtr.saveString(iprp);
                filename = fileDir + sep + prefix + ".html";
            }
        }

        // Cancelling clicks the box again, so actionPerformed sets docGen to false and clears and
        // disables cbGT.
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            cbGD.doClick();
        }

    }

    /**
     * shows a table save dialog to select where the generated tables go
     */
    private void openTableDialog() {
        // Asks TableSaveDialog for folder, base name and description of the tables to save.
        TableSaveDialog isd = new TableSaveDialog(this);
        isd.pack();
        isd.setLocationRelativeTo(this);
        isd.show();
        String[] nf = isd.getValidatedText();
        // A null answer unticks cbGF through actionPerformed, which resets tabGen to false.
        if (nf == null) {
            cbGF.doClick();
            return;
        }
        // The folder entry is taken relative to Dpath, e.g. entry "runs" gives the .Data/runs
        // folder.
        tableSaveDir = Dpath + sep + nf[0];
        tableSaveName = nf[1];
        tableSaveDescription = nf[2];

        //check target dir
        File tableDir = new File(tableSaveDir);
        // File.mkdir creates only the last folder level, so the parent Dpath must already exist.
        if (!tableDir.exists()) {
            tableDir.mkdir();
        }
    }

    /**
     * Several branches can match one event: the commands from buttons and boxes select by command
     * text, and the combos select by source.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        String command = e.getActionCommand();
        System.out.println("Action " + command);

        // Exact mode clears and disables the precision inputs, so the worker reads a precision of
        // 0.
        if (command.equals("mExactly")) {
            tfCon2.setText("");
            tfCon2.setEnabled(false);
            cbCon2.setEnabled(false);
        }
        if (command.equals("mRange")) {
            tfCon2.setText("");
            tfCon2.setEnabled(true);
            cbCon2.setEnabled(true);
        }

        // Converts the chosen delay label to milliseconds, e.g. "15 min" is 15 x 60 x 1000 =
        // 900000 and "1 a" is 365.25 days, 31557600000. The worker parses the text with
        // Double.valueOf, so values beyond the int range still work.
        if (source == cbCon3) {
            String item = (String) cbCon3.getSelectedItem();
            String millis = "";
            if (item.equals("1 s")) {
                millis = "1000";
            }
            if (item.equals("10 s")) {
                millis = "10000";
            }
            if (item.equals("1 min")) {
                millis = "60000";
            }
            if (item.equals("5 min")) {
                millis = "300000";
            }
            if (item.equals("10 min")) {
                millis = "600000";
            }
            if (item.equals("15 min")) {
                millis = "900000";
            }
            if (item.equals("1 h")) {
                millis = "3600000";
            }
            if (item.equals("3 h")) {
                millis = "10800000";
            }
            if (item.equals("6 h")) {
                millis = "21600000";
            }
            if (item.equals("1 d")) {
                millis = "86400000";
            }
            if (item.equals("7 d")) {
                millis = "604800000";
            }
            if (item.equals("30 d")) {
                millis = "2592000000";
            }
            if (item.equals("1 a")) {
                millis = "31557600000";
            }
            tfCon3.setText(millis);
        }
        // The same label table fills the match-precision field instead of the delay field.
        if (source == cbCon2) {
            String item = (String) cbCon2.getSelectedItem();
            String millis = "";
            if (item.equals("1 s")) {
                millis = "1000";
            }
            if (item.equals("10 s")) {
                millis = "10000";
            }
            if (item.equals("1 min")) {
                millis = "60000";
            }
            if (item.equals("5 min")) {
                millis = "300000";
            }
            if (item.equals("10 min")) {
                millis = "600000";
            }
            if (item.equals("15 min")) {
                millis = "900000";
            }
            if (item.equals("1 h")) {
                millis = "3600000";
            }
            if (item.equals("3 h")) {
                millis = "10800000";
            }
            if (item.equals("6 h")) {
                millis = "21600000";
            }
            if (item.equals("1 d")) {
                millis = "86400000";
            }
            if (item.equals("7 d")) {
                millis = "604800000";
            }
            if (item.equals("30 d")) {
                millis = "2592000000";
            }
            if (item.equals("1 a")) {
                millis = "31557600000";
            }
            tfCon2.setText(millis);
        }
        // Unticking clears the delay so the worker falls back to a delay of 0 and disables "only
        // this delay"; ticking enables all three again.
        if (source == cbD) {
            if (!cbD.isSelected()) {
                tfCon3.setText("");
                tfCon3.setEnabled(false);
                cbCon3.setEnabled(false);
                cbD2.setEnabled(false);
            } else {
                tfCon3.setEnabled(true);
                cbCon3.setEnabled(true);
                cbD2.setEnabled(true);
            }
        }
        // No state is kept here; the worker reads cbD2.isSelected itself.
        if (source == cbD2) {
            if (cbD2.isSelected()) {
            }
        }

        // docGen follows the box; ticking also asks at once for the HTML file name.
        if (source == cbGD) {
            if (cbGD.isSelected()) {
                docGen = true;
                cbGT.setEnabled(true);
                openSaveDialog();
            } else {
                docGen = false;
                cbGT.setSelected(false);
                cbGT.setEnabled(false);
            }
        }
        // tabGen follows the box; ticking also asks at once where the tables go.
        if (source == cbGF) {
            if (cbGF.isSelected()) {
                tabGen = true;
                openTableDialog();
            } else {
                tabGen = false;
            }
        }
        if (source == cbGT) {
            if (cbGT.isSelected()) {
            }
        }

        // Each function mode enables only the parameter widgets it uses and sets the actionMode
        // string the worker checks.
        if (command.equals("fAuto")) {
            cbPol.setEnabled(true);
            cbReal.setEnabled(true);
            cbExpPe.setEnabled(true);
            cbExpEp.setEnabled(true);
            actionMode = "auto";
        }
        if (command.equals("fLin")) {
            cbPol.setEnabled(false);
            cbReal.setEnabled(false);
            cbExpPe.setEnabled(false);
            cbExpEp.setEnabled(false);
            actionMode = "linear";
        }
        if (command.equals("fPol")) {
            cbPol.setEnabled(true);
            cbReal.setEnabled(true);
            cbExpPe.setEnabled(false);
            cbExpEp.setEnabled(false);
            actionMode = "polynomial";
        }
        if (command.equals("fExpP")) {
            cbPol.setEnabled(false);
            cbReal.setEnabled(false);
            cbExpPe.setEnabled(false);
            cbExpEp.setEnabled(true);
            actionMode = "exponentialP";
        }
        if (command.equals("fPolE")) {
            cbPol.setEnabled(false);
            cbReal.setEnabled(false);
            cbExpPe.setEnabled(true);
            cbExpEp.setEnabled(false);
            actionMode = "polynomialE";
        }
        // The analysis starts on its own thread; this returns while it runs.
        if (command.equals("start")) {
            analyzeAll();
        }
        if (command.equals("graph")) {
        }

    }

    /**
     * Item events from the combos are ignored; their values are read when the worker or
     * actionPerformed needs them.
     */
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * Lowers the shared frame count and keeps it from going below 0.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        openFrameCount--;
        if (openFrameCount < 0) {
            openFrameCount = 0;
        }
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void tableChanged(TableModelEvent e) {
    }

    // the calculation runs in the thread created by analyzeAll
    public void run() {
    }
}
