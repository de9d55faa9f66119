/*
 * Imports a text file into an account's stored data, using a per-account filter definition, inside
 * an internal frame of the main money window. readData loads the filter's settings and column
 * definitions, reads the file with the filter's code page, and shows its rows in a read-only
 * preview. Clicking Import runs filterIt on the event thread. filterIt splits the transaction and
 * account-value sections into eight fixed columns, normalises dates and decimals, fills missing
 * balances from a running sum seeded from the stored file, prepends the rows to that file and asks
 * the owner to close the frame. The log-parsing routines findColumns and filter_It share the same
 * ps, pst, captionS and typeS fields.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The frame is its own listener for its buttons, item events and internal-frame events, so all
 * callbacks below act on the shared fields.
 */
public class MoneyImportFrame extends JInternalFrame
	implements InternalFrameListener, Runnable, ActionListener, ItemListener {

	JTable table;
	JScrollPane scrollpane;

	/**
	 * Shared by every instance: it numbers each new frame's title and sets its cascade position,
	 * and it is decremented on closing but never below zero.
	 */
	static int openFrameCount = 0;
	/**
	 * Pixel step between cascaded frames; frame n is placed at (15n, 15n).
	 */
	static final int offset = 15;
	/**
	 * Reader for the imported file itself, created in readData with the filter's code page.
	 */
	private FileTracker ftr = null;
	private String fileName = "";
	/**
	 * Set in readData to the .Data folder under the working directory; filter_It builds its output
	 * path from it.
	 */
	private String Dpath = "";
	private String sep = "";
	private String name = "";
    protected String aName = "";
	protected String pName = "";
	protected String realData;
	/**
	 * Two header lines built in filter_It from the first row: index 0 collects captions, index 1
	 * collects types, both tab-separated.
	 */
	protected String[] realNames;
	protected String webDirectory = "norrsken";

	private JTextArea pv = null;
	private JRadioButton sep1 = null;
	private JRadioButton sep2 = null;
	private JRadioButton sep3 = null;
	private JRadioButton sep4 = null;
	private ButtonGroup sepBg = null;
	private JTextField sepT = null;
	private JButton sepB = null;
	private String dataSep = "";
	private int tabs = 0;
	private int commas = 0;
	private int spaces = 0;
	/**
	 * Raw rows of the imported file, one entry per line; null until readData reaches an existing
	 * file.
	 */
	private String[] ps = null;
	/**
	 * Parsed table: rows of ps split into columns, reallocated by whichever parser runs.
	 */
	private String[][] pst = null;
	private String[] nf = null;
	/**
	 * Column definitions from the filter's transaction section, each as {column name, setting}, in
	 * the order the columns appear in a file row.
	 */
	private String[][] trans = null;
	/**
	 * Column definitions from the filter's account-value section, same layout as trans; a setting
	 * of "null" disables that column.
	 */
	private String[][] aval = null;
	/**
	 * Charset used to read the imported file when the filter has no CodePage line.
	 */
	private String iCodePage = "Cp850";
	private String iAccountValue = "";
	private String iTransaction = "";
	private String iDateFormat = "";
	private String iDecimalSeparator = "";
	
	private JTextField[] captionT;
	private JTextField[][] contentT;
	private JButton lB;
	private JButton rB;
	private JButton back21B;
	private JButton next23B;
	private JButton back32B;
	private JComboBox[] comboT;
	private String[] daType = { "Nothing", "Numerical", "Text", "Date", "Time", "Date&Time", "Year", "Month", "Day",
			"Hour", "Minute", "Second" };
	private int startAt = 0;
	/**
	 * Per-column captions and types, parallel to the columns of pst.
	 */
	private String[] captionS;
	private String[] typeS;
	private JComboBox dtSB;
	private JComboBox dateFB;
	private JComboBox timeFB;
	private JComboBox dateSB;
	private JComboBox timeSB;
	private JComboBox numSB;
	private String[] dateList = { "yyyy mm dd", "dd mm yyyy", "mm dd yyyy", "yy mm dd", "dd mm yy", "mm dd yy" };
	private String[] timeList = { "hh mm ss", "hh mm", "mm ss" };
	private String[] dateSeps = { "-", ".", "/", " " };
	private String[] timeSeps = { ":", "." };
	private String[] numSeps = { ".", "," };
	private String[] dtSeps = { " ", ":", ".", "," };
	private String dateFS;
	private String timeFS;
	private String dateSS;
	private String timeSS;
	private String numSS;
	private String dtSS;
	private JButton saveB;
	private JButton closeB;
	protected long ct;
	private String delta = "\u0394";
	private String sigma = "\u03C3";
	private String eFileName = "";
	/**
	 * Owning window: supplies the status text mb, the progress bar pb, the working folder ud and
	 * closeImportFilter.
	 */
	protected MoneyFrame af;

	/**
	 * filter_It passes this object as its thread's target but overrides run, so that thread does
	 * not call this method.
	 */
	public void run() {
	}

	/**
	 * Constructor
	 */

	public MoneyImportFrame(MoneyFrame af, String pName, String aName) {

		// The four flags make the internal frame resizable, closable, maximizable and iconifiable.
		super("", true, //resizable
				true, //closable
				true, //maximizable
				true); //iconifiable
		this.af = af;
		this.pName = pName;
		this.aName = aName;

		// Counting first makes the title and cascade offset of the first frame use 1, not 0.
		openFrameCount++;
		setTitle("Import and filter a file " + openFrameCount);
		String sep = System.getProperty("file.separator");
		String ud = System.getProperty("user.dir");
		// The icon is looked up under Icons in the working directory, not on the classpath.
		String where = ud + sep + "Icons" + sep + "Import.gif";
		setFrameIcon(new ImageIcon(where));

		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(10, 10, 10, 10));
		GridBagLayout gbTop = new GridBagLayout();
		top.setLayout(gbTop);
		GridBagConstraints cc = new GridBagConstraints();
		cc.fill = cc.HORIZONTAL;
		cc.gridx = 0;
		cc.gridy = 0;

		JPanel pvPanel = buildPvPanel();
		gbTop.setConstraints(pvPanel, cc);
		top.add(pvPanel);
		cc.gridx = 0;
		cc.gridy = 1;

		cc.gridx = 0;
		cc.gridy = 2;

		setContentPane(top);
		pack();
		// With three frames open the new one lands at (45, 45).
		setLocation(offset * openFrameCount, offset * openFrameCount);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Registering here lets internalFrameClosing release this frame's slot in openFrameCount.
		addInternalFrameListener(this);
	} //constructor

	/**
	 * Builds the preview panel: Cancel at bottom left, the scrolled preview in the middle column,
	 * Import at bottom right, and a blank label as a spacer row between them.
	 */
	private JPanel buildPvPanel() {
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createTitledBorder
				(BorderFactory.createRaisedBevelBorder(), "The imported log file:"));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gbl);
		c.fill = c.HORIZONTAL;

		// Its action command "close" is matched in actionPerformed.
		closeB = new JButton("Cancel");
		closeB.setActionCommand("close");
		closeB.addActionListener(this);
		closeB.setEnabled(true);
		closeB.setMnemonic('c');
		closeB.setFocusPainted(true);
		closeB.setBorder(BorderFactory.createRaisedBevelBorder());
		closeB.setToolTipText("Click to close without importing data.");
		c.gridx = 0;
		c.gridy = 3;
		gbl.setConstraints(closeB, c);
		p.add(closeB);

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		// Only the scroll pane wrapping pv is added to the panel; the constraints set on pv itself
		// have no effect on layout.
		pv = new JTextArea();
		pv.setEditable(false);
		pv.setToolTipText("For Your convenience: The rows of the import file.");
		gbl.setConstraints(pv, c);
		c.gridwidth = 1;

		JScrollPane v2Pane = new JScrollPane(pv);
		v2Pane.setPreferredSize(new Dimension(700, 320));
		c.gridx = 1;
		c.gridy = 1;
		gbl.setConstraints(v2Pane, c);
		p.add(v2Pane);
		c.gridheight = 1;

		// Its action command "import" is matched in actionPerformed, which runs filterIt on the
		// event thread.
		saveB = new JButton("Import");
		saveB.setActionCommand("import");
		saveB.addActionListener(this);
		saveB.setEnabled(true);
		saveB.setMnemonic('i');
		saveB.setFocusPainted(true);
		saveB.setBorder(BorderFactory.createRaisedBevelBorder());
		saveB.setToolTipText("Click to import data");
		c.gridx = 2;
		c.gridy = 3;
		gbl.setConstraints(saveB, c);
		p.add(saveB);

		// A one-space label fills grid row 2 so the buttons sit below the preview with a gap.
		JLabel l1 = new JLabel(" ");
		c.gridx = 1;
		c.gridy = 2;
		gbl.setConstraints(l1, c);
		p.add(l1);

		return p;
	} //buildPvPanel

	/**
	 * Must run before Import is clicked: it fills the settings, trans, aval and ps that filterIt
	 * needs, and it returns early, leaving those null, when the account has no filter or the file
	 * is missing.
	 */
	protected void readData(String s) {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		sep = System.getProperty("file.separator");
		String ud = ".";
		// Fixed relative to the working directory; the parent folder of s is kept separately in ud
		// for the file reader.
		Dpath = ud + sep + ".Data";
		File tFile = new File(s);
		ud = tFile.getParent();
		name = tFile.getName();
		String[] filSett = new String[1];
		filSett[0] = "";
		// Filter settings live in the project folder pName, in a file named after the account with
		// the extension .fil.
		FileTracker filTr = new FileTracker(pName,aName+".fil");
		filSett = filTr.readStringArray();
		// Returning here leaves trans null, so a later Import click does nothing.
		if (filSett == null) {
			System.out.println("Filter: " + pName + " " + aName + " DOES NOT HAVE A FILTER!");
			return;
			}
		System.out.println("Filter: " + pName + " " + aName + "\n " + filSett[0]);
		// Each setting line is "Key<TAB>value"; the value is everything after the first tab, and
		// only CodePage and DateFormat are trimmed, so AccountValue, Transaction and
		// DecimalSeparator keep any surrounding spaces.
		for (int i = 0; i < filSett.length; i++) {
			if (filSett[i].startsWith("CodePage")) iCodePage = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length()).trim();
			if (filSett[i].startsWith("DateFormat")) iDateFormat = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length()).trim();
			if (filSett[i].startsWith("AccountValue")) iAccountValue = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length());
			if (filSett[i].startsWith("Transaction")) iTransaction = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length());
			if (filSett[i].startsWith("DecimalSeparator")) iDecimalSeparator = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length());
		} //for
		// MoneyFrame.importClipboard saves the clipboard's text in UTF-8
		if (s.equals(af.ud + sep + "temp" + sep + "Clip.txt")) iCodePage = "UTF-8";
		System.out.println("CodePage |" + iCodePage + "|");
		//Fill the tables with transactions and account values
		int pos1S = -1;
		int pos1E = -1;
		int pos2S = -1;
		int pos2E = -1;
		// Finds the header line of each section; if several lines match, the last one wins.
		for (int i = 0; i < filSett.length; i++) {
			if (filSett[i].startsWith(iAccountValue)) pos2S = i;
			if (filSett[i].startsWith(iTransaction)) pos1S = i;
		}
		pos1S=pos1S + 1;
		pos2S=pos2S + 1;
		if (pos1S < pos2S) {
			pos1E = pos2S - 1; 
			pos2E = filSett.length;
			}
		else {
			pos2E = pos1S - 1; 
			pos1E = filSett.length;
			}
		// Sizes follow the section lengths, so a section ending right at its header gives an empty
		// array.
		trans = new String[pos1E - pos1S][2];
		aval = new String[pos2E - pos2S][2];
		int j = 0;
		// Each definition line is split at its first tab into name and setting; a line without a
		// tab makes indexOf return -1 and substring throw.
		for (int i = pos1S; i < pos1E; i++) {
			trans[j][0] = filSett[i].substring(0,filSett[i].indexOf("\t")).trim();
			trans[j][1] = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length()).trim();
			j++;
			}
		j = 0;
		for (int i = pos2S; i < pos2E; i++) {
			aval[j][0] = filSett[i].substring(0,filSett[i].indexOf("\t")).trim();
			aval[j][1] = filSett[i].substring(
				filSett[i].indexOf("\t")+1,filSett[i].length()).trim();
			j++;
			}

		/*
		 * Read the data file presuming that it is a common log file with or
		 * without tabs.
		 */
		ftr = new FileTracker(ud, name, iCodePage);
		// A missing file leaves ps null, which makes the Import button a no-op.
		if (!tFile.exists()) return;
		ps = new String[1];
		ps = ftr.readStringArray();
		tabs = 0;
		spaces = 0;
		commas = 0;
		// Fills the preview with every row while updating the owner's progress bar in percent of
		// rows read.
		for (int i = 0; i < ps.length; i++) {
			af.pb.setValue(100 * i / ps.length);
			af.mb.setText("Reading file...");
			pv.append(ps[i] + "\n");
		}
	}

	/**
	 * This function splits each log record into its fields and assigns
	 * captions and data types to the columns. The table consists of n columns
	 * and m rows.
	 */

	private void findColumns() {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		af.pb.setValue(0);
		af.mb.setText("Assigning table data...");
		String seps;
		seps = "SPACE";
		// Splits each row into 17 fixed fields, taken left to right: the text before the column's
		// separator becomes the field and the rest of the row is kept for the next column.
		int numSep = 17;
		int numSepTrue = numSep;
		pst = new String[ps.length][numSep];
		captionS = new String[numSep];
		typeS = new String[numSep];
		int cpos = -1;

		captionS[0] = "IP";
		captionS[1] = "day";
		captionS[2] = "month";
		captionS[3] = "year";
		captionS[4] = "hour";
		captionS[5] = "minute";
		captionS[6] = "second";
		captionS[7] = "delta T";
		captionS[8] = "command";
		captionS[9] = "page";
		captionS[10] = "protocol";
		captionS[11] = "code";
		captionS[12] = "size";
		captionS[13] = "my domain";
		captionS[14] = "from 1";
		captionS[15] = "browser";
		captionS[16] = "from 2";

		typeS[0] = "Text";
		typeS[1] = "Day";
		typeS[2] = "Month";
		typeS[3] = "Year";
		typeS[4] = "Hour";
		typeS[5] = "Minute";
		typeS[6] = "Second";
		typeS[7] = "Text";
		typeS[8] = "Text";
		typeS[9] = "Text";
		typeS[10] = "Text";
		typeS[11] = "Text";
		typeS[12] = "Text";
		typeS[13] = "Text";
		typeS[14] = "Text";
		typeS[15] = "Text";
		typeS[16] = "Text";

		af.mb.setText("Filling data table with " + ps.length + " rows...");

		/*
		 * Goes through the lines and splits each one into its fields
		 */
		for (int i = 0; i < ps.length; i++) {
			for (int j = 0; j < numSep; j++) {

				if (j==0) seps = " ";
				if (j==1) seps = "/";
				if (j==2) seps = "/";
				if (j==3) seps = ":";
				if (j==4) seps = ":";
				if (j==5) seps = ":";
				if (j>=6) seps = " ";

			
				cpos = ps[i].indexOf(seps); //ps here is a logline
				try {
					if (cpos >= 0) {
						pst[i][j] = ps[i].substring(0, cpos);
						ps[i] = ps[i].substring(cpos + seps.length(), ps[i].length());
						// Dropping five leading characters turns "- - [10" into "10"; the trims
						// below remove the ']' of the zone and the quotes around the request and
						// the quoted tail fields.
						if (j==1) pst[i][j] = pst[i][j].substring(5, pst[i][j].length());//cutting off the leading characters
						if (j==7) pst[i][j] = pst[i][j].substring(0, pst[i][j].length()-1);//cutting off ']'
						if (j==8) pst[i][j] = pst[i][j].substring(1, pst[i][j].length());//cutting off '\"'
						if (j==10) pst[i][j] = pst[i][j].substring(0, pst[i][j].length()-1);//cutting off '\"'
						if (j==14) pst[i][j] = pst[i][j].substring(1, pst[i][j].length()-1);//cutting off \" "
						if (j==15) pst[i][j] = pst[i][j].substring(1, pst[i][j].length()-1);//cutting off \" "
						if (j==16) pst[i][j] = pst[i][j].substring(1, pst[i][j].length()-1);//cutting off \" "

					} else {
						// No separator left: the whole remainder is taken with its first and last
						// characters removed; a remainder shorter than two characters throws and
						// falls back to a single space.
						pst[i][j] = ps[i]; 
						pst[i][j] = pst[i][j].substring(1, pst[i][j].length()-1);//cutting off the surrounding quotes
					}
				} catch (StringIndexOutOfBoundsException ex) {
					// String index out of range: -1
					pst[i][j] = " ";
				}
				if (numSepTrue <= j) pst[i][j] = " ";
				
				//cutting off excessive dataFolder
				if (pst[i][j].indexOf("norrsken-data") >= 0) {
					// Keeps only the text from 24 characters past the marker; if the field is
					// shorter than that it becomes "wrong_name".
					int pos = pst[i][j].indexOf("norrsken-data");
					int OFF_SET = 24;
					pos = pos + OFF_SET;
					if (pos <= pst[i][j].length()) pst[i][j] = pst[i][j].substring(pos, pst[i][j].length());
					else pst[i][j] = "wrong_name";
				}
				// A bare root request is stored as /index.html.
				if (pst[i][j].equals("/")) pst[i][j] = "/index.html";
				//cutting off question marks in the file names
				if (!pst[i][j].startsWith("/") && pst[i][j].indexOf("?") >= 0)
					pst[i][j] = pst[i][j].substring(0, pst[i][j].indexOf("?"));
			}
		}

		startAt = 0;
		af.pb.setValue(100);
		af.mb.setText("Ready");
	} //findColumns

	/**
	 * Runs on the event thread from the Import button and blocks it until done; it reads ps,
	 * trans, aval and the settings left by readData and writes the merged rows to the account's
	 * .ndb file.
	 */
	private void filterIt() {
		af.mb.setText("Filtering data...");
		// Painting immediately is needed because the event thread is busy here and would not
		// repaint the status text until this method returns.
		af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
		af.pb.setValue(0);
		af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
		//in ps[i] there are rows
		int pos1S = -1;
		int pos1E = -1;
		int pos2S = -1;
		int pos2E = -1;
		// Locates the section headers in the imported rows, with the last match winning as in
		// readData.
		for (int i = 0; i < ps.length; i++) {
			if (ps[i].startsWith(iTransaction)) pos1S = i;
			if (ps[i].startsWith(iAccountValue)) pos2S = i;
		}
		// The first section ends at the other section's header, the last one at the end of the
		// file; both loops step back over trailing blank rows, except the account section when it
		// comes first.
		if (pos1S < pos2S) {
			for (pos1E = pos2S;ps[pos1E-1].trim().equals("");pos1E--) {}
			for (pos2E = ps.length;ps[pos2E-1].trim().equals("");pos2E--) {}
		}
		else {
			pos2E = pos1S;
			for (pos1E = ps.length;ps[pos1E-1].trim().equals("");pos1E--) {}
		}
				
		pos1S=pos1S+1;
		pos2S=pos2S+1;

		String ssep="\t";
		String s="";
		// Eight output columns: 0 date, 1 balance, 2 change, 3 unused, 4 type, 5 from, 6 to, 7
		// description.
		pst = new String[pos1E-pos1S][8];
		String[] cells = new String[trans.length];
		// Now go through all transactions and add those to pst
		int j=0;
		for (int i = pos1S; i < pos1E; i++) {
			s = ps[i];
			// Cuts one tab-separated cell per defined column except the last; when the row runs
			// out of tabs the remaining cells get the rest and then empty strings.
			for (int k=0;k<trans.length-1;k++) {
				if (s.indexOf(ssep) >=0) {
					cells[k]=s.substring(0,s.indexOf(ssep));
					s = s.substring(s.indexOf(ssep)+1,s.length());
				} else { // the row ends here: the other fields stay empty
					cells[k]=s;
					s = "";
				}
			}
			// The last cell takes whatever is left, so extra tabs in a row end up inside it.
			cells[cells.length-1]=s;
			// Cells default to a single space, so a transaction column missing from the filter
			// still trims to empty.
			for (int k=0;k<8;k++) {
				pst[j][k]=" ";
			}
			// Columns are placed by name; a name the filter does not use leaves its output cell at
			// the default, and column 3 is never filled.
			for (int k=0;k<trans.length;k++) {
				if (trans[k][0].equals("Date"))pst[j][0]=cells[k];
				if (trans[k][0].equals("Value"))pst[j][1]=cells[k];
				if (trans[k][0].equals("Change"))pst[j][2]=cells[k];
				if (trans[k][0].equals("Type"))pst[j][4]=cells[k];
				if (trans[k][0].equals("From"))pst[j][5]=cells[k];
				if (trans[k][0].equals("To"))pst[j][6]=cells[k];
				if (trans[k][0].equals("Used for"))pst[j][7]=cells[k];
			}
			j++;
		}
		// Now go through all account Values and add those to pss
		String[][] pss = new String[pos2E-pos2S][8];
		cells = new String[aval.length];
		j=0;
		for (int i = pos2S; i < pos2E; i++) {
			s = ps[i];
			for (int k=0;k<aval.length-1;k++) {
				if (s.indexOf(ssep) >=0) {
					cells[k]=s.substring(0,s.indexOf(ssep));
					s = s.substring(s.indexOf(ssep)+1,s.length());
				} else {
					cells[k] = "";
				}
			}
			cells[cells.length-1]=s;
			// Account-value cells default to the empty string, which the date step below tests to
			// skip blank rows.
			for (int k=0;k<8;k++){
				pss[j][k]="";
			}
			for (int k=0;k<aval.length;k++){
				// A column whose filter setting is the word null is read but not copied.
				if (aval[k][0].equals("Date") && !aval[k][1].equals("null"))pss[j][0]=cells[k];
				if (aval[k][0].equals("Value") && !aval[k][1].equals("null"))pss[j][1]=cells[k];
				if (aval[k][0].equals("Change") && !aval[k][1].equals("null"))pss[j][2]=cells[k];
				if (aval[k][0].equals("Type") && !aval[k][1].equals("null"))pss[j][4]=cells[k];
				if (aval[k][0].equals("From") && !aval[k][1].equals("null"))pss[j][5]=cells[k];
				if (aval[k][0].equals("To") && !aval[k][1].equals("null"))pss[j][6]=cells[k];
				if (aval[k][0].equals("Used for") && !aval[k][1].equals("null"))pss[j][7]=cells[k];
			}
			j++;
		}

		String sy="";
		String sm="";
		String sd="";
		//Now just adjust date to the format needed
		for (int i = 0; i < pst.length; i++) {
			// With format dd.mm.yy, "31.12.23" becomes "2023-12-31"; a four-digit year such as
			// "31.12.2023" is kept and gives the same result.
			if (iDateFormat.equals("dd.mm.yy")) {
				s=pst[i][0];
				sd = s.substring(0,s.indexOf("."));
				s = s.substring(s.indexOf(".")+1,s.length());
				sm = s.substring(0,s.indexOf("."));
				s = s.substring(s.indexOf(".")+1,s.length());
				sy = s;
				if (s.length()<3) sy="20"+sy;
				pst[i][0]=sy+"-"+sm+"-"+sd;
			}
		}
		//Here I adjust decimal separator to machine level
		String comma = iDecimalSeparator.trim().equals(".") ? "" : "."; // beside a decimal point, a comma parts the thousands
		// With "." as decimal separator commas are taken as thousands marks and removed
		// ("1,234.50" becomes "1234.50"); otherwise a comma becomes the decimal point ("12,50"
		// becomes "12.50").
		for (int i = 0; i < pst.length; i++) {
			pst[i][1] = pst[i][1].replace(",",comma);
			pst[i][2] = pst[i][2].replace(",",comma);
		}
		for (int i = 0; i < pss.length; i++) {
			// Blank account rows carry an empty date and would make the date split throw, so they
			// are skipped.
			if (!pss[i][0].equals("")) { //Empty rows cause this :=)
				if (iDateFormat.equals("dd.mm.yy")) {
				s=pss[i][0];
				sd = s.substring(0,s.indexOf("."));
				s = s.substring(s.indexOf(".")+1,s.length());
				sm = s.substring(0,s.indexOf("."));
				s = s.substring(s.indexOf(".")+1,s.length());
				sy = s;
				if (s.length()<3) sy="20"+sy;
				pss[i][0]=sy+"-"+sm+"-"+sd;
				}
			}
		}
		//Here I adjust decimal separator to machine level
		for (int i = 0; i < pss.length; i++) {
			pss[i][1] = pss[i][1].replace(",",comma);
			pss[i][2] = pss[i][2].replace(",",comma);
		}
		
		/*
		 * Now when data has same format in pst and pss I combine those taking in
		 * account that also apparently old data can exist in ndb file. In that
		 * case the aval and/or the balance must be recalculated.
		 */
		String[] so = new String[1];
		so[0]="";
		// Stored rows are newest first, so the first line holds the latest balance that the new
		// rows continue from.
		FileTracker ftrDum = new FileTracker(pName,aName+".ndb");
		so=ftrDum.readStringArray();
		int pos1=-1;
		int pos2=-1;
		String sv="0.0";
		if (so != null && 0<so.length) {
			// sv is the second tab-separated field, the balance, with its leading tab;
			// Double.valueOf ignores that surrounding whitespace.
			pos1=so[0].indexOf("\t");
			pos2=so[0].indexOf("\t",pos1+1);
			if (pos1<pos2) {
				sv=so[0].substring(pos1,pos2);
			}
			else sv="0.0";
		}
		else sv="0.0";
		double aVal = 0;
		double dVal = 0;
		// An unreadable stored balance starts the running sum at zero.
		try {aVal = Double.valueOf(sv);
		} 
		catch(NumberFormatException nfe) {aVal=0;}
		boolean mustCalc = true;

		// Walks rows from the end of the section to its start, adding each change to the running
		// balance; only rows with a blank balance get the computed value written.
		for (int i = pst.length - 1; i >= 0; i--) { // From older to younger
			if (pst[i][1].trim().equals("")) {
				mustCalc = true;
			} else {
				mustCalc = false;
			}
			try {dVal = Double.valueOf(pst[i][2]);
			}
			catch (NumberFormatException nfe ){
				dVal=0;
			}
			// Adding 0.005 away from zero before formatting lets the two-decimal cut below round:
			// 100 plus a change of -30.5 gives "69.505000", later cut to "69.50".
			if (0.0 < aVal + dVal) {
				if (mustCalc){
					pst[i][1] = String.format(java.util.Locale.US, "%.6f", aVal +dVal+.005); // no exponent
				}
				aVal=aVal+dVal;
			}
			else if (0.0 == aVal + dVal) {
				if (mustCalc){
					pst[i][1] = ""+(aVal +dVal);
				}
				aVal=0;
			}
			else if (aVal + dVal < 0.0) {
				if (mustCalc){
					pst[i][1] = String.format(java.util.Locale.US, "%.6f", aVal +dVal-.005); // no exponent
				}
				aVal=aVal+dVal;
			}
		}
		// Cuts any balance with more than two decimals to two, so "69.505000" becomes "69.50"
		// while "12.5" stays.
		for (int k = 0; k < pst.length; k++) {
			if (3<pst[k][1].length()&&-1<pst[k][1].indexOf(".")&&pst[k][1].indexOf(".")<pst[k][1].length()-3) {
				pst[k][1] = pst[k][1].substring(0,pst[k][1].indexOf(".")+3);
			}
		}
		// An account-value row overrides the balance of the first transaction row with the same
		// converted date.
		for (int i = 0; i < pss.length; i++) { // So older value will be
												// overwritten
			for (int k = 0; k < pst.length; k++) {
				if (pss[i][0].equals(pst[k][0]) && !pss[i][0].equals("")) {
					pst[k][1] = pss[i][1];
					break;
				}
			}
		}

		// Trims the description and collapses each run of spaces to one, so "Rent   May" becomes
		// "Rent May".
		for (int i=0;i<pst.length;i++) {// Remove double spaces from balance description
			pst[i][7] = pst[i][7].trim();
			while (pst[i][7].indexOf("  ")>0){
				String spstring1 = pst[i][7].substring(0,pst[i][7].indexOf("  "));
				String spstring2 = pst[i][7].substring(pst[i][7].indexOf("  "), pst[i][7].length());
				pst[i][7] = spstring1.trim()+" "+spstring2.trim();
			}
		}
		s = "";
		// Each row becomes eight tab-separated cells ending in a newline, in the same order as the
		// stored file.
		for (int i = 0; i < pst.length; i++) {
			for (int k=0;k<pst[0].length-1;k++) {
				s=s+pst[i][k]+"\t";
			}
			s=s+pst[i][pst[0].length-1]+"\n";
		}
		// New rows go before the old content, keeping the file newest first; with no stored file
		// only the new rows are saved.
		ftrDum.saveString(s+(so == null ? "" : ftrDum.readString()));
		// Closes this import frame through the owner for this project and account.
		af.closeImportFilter(pName,aName);
	} //Filterit

	/**
	 * Converts parsed log rows (the 17 fields from findColumns) into tab-separated records with a
	 * millisecond timestamp and appends them to a file, on a separate low-priority thread.
	 */
	private void filter_It() {
		// The anonymous Thread subclass overrides run, so the this passed as target is not used by
		// the thread.
		Thread th = new Thread(this) {
			public void run() {
				setPriority(Thread.MIN_PRIORITY);
				af.mb.setText("Filtering data...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
				af.pb.setValue(0);
				af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
				// Output goes under the .Data folder, in a subfolder and file named by nf.
				FileTracker ftrnp = new FileTracker(Dpath + sep + nf[0], nf[1] + ".ndb");
				//Date format
				dateFS = "dd mm yyyy";
				//Separators
				numSS = ".";
				yield();

				af.mb.setText("Finding date and time...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
				//Times and dates First find what kind dates and times there are.
				int isD = -1;
				int isYY = -1;
				int isMM = -1;
				int isDD = -1;
				int ishh = -1;
				int ismm = -1;
				int isss = -1;
				//Set column names
				String infoString = "";
				// The caption and type header lines are assembled here but only realNames is
				// filled for later use.
				for (int i = 0; i < pst[0].length; i++) {
					if (i != 0) {
						infoString = infoString + "\t";
					}
					infoString = infoString + captionS[i];
				}
				infoString = infoString + "\n";
				// Records the column index of each date or time part by type; if two columns share
				// a type the last one wins.
				for (int i = 0; i < pst[0].length; i++) {
					if (i != 0) {
						infoString = infoString + "\t";
					}
					infoString = infoString + typeS[i];
					if (typeS[i].equals("Date"))
						isD = i;
					if (typeS[i].equals("Year"))
						isYY = i;
					if (typeS[i].equals("Month"))
						isMM = i;
					if (typeS[i].equals("Day"))
						isDD = i;
					if (typeS[i].equals("Hour"))
						ishh = i;
					if (typeS[i].equals("Minute"))
						ismm = i;
					if (typeS[i].equals("Second"))
						isss = i;
				}
				String tmps = "";
				int year = 1970;
				int month = 1;
				int day = 1;
				int hour = 0;
				int minute = 0;
				int second = 0;
				realData = "";
				// Each row starts from 1 January 1970, noon; parts without a column keep these
				// defaults.
				for (int i = 0; i < pst.length; i++) { //i rows
					year = 1970;
					month = 1;
					day = 1;
					hour = 12;
					minute = 0;
					second = 0;

					af.pb.setValue(100 * i / pst.length);
					af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
					yield();

					//1. year
					if (isYY >= 0 || isMM >= 0 || isDD >= 0) {
						if (isYY >= 0) {
							tmps = pst[i][isYY]; //year string
							// dateFS is set to "dd mm yyyy" above, so the four-digit branch is the
							// one taken.
							if (dateFS.indexOf("yyyy") >= 0) {
								year = Integer.valueOf(tmps).intValue();
							} else {
								year = Integer.valueOf(tmps).intValue();
								// Two-digit years pivot at 50: "07" becomes 2007 and "99" becomes
								// 1999.
								if (year < 50) {
									year = year + 2000;
								} else {
									year = year + 1900;
								}
							}
						} else {
							year = 1970;
						}
						if (isMM >= 0) {
							tmps = pst[i][isMM];
							if (tmps.equalsIgnoreCase("jan")) tmps = "1";
							if (tmps.equalsIgnoreCase("feb")) tmps = "2";
							if (tmps.equalsIgnoreCase("mar")) tmps = "3";
							if (tmps.equalsIgnoreCase("apr")) tmps = "4";
							if (tmps.equalsIgnoreCase("may")) tmps = "5";
							if (tmps.equalsIgnoreCase("jun")) tmps = "6";
							if (tmps.equalsIgnoreCase("jul")) tmps = "7";
							if (tmps.equalsIgnoreCase("aug")) tmps = "8";
							if (tmps.equalsIgnoreCase("sep")) tmps = "9";
							if (tmps.equalsIgnoreCase("oct")) tmps = "10";
							if (tmps.equalsIgnoreCase("nov")) tmps = "11";
							if (tmps.equalsIgnoreCase("dec")) tmps = "12";
							// Month names become numbers, then minus one because Calendar months
							// count from zero.
							month = Integer.valueOf(tmps).intValue() - 1;
						} else {
							month = 0;
						}
						if (isDD >= 0) {
							tmps = pst[i][isDD];
							day = Integer.valueOf(tmps).intValue();
						} else {
							day = 0;
						}
					}
					if (ishh >= 0 || ismm >= 0 || isss >= 0) {
						if (ishh >= 0) {
							tmps = pst[i][ishh];
							hour = Integer.valueOf(tmps).intValue();
						} else {
							hour = 12;
						}
						if (ismm >= 0) {
							tmps = pst[i][ismm];
							minute = Integer.valueOf(tmps).intValue();
						} else {
							minute = 0;
						}
						if (isss >= 0) {
							tmps = pst[i][isss];
							second = Integer.valueOf(tmps).intValue();
						} else {
							second = 0;
						}
					}
					yield();
					Calendar rightNow = Calendar.getInstance();
					// Fields are set in GMT so the timestamp does not depend on the machine's time
					// zone.
					TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
					rightNow.setTimeZone(tz);
					rightNow.set(Calendar.YEAR, year);
					rightNow.set(Calendar.MONTH, month);
					rightNow.set(Calendar.DATE, day);
					rightNow.set(Calendar.HOUR_OF_DAY, hour);
					rightNow.set(Calendar.MINUTE, minute);
					rightNow.set(Calendar.SECOND, second);
					rightNow.set(Calendar.MILLISECOND, 0);
					Date dt = rightNow.getTime();
					long ct = dt.getTime();
					// The timestamp replaces a Date column if present, else the year column, else
					// the hour column.
					if (isD >= 0)
						pst[i][isD] = "" + ct;
					else if (isYY >= 0)
						pst[i][isYY] = "" + ct;
					else if (ishh >= 0)
						pst[i][ishh] = "" + ct;
				}
				// The column that now holds the timestamp is renamed UNIX-time, and retyped as
				// Date when it was a year or hour column.
				if (isD >= 0)
					captionS[isD] = "UNIX-time";
				else if (isYY >= 0) {
					typeS[isYY] = "Date";
					captionS[isYY] = "UNIX-time";
				} else if (ishh >= 0) {
					typeS[ishh] = "Date";
					captionS[ishh] = "UNIX-time";
				}
				realData = "";
				realNames = new String[2];
				realNames[0] = "";
				realNames[1] = "";
				yield();
				af.mb.setText("Writing data to file...");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
				af.pb.setValue(0);
				af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
		
				boolean justStartedRow = true;
				for (int i = 0; i < pst.length; i++) {
					af.pb.setValue(100 * i / pst.length);
					af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
					yield();
					realData = "";
					justStartedRow = true;
					for (int j = 0; j < pst[0].length; j++) {
						if (!typeS[j].equals("Nothing")) {
							if (typeS[j].equals("Numerical")) {
								// With "," as decimal mark, dots and spaces are dropped and the
								// comma becomes a dot; with "." only commas and spaces are
								// dropped, so "1,234" becomes "1234".
								if (numSS.equals(",")) { //make , to . and remove possible space
									pst[i][j] = pst[i][j].replace('.', ' ');
									pst[i][j] = pst[i][j].replace(',', '.');
									pst[i][j] = pst[i][j].trim();
									while (pst[i][j].indexOf(" ") >= 0) {
										pst[i][j] = pst[i][j].substring(0, pst[i][j].indexOf(" ")) + pst[i][j].substring(pst[i][j].indexOf(" ") + 1, pst[i][j].length());
									}
								}
								if (numSS.equals(".")) { //remove , and possible space
									pst[i][j] = pst[i][j].replace(',', ' ');
									pst[i][j] = pst[i][j].trim();
									while (pst[i][j].indexOf(" ") >= 0) {
										pst[i][j] = pst[i][j].substring(0, pst[i][j].indexOf(" ")) + pst[i][j].substring(pst[i][j].indexOf(" ") + 1, pst[i][j].length());
									}
								}
							}

							// A tab separates output fields, but date-part columns add neither a
							// tab nor a value, so only Date, Numerical and Text columns appear in
							// the record.
							if (!justStartedRow &&
								!typeS[j].equals("Time") &&
								!typeS[j].equals("Year") &&
								!typeS[j].equals("Month") &&
								!typeS[j].equals("Day") &&
								!typeS[j].equals("Hour") &&
								!typeS[j].equals("Minute") &&
								!typeS[j].equals("Second")) {
								realData = realData + "\t";
								if (i == 0) {
									realNames[0] = realNames[0] + "\t";
									realNames[1] = realNames[1] + "\t";
								}
							}
							if (justStartedRow)
								justStartedRow = false;
							if (typeS[j].equals("Date")) {
								realData = realData + pst[i][j];
								if (i == 0) {
									realNames[0] = realNames[0] + captionS[j];
									realNames[1] = realNames[1] + typeS[j];
								}
							}
							if (typeS[j].equals("Numerical")) {
								realData = realData + pst[i][j];
								if (i == 0) {
									realNames[0] = realNames[0] + captionS[j];
									realNames[1] = realNames[1] + typeS[j];
								}
							}
							if (typeS[j].equals("Text")) {
								realData = realData + pst[i][j];
								if (i == 0) {
									realNames[0] = realNames[0] + captionS[j];
									realNames[1] = realNames[1] + typeS[j];
								}
							}
						}
					} //go through columns
					// skip images, stylesheets, classes and HEAD requests
					if (!pst[i][9].endsWith(".gif") &&
						!pst[i][9].endsWith(".GIF") &&
						!pst[i][9].endsWith(".jpg") &&
						!pst[i][9].endsWith(".JPG") &&
						!pst[i][9].endsWith(".class") &&
						!pst[i][9].endsWith(".css") &&
						!pst[i][8].startsWith("HEAD")) {
						// Appends the record, so repeated runs add to the existing file.
						ftrnp.saveString(realData + "\n", true);
					}
				}
				af.mb.setText("Ready");
				af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
				af.pb.setValue(100);
				af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
				af.closeImportFilter();
			}
		};
		th.start();
	} //filter_It

    /**
     * Called when the frame is closing; it has no body.
     */
    protected void saveData() {
	}

	/**
	 * Rounds to three or four significant digits and prefixes the sign: e is log10 of the
	 * magnitude rounded to the nearest integer, so 1234.567 gives e = 3 and "+1235.0", while
	 * 0.5678 gives e = 0 and "+0.568". Zero returns "+0".
	 */
	public String roundIt(double d) {
		if (d == 0)
			return "+0";
		double s = 0;
		if (d < 0) s = -1.0; else s = 1.0;
		double v = Math.abs(d);
		int e = (int) Math.rint(Math.log(v) / Math.log(10));
		double f = Math.pow(10, -e + 3);
		int vi = (int) ((v * f) + 0.5);
		v = vi / f;
		if (s > 0) return "+"+v;
		else
			return "-"+v;
	}

	/**
	 * Same rounding as roundIt but returns only the magnitude, so -1234.567 gives 1235.0.
	 */
	public double dRoundIt(double d) {
		if (d == 0)
			return 0;
		double v = Math.abs(d);
		int e = (int) Math.rint(Math.log(v) / Math.log(10));
		double f = Math.pow(10, -e + 3);
		int vi = (int) ((v * f) + 0.5);
		v = vi / f;
		return v;
	}

	/**
	 * Dispatches on the command strings set in buildPvPanel; import only proceeds when readData
	 * left both the file rows and the filter columns.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("import")){
			System.out.println("import clicked");
			if (ps == null || trans == null) return; // no filter or no file was read
			filterIt();
		}
		if (command.equals("close")) {
			af.closeImportFilter();
		}
	}

	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * Internal FrameListener
	 */

	public void internalFrameClosing(InternalFrameEvent e) {
		// Runs before the count is lowered so a later frame can reuse the cascade slot.
		saveData();
		openFrameCount--;
		if (openFrameCount < 0)
			openFrameCount = 0;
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
