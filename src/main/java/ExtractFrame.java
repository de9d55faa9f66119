/*
 * An internal window that loads a tab-separated table (data, caption/type and description files),
 * lets the user pick an argument column, a value column and an extraction mode, and writes a
 * reduced table to a new file set. readData must run first: it fills tabs, caps1, type1, realData1
 * and the vector that backs both combo boxes. actionPerformed records the mode in eType; the first
 * press of the start button asks the MoneyFrame af for a target (nf), and a later press calls
 * extractIt. extractIt works on its own thread: it reorders and sorts the rows, filters extrema or
 * outliers, serialises the result and hands it to closeAndSave, which writes the files and closes
 * the frame.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExtractFrame extends JInternalFrame implements
		InternalFrameListener, Runnable, ActionListener, ItemListener,
		ListSelectionListener {
	/**
	 * Shared by every instance: it numbers the title and the cascade position, and
	 * internalFrameClosing decrements it and clamps it at zero.
	 */
	static int openFrameCount = 0;
	/**
	 * Pixels per open frame for the cascade, so frame n is placed at (15n, 15n), e.g. the third at
	 * (45, 45).
	 */
	static final int offset = 15;

	// -----------------------------------------------------------------------------
	private FileTracker ftr = null; 
	/**
	 * Dpath is rebuilt by readData and saveData as user.dir/.Data/ and is the base that
	 * closeAndSave writes under.
	 */
	private String fileName = ""; 
	private String Dpath = ""; 
	private String sep =
			""; 

	/**
	 * Both boxes are built on the same argumentL vector, so the captions that readData adds appear
	 * in both.
	 */
	private JComboBox argCB, valCB; // both same content
	private Vector<String> argumentL; // arguments for extraction
	private String argumentS; // current selected argument
	/**
	 * Column counts and lists below are only filled by readData; extractIt depends on them.
	 */
	private int argumentI; // number of selected argument
	private JList v1L, valueL; // both same content
	private String[] valueS;
	private DefaultListModel v1LM, valueLM;

	private JCheckBox cbDiff = null;
	private JCheckBox cbAbs = null;
	private boolean cleanRows = true;

	private JRadioButton jb1 = null;
	private JRadioButton jb2 = null;
	private JRadioButton jb3 = null;
	private JRadioButton jb4 = null;
	private JRadioButton jb5 = null;
	private JRadioButton jb6 = null;
	private JRadioButton jb7 = null;
	private ButtonGroup jbBg = null; // containing all buttons

	/**
	 * Possible values, set by actionPerformed: "MINMAX", "MAX", "MIN", "MminusS", "MplusS" and
	 * "TEXT"; the default matches the preselected jb2.
	 */
	private String eType = "MINMAX"; // none selected, this is the default

	private String stepSizeL[] = { "1 s", "10 s", "1 min", "10 min", "1 h",
			"1 d", "7 d", "30 d", "1 a", }; // legend for all possible step sizes
	private JComboBox stepSizeB;
	private JTextField stepSizeTF; // displays the numbers (steps rounded to s)
	/**
	 * Parsed with Double.valueOf at the start of each extraction pass, so it must stay a numeric
	 * string.
	 */
	private String stepSize = "1000"; // means: watching all points with local
	// mini-samples of this size

	private JButton sepB = null; // button to select separator from file save
	// dialog
	private String dataSep = "";

	private String[][] pst = null; // String data table, one row for caption,
									// one for type, one for left insert
	private JTextField[] captionT; // caption entries
	/**
	 * Two rows of five fields: row 0 shows captions, row 1 shows types.
	 */
	private JTextField[][] contentT; // readout of captions and types
	private JButton lB, rB, startB, backB; // increase or decrease what is to be
											// shown from pst
	private int startAt = 0; // start showing the five at x

	private String[] captionS, typeS; // captions and types
	private JButton saveB, closeB; // button to start and cancel operation

	private String[] t1, t2; // target data arrays
	private String[] cnt1, cnt2; // content data arrays
	private String[] type1, type2; // types of data arrays
	private String[] caps1, caps2; // caps of data arrays
	private String[] realData1, realData2; // all to extract
	private String ds1, ds2; // description of data
	protected String realData, infoS, contentS;
	/**
	 * Column count: the number of tab characters in the type entry plus one, e.g.
	 * "Date\tDouble\tText" gives 3. Every per-column array is sized by it.
	 */
	private int tabs; // same for all files!
	private String newCaption, newData; // captions and data as return
	/**
	 * Filled by af.saveExtraction; closeAndSave uses nf[0] as the subdirectory, nf[1] as the base
	 * file name and nf[2] as an optional description.
	 */
	private String[] nf = null; // new save file

	/**
	 * Switches to "extract" once a target is chosen, so the start button first asks for a file and
	 * only a later press runs the extraction.
	 */
	private String actionMode = "nothing"; // "nothing" or "extract"
	private String delta = "\u0394"; // Greek letters for the labels
	private String sigma = "\u03c3";
	private String mue = "\u03bc";

	/**
	 * Only referenced, never created here; extractIt writes status to af.mb and af.pb, and
	 * actionPerformed asks it for the target.
	 */
	protected MoneyFrame af; // application frame reference

	/**
	 * Left empty: the thread started in extractIt overrides run itself, so this method is never
	 * what that thread executes.
	 */
	public void run() {
	} // Thread

	public ExtractFrame(MoneyFrame af) {
		super("", true, // resizable
				true, // closable
				true, // maximizable
				true); // iconifiable
		this.af = af;
		// Incremented before the title is set, so the first window is titled "extract data 1" and
		// sits at (15, 15).
		openFrameCount++;

		setTitle("extract data " + openFrameCount);

		String sep = System.getProperty("file.separator");
		String ud = System.getProperty("user.dir");
		// The icon path is resolved against the working directory, so the Icons folder must sit
		// where the program is started.
		String where = ud + sep + "Icons" + sep + "Extract.gif";
		setFrameIcon(new ImageIcon(where));

		// ---- the top pane
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(10, 10, 10, 10));

		GridBagLayout gbTop = new GridBagLayout();
		top.setLayout(gbTop);
		GridBagConstraints cc = new GridBagConstraints();
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridx = 0;
		cc.gridy = 0;

		// --- the data caption and content
		cc.gridx = 0;
		cc.gridy = 1;
		// The three panels are stacked in grid rows 1 to 3 of one column, spanning the full width
		// because fill is HORIZONTAL.
		JPanel capPanel = buildCapPanel();
		gbTop.setConstraints(capPanel, cc);
		top.add(capPanel);

		// ---- the format panel
		cc.gridx = 0;
		cc.gridy = 2;
		JPanel formPanel = buildFormatPanel();
		gbTop.setConstraints(formPanel, cc);
		top.add(formPanel);

		// ---- the step panel
		cc.gridx = 0;
		cc.gridy = 3;
		JPanel stepPanel = buildStepPanel();
		gbTop.setConstraints(stepPanel, cc);
		top.add(stepPanel);

		setContentPane(top);
		pack();
		setLocation(offset * openFrameCount, offset * openFrameCount);
		// Closing disposes the frame; the listener added next still receives internalFrameClosing
		// first, which runs saveData and lowers the count.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		addInternalFrameListener(this);
	}

	/**
	 * Builds a grid with caption and type labels in columns 1 and 7 and the five read-only fields
	 * per row in columns 2 to 6. The arrow buttons on row 3 start disabled and are switched by the
	 * "left" and "right" commands.
	 */
	private JPanel buildCapPanel() {
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createRaisedBevelBorder(), "The data contents:"));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gbl);
		c.fill = GridBagConstraints.HORIZONTAL;

		// ---- the data lines
		c.gridy = 1;
		contentT = new JTextField[2][5];

		for (int j = 0; j < 2; j++) {
			c.gridy = j + 1;
			// With j only 0 or 1 this increment never applies, so the caption fields land on grid
			// row 1 and the type fields on row 2, level with their labels.
			if (1 < j) {
				c.gridy++;
			}
			for (int i = 0; i < 5; i++) {
				contentT[j][i] = new JTextField(10);
				contentT[j][i].setEditable(false);
				contentT[j][i].setToolTipText("For Your convenience: The " +
						"content of this data column.");
				c.gridx = i + 2;
				gbl.setConstraints(contentT[j][i], c);
				p.add(contentT[j][i]);
			}
		}

		lB = new JButton("  <  ");
		lB.setActionCommand("left");
		lB.addActionListener(this);
		lB.setEnabled(false); // disabled
		lB.setMnemonic('<');
		lB.setFocusPainted(true);
		lB.setBorder(BorderFactory.createRaisedBevelBorder());
		lB.setToolTipText("Click to move backwards in the list");
		c.gridx = 1;
		c.gridy = 3;
		gbl.setConstraints(lB, c);
		p.add(lB);

		rB = new JButton("  >  ");
		rB.setActionCommand("right");
		rB.addActionListener(this);
		rB.setEnabled(false); // disabled
		rB.setMnemonic('>');
		rB.setFocusPainted(true);
		rB.setBorder(BorderFactory.createRaisedBevelBorder());
		rB.setToolTipText("Click to move foreward in the list");
		c.gridx = 7;
		c.gridy = 3;
		gbl.setConstraints(rB, c);
		p.add(rB);

		JLabel l1 = new JLabel("Caption:");
		c.gridx = 1;
		c.gridy = 1;
		gbl.setConstraints(l1, c);
		p.add(l1);

		JLabel l2 = new JLabel(":Caption");
		c.gridx = 7;
		c.gridy = 1;
		gbl.setConstraints(l2, c);
		p.add(l2);

		JLabel l3 = new JLabel("DataType:");
		c.gridx = 1;
		c.gridy = 2;
		gbl.setConstraints(l3, c);
		p.add(l3);

		JLabel l4 = new JLabel(":DataType");
		c.gridx = 7;
		c.gridy = 2;
		gbl.setConstraints(l4, c);
		p.add(l4);

		return p;
	}

	/**
	 * Lays out three labelled columns: the two combo boxes, the mode radio buttons in one
	 * ButtonGroup, and the difference options and text list. Each radio button's action command is
	 * mapped by actionPerformed to an eType value.
	 */
	private JPanel buildFormatPanel() {
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createRaisedBevelBorder(),
				"Select what and how to extract:"));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gbl);
		c.fill = GridBagConstraints.HORIZONTAL;

		JLabel l1f = new JLabel("extraction variable:");
		c.gridx = 0;
		c.gridy = 0;
		gbl.setConstraints(l1f, c);
		p.add(l1f);

		argumentL = new Vector<String>();
		// Both combos share argumentL as their backing data, so selections compare by reference to
		// the same String elements in actionPerformed.
		valCB = new JComboBox(argumentL);
		valCB.setEditable(false);
		valCB.addItemListener(this);
		valCB.setToolTipText("Select the variable to which the extraction " +
				"should to be applied");
		c.gridx = 0;
		c.gridy = 1;
		gbl.setConstraints(valCB, c);
		p.add(valCB);

		JLabel lf = new JLabel("argument:");
		c.gridx = 0;
		c.gridy = 3;
		gbl.setConstraints(lf, c);
		p.add(lf);

		// ---- the argument table
		argCB = new JComboBox(argumentL);
		argCB.setEditable(false);
		argCB.addItemListener(this);
		argCB.setToolTipText("Select the function argument!");
		c.gridx = 0;
		c.gridy = 4;
		gbl.setConstraints(argCB, c);
		p.add(argCB);

		JLabel ld1 = new JLabel("  ");
		c.gridx = 1;
		c.gridy = 0;
		gbl.setConstraints(ld1, c);
		p.add(ld1);

		JLabel l1 = new JLabel("extraction type:");
		c.gridx = 2;
		c.gridy = 0;
		gbl.setConstraints(l1, c);
		p.add(l1);

		// ---- the type field
		jbBg = new ButtonGroup(); // all types of radiobuttons is one group

		jb5 = new JRadioButton("greater " + mue + "+" + sigma);
		jb5.addActionListener(this);
		jb5.setActionCommand("MuePlus");
		jb5.
				setToolTipText("<html>Select this box if the extraction<br> " +
						"should deliver only <b>very high values,</b><br> " +
						"greater than the mean value plus the standard deviation<br> " +
						"- but not necessarily the maxima.</html>");
		jbBg.add(jb5);
		c.gridx = 2;
		c.gridy = 1;
		gbl.setConstraints(jb5, c);
		p.add(jb5);

		jb1 = new JRadioButton("locally maxima");
		jb1.addActionListener(this);
		jb1.setActionCommand("MAX");
		jb1.
				setToolTipText("<html>Select this box if the extraction<br> " +
						"should deliver only the <b>locally maxima</b></html>");
		jbBg.add(jb1);
		c.gridx = 2;
		c.gridy = 2;
		gbl.setConstraints(jb1, c);
		p.add(jb1);

		// Preselected to match the initial eType "MINMAX"; it is also the only mode in which
		// actionPerformed enables cbDiff.
		jb2 = new JRadioButton("locally minima / maxima", true);
		jb2.addActionListener(this);
		jb2.setActionCommand("MINMAX");
		jb2.
				setToolTipText("<html>Select this box if the extraction" +
						"<br> should deliver all <b>locally minima" +
						" and maxima.</b></html>");
		jbBg.add(jb2);
		c.gridx = 2;
		c.gridy = 3;
		gbl.setConstraints(jb2, c);
		p.add(jb2);

		jb3 = new JRadioButton("locally minima");
		jb3.addActionListener(this);
		jb3.setActionCommand("MIN");
		jb3.
				setToolTipText("<html>Select this box if the extraction<br> " +
						"should deliver <b>locally minima.</b></html>");
		jbBg.add(jb3);
		c.gridx = 2;
		c.gridy = 4;
		gbl.setConstraints(jb3, c);
		p.add(jb3);

		jb6 = new JRadioButton("below " + mue + "-" + sigma);
		jb6.addActionListener(this);
		jb6.setActionCommand("MueMinus");
		jb6.
				setToolTipText("<html>Select this box if the extraction<br> " +
						"should deliver only <b>very low values,</b><br> " +
						"lower than the mean value minus the standard deviation<br> " +
						"- but not necessarily the minima.</html>");
		jbBg.add(jb6);
		c.gridx = 2;
		c.gridy = 5;
		gbl.setConstraints(jb6, c);
		p.add(jb6);

		jb4 = new JRadioButton("text based");
		jb4.addActionListener(this);
		jb4.setActionCommand("TEXT");
		jb4.setEnabled(false);
		jb4.setToolTipText("not implemented yet!");
		jbBg.add(jb4);
		c.gridx = 2;
		c.gridy = 6;
		gbl.setConstraints(jb4, c);
		p.add(jb4);

		JLabel ld2 = new JLabel("  ");
		c.gridx = 3;
		c.gridy = 0;
		gbl.setConstraints(ld2, c);
		p.add(ld2);

		JLabel l2 = new JLabel("options:");
		c.gridx = 4;
		c.gridy = 0;
		gbl.setConstraints(l2, c);
		p.add(l2);

		cbDiff = new JCheckBox("replace data with max-min");
		cbDiff.setMnemonic('a');
		cbDiff.setActionCommand("makeDiff");
		cbDiff.setToolTipText("Check this for replacing the extracted data with the"
				+
				" difference from max to min");
		cbDiff.addActionListener(this);
		c.gridx = 4;
		c.gridy = 3;
		gbl.setConstraints(cbDiff, c);
		p.add(cbDiff);

		cbAbs = new JCheckBox("use abs(max-min)");
		cbAbs.setMnemonic('a');
		cbAbs.setToolTipText("Check this for using abs() -- " +
				"(ignoring signum of max-min)");
		cbAbs.addActionListener(this);
		// Stays disabled until the "makeDiff" command sees cbDiff ticked; unticking cbDiff clears
		// and disables it again.
		cbAbs.setEnabled(false); // enabled once cbDiff is selected
		c.gridx = 4;
		c.gridy = 4;
		gbl.setConstraints(cbAbs, c);
		p.add(cbAbs);

		JLabel ld3 = new JLabel("  ");
		c.gridx = 5;
		c.gridy = 0;
		gbl.setConstraints(ld3, c);
		p.add(ld3);

		JLabel l4 = new JLabel("text options:");
		c.gridx = 6;
		c.gridy = 0;
		gbl.setConstraints(l4, c);
		p.add(l4);

		v1LM = new DefaultListModel();
		v1L = new JList(v1LM);

		v1L.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A prototype cell makes JList size every row from this string instead of measuring each
		// entry.
		v1L.setPrototypeCellValue("01234567890123456"); // fixed width and
														// height
		v1L.setVisibleRowCount(5); // scrollable

		v1L.setToolTipText("Select one or more text contends to extract.");
		v1L.setEnabled(false); // not supported yet
		JScrollPane v1Pane = new JScrollPane(v1L);
		c.gridx = 6;
		c.gridy = 1;
		// The list pane spans rows 1 to 5; gridheight is reset afterwards so later components, if
		// added, do not inherit the span.
		c.gridheight = 5;
		gbl.setConstraints(v1Pane, c);
		p.add(v1Pane);
		c.gridheight = 1;

		return p;
	}

	/**
	 * Cancel sends "cancel", which closes the frame; Start sends "save", which drives the
	 * two-press flow in actionPerformed.
	 */
	private JPanel buildStepPanel() {
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.
				createRaisedBevelBorder(),
				"Start the extraction"));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gbl);
		c.fill = GridBagConstraints.HORIZONTAL;

		backB = new JButton("Cancel");
		backB.setActionCommand("cancel");
		backB.addActionListener(this);
		backB.setEnabled(true);
		backB.setMnemonic('c');
		backB.setFocusPainted(true);
		backB.setBorder(BorderFactory.createRaisedBevelBorder());
		backB.setToolTipText("Click to cancel");
		c.gridx = 0;
		c.gridy = 0;
		gbl.setConstraints(backB, c);
		p.add(backB);

		JLabel ld3 = new JLabel("  ");
		c.gridx = 1;
		c.gridy = 0;
		gbl.setConstraints(ld3, c);
		p.add(ld3);

		startB = new JButton("Start extraction");
		startB.setActionCommand("save");
		startB.addActionListener(this);
		startB.setMnemonic('s');
		startB.setFocusPainted(true);
		startB.setBorder(BorderFactory.createRaisedBevelBorder());
		startB.setToolTipText("Click to start extracting data");
		c.gridx = 2;
		c.gridy = 0;
		gbl.setConstraints(startB, c);
		p.add(startB);

		return p;
	}

	/**
	 * s is a full path without extension; the three sibling files are s.ndb, s.cnt and s.dsc.
	 * Precondition: s contains the platform separator, or substring(0, -1) throws. Example with
	 * "/": "base/dir/jan" gives parent "base/dir" and names "jan.ndb", "jan.cnt", "jan.dsc".
	 */
	protected void readData(String s) { // read primary data table
		sep = System.getProperty("file.separator");

		String ud = System.getProperty("user.dir");
		// Overwrites Dpath with the data directory; closeAndSave builds the target path from it,
		// not from s.
		Dpath = ud + sep + ".Data" + sep; // only the path of the data
											// directory

		String fileName1 = s + ".ndb";
		String fileCnt1 = s + ".cnt";
		String fileDsc1 = s + ".dsc";

		// FileTracker takes the directory and the bare file name separately, so each name is cut
		// after its last separator.
		String parentPath1 = fileName1.substring(0, fileName1.lastIndexOf(sep));
		fileName1 = fileName1.substring(fileName1.lastIndexOf(sep) +
				sep.length(), fileName1.length());
		fileCnt1 = fileCnt1.substring(fileCnt1.lastIndexOf(sep) +
				sep.length(), fileCnt1.length());
		fileDsc1 = fileDsc1.substring(fileDsc1.lastIndexOf(sep) +
				sep.length(), fileDsc1.length());

		FileTracker ftr1 = new FileTracker(parentPath1, fileName1);
		FileTracker ftrc1 = new FileTracker(parentPath1, fileCnt1);
		FileTracker ftrd1 = new FileTracker(parentPath1, fileDsc1);

		// The placeholder values are replaced at once by what the reads return.
		realData1 = new String[1];
		realData1 = ftr1.readStringArray();

		cnt1 = new String[1];
		cnt1[0] = "Test";
		cnt1 = ftrc1.readStringArray();

		ds1 = "Test";

		ds1 = ftrd1.readString();
		// infoS is set before the early returns, so the description is kept even when the
		// caption/type file is missing or short.
		infoS = ds1;
		// Without at least two entries (captions and types) nothing is parsed, the combos stay
		// empty and tabs keeps its previous value.
		if (cnt1 == null) {
			return;
		}
		if (cnt1.length < 2) {
			return;
		}

		tabs = 0;
		// Counts tabs in entry 1, so the type entry alone fixes the column count for captions and
		// data rows.
		for (int j = 0; j < cnt1[1].length(); j++) {
			if (cnt1[1].substring(j, j + 1).equals("\t")) {
				tabs++;
			}
		}
		// tabs are position, so one more token
		tabs++;

		type1 = new String[tabs];
		caps1 = new String[tabs];
		typeS = new String[tabs];
		captionS = new String[tabs];

		// getting the types ----------------------------------------

		int pos = -1;
		int oldPos = 0;
		// Consumes cnt1[1]: each pass takes the text before the first tab (oldPos stays 0) and
		// cuts the entry after it. The last field is taken untrimmed, and an empty field becomes a
		// single space.
		for (int j = 0; j < tabs; j++) {
			pos = cnt1[1].indexOf("\t");
			if (-1 < pos) {
				type1[j] = cnt1[1].substring(oldPos, pos).trim();
				cnt1[1] = cnt1[1].substring(pos + 1, cnt1[1].length());
			} else {
				type1[j] = cnt1[1].substring(0, cnt1[1].length());
			}
			if (type1[j] == null) {
				type1[j] = " ";
			}
			if (type1[j].equals("")) {
				type1[j] = " ";
			}
		}

		// getting the caps ---------------------------------------

		pos = -1;
		oldPos = 0;
		// Same split on the caption entry, using the column count from the types; if the caption
		// entry has fewer tabs, the remaining slots repeat its last remaining text. Empty captions
		// become "No Caption".
		for (int j = 0; j < tabs; j++) {
			pos = cnt1[0].indexOf("\t");
			if (-1 < pos) {
				caps1[j] = cnt1[0].substring(oldPos, pos).trim();
				cnt1[0] = cnt1[0].substring(pos + 1, cnt1[0].length());
			} else {
				caps1[j] = cnt1[0].substring(0, cnt1[0].length());
			}
			if (caps1[j] == null) {
				caps1[j] = "No Caption";
			}
			if (caps1[j].equals("")) {
				caps1[j] = "No Caption";
			}
		}

		// Captions go into argumentL, which fills both combo boxes, and into captionS; only the
		// first five reach the visible fields.
		for (int i = 0; i < caps1.length; i++) {
			argumentL.addElement(caps1[i]);
			captionS[i] = caps1[i]; // copy to local
			if (i < 5) {
				contentT[0][i].setText(caps1[i]);
			}
		}

		for (int i = 0; i < type1.length; i++) {
			typeS[i] = type1[i]; // copy to local
			if (i < 5) {
				contentT[1][i].setText(type1[i]);
			}
		}
	}

	/**
	 * Joins the rows of realData1 and then realData2 into realData, then builds contentS and
	 * infoS. Each row is cut into tabs fields; while cleanRows is true a row with any empty field
	 * is dropped. Kept fields are joined by tabs and rows by newlines.
	 */
	private void appendIt() {
		// saving content ------------------------------------------------------
		realData = ""; // the target all data including first data file

		int pos = -1;
		int oldPos = 0;
		String tmps = "";
		String[] tmpa = new String[tabs];
		boolean isEmpty = false;

		for (int i = 0; i < realData1.length; i++) {
			tmps = realData1[i];
			oldPos = 0;
			pos = -1;
			isEmpty = false;
			for (int j = 0; j < tabs; j++) {
				pos = tmps.indexOf("\t");
				if (-1 < pos) {
					tmpa[j] = tmps.substring(oldPos, pos);
					tmps = tmps.substring(pos + 1, tmps.length());
				} else {
					tmpa[j] = tmps.substring(0, tmps.length());
				}
				if (tmpa[j].length() == 0) {
					isEmpty = true;
				}
				oldPos = pos;
			}
			System.out.println("is empty " + isEmpty + " " + i);
			if (isEmpty && cleanRows) {
			} else {
				for (int j = 0; j < tabs; j++) {
					// In the first block a newline is added only once realData is non-empty, so
					// the text does not start with a blank line.
					if (j == 0 && 0 < realData.length()) {
						realData += "\n";
					}
					if (0 < j) {
						realData += "\t";
					}
					realData += tmpa[j];
				}
			}
		}

		for (int i = 0; i < realData2.length; i++) {
			tmps = realData2[i];
			oldPos = 0;
			pos = -1;
			isEmpty = false;
			for (int j = 0; j < tabs; j++) {
				pos = tmps.indexOf("\t");
				if (-1 < pos) {
					tmpa[j] = tmps.substring(oldPos, pos);
					tmps = tmps.substring(pos + 1, tmps.length());
				} else {
					tmpa[j] = tmps.substring(0, tmps.length());
				}
				if (tmpa[j].length() == 0) {
					isEmpty = true;
				}
				oldPos = pos;
			}
			if (isEmpty && cleanRows) {
			} else {
				for (int j = 0; j < tabs; j++) {
					// In the second block every row is prefixed with a newline, so its first row
					// continues on a new line after the first block.
					if (j == 0) {
						realData += "\n";
					}
					if (0 < j) {
						realData += "\t";
					}
					realData += tmpa[j];
				}
			}
		}

		// saving caption and type ----------------------------------------------

		contentS = "";
		// contentS follows the .cnt layout readData parses: captions tab-joined, a newline, then
		// types tab-joined.
		for (int j = 0; j < tabs; j++) {
			if (0 < j) {
				contentS += "\t";
			}
			contentS += captionS[j];
		}
		contentS += "\n";
		for (int j = 0; j < tabs; j++) {
			if (0 < j) {
				contentS += "\t";
			}
			contentS += typeS[j];
		}

		// Null descriptions count as empty, so infoS is always ds1, a blank line, and ds2.
		if (ds1 == null) {
			ds1 = "";
		}
		if (ds2 == null) {
			ds2 = "";
		}
		infoS = ds1 + "\n\n" + ds2;
	}

	/**
	 * Needs readData to have run and nf to be set. The anonymous Thread subclass overrides run, so
	 * the Runnable passed to its constructor is not executed. Status text and a percentage are
	 * pushed to af.mb and af.pb and repainted immediately from this thread.
	 */
	private void extractIt() { // runs the extraction in its own thread
		Thread th = new Thread(this) {
			public void run() {
				// Runs at priority MIN_PRIORITY + 1, i.e. 2, and yields in each loop so other
				// threads keep getting time.
				setPriority(Thread.MIN_PRIORITY + 1);

				int i = -1; // loop var
				int j = -1; // loop var
				int k = -1; // loop var
				int m = -1; // loop var
				int i1 = -1; // loop var
				int si = -1; // sorting algor var, -1 no swap
				double lmax = 0.0;
				double lmin = 0.0;
				double di = 0; // target
				double dj = 0; // target
				double dk = 0; // target value for values extraction
				long li = 0;
				long lj = 0;
				long lk = 0;
				double ll0 = 0; // distance calculation
				double ll1 = 0; // distance calculation
				double ll2 = 0; // distance calculation
				double ll3 = 0; // distance calculation
				double ll4 = 0; // distance calculation

				String sci = ""; // save content of i for i.th line in sorting

				af.mb.setText("Preparing tables...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(),
						af.mb.getHeight());
				af.pb.setValue(0);
				af.pb.paintImmediately(0, 0, af.pb.getWidth(),
						af.pb.getHeight());

				// saving content ------------------------------------------------------
				realData = ""; // the target all data including first data file

				int pos = -1;
				String tmps = "";
				String[] tmpa = new String[tabs];
				boolean isEmpty = false;

				// dataIndex maps each output column to a source column: argument first, value
				// second, then the rest in file order. Example: captions [Value, Date, Note] with
				// argument Date and value Value give dataIndex [1, 0, 2].
				int[] dataIndex = new int[tabs];
				String[][] dataArray = new String[realData1.length][tabs];
				String[] newCaps = new String[tabs];
				String[] newType = new String[tabs];

				k = 0;
				for (j = 0; j < tabs; j++) {
					if (caps1[j].
							equals(argCB.getSelectedItem())) {
						dataIndex[0] = j; // catch argument as .th
						break;
					}
				}

				for (j = 0; j < tabs; j++) {
					if (caps1[j].
							equals(valCB.getSelectedItem())) {
						dataIndex[1] = j; // catch value as .th
						break;
					}
				}

				k = 2; // all other columns follow
				for (j = 0; j < tabs; j++) {
					if (!caps1[j].
							equals(argCB.getSelectedItem())
							&& !caps1[j].
									equals(valCB.getSelectedItem())) {
						dataIndex[k] = j; // catch others too
						k++;
					}
				}

				// Captions and types are reordered the same way, so column 0 is the argument and
				// column 1 the value in all later steps.
				for (i = 0; i < dataIndex.length; i++) {
					newCaps[i] = caps1[dataIndex[i]];
					newType[i] = type1[dataIndex[i]];
				}

				// The output caption text has the .cnt layout: captions on one line and types on
				// the next, tab-separated, with no trailing newline.
				newCaption = "";
				for (i = 0; i < newCaps.length; i++) {
					newCaption += newCaps[i];
					if (i < newCaps.length - 1) {
						newCaption += "\t";
					}
				}
				newCaption += "\n";
				for (i = 0; i < newCaps.length; i++) {
					newCaption += newType[i];
					if (i < newCaps.length - 1) {
						newCaption += "\t";
					}
				}

				// Each row is split by always cutting from index 0, so fields come out in order. A
				// row with any empty field has every column replaced by a sentinel: Long.MIN_VALUE
				// when the argument type is "Date", otherwise -Double.MAX_VALUE, so that later
				// parsing still succeeds.
				for (i = 0; i < realData1.length; i++) {
					tmps = realData1[i];
					pos = -1;
					isEmpty = false;
					for (j = 0; j < tabs; j++) {
						pos = tmps.indexOf("\t");
						if (-1 < pos) {
							tmpa[j] = tmps.substring(0, pos);
							tmps = tmps.substring(pos + 1, tmps.length());
						} else {
							tmpa[j] = tmps.substring(0, tmps.length());
						}
						if (tmpa[j].length() == 0) {
							isEmpty = true;
						}
					}
					if (!isEmpty) {
						for (m = 0; m < dataIndex.length; m++) {
							dataArray[i][m] = tmpa[dataIndex[m]];
						}
					} else {
						for (m = 0; m < dataIndex.length; m++) {
							if (newType[0].equals("Date")) {
								dataArray[i][m] = "" + Long.MIN_VALUE;
							} else {
								dataArray[i][m] = "" + -Double.MAX_VALUE;
							}
						}
					}
				}

				di = 0;
				dj = 0;
				dk = 0;
				li = 0;
				lj = 0;
				lk = 0;
				sci = "";

				si = -1;

				boolean sortingNeeded = false;

				System.out.println("Checking if sorting is needed");
				af.mb.setText("Checking if sorting is needed...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(),
						af.mb.getHeight());

				// Scans neighbouring argument values and stops at the first descending pair. Date
				// arguments are read as long milliseconds, others as doubles. Pairs with a null or
				// blank field are skipped, and in the Date branch so are pairs that fail to parse.
				if (newType[0].equals("Date")) {
					for (i1 = 0; i1 < dataArray.length - 1; i1++) {
						if (dataArray[i1][0] == null) {
							continue;
						}
						if (dataArray[i1][0].trim().equals("")) {
							continue;
						}
						if (dataArray[i1][1] == null) {
							continue;
						}
						if (dataArray[i1][1].trim().equals("")) {
							continue;
						}
						if (dataArray[i1 + 1][0] == null) {
							continue;
						}
						if (dataArray[i1 + 1][0].trim().equals("")) {
							continue;
						}
						if (dataArray[i1 + 1][1] == null) {
							continue;
						}
						if (dataArray[i1 + 1][1].trim().equals("")) {
							continue;
						}
						af.pb.setValue(100 * i1 / dataArray.length);
						af.pb.paintImmediately(0, 0, af.pb.getWidth(),
								af.pb.getHeight());
						Thread.yield();
						try {
							li = Long.valueOf(dataArray[i1][0]);
							lj = Long.valueOf(dataArray[i1 + 1][0]);
						} catch (NumberFormatException nef) {
							continue; // try next when time not found
						}
						if (lj < li) {
							System.out.println("found " + lj + " < " + li);
							// Prints the calendar date of the out-of-order value; Calendar.HOUR is
							// the 12-hour field.
							Date date = new Date(lj);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);

							System.
									out.
									println("that is " +
											calendar.get(Calendar.YEAR) + "-" +
											(calendar.get(Calendar.MONTH) + 1)
											+ "-" +
											calendar.get(Calendar.DATE) + " " +
											calendar.get(Calendar.HOUR) + ":" +
											calendar.get(Calendar.MINUTE) + " "
											+
											"");
							sortingNeeded = true;
							break;
						}
					}
				} else {
					for (i1 = 0; i1 < dataArray.length - 1; i1++) {
						if (dataArray[i1][0] == null) {
							continue;
						}
						if (dataArray[i1][0].trim().equals("")) {
							continue;
						}
						if (dataArray[i1][1] == null) {
							continue;
						}
						if (dataArray[i1][1].trim().equals("")) {
							continue;
						}
						af.pb.setValue(100 * i1 / dataArray.length);
						af.pb.paintImmediately(0, 0, af.pb.getWidth(),
								af.pb.getHeight());
						Thread.yield();
						di = Double.valueOf(dataArray[i1][0]);
						dj = Double.valueOf(dataArray[i1 + 1][0]);
						if (dj < di) {
							sortingNeeded = true;
							break;
						}
					}
				}

				// The mean and sigma modes skip sorting: they compare each value with the global
				// mean and sigma, and row order does not change those.
				if (eType.equals("MminusS") || eType.equals("MplusS")) {
					sortingNeeded = false;
				}

				if (sortingNeeded) {
					System.out.println("Sorting data 1");

					af.mb.setText("Sorting tables with " +
							dataArray.length + " lines...");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					// Selection sort on the argument column: for each row, the smallest argument
					// among the later rows is found, and the whole row is swapped in if that value
					// is smaller. Example: [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The
					// cost grows with the square of the row count.
					if (newType[0].equals("Date")) { // only one time series can
														// be sorted
						for (i1 = 0; i1 < dataArray.length; i1++) {
							if (dataArray[i1][0] == null) {
								continue;
							}
							if (dataArray[i1][0].trim().equals("")) {
								continue;
							}
							if (dataArray[i1][1] == null) {
								continue;
							}
							if (dataArray[i1][1].trim().equals("")) {
								continue;
							}
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							af.mb.setText("Sorting tables with " +
									dataArray.length + " lines..." +
									" Current line " + i1);
							af.mb.paintImmediately(0, 0, af.mb.getWidth(),
									af.mb.getHeight());
							Thread.yield();
							li = Long.valueOf(dataArray[i1][0]);
							lk = Long.MAX_VALUE;
							si = -1;
							for (j = i1 + 1; j < dataArray.length; j++) {
								Thread.yield();
								if (dataArray[j][0] == null) {
									continue;
								}
								if (dataArray[j][0].trim().equals("")) {
									continue;
								}
								lj = Long.valueOf(dataArray[j][0]);
								if (lj < lk) {
									si = j;
									lk = lj;
								}
							}
							// si stays -1 when no later row has a parsable argument, so the swap
							// needs both a candidate and a strictly smaller value.
							if (0 <= si && lk < li) { // only a smaller one comes forward
								for (m = 0; m < dataArray[i1].length; m++) {
									sci = "" + dataArray[i1][m];
									dataArray[i1][m] = "" + dataArray[si][m];
									dataArray[si][m] = "" + sci;
								}
							}
						}
					} else {
						for (i1 = 0; i1 < dataArray.length; i1++) {
							if (dataArray[i1][0] == null) {
								continue;
							}
							if (dataArray[i1][0].trim().equals("")) {
								continue;
							}
							if (dataArray[i1][1] == null) {
								continue;
							}
							if (dataArray[i1][1].trim().equals("")) {
								continue;
							}
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							af.mb.setText("Sorting tables with " +
									dataArray.length + " lines..." +
									" Current line " + i1);
							af.mb.paintImmediately(0, 0, af.mb.getWidth(),
									af.mb.getHeight());
							di = Double.valueOf(dataArray[i1][0]);
							dk = Double.MAX_VALUE;
							si = -1;
							Thread.yield();
							for (j = i1 + 1; j < dataArray.length; j++) {
								Thread.yield();
								dj = Double.valueOf(dataArray[j][0]);
								// Using <= makes ties pick the last row holding the minimum.
								if (dj <= dk) {
									si = j;
									dk = dj;
								}
							}
							if (-1 < si && dk < di) { // only a smaller one comes forward
								for (m = 0; m < dataArray[i1].length; m++) {
									sci = dataArray[i1][m];
									dataArray[i1][m] = dataArray[si][m];
									dataArray[si][m] = sci;
								}
							}
						}
					}
				}

				System.out.println("Behind sorting data 1");

				// Extraction ------------------------------------------------------------

				Vector<String[]> iv = new Vector<String[]>(); // useful to
																// Array
				String[] tmpArray = null;
				int count = -1;

				// length1 starts five above the row count so the first pass runs; for the mean
				// modes it starts five below, so the loop is skipped.
				int length1 = dataArray.length + 5;
				int length2 = dataArray.length;

				if (eType.equals("MminusS") || eType.equals("MplusS")) {
					length1 = length2 - 5; // terminates in this case
				}

				// repeat until a pass removes at most two lines
				while (length2 + 2 < length1) {
					count++;
					af.mb.setText("Searching " + eType +
							"..." + " (loop " + count + ")");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					length1 = length2;
					iv = new Vector<String[]>(); // useful to Array
					tmpArray = null;
					lmax = Double.valueOf(stepSize); // step distance maximum
					lmin = Double.valueOf(stepSize); // step distance minimum
					tmpArray = new String[newCaps.length];
					ll1 = 0; // distance calculation
					ll2 = 0; // distance calculation
					ll3 = 0; // distance calculation
					ll0 = 0; // distance calculation
					ll4 = 0; // distance calculation

					// Reset each pass: with exactly three rows none of the branches below sets it,
					// so the mean test compares against 0.
					double meanV = 0;

					if (!newType[1].equals("Text")) {
						// A window over rows i1..i1+2 keeps the middle row when it is strictly
						// below both neighbours and at or below a local mean, or strictly above
						// both and at or above it. The mean covers up to five values, i1-1 to
						// i1+3, cut at either end. The first and last rows are never kept, and
						// fewer than three rows give an empty result.
						for (i1 = 0; i1 < dataArray.length - 2; i1++) {
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							Thread.yield();

							ll1 = Double.valueOf(dataArray[i1][1]);
							ll2 = Double.valueOf(dataArray[i1 + 1][1]);
							ll3 = Double.valueOf(dataArray[i1 + 2][1]);
							if (0 < i1) {
								ll0 = Double.valueOf(dataArray[i1 - 1][1]);
							}
							if (i1 < dataArray.length - 3) {
								ll4 = Double.valueOf(dataArray[i1 + 3][1]);
							}

							// Worked example for values 5, 2, 6, 1, 7: i1=0 keeps 2 (mean 3.5),
							// i1=1 keeps 6 (mean 4.2), and i1=2 keeps 1 (mean 4). Five rows drop
							// to three, and 3 + 2 < 5 fails, so the loop ends.
							if ((i1 == 0) && (i1 < dataArray.length - 3)) {
								meanV = (ll1 + ll2 + ll3 + ll4) / 4;
							}
							if ((0 < i1) && (i1 < dataArray.length - 3)) {
								meanV = (ll0 + ll1 + ll2 + ll3 + ll4) / 5;
							}
							if ((0 < i1) && (i1 == dataArray.length - 3)) {
								meanV = (ll0 + ll1 + ll2 + ll3) / 4;
							}

							if ((ll2 < ll1) && (ll2 < ll3) && (ll2 <= meanV)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1 + 1][j];
								}
								iv.addElement(tmpArray);
							}
							if ((ll1 < ll2) && (ll3 < ll2) && (meanV <= ll2)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1 + 1][j];
								}
								iv.addElement(tmpArray);
							}
						}
					}

					af.mb.setText("Sorting the results...");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					sci = "";

					// Reading results for next time window
					dataArray = new String[iv.size()][newCaps.length];
					for (i1 = 0; i1 < iv.size(); i1++) {
						dataArray[i1] = iv.elementAt(i1);
					}
					length2 = dataArray.length;
				}

				// Extraction ------------------------------------------------------------
				if (eType.equals("MIN") || eType.equals("MAX")) {
					System.out.println("Searching again " +
							eType + " ");

					iv = new Vector<String[]>(); // useful to Array
					tmpArray = null;

					length1 = dataArray.length + 5;
					length2 = dataArray.length;

					count++;
					af.mb.setText("Searching " + eType +
							"..." + " (loop " + count + ")");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					length1 = length2;
					iv = new Vector<String[]>(); // useful to Array
					tmpArray = null;
					lmax = Double.valueOf(stepSize); // step distance maximum
					lmin = Double.valueOf(stepSize); // step distance minimum
					tmpArray = new String[newCaps.length];
					ll1 = 0; // distance calculation
					ll2 = 0; // distance calculation
					ll3 = 0; // distance calculation

					if (!newType[0].equals("Text")) {
						for (i1 = 0; i1 < dataArray.length - 2; i1++) {
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							Thread.yield();

							ll1 = Double.valueOf(dataArray[i1][1]);
							ll2 = Double.valueOf(dataArray[i1 + 1][1]);
							ll3 = Double.valueOf(dataArray[i1 + 2][1]);
							if ((eType.equals("MIN")) && (ll2 < ll1) &&
									(ll2 < ll3)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1 + 1][j];
								}
								iv.addElement(tmpArray);
							}
							if ((eType.equals("MAX")) && (ll1 < ll2) &&
									(ll3 < ll2)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1 + 1][j];
								}
								iv.addElement(tmpArray);
							}
						}
					}

					af.mb.setText("Sorting the results...");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					sci = "";
					dataArray = new String[iv.size()][newCaps.length];
					for (i1 = 0; i1 < iv.size(); i1++) {
						dataArray[i1] = iv.elementAt(i1);
					}
					length2 = dataArray.length;
				}

				// toDiff function ---------------------------------------------------

				if (!eType.equals("Text")) {
					// The test requires enabled as well as ticked because cbDiff can stay ticked
					// after actionPerformed disables it for other modes. Each neighbouring pair
					// becomes one row, so n rows give n-1.
					if (cbDiff.isSelected() && cbDiff.isEnabled()) { // only offered for min/max
						String[] tmpArray2 = new String[1];
						iv = new Vector<String[]>(); // useful to Array
						for (i1 = 0; i1 < dataArray.length - 1; i1++) {
							Thread.yield();
							tmpArray = new String[newCaps.length];
							tmpArray2 = new String[newCaps.length];
							for (j = 0; j < newType.length; j++) {
								tmpArray[j] = dataArray[i1][j];
								tmpArray2[j] = dataArray[i1 + 1][j];
								if (!newType[j].equals("Text")) {
									di = Double.valueOf(dataArray[i1][j]);
									dj = Double.valueOf(dataArray[i1 + 1][j]);
									// The value column becomes row i minus row i+1 (made absolute
									// if cbAbs is ticked), every other numeric column the
									// midpoint, and Text columns "a - b". Example: (10, 5) and
									// (20, 2) give (15.0, 3.0). A Date argument is written back as
									// a double string.
									if (j != 1) { // time lines and all the rest
										di = (di + dj) / 2;
									}
									if (j == 1) { // value line
										di = di - dj;
										if (cbAbs.isSelected()) {
											di = Math.abs(di);
										}
									}
									tmpArray[j] = "" + di;
								} else {
									tmpArray[j] = dataArray[i1][j] + " - " +
											dataArray[i1 + 1][j];
								}
							}
							iv.addElement(tmpArray);
						}
						// Reading results for next time window
						dataArray = new String[iv.size()][newCaps.length];
						for (i1 = 0; i1 < iv.size(); i1++) {
							dataArray[i1] = iv.elementAt(i1);
						}
					}
				}

				// mue based functions -------------------------------------------------

				if ((eType.equals("MminusS")) || (eType.equals("MplusS"))) {

					af.mb.setText("Extracting global values...");
					af.mb.paintImmediately(0, 0, af.mb.getWidth(),
							af.mb.getHeight());

					iv = new Vector<String[]>(); // useful to Array
					double dc = 0.0;
					double ds = 0.0;
					double dq = 0.0;
					double ym = 0.0;
					double ys = 0.0;

					if (!newType[1].equals("Text")) {
						for (i1 = 0; i1 < dataArray.length; i1++) {
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							Thread.yield();

							dc = Double.valueOf(dataArray[i1][1]);
							ds += dc;
							dq += dc * dc;
						}

						ym = ds / dataArray.length;
						ys = dq - ds * ds / dataArray.length;
						ys = Math.sqrt(ys / dataArray.length);

						System.
								out.
								println("mue " + ym + " " + "sigma " + ys + " "
										+ "length " + dataArray.length);

						for (i1 = 0; i1 < dataArray.length; i1++) {
							af.pb.setValue(100 * i1 / dataArray.length);
							af.pb.paintImmediately(0, 0, af.pb.getWidth(),
									af.pb.getHeight());
							Thread.yield();

							dc = Double.valueOf(dataArray[i1][1]);
							if ((eType.equals("MminusS")) && (dc < ym - ys)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1][j];
								}
								iv.addElement(tmpArray);
							}
							if ((eType.equals("MplusS")) && (ym + ys < dc)) {
								tmpArray = new String[newCaps.length];
								for (j = 0; j < newType.length; j++) {
									tmpArray[j] = dataArray[i1][j];
								}
								iv.addElement(tmpArray);
							}
						}
					}

					// With no rows the sums divide by zero, giving NaN, but the loops do not run
					// and the result stays empty.
					dataArray = new String[iv.size()][newCaps.length];
					for (i1 = 0; i1 < iv.size(); i1++) {
						dataArray[i1] = iv.elementAt(i1);
					}
				}

				// save extraction --------------------------------------------------

				af.mb.setText("Saving data...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(),
						af.mb.getHeight());

				// Every row is tab-joined and ends with a newline, unlike newCaption, which has no
				// trailing newline.
				newData = "";
				for (i1 = 0; i1 < dataArray.length; i1++) {
					af.pb.setValue(100 * i1 / dataArray.length);
					af.pb.paintImmediately(0, 0, af.pb.getWidth(),
							af.pb.getHeight());
					Thread.yield();
					String oString = "";
					for (j = 0; j < dataArray[i1].length; j++) {
						oString += dataArray[i1][j];
						if (j == dataArray[i1].length - 1) {
							oString += "\n";
						} else {
							oString += "\t";
						}
					}
					newData += oString;
				}

				af.mb.setText("Ready");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(),
						af.mb.getHeight());

				af.pb.setValue(100);
				af.pb.paintImmediately(0, 0, af.pb.getWidth(),
						af.pb.getHeight());

				// Called on the worker thread; it writes the files and closes this frame.
				closeAndSave(newData, newCaption, infoS, nf);
			}
		};

		th.start();
	}

	/**
	 * s1 is the data, s2 the caption/type text and s3 the fallback description; nf needs at least
	 * three entries. The files go into Dpath + sep + nf[0], created with any missing parents, as
	 * nf[1] with extensions .ndb, .cnt and optionally .dsc.
	 */
	private void closeAndSave(String s1, String s2, String s3, String[] nf) {
		File fnf = new File(Dpath + sep + nf[0] // new file (or load) path
				+ "");
		if (!fnf.exists()) {
			fnf.mkdirs(); // really create directory tree
		}
		FileTracker ftrnp = new FileTracker(Dpath + sep + nf[0] // new file (or
																// load) path
				, nf[1] // new file data
						+ ".ndb");
		FileTracker ftrnq = new FileTracker(Dpath + sep + nf[0] // new file (or
																// load) path
				, nf[1] // new file content caption
						+ ".cnt");
		ftrnp.saveString(s1);
		ftrnq.saveString(s2);
		// A non-empty nf[2] is saved as the description; otherwise s3 is saved only when it has
		// more than two characters.
		if (0 < nf[2].length()) {
			FileTracker ftrnr = new FileTracker(Dpath + sep + nf[0] // new file
																	// (or load)
																	// path
					, nf[1] // new file content description
							+ ".dsc");
			ftrnr.saveString(nf[2]);
		} else {
			if (2 < s3.length()) { // +2 for two newlines
				FileTracker ftrnr = new FileTracker(Dpath + sep + nf[0] // new
																		// file
																		// (or
																		// load)
																		// path
						, nf[1] // new file content description
								+ ".dsc");
				ftrnr.saveString(s3);
			}
		}
		try {
			// setClosed fires internalFrameClosing, so saveData runs and openFrameCount is lowered
			// before disposal.
			setClosed(true);
		} catch (PropertyVetoException e) {
			System.out.println("\nError closing internal frame " + e);
		}
	}

	private void close() {
		try {
			setClosed(true);
		} catch (PropertyVetoException e) {
			System.out.println("\nError closing internal frame " + e);
		}
	}

	/**
	 * Only resets Dpath to user.dir/.Data/; it writes nothing.
	 */
	protected void saveData() { // called on close
		String sep = System.getProperty("file.separator");
		String ud = System.getProperty("user.dir");
		Dpath = ud + sep + ".Data" + sep; // only the path of the data directory

	}

	/**
	 * Rounds to about four significant digits with a sign prefix. The exponent is log10 of |d|
	 * rounded to the nearest integer, the value is scaled by 10^(3 − e), rounded half up by the
	 * +0.5 and int cast, then scaled back. Example: 5678 gives e = 4 and f = 0.1, so 567.8 → 568 →
	 * "+5680.0". Zero returns "+0" because the log would be undefined.
	 */
	public String roundIt(double d) {
		if (d == 0) {
			return "+0";
		} else {
			double s = 0;
			if (d < 0) {
				s = -1;
			} else {
				s = 1;
			}
			double v = Math.abs(d);

			// keep about four significant digits
			int e = (int) Math.rint(Math.log(v) / Math.log(10));
			double f = Math.pow(10, (-e + 3));
			int vi = (int) ((v * f) + 0.5);
			v = vi / f;

			if (s > 0) {
				return "+" + v;
			} else {
				return "-" + v;
			}
		}
	}

	/**
	 * Same rounding as roundIt, but returns the magnitude only, so -5678 yields 5680.0. Zero
	 * returns 0.0 before the log is taken.
	 */
	public double dRoundIt(double d) {
		if (d == 0) {
			return 0.0;
		} else {
			double v = Math.abs(d);

			// keep about four significant digits of the absolute value
			int e = (int) Math.rint(Math.log(v) / Math.log(10));
			double f = Math.pow(10, (-e + 3));
			int vi = (int) ((v * f) + 0.5);
			v = vi / f;

			return v;
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// Each mode command sets eType and enables cbDiff only for MINMAX. A ticked cbDiff is not
		// cleared here, which is why extractIt also checks isEnabled.
		if (command.equals("MueMinus")) {
			eType = "MminusS";
			cbDiff.setEnabled(false);
			v1L.setEnabled(false);
		}
		if (command.equals("MuePlus")) {
			eType = "MplusS";
			cbDiff.setEnabled(false);
			v1L.setEnabled(false);
		}
		if (command.equals("MIN")) {
			eType = "MIN";
			cbDiff.setEnabled(false);
			v1L.setEnabled(false);
		}
		if (command.equals("MINMAX")) {
			eType = "MINMAX";
			cbDiff.setEnabled(true);
			v1L.setEnabled(false);
		}
		if (command.equals("MAX")) {
			eType = "MAX";
			cbDiff.setEnabled(false);
			v1L.setEnabled(false);
		}
		if (command.equals("TEXT")) {
			eType = "TEXT";
			cbDiff.setEnabled(false);
			v1L.setEnabled(true);
		}

		// Unticking cbDiff also clears cbAbs, so a hidden abs option cannot affect a later run.
		if (command.equals("makeDiff")) {
			if (cbDiff.isSelected()) {
				cbAbs.setEnabled(true);
			} else {
				cbAbs.setSelected(false);
				cbAbs.setEnabled(false);
			}
		}

		if (command.equals("cancel")) {
			// Start is disabled first so it cannot be pressed while the frame is closing.
			startB.setEnabled(false);
			close();
		}

		if (command.equals("save")) {
			if (argCB.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this,
						"Please select a\nfunction argument.\n",
						"Nothing selected!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (valCB.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this,
						"Please select a\nvariable for the\nextraction.",
						"Nothing selected!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Comparing by reference works because both combos hand out the same String elements
			// of argumentL.
			if (valCB.
					getSelectedItem() == argCB.
					getSelectedItem()) {
				JOptionPane.showMessageDialog(this,
						"The argument and the\nextractor variable\ncannot be the same.",
						"Illegal selection!",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Once a target is chosen, every further press starts a new extraction thread writing
			// to the same nf.
			if (actionMode.equals("extract")) {
				extractIt();
			} else { // first prompt for file name
				nf = new String[1];
				// A null return leaves actionMode at "nothing", so the next press asks for a
				// target again.
				nf = af.saveExtraction(); // prompts for the target file
				if (nf != null) {
					actionMode = "extract";
					JOptionPane.
							showMessageDialog(this,
									"Ok, a target file is selected\n" +
											"Press 'Start extraction' again\n" +
											"to start the extraction\n" +
											"(this may take a long time...)",
									"File selected!",
									JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		// Moves the five-column window one column right over pst. Right is disabled when startAt +
		// 6 exceeds the column count, e.g. with 8 columns at startAt 3, which shows columns 3 to
		// 7.
		if (command.equals("right")) {
			startAt++;
			for (int i = 0; i < 3 && pst.length > i; i++) {
				for (int j = 0; j < 5 && pst[i].length > j; j++) {
					contentT[i][j].setText(pst[i][j + startAt]);
				}
			}

			lB.setEnabled(true);

			if (pst[0].length < startAt + 6) {
				rB.setEnabled(false);
				startB.setEnabled(true);
			}
		}

		if (command.equals("left")) {
			startAt--;
			for (int i = 0; i < 3 && pst.length > i; i++) {
				for (int j = 0; j < 5 && pst[i].length > j; j++) {
					contentT[i][j].setText(pst[i][j + startAt]);
				}
			}

			rB.setEnabled(true);

			// Left is disabled once the window is back at the first column.
			if (startAt <= 0) {
				lB.setEnabled(false);
			}
		}
	}

	/**
	 * The combo boxes are registered here, but a selection change does nothing; their values are
	 * read only when extraction starts.
	 */
	public void itemStateChanged(ItemEvent e) {
	}

	public void valueChanged(ListSelectionEvent lse) {
		if (lse.getValueIsAdjusting()) {
			return;
		}
	}

	/**
	 * The count is clamped at zero so later titles and cascade offsets never go negative.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
		saveData();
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

}
