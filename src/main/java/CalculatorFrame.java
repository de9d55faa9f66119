/*
 * Builds a Swing internal frame that loads a tab-separated project and analyzes it as a web access
 * log. The project has captions, column types, a description and data rows. readData fills the
 * caption list, the argument list and the realData1 table. The Start analysis button calls
 * analyzeAll, which runs on a new thread. That thread counts page calls and referrer links into
 * Node and Edge objects, writes a link table and a per-page average visit duration table under
 * user.dir/temp, and reports progress through the owner's mb label and pb bar. The function-type
 * radio buttons only switch which option controls are enabled and set actionMode.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;

/**
 * analyzeAll reads capsS and realData1, which only readData fills, so a successful readData has to
 * come before the analysis is started.
 */
public class CalculatorFrame extends JInternalFrame implements InternalFrameListener, 
																	ActionListener, Runnable 
{
	JTable table;
	JScrollPane scrollpane;
	/**
	 * Only saveData reads this model, and saveData returns at once while it is null.
	 */
	UniversalDataModel dataModel;

	JButton addButton, cngButton;

	/**
	 * Shared by all frames: the constructor increments it and internalFrameClosing decrements it,
	 * so it drives both the "Project n" title and the cascade position.
	 */
	static int openFrameCount = 0;
	/**
	 * Pixel step for cascading: frame number n is placed at (15n, 15n).
	 */
	static final int offset = 15;
	
	private int rows=0;
	private Vector dataV = null;
	private Vector ve = null;
	private Vector vc = null;
	/**
	 * Copy of every entry readData put into the argument list, covering Date, Numerical and Text
	 * columns.
	 */
	private Vector alVec = null;
	private FileTracker  ftr = null;
	private String fileName = "";
	/**
	 * Set to user.dir/.Data by readData and saveData; openSaveDialog keeps exportD.prp there, so
	 * one of those has to run before the dialog opens.
	 */
	private String Dpath = "";
	private String sep = "";
	private String ud = "";
	private String filename = "";	
	private JTextField [][] tableRow;
	private int startRow = 0;
	private String[][] dataA = null;
	private String name1 = "";
	private String pName1 = "";
	/**
	 * The base name cut to at most 12 characters, plus an underscore; openSaveDialog uses it as
	 * the default html file name.
	 */
	private String prefix = "";
	/**
	 * Rebuilt on each analysis run: one Node per distinct raw page value and one Edge per distinct
	 * (page, referrer) pair.
	 */
	private Vector edgesV = null;
	private Vector nodesV = null;



	private JTextField tf1, tf2, tf3;
	private JTextArea textArea = null;
	private double qMin = 0.0;
	private double qMax = 0.0;
	private JComboBox cbPol, cbExpPe, cbExpEp, cbCon, cbCon2, cbCon3;
	private String[] cbPolType   = {
							"2", "3", "4", "5", "6",
							"7", "8", "9", "10", "11", "12"};
	private String[] cbExpType   = { "1", "2", "3", "4", "5"};
	private String[] cbConType   = null;
	private String[] cbCon2Type  = { "1 s", "10 s","1 min", "5 min","10 min", "15 min",
							"1 h", "3 h", "6 h", "1 d",
							"7 d", "30 d", "1 a"};
	private ButtonGroup bgFt;
	private JRadioButton rbFta, rbFtl, rbFtp, rbFtep, rbFtpe;
	private JRadioButton rbCon1 = null;
	private JRadioButton rbCon2 = null;
	private JCheckBox cbD = null;
	private JCheckBox cbD2 = null;
	private JTextField  cbReal;
	/**
	 * Starts as "linear" to match the radio button selected by default; the mode handlers in
	 * actionPerformed switch it.
	 */
	private String actionMode = "linear";
	private JCheckBox cbGD = null;
	private JCheckBox cbGT = null;
	private JList argL,v1L;
	private String[] argS;
	private DefaultListModel argLM, v1LM;
	private String  delta = new String("\u0394");
	private String sigma = new String("\u03c3");
	private String eFileName = "";
	private String docOutput = "";
	/**
	 * Set and cleared together with the generate documentation checkbox.
	 */
	private boolean docGen = false;
	private boolean tabGen = false;
	private String tableSaveDir = "";
	private String tableSaveName = "";
	private String tableSaveDescription = "";
	/**
	 * Column captions and types parsed from the .cnt file; the arrays ending in 1 hold the parsed
	 * values and the plain ones get the same values copied.
	 */
	private String infoS;
	private String[] typeS;
	private String[] capsS;
	private String[] typeS1;
	private String[] capsS1;
	/**
	 * Cells of the .ndb file as [row][column], trimmed, with an empty cell stored as a single
	 * space.
	 */
	private String[][] realData1;
	/**
	 * Number of columns, counted from the tabs in the .cnt type line.
	 */
	int tabs;	
	private FGraph graph = null;


	protected MoneyFrame af;

    public CalculatorFrame(MoneyFrame af) 
    {
	super("", true, true, true, true);
	this.af = af;
	// Counting before the title is set makes the first frame "Project 1".
	openFrameCount++;
	setTitle("Project "+openFrameCount);

	sep = System.getProperty("file.separator");
	ud = System.getProperty("user.dir");

	// The icon is looked up relative to the working directory, under Icons.
	String where = ud+sep+"Icons"+sep+"AnaOne.gif";
	setFrameIcon(new ImageIcon(where));

    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(10, 10, 10, 10));
    GridBagLayout gbTop = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    top.setLayout(gbTop);
       
    // built for its components, but not shown
    JPanel connectPanel = buildConnectPanel();
    c.gridx = 0;c.gridy = 1;
    gbTop.setConstraints(connectPanel, c);
    
    JPanel graphPanel = buildGraphPanel();
    c.gridx = 0;c.gridy = 1;
    gbTop.setConstraints(graphPanel, c);
    top.add(graphPanel);
    
    // built for its components, but not shown
    JPanel optionsPanel = buildOptionsPanel();
    c.gridx = 0;c.gridy = 2;
    gbTop.setConstraints(optionsPanel, c);
    
    JPanel buttonPanel = buildButtonPanel();
    c.gridx = 0;c.gridy = 3;
    gbTop.setConstraints(buttonPanel, c);
    top.add(buttonPanel);
    
    setContentPane(top);
    // pack sizes the frame from the preferred sizes, mostly the graph scroll pane; then the frame
    // cascades, e.g. the third open frame lands at (45, 45).
    pack();
    setLocation(offset * openFrameCount, offset * openFrameCount);
    
		// Disposing on close still fires internalFrameClosing on this listener, which lowers
		// openFrameCount again.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(this);

    }
    
/**
 * Stores the FGraph canvas in graph and puts it, fixed at 1400x1400, in a scroll pane sized to 70%
 * of screen width and 50% of height. For example, a 1920x1080 screen gives 1344x540, so the canvas
 * scrolls.
 */
private JPanel buildGraphPanel() 
{
    JPanel p = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints cc = new GridBagConstraints();
    cc.fill = GridBagConstraints.HORIZONTAL;
    p.setLayout(gbl);

    p.setBorder(BorderFactory.createTitledBorder(
			 BorderFactory.createRaisedBevelBorder(),
					"The access graph:"));
    // graph
    
    graph = new FGraph();
    graph.setPreferredSize(new Dimension(1400, 1400));
    graph.setMinimumSize(new Dimension(1400, 1400));
    JScrollPane v1Pane = new JScrollPane(graph);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    v1Pane.setPreferredSize(new Dimension((int) (screenSize.width * 0.7f), (int) (screenSize.height * 0.5f)));
    cc.gridx = 0;cc.gridy = 0;
    gbl.setConstraints(v1Pane, cc);
    p.add(v1Pane);

    return p;
} 
    

/**
 * Creates v1LM, v1L and textArea, which readData writes to, so this has to run in the constructor
 * before any readData call.
 */
private JPanel buildConnectPanel() 
{
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder(
			 BorderFactory.createRaisedBevelBorder(),
					"The data contents:"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gbl);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.ipadx = 10;
    
    // list of the imported data...
    
    JLabel lb01 = new JLabel("data list:");
    c.gridx = 0;c.gridy = 0;
    gbl.setConstraints(lb01, c);
    p.add(lb01);

    v1LM = new DefaultListModel();
    v1L = new JList(v1LM);
    // The prototype fixes the cell width at the width of this 17-character string, so long
    // captions do not resize the list.
    v1L.setPrototypeCellValue("01234567890123456");
    v1L.setVisibleRowCount(5);
    v1L.setToolTipText("For Your convenience: The data table captions.");
    // Disabled because the list only displays the captions and offers no selection.
    v1L.setEnabled(false);
    JScrollPane v1Pane = new JScrollPane(v1L);
    c.gridx = 0;c.gridy = 1;c.gridheight=5;
    gbl.setConstraints(v1Pane, c);
    p.add(v1Pane);
    // Reset so later components take a single grid row again.
    c.gridheight = 1;
    
    JLabel lb01d = new JLabel("   ");
    c.gridx = 1;c.gridy = 0;
    gbl.setConstraints(lb01d, c);
    p.add(lb01d);
    
    JLabel lb02 = new JLabel("file description:");
    c.gridx = 2;c.gridy = 0;
    gbl.setConstraints(lb02, c);
    p.add(lb02);

    textArea = new JTextArea(5, 35);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(false);
    JScrollPane v2Pane = new JScrollPane(textArea);
    c.gridx = 2;c.gridy = 1;c.gridheight=5;
    gbl.setConstraints(v2Pane, c);
    p.add(v2Pane);
    c.gridheight = 1;
    

    return p;
} 

/**
 * Creates the radio buttons, degree combos, exponent field and argument list; readData fills
 * argLM, so this too has to run before readData.
 */
private JPanel buildOptionsPanel() 
{
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder(
			 BorderFactory.createRaisedBevelBorder(),
					"The analyzing options:"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gbl);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.ipadx = 10;

    JLabel lb1 = new JLabel("use function type:");

    c.gridx = 0;c.gridy = 0;
    gbl.setConstraints(lb1, c);
    p.add(lb1);

    bgFt = new ButtonGroup();
    rbFta = new JRadioButton("automatic");
    rbFta.addActionListener(this);
	rbFta.setActionCommand("fAuto");
    bgFt.add(rbFta);
    
    c.gridx = 0;c.gridy = 1;
    gbl.setConstraints(rbFta, c);
    p.add(rbFta);
	// The automatic, exp(polynomial) and polynomial(exp) buttons are created disabled, so of the
	// five buttons only linear and polynomial can be picked as built here.
	rbFta.setEnabled(false);

    // Selected by default, in line with the initial actionMode "linear".
    rbFtl = new JRadioButton("linear",true);
    rbFtl.addActionListener(this);
	rbFtl.setActionCommand("fLin");
    bgFt.add(rbFtl);
    
    c.gridx = 0;c.gridy = 2;
    gbl.setConstraints(rbFtl, c);
    p.add(rbFtl);

    rbFtp = new JRadioButton("polynomial");
    rbFtp.addActionListener(this);
	rbFtp.setActionCommand("fPol");
    bgFt.add(rbFtp);
    
    c.gridx = 0;c.gridy = 3;
    gbl.setConstraints(rbFtp, c);
    p.add(rbFtp);

    rbFtep = new JRadioButton("exp(polynomial)");
    rbFtep.addActionListener(this);
	rbFtep.setActionCommand("fExpP");
    bgFt.add(rbFtep);
    
    c.gridx = 0;c.gridy = 4;
    gbl.setConstraints(rbFtep, c);
    p.add(rbFtep);
	rbFtep.setEnabled(false);

    rbFtpe = new JRadioButton("polynomial(exp)");
    rbFtpe.addActionListener(this);
	rbFtpe.setActionCommand("fPolE");
    bgFt.add(rbFtpe);
    
    c.gridx = 0;c.gridy = 5;
    gbl.setConstraints(rbFtpe, c);
    p.add(rbFtpe);
	rbFtpe.setEnabled(false);
	
	JLabel lb2d = new JLabel("   ");
	c.gridx = 1;c.gridy = 0;
				gbl.setConstraints(lb2d, c);
				p.add(lb2d);

	JLabel lb2 = new JLabel("polynomial:");
	c.gridx = 2;c.gridy = 0;
				gbl.setConstraints(lb2, c);
				p.add(lb2);

	JLabel lb21 = new JLabel("max degree:");
	// Row 1 of this column stays empty, so the label lines up with the second radio button.
	c.gridx = 2;c.gridy = 2;
				gbl.setConstraints(lb21, c);
				p.add(lb21);
				    
	cbPol = new JComboBox(cbPolType);
	cbPol.setEditable(false);
	cbPol.setEnabled(false);
	// A combo box fires with the action command "comboBoxChanged", which matches none of the mode
	// branches in actionPerformed.
	cbPol.addActionListener(this);
	cbPol.setSelectedItem("2");
	c.gridx = 2;c.gridy = 3;
				gbl.setConstraints(cbPol, c);
				p.add(cbPol);

	JLabel lb22 = new JLabel("allow exponent:");
	c.gridx = 2;c.gridy = 4;
				gbl.setConstraints(lb22, c);
				p.add(lb22);

    // Free-text exponent field, enabled only by the automatic and polynomial modes.
    cbReal = new JTextField(10);
    cbReal.setEditable(true);
    cbReal.setEnabled(false);
    c.gridx = 2;c.gridy = 5;
    gbl.setConstraints(cbReal, c);
    p.add(cbReal);

    JLabel lb3d = new JLabel("   ");
    c.gridx = 3;c.gridy = 0;
    gbl.setConstraints(lb3d, c);
    p.add(lb3d);
    
	JLabel lb3 = new JLabel("exp(polynomial):");
	c.gridx = 4;c.gridy = 0;
				gbl.setConstraints(lb3, c);
				p.add(lb3);

	JLabel lb31 = new JLabel("max degree:");
	c.gridx = 4;c.gridy = 2;
				gbl.setConstraints(lb31, c);
				p.add(lb31);

	cbExpEp = new JComboBox(cbExpType);
	cbExpEp.setEditable(true);
	cbExpEp.setEnabled(false);
	cbExpEp.addActionListener(this);
	cbExpEp.setSelectedItem("1");
	c.gridx = 4;c.gridy = 3;
				gbl.setConstraints(cbExpEp, c);
				p.add(cbExpEp);
					
	JLabel lb4d = new JLabel("   ");
	c.gridx = 5;c.gridy = 0;
				gbl.setConstraints(lb4d, c);
				p.add(lb4d);
				    
	JLabel lb4 = new JLabel("polynomial(exp):");
	c.gridx = 6;c.gridy = 0;
				gbl.setConstraints(lb4, c);
				p.add(lb4);

	JLabel lb41 = new JLabel("max 'degree':");
	c.gridx = 6;c.gridy = 2;
				gbl.setConstraints(lb41, c);
				p.add(lb41);

	cbExpPe = new JComboBox(cbExpType);
	cbExpPe.setEditable(true);
	cbExpPe.setEnabled(false);
	cbExpPe.addActionListener(this);
	cbExpPe.setSelectedItem("1");
	c.gridx = 6;c.gridy = 3;
				gbl.setConstraints(cbExpPe, c);
				p.add(cbExpPe);
					
	JLabel lb5d = new JLabel("   ");
    c.gridx = 7;c.gridy = 0;
    gbl.setConstraints(lb5d, c);
    p.add(lb5d);
    
    // arguments
    
    JLabel lb5 = new JLabel("use arguments:");
    c.gridx = 8;c.gridy = 0;
    gbl.setConstraints(lb5, c);
    p.add(lb5);

    argLM = new DefaultListModel();
    argL = new JList(argLM);
    // Several arguments may be selected; readData preselects the Date and Numerical columns.
    argL.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    argL.setPrototypeCellValue("01234567890123456");
    argL.setVisibleRowCount(5);
    JScrollPane argPane = new JScrollPane(argL);
    c.gridx = 8;c.gridy = 1;c.gridheight=5;
    gbl.setConstraints(argPane, c);
    p.add(argPane);
    c.gridheight = 1;
    
    return p;
} 

/**
 * Builds the documentation checkboxes and the start button; their action commands are handled in
 * actionPerformed.
 */
private JPanel buildButtonPanel() 
{
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder(
			 BorderFactory.createRaisedBevelBorder(),
					"Start analysis:"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gbl);
	c.ipadx = 10;
	c.ipady = 2;
    
    cbGD = new JCheckBox("generate documentation");
    cbGD.addActionListener(this);
	cbGD.setActionCommand("gDocs");
    cbGD.setMnemonic('g');
    cbGD.setToolTipText("<html>Check this, if you want a generated documentation "
						+"<b>(strongly recommended for large files)</b></html>");
    c.gridx = 2;c.gridy = 0;
    gbl.setConstraints(cbGD, c);
    p.add(cbGD);

    JLabel lb1 = new JLabel("    ");
    c.gridx = 3;c.gridy = 0;
    gbl.setConstraints(lb1, c);
    p.add(lb1);

    cbGT = new JCheckBox("include table data");
    cbGT.addActionListener(this);
	cbGT.setActionCommand("gTable");
    // Both checkboxes are given the same mnemonic, g.
    cbGT.setMnemonic('g');
	// Stays disabled until generate documentation is ticked.
	cbGT.setEnabled(false);
    cbGT.setToolTipText("Check this, if you want the data tables included in the documentation "
						+"<b>(this is not recommended)</b>");
    c.gridx = 4;c.gridy = 0;
    gbl.setConstraints(cbGT, c);
    p.add(cbGT);

    JLabel lb0 = new JLabel("    ");
    c.gridx = 5;c.gridy = 0;
    gbl.setConstraints(lb0, c);
    p.add(lb0);
    
    addButton = new JButton("Start analysis");
    // The "start" command is what makes actionPerformed call analyzeAll.
    addButton.setActionCommand("start");
    addButton.addActionListener(this);
    addButton.setEnabled(true);
    addButton.setMnemonic('s');
    addButton.setFocusPainted(true);
    addButton.setBorder(BorderFactory.createRaisedBevelBorder());
    addButton.setToolTipText("Click to start the analysis");
    c.gridx = 6;c.gridy = 0;
    gbl.setConstraints(addButton, c);
    p.add(addButton);

    return p;

} 


	/**
 	* Reads the project files (.ndb, .cnt, .dsc) into the caption lists and the data table.
 	*/

	protected void readData(String pathName, String baseName) 
	{
		name1 = baseName;
		pName1 = pathName;
		String tmps1 = name1;
		// Long names are cut, e.g. "weblog_january" (14 characters) becomes "weblog_janua", giving
		// the prefix "weblog_janua_".
		if(12 < tmps1.length())
		{
			tmps1 = tmps1.substring(0, 12);
		}
		
		prefix = tmps1+"_";

		System.out.println("file given "+name1);						

		sep = System.getProperty("file.separator");
		ud = System.getProperty("user.dir");
		Dpath = ud+sep+".Data";

		// The .ndb file holds the data rows, the .cnt file at least two header lines (captions,
		// then types) and the .dsc file the description.
		FileTracker	ftr1  = new FileTracker(pathName, baseName+".ndb");			
		FileTracker	ftrc1  = new FileTracker(pathName, baseName+".cnt");			
		FileTracker	ftrd1  = new FileTracker(pathName, baseName+".dsc");			
		
		String [] cnt1 = new String[1];
		cnt1 = ftrc1.readStringArray();

		// The description is shown before the header check, so it appears even when the project is
		// then rejected.
		infoS = ftrd1.readString();
		textArea.setText(infoS);

		// On either rejection, return happens before any list is touched.
		if (cnt1 == null) 
		{
			JOptionPane.showMessageDialog(this,
				"Sorry, the project file\n"+baseName+
				"\nis not valid.\n"+
				"Please import the data first "+
				"with the 'Tools'/'Import' option",
					"Try with another file",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (cnt1.length < 2) 
		{
			JOptionPane.showMessageDialog(this,
				"Sorry, the project file\n"+baseName+
				"\nis not valid.\n"+
				"Please import the data first "+
				"with the 'Tools'/'Import' option",
					"Try with another file",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

	    // Columns are counted from the type line, e.g. "Text\tNumerical\tDate" has two tabs,
	    // giving tabs = 3.
	    tabs = 1;
	    for(int j=0; j<cnt1[1].length(); j++)
	    {
	    	if (cnt1[1].substring(j, j+1).equals("\t")) 
	    	{
	    		tabs++;
	    	}
	    }

		capsS1 = new String[tabs];
		typeS1 = new String[tabs];
		capsS = new String[tabs];
		typeS = new String[tabs];
	    
	    // Each pass cuts off the text up to the next tab. When no tab is left, the remaining text
	    // is used without trimming or shortening, so a line with fewer fields repeats its last
	    // field in the remaining slots.
	    int pos = -1;
	    for (int j=0; j<tabs; j++) 
	    {
	        pos = cnt1[1].indexOf("\t"); 
	        if (-1 < pos) 
	        {
	            typeS1[j] = cnt1[1].substring(0, pos).trim();
	            cnt1[1] = cnt1[1].substring(pos+1, (cnt1[1].length()));
	        } 
	        else 
	        {
	            typeS1[j] = cnt1[1].substring(0, (cnt1[1].length()));
	        }
	        if (typeS1[j]==null) {typeS1[j] = " ";}
	        if (typeS1[j].equals("")) {typeS1[j] = " ";}
	    }
	    
	    pos = -1;
	    // Captions are split with the column count from the type line; an empty caption becomes
	    // "No Caption".
	    for (int j=0; j<tabs; j++) 
	    {
	        pos = cnt1[0].indexOf("\t"); 
	        if (-1 < pos) 
	        {
	            capsS1[j] = cnt1[0].substring(0, pos).trim();
	            cnt1[0] = cnt1[0].substring(pos+1, (cnt1[0].length()));
	        } 
	        else 
	        {
	            capsS1[j] = cnt1[0].substring(0, (cnt1[0].length()));
	        }
	        if (capsS1[j]==null) {capsS1[j] = "No Caption";}
	        if (capsS1[j].equals("")) {capsS1[j] = "No Caption";}
	    }

		System.out.println("Adding list model rows...");

	    // Elements are appended without clearing the model, so calling readData again on the same
	    // frame adds the captions a second time.
	    for(int i=0; i<tabs; i++)
	    {
			v1LM.addElement(capsS1[i]);
			capsS[i] = capsS1[i];
			typeS[i] = typeS1[i];
	    }

		for(int i=0; i<tabs; i++)
		{
			// Date and Numerical columns are offered and preselected as arguments; Text columns
			// are offered but not selected; any other type is left out.
			if	((typeS1[i].equals("Date")) ||
				(typeS1[i].equals("Numerical")))
			{
				argLM.addElement(capsS1[i]);
				argL.addSelectionInterval(argLM.getSize()-1, argLM.getSize()-1);
			}
			if	(typeS1[i].equals("Text"))
			{
				argLM.addElement(capsS1[i]);
			}
		}
		System.out.println("list ok...");

		// vector of allowed variables
	    alVec = new Vector();
	    for (int i=0; i<argLM.getSize(); i++)
	    {
			alVec.addElement(argLM.elementAt(i));
	    }

		String [] rData1 = new String[1];

		rData1 = ftr1.readStringArray();
		// By this point the caption and argument lists are already filled, but realData1 keeps its
		// earlier value.
		if (rData1 == null)
		{
			JOptionPane.showMessageDialog(this, "Sorry, the project file\n"+baseName+"\nhas no data.",
				"Try with another file", JOptionPane.ERROR_MESSAGE);
			return;
		}

		int rr = rData1.length;

		System.out.println("Starting creating data... rows: "+rr);
		realData1 = new String[rr][tabs];
		System.out.println("Starting assigning data... rows: ");

		// assign data
		for(int i=0; i<rr; i++)
		{
			pos = -1;
			for(int j=0; j<tabs; j++)
			{
				realData1[i][j] = "";
				// A row short of fields repeats its last one, e.g. "a\tb" with tabs = 3 gives "a",
				// "b", "b".
				pos = rData1[i].indexOf("\t");
	        	if (-1 < pos) 
	        	{
	            	realData1[i][j] = rData1[i].substring(0, pos).trim();
	            	rData1[i] = rData1[i].substring(pos+1, rData1[i].length());
	        	} 
	        	else 
	        	{
	            	realData1[i][j] = rData1[i];
	        	}
	        	if (realData1[i][j]==null) {realData1[i][j] = " ";}
	        	if (realData1[i][j].equals("")) {realData1[i][j] = " ";}
			}
		}
		rData1 = null;
	}

  
	/**
	 * Joins each row of dataModel that has text in any of its first 16 columns into one
	 * tab-separated string. The model needs at least 16 columns and non-null cells, since toString
	 * is called on each cell.
	 */
	protected void saveData() 
	{
		sep = System.getProperty("file.separator");
		ud = System.getProperty("user.dir");
		Dpath = ud+sep+".Data";

    	if (dataModel == null) {return;}
		
		int r  = dataModel.getRowCount();
		boolean ok = false;
		int r2 = 0;
		String tc = "";
		String[] sc = new String[r];
				
		for(int i=0; i < r; i++)
		{
			ok = false;
			// A row counts if at least one of the 16 cells is non-blank after trimming.
			for (int j=0; j < 16; j++) 
			{
				tc = dataModel.getValueAt(i,j).toString();
				if (tc != null) 
				{
					if (!tc.trim().equals(""))
					{
						ok = true;
					}
				} 
			}
			if (ok) 
			{
				// The first cell starts the string and each later one is added after a tab, e.g.
				// "x\ty\t\t..." for 16 cells.
				for (int j=0; j < 16; j++) 
				{
					tc = dataModel.getValueAt(i,j).toString();
					if (j==0) 
					{
						sc[r2] = tc;
					} 
					else 
					{
						sc[r2] += "\t"+tc;
					}
				}
				r2++;
			} 
		}
		
		// With no non-blank rows, nothing more is done.
		if (r2<=0) {return;}
		
		String[] sa= new String[r2];
		
		for (int k=0; k < r2; k++) 
		{
			sa[k] = sc[k];
		}
	}



  
    /**
     * Returns right after starting a minimum-priority thread; the work and the status updates
     * happen on that thread.
     */
    public void analyzeAll() 
    { 
		System.out.println("Starting analyze... removing rows...");	 
		// Thread is subclassed with its own run, so this override runs instead of the frame's
		// empty run passed as target.
		Thread th = new Thread(this) 
		{
			public void run() 
			{
				setPriority(Thread.MIN_PRIORITY);
				af.mb.setText("Preparing table...");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());

				String sp[] = null;
				int indexF = -1;
				int indexP = -1;
				int indexT = -1;
				int indexIP = -1;
				Vector pp0 = new Vector();
				Vector pp1 = new Vector();
				Vector pp2 = new Vector();
				nodesV = new Vector();
		 		edgesV = new Vector();
		 		 
				boolean got2 = false;
				
				// Number of characters skipped from the start of the marker text when page paths
				// are shortened in the time table pass.
				final int OFF_SET = 24;
				
				// Columns are found by exact caption; with duplicate captions the last match wins.
				for(int i=0;i < capsS.length; i++)
				{
					if(capsS[i].equals("page"))
					{
						indexP = i;
					}
					if(capsS[i].equals("from 1"))
					{
						indexF = i;
					}
					if(capsS[i].equals("UNIX-time"))
					{
						indexT = i;
					}
					if(capsS[i].equals("IP"))
					{
						indexIP = i;
					}
				}

				// Without all four columns the thread ends here, leaving the message in the status
				// label.
				if (indexP < 0 || indexF < 0 || indexT < 0 || indexIP < 0)
				{
					af.mb.setText("The log needs the columns page, from 1, UNIX-time and IP");
					return;
				}
				af.mb.setText("Generating sorted traffic table (analyzing)");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
				String s = null;
				String s0 = null;
				boolean pageFound = false;
				
				// First pass: one Node per distinct trimmed page. The first row of a page creates
				// its node, and each later row increments that node's calls.
				for(int i=0;i < realData1.length; i++)
				{
					// Integer percentage, e.g. row 50 of 200 gives 25.
					af.pb.setValue(100*i/realData1.length);
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
					sp = new String[5];
					sp[0] = realData1[i][indexP].trim();
					sp[1] = realData1[i][indexF].trim();
					sp[2] = "1";
					pageFound = false;
					for(int j=0; j<pp0.size(); j++)
					{
						s = (String)pp0.elementAt(j);
						if(s.equals(sp[0]))
						{
							pageFound = true;
						}
					}
					if(pageFound)
					{
						// find the node
						for(int k=0; k<nodesV.size(); k++)
						{
							Node nk = (Node)nodesV.elementAt(k);
							if(nk.page.equals(sp[0]))
							{
								nk.calls++;
							}
								
						}
					}
					else
					{
						s0 = sp[0];
						pp0.add(s0);
						Node node = new Node();
						node.page = s0;
						// A page with a slash after its first character gets level 1 and the part
						// before that slash, e.g. "/docs/a.html" gives directory "/docs".
						if(s0.length()>0 && s0.indexOf("/",1)>=0)
						{
							node.level = 1;
							node.directory = s0.substring(0,s0.indexOf("/",1));
						}
						nodesV.add(node);
					}
				}

				System.out.println("pp0 "+pp0.size()+" ");

				// Second pass: for each distinct page, counts the rows per distinct referrer. For
				// example, rows for "/a" from "/x", "/x", "/y" give ["/a","/x","2"] and
				// ["/a","/y","1"].
				for(int h=0; h<pp0.size(); h++)
				{
					af.pb.setValue(100*h/pp0.size());
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());

					// empty the list pp2
					pp2 = new Vector();
					s = (String)pp0.elementAt(h);

					for(int row=0; row<realData1.length; row++)
					{
						sp = new String[3];
						sp[0] = realData1[row][indexP].trim();
						sp[1] = realData1[row][indexF].trim();
						sp[2] = "1";
						if(sp[0].equals(s))
						{
							got2 = false;
							for(int j=0; j<pp2.size(); j++)
							{
								String[] entry = new String[3];
								entry = (String [])pp2.elementAt(j);
								if(entry[1].equals(sp[1]))
								{
									got2 = true;
									// The count is kept as a string, so it is parsed, incremented
									// and stored back.
									entry[2] =  ""+(Integer.parseInt(entry[2])+1);
									pp2.setElementAt(entry, j);
								}
							}
							if(got2 == false)
							{
								pp2.add(sp);
							}


						}
					}
					// pp1 is filled in pp0 order, so entry h of pp1 belongs to page h of pp0.
					pp1.add(pp2);
				}

				af.mb.setText("Writing data to tempfile...");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());

				// The link table goes to user.dir/temp under the project base name; it is started
				// with an empty string and each line is then saved with the flag true.
				String tmpF = ud+sep+"temp";		 
				FileTracker tmpFtr = new FileTracker(tmpF, name1);
				tmpFtr.saveString("");

				String[] accA = new String[4];
				String[] acct = new String[3];
				int acci = 0;
				Edge edge = null;

				for(int j=0; j<pp1.size(); j++)
				{
					af.pb.setValue(100*j/pp1.size());
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
					pp2 = new Vector();
					pp2 = (Vector)pp1.elementAt(j);
					acci = 0;
					for(int k=0; k<pp2.size(); k++)
					{
						acct = (String[])pp2.elementAt(k);
						// acci is the page's total, e.g. 2 + 1 = 3 for the example above.
						acci += Integer.parseInt(acct[2]);
					}

					for(int k=0; k<pp2.size(); k++)
					{
						acct = (String[])pp2.elementAt(k);
						accA[0] = acct[0];
						accA[1] = acct[1];
						accA[2] = acct[2];
						accA[3] = ""+acci;
				
						
						
						// create an edge list with calls
						edge = new Edge();
						edge.toPage = accA[0];
						edge.fromPage = accA[1];
						edge.links = Integer.parseInt(accA[2]);
						edge.calls = acci;
						edgesV.add(edge);

				
						// Line format: page, referrer, referrer count, page total, tab-separated.
						tmpFtr.saveString(accA[0]+
							  	  "\t"+accA[1]+
							  	  "\t"+accA[2]+
							  	  "\t"+accA[3]+
							  	  System.getProperty("line.separator"), true);
					}
				}

	// Console dump of the nodes and edges built so far.
	System.out.println("\n*****");
	for(int h=0; h<nodesV.size(); h++)
	{
		Node n = (Node)nodesV.elementAt(h);
		s = n.page;
		System.out.println("Node: "+s+" directory: "+n.directory+" level="+n.level);
	}
	System.out.println("*****\n");

	System.out.println("\n*****");
	for(int h=0; h<edgesV.size(); h++)
	{
		Edge n = (Edge)edgesV.elementAt(h);
		System.out.println("Edge: "+n.fromPage+" to "+n.toPage+" calls="+n.calls+" links="+n.links);
	}
	System.out.println("*****\n");

				// create second table...
				af.mb.setText("Generating a time table (analyzing 2)");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
				pageFound = false;
				// Third pass: normalizes page values and adds any that are not yet in pp0, which
				// enlarges pp0 without creating nodes for them.
				for(int i=0;i < realData1.length; i++)
				{
					af.pb.setValue(100*i/realData1.length);
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
					sp = new String[4];
					sp[0] = realData1[i][indexP].trim();
					sp[1] = realData1[i][indexF].trim();
					sp[2] = realData1[i][indexT].trim();
					sp[3] = realData1[i][indexIP].trim();
					
					// When the marker text occurs, everything before the point 24 characters past
					// its start is cut off.
					if(sp[0].indexOf("norrsken-data")>=0)
					{
						int pos = sp[0].indexOf("norrsken-data");
						pos += OFF_SET;
						sp[0] = sp[0].substring(pos, sp[0].length());
					}
					if(sp[1].indexOf("norrsken-data")>=0)
					{
						int pos = sp[1].indexOf("norrsken-data");
						pos += OFF_SET;
						sp[1] = sp[1].substring(pos, sp[1].length());
					}
					
					// A bare "/" is treated as "/index.html" for both page and referrer.
					if (sp[0].equals("/")) 
					{
						sp[0] = "/index.html";
					}
					if (sp[1].equals("/")) 
					{
						sp[1] = "/index.html";
					}
					pageFound = false;
					for(int j=0; j<pp0.size(); j++)
					{
						s = (String)pp0.elementAt(j);
						if(s.equals(sp[0]))
						{
							pageFound = true;
						}
					}
					if(!pageFound)
					{
						s0 = sp[0];
						pp0.add(s0);
						pageFound = true;
					}
				}
				System.out.println("pp0 "+pp0.size()+" (number of called pages)");

				String[] other = null;
				long l1 = 0;
				long l2 = 0;
				long ld = 0;
				
				// Per page in pp0: ppt sums the measured seconds and ppn counts the measurements.
				int[] ppt = new int[pp0.size()];
				int[] ppn = new int[pp0.size()];
				

				for(int h=0; h<pp0.size(); h++)
				{
					af.pb.setValue(100*h/pp0.size());
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
				
					// find average visit time
					// first: find all visits to page[h]
					ppt[h] = 0;
					ppn[h] = 0;
					s = (String)pp0.elementAt(h);
					pp2 = new Vector();
					for(int row=0; row<realData1.length; row++)
					{
						sp = new String[4];
						sp[0] = realData1[row][indexP].trim();
						sp[1] = realData1[row][indexF].trim();
						sp[2] = realData1[row][indexT].trim();
						sp[3] = realData1[row][indexIP].trim();
						// Matching here compares the raw trimmed page and referrer columns, not
						// the normalized forms from the previous loop.
						if(sp[0].equals(s))
						{
							for(int j=0; j<realData1.length; j++)
							{
								other = new String[4];
								other[0] = realData1[j][indexP].trim();
								other[1] = realData1[j][indexF].trim();
								other[2] = realData1[j][indexT].trim();
								other[3] = realData1[j][indexIP].trim();
								// find corresponding entry from sp[0]
								if(sp[3].equals(other[3]))
								{
									if(sp[0].equals(other[1]))
									{
										l1 = 0;l2 = 0;ld = 0;
										try
										{
											l1 = Long.parseLong(sp[2]);
											l2 = Long.parseLong(other[2]);
										} catch(NumberFormatException e) { continue; } // no time, no duration
										// count duration
										if(l1 <= l2 )
										{
											// note: distance in milliseconds
											ld = (l2-l1)/1000;
											// cut accidentally too long visits...
											if(ld<1000)
											{
												ppt[h] += (int)ld;
												ppn[h]++;
											}
											System.out.println("Duration: "+ld+"\t"+sp[0]+"\t"+other[1]+" linked to "+other[0]);
										}
									}
								}
							}
						}
					}

					pp1.add(pp2);
				}

				af.mb.setText("Writing data to tempfile...");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());

				tmpF = ud+sep+"temp";		 
				// The duration file name takes the base name from its first underscore on, e.g.
				// "log_a" gives "Duration_a"; without an underscore the whole name is kept, giving
				// "Durationlog".
				String name2 = "Duration"+name1.substring(Math.max(0, name1.indexOf("_")),name1.length());
				tmpFtr = new FileTracker(tmpF, name2);
				tmpFtr.saveString("");

				for(int h=0; h<pp0.size(); h++)
				{
					af.pb.setValue(100*h/pp0.size());
					af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
					// Pages without measurements are skipped, which keeps ppn out of the division
					// as a zero.
					if(ppn[h]>0)
					{
						s = (String)pp0.elementAt(h);

						for(int i2=0; i2<nodesV.size(); i2++)
						{
							Node n = (Node)nodesV.elementAt(i2);							
							if(n.page.equals(s))
							{
								n.links = ppn[h];
								// Integer average, e.g. 30 s and 45 s give 75/2 = 37. Only pages
								// that also have a Node from the first pass receive it.
								n.duration = ppt[h]/ppn[h];
							}
						}
							
						// Line format: page, average seconds with "s", number of measurements.
						s += "\t"+(ppt[h]/ppn[h])+"s\t"+ppn[h];
										
						tmpFtr.saveString(s+
			  							  System.getProperty("line.separator"), true);
					}
				}
	
	System.out.println("\n*****");
	for(int h=0; h<nodesV.size(); h++)
	{
		Node n = (Node)nodesV.elementAt(h);
		s = n.page;
		System.out.println("Node: "+s+" directory: "+n.directory+" level="+n.level+" calls="+n.calls+" duration="+n.duration);
	}
	System.out.println("*****\n");

				// Forces the bar to full and sets the final status once all files are written.
				af.pb.setValue(100);
				af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());

				af.mb.setText("Analysis ready");
				af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
			}
		};
		th.start();
		
	}

	/**
	 * Rounds to about four significant digits with an explicit sign. The exponent comes from the
	 * rounded base-10 logarithm, and the value is scaled by 10^(3-e), rounded half up and scaled
	 * back. For example, 123.456 gives e = 2 and f = 10, so 1235/10 = "+123.5"; -0.0123 gives e =
	 * -2 and yields "-0.0123".
	 */
	public String roundIt(double d)
	{
		if(d==0.0)
		{
	    	// Zero is handled first because the logarithm of 0 is negative infinity.
	    	return "+0";
		}
		
		double s = 0.0;
		if(d<0)
		{
			s =-1.0;
		}
		else
		{
			s = 1.0;
		}

		double v = Math.abs(d);
		int e = (int)Math.rint(Math.log(v) / Math.log(10.0));
		double f = Math.pow(10.0,-e+3);
		int vi = (int)(v*f+0.5);
		v = vi/f;
		if(s>0)
		{
			return "+"+v;
		}
		else
		{
			return "-"+v;
		}
	}

		/**
		 * Same rounding as roundIt but on the magnitude only, so -2.5 returns 2.5; zero returns
		 * 0.0 before the logarithm is taken.
		 */
		public double dRoundIt(double d)
	{
		if(d==0.0)
		{
	    	return 0.0;
		}

		double v = Math.abs(d);
		int e = (int)Math.rint(Math.log(v) / Math.log(10.0));
		double f = Math.pow(10.0,-e+3);
		int vi = (int)(v*f+0.5);
		v = vi/f;
		return v;
	}

	/**
	 * Asks for the html result file and stores its path in filename. The last chosen directory is
	 * kept in exportD.prp under Dpath and used to preselect prefix.html.
	 */
	private void openSaveDialog() 
	{
		String spidir = "";
		filename = "";
		String fileDir = "";
		
		FileTracker idirFtr = new FileTracker(Dpath, "exportD.prp");	
		String iprp = idirFtr.readString();
		if(iprp != null) {spidir = iprp;}
		
		// Create a file chooser
		JFileChooser jfd = new JFileChooser();
		jfd.setDialogTitle("Select a file name for the result file(s)");
		jfd.setDialogType(JFileChooser.SAVE_DIALOG);

		// Add filters
		jfd.addChoosableFileFilter(new FileFilter()  
		{
			// Shows directories and .html files, but not files whose path begins with the working
			// directory.
			public boolean accept(File dir) 
			{
				if(dir.isDirectory())
				{
					return true;
				} 
				else if(dir.toString().toLowerCase().endsWith(".html")
					&& (!dir.toString().startsWith(ud)))
				{
					return true;
				}
				return false;
			}
			public String getDescription() {return "HTML files only (*.html)";}
		});
		//Set the dialog to show current file name or just file type
		if(!(spidir==null)&&!spidir.equals(""))
		{
			jfd.setSelectedFile(new File(spidir+sep+prefix+".html"));
		}
	
		int returnVal = jfd.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			// Both approve branches save the current directory to exportD.prp so the next dialog
			// starts there.
			fileDir = jfd.getCurrentDirectory().toString();
			if (jfd.getSelectedFile() != null) 
			{
				System.out.println("fileDir "+fileDir);						
				filename = jfd.getSelectedFile().toString();
				iprp = fileDir;
			    idirFtr.saveString(iprp); 
			} 
			else 
			{
				fileDir = jfd.getCurrentDirectory().toString();

				iprp = fileDir;
			    idirFtr.saveString(iprp); 

				filename = fileDir+sep+prefix+".html";
			}		    	
		}
		// Cancelling unticks the checkbox by a simulated click, which re-enters actionPerformed
		// and takes its unselected branch, clearing docGen and disabling the table option.
		if (returnVal == JFileChooser.CANCEL_OPTION) 
		{
			cbGD.doClick();
		}
	}
	

    /**
     * Handles all listeners of this frame: the checkboxes are matched by source, the mode buttons
     * and start button by action command. A single event can match at most one mode branch.
     */
    public void actionPerformed(ActionEvent e) 
    {
		Object source = e.getSource();
		String command = e.getActionCommand();
		System.out.println("Action "+command);

		if(source == cbD)
		{
			if(cbD.isSelected() == false)
			{
				cbCon3.setEnabled(false);cbD2.setEnabled(false);
			}
			else
			{
				cbCon3.setEnabled(true);cbD2.setEnabled(true);
			}
		}

		if(source == cbGD)
		{

			// Ticking enables the table option and opens the save dialog; unticking also clears
			// the table option.
			if(cbGD.isSelected())
			{
				docGen = true;
				cbGT.setEnabled(true);
				openSaveDialog();
			}
			else
			{
				docGen = false;
				cbGT.setSelected(false);
				cbGT.setEnabled(false);
			}

		}
		// Automatic enables every option control; linear disables them all; the others enable only
		// the controls of their function type.
		if(command.equals("fAuto"))
		{
			cbPol.setEnabled(true);
			cbReal.setEnabled(true);
			cbExpPe.setEnabled(true);
			cbExpEp.setEnabled(true);
			actionMode = "auto";
		}
		if(command.equals("fLin"))
		{
			cbPol.setEnabled(false);
			cbReal.setEnabled(false);
			cbExpPe.setEnabled(false);
			cbExpEp.setEnabled(false);
			actionMode = "linear";
		}
		if(command.equals("fPol"))
		{
			cbPol.setEnabled(true);
			cbReal.setEnabled(true);
			cbExpPe.setEnabled(false);
			cbExpEp.setEnabled(false);
			actionMode = "polynomial";
		}
		if(command.equals("fExpP"))
		{
			cbPol.setEnabled(false);
			cbReal.setEnabled(false);
			cbExpPe.setEnabled(false);
			cbExpEp.setEnabled(true);
			actionMode = "exponentialP";
		}
		if(command.equals("fPolE"))
		{
			cbPol.setEnabled(false);
			cbReal.setEnabled(false);
			cbExpPe.setEnabled(true);
			cbExpEp.setEnabled(false);
			actionMode = "polynomialE";
		}
		if(command.equals("start"))
		{
			analyzeAll();
		}

    }

    /**
     * Lowers the shared count when a frame closes, never below 0, so new frames reuse lower title
     * numbers and positions.
     */
    public void internalFrameClosing(InternalFrameEvent e) 
    {
		openFrameCount--;
		if (openFrameCount < 0)
		{
	    	openFrameCount = 0;
		}
    }
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameOpened(InternalFrameEvent e) {}
    public void internalFrameIconified(InternalFrameEvent e) {}
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    public void internalFrameActivated(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}

    /**
     * Satisfies Runnable; the analysis thread built in analyzeAll overrides run, so this method is
     * not what that thread executes.
     */
    public void run() {}
}
