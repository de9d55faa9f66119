/*
 * Shows one transaction file as a filtered table inside the main MoneyFrame window. The
 * constructor builds a toolbar and an empty table. readData then loads the data, column-metadata
 * and category files through FileTracker objects and splits their tab-separated lines. It keeps
 * only rows matching a category, a year and a month or quarter, and appends a summary row holding
 * the rounded total of the change column. readData replaces the table model, so it has to run
 * after construction before any data shows. Toolbar buttons hand closing, printing, about and help
 * to the owning frame, header clicks sort the clicked column, and a static counter staggers where
 * each new frame opens.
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
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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
 * Several listener interfaces are implemented here, but only the header mouse click, internal
 * frame closing and action events (from the category box, or carrying the "addRow" command) do any
 * work.
 */
@SuppressWarnings("serial")
public class RestrictedDocumentFrame extends JInternalFrame
	implements InternalFrameListener, TableModelListener,
		ActionListener, ItemListener, MouseListener, Runnable
{
	JTable table;
	JScrollPane scrollpane;

	protected UniversalDataModel dataModel;

	/**
	 * Shared by all instances: the constructor increments it to number the title and pick the
	 * cascade position, and internalFrameClosing decrements it.
	 */
	static int openFrameCount = 0;
	/**
	 * Pixels by which each newer frame is shifted left and down from the one opened before it.
	 */
	static final int offset = 30;

	private int rows = 0;

	private Vector dataV = null;
	private FileTracker dataTracker = null;
	private FileTracker countTracker = null;
	private FileTracker descTracker = null;
	private FileTracker catTracker = null;
	private String fileName = "";
	private String Dpath = "";
	private String sep = "";
	private String ud = "";
	/**
	 * Filter choices used by readData and passed on to the print preview: index 0 is a category or
	 * "all", index 1 a year or "all", and index 2 a two-digit month, a value starting with "Q", or
	 * "all".
	 */
	protected String[] rst;

	private JTextField[][] tableRow;

	private int startRow = 0;
	private String[][] dataA = null;
	protected String aName = "";
	protected String pName = "";

	private JComboBox catBox = null;

	private String[] catS = null;

	private String[] daType = {"Nothing", "Numerical", "Text", "Date"};

	private JTextField tfCap;
	private JTextField tfRow;

	private String[] argS;
	private String infoS;
	private String[] typeS;
	private String[] capsS;
	private String[] widthS;
	/**
	 * Column count, taken as one more than the number of tabs in the types line.
	 */
	private int tabs;
	/**
	 * Direction for the next header-click sort; it is flipped after every click and shared by all
	 * columns.
	 */
	private boolean sortDirection = true;
	private JMenuBar menuBar = null;
	protected MoneyFrame af;

	public RestrictedDocumentFrame(MoneyFrame af)
	{
		// Arguments are title, resizable, closable, maximizable and iconifiable, so this frame can
		// be closed and iconified but not resized or maximized.
		super("", false, true, false, true);
		this.af = af;
		System.out.println("***"+af.getContentPane().getSize().width);
		// Read before packing so the frame can later be placed flush against the right edge of the
		// parent's content pane.
		int parentWidth = af.getContentPane().getSize().width;
		// Incremented before the title and the location are set, so the first frame is numbered 1
		// and gets a zero cascade offset.
		openFrameCount++;
		this.setTitle(" " + openFrameCount);

		sep = System.getProperty("file.separator");
		ud = System.getProperty("user.dir");
		String where = ud + sep
			+ "Icons" + sep
			+ "Restrict.gif";

		this.setFrameIcon(new ImageIcon(where));

		//Make the button panel
		JToolBar tools = buildActionBar();
		tools.setOpaque(false);
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(1,1,1,1));
		GridBagLayout gbTop = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		top.setLayout(gbTop);
		c.gridx = 0;
		c.gridy = 0;
		gbTop.setConstraints(tools, c);
		top.add(tools);
		JPanel tablePanel = buildTablePanel();
		c.gridx = 0;
		c.gridy = 1;
		gbTop.setConstraints(tablePanel, c);
		top.add(tablePanel);
		getContentPane().add(top);

		// pack must come before getSize, otherwise the width used for placement below would still
		// be zero.
		this.pack();

		// Example: with a 1000-pixel content pane and a 760-pixel frame, the second open frame
		// lands at x = 240 - 30 = 210 and y = 30.
		parentWidth -= this.getSize().width;
		this.setLocation(parentWidth-offset * (openFrameCount - 1),
			offset * (openFrameCount - 1));
		this.setMinimumSize(new Dimension(this.getSize().width, this.getSize().height));
		tablePanel.requestFocus();
		this.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		this.addInternalFrameListener(this);
		// dataModel is first created inside buildTablePanel, so this line must stay after that
		// call or the model would still be null here.
		dataModel.addTableModelListener(this);
	}

	private JToolBar buildActionBar()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// Relies on ud and sep, which the constructor sets before it calls this method.
		String where = ud + sep
			+ "Icons" + sep
			+ "Cancel.gif";

		ImageIcon cancelIcon = new ImageIcon(where);
		JButton closeButton = new JButton("Close ", cancelIcon);
		closeButton.setToolTipText("<html><p><b>Close</b> this view</p></html>");
		closeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					af.closeRestrictedView();
				}
			}
		);

		where = ud + sep
			+ "Icons" + sep
			+ "Printer.gif";

		ImageIcon printerIcon = new ImageIcon(where);
		JButton printButton = new JButton("Print ", printerIcon);
		printButton.setToolTipText("<html><p>Print this list</p></html>");
		printButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					printUnrestricted();
				}
			}
		);

		where = ud + sep
			+ "Icons" + sep
			+ "About.gif";

		ImageIcon aboutIcon = new ImageIcon(where);
		JButton aboutButton = new JButton("About ", aboutIcon);
		aboutButton.setToolTipText("<html>About <b>this program</b><br>(Version info, etc.)</html>");
		aboutButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					af.showAboutBox();
				}
			}
		);

		where = ud + sep
			+ "Icons" + sep
			+ "Help.gif";

		ImageIcon helpIcon = new ImageIcon(where);
		JButton helpButton = new JButton("Help ", helpIcon);
		helpButton.setToolTipText("<html>Click to get <b>HELP</b></html>");
		helpButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					af.openHelpWindow();
				}
			}
		);

		where = ud + sep
			+ "Icons" + sep
			+ "About.gif";

		ImageIcon aboutIcon2 = new ImageIcon(where);
		JButton aboutButton2 = new JButton("About ", aboutIcon2);
		aboutButton2.setToolTipText("<html>Show information <b>about</b> this program</html>");
		aboutButton2.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					af.showAboutBox();
				}
			}
		);

		// Read-only count field; readData fills it with the number of rows, not counting the
		// summary row.
		tfRow = new JTextField(10);
		tfRow.setEditable(false);
		tfRow.setHorizontalAlignment(SwingConstants.RIGHT);
		tfRow.setMaximumSize(new Dimension(56,24));
		tfRow.setToolTipText("<HTML>The number of records in this data base</HTML>");
		// Only the components added here appear; the horizontal glue pushes the About and Help
		// buttons to the right end.
		toolBar.add(closeButton);
		toolBar.add(printButton);
		toolBar.add(new JToolBar.Separator(new Dimension(20, 10)));
		toolBar.add(new JLabel("Number of records:"));
		toolBar.add(tfRow);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new JToolBar.Separator(new Dimension(10, 10)));
		toolBar.add(aboutButton2);
		toolBar.add(helpButton);
		return toolBar;
	}

	/**
	 * Creates the first, empty model and the table; readData later swaps in a model sized to the
	 * file's columns.
	 */
	private JPanel buildTablePanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout(10,10));
		p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),"Transaction list:"));
		p.setToolTipText("You might edit the data in this table, if so needed.");

		dataModel = new UniversalDataModel();
		table = new JTable(dataModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(true);  //okay, but tab edit still there.
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setRowHeight(22);
		// Auto-resize is off so the column widths read from the file stay as given, and the
		// always-on horizontal scrollbar takes up any overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JTableHeader header = table.getTableHeader();
		// Reordering is turned off so the view column index found in mouseClicked is also the
		// model column index passed to sortTable.
		header.setReorderingAllowed(false);
		header.addMouseListener(this);

		scrollpane = new JScrollPane(table);
		scrollpane.setMinimumSize(new Dimension(700, 250));
		scrollpane.setPreferredSize(new Dimension(700, 250));
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		p.add(scrollpane);
		return p;
	}

	/**
	 * Expects path and name to locate the four files and rst to hold three filter strings. Each
	 * step below reads, splits, filters, sums and then configures the table, in that order.
	 */
	protected void readData(String path, String name, String[] rst)
	{
		aName = name; //the filename
		pName = path; //the path
		this.rst = rst;
		sep = System.getProperty("file.separator");
		ud = System.getProperty("user.dir");
		Dpath = ud + sep+".Data";
		// All four files share one base name: rows come from .ndb, three metadata lines (captions,
		// types, widths) from .cnt, description text from .dsc and the category list from .cat.
		dataTracker = new FileTracker(path, name + ".ndb" );
		countTracker = new FileTracker(path, name + ".cnt" );
		descTracker = new FileTracker(path, name + ".dsc" );
		catTracker = new FileTracker(path, name + ".cat" );

		String[] rawData = new String[1];
		rawData = dataTracker.readStringArray();

		String[] meta = new String[1];
		meta = countTracker.readStringArray();

		infoS = descTracker.readString();

		// A null result from the counts file is replaced by a default eight-column layout, and the
		// user is told the file is empty.
		if (meta == null)//the file was empty
		{
			//Note that a TAB should be recognized as a blank-to-be-discarded
			meta = new String[3];
			//File shall contain exactly 3 lines.
			//Data shall be stored in lines 1 - 3.

			meta[0] = "Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for";
			meta[1] = "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText";
			meta[2] = "80\t70\t70\t100\t70\t120\t120\t140";
			JOptionPane.showMessageDialog(this,
				"Sorry, the transaction file\n" +name + "\nis empty.\n"
					+"Please add some columns\nand enter Your data.",
					"Empty file", JOptionPane.INFORMATION_MESSAGE);
		}

		//check if metadata have been screwed up
		if (meta.length < 3)
		{
			//Note that a TAB should be recognized as a blank-to-be-discarded
			meta = new String[3];
			//File shall contain exactly 3 lines.
			//Data shall be stored in lines 1 - 3.

			meta[0] = "Date\tValue\tChange\tCategory\tType\tFrom\tTo\tUsed for";
			meta[1] = "HumanDate\tNumerical\tNumerical\tText\tText\tText\tText\tText";
			meta[2] = "80\t70\t70\t100\t70\t120\t120\t140";
			JOptionPane.showMessageDialog(this,
				"Sorry, the transactin file\n" +name + "\nis empty.\n"
					+"Please add some columns\nand enter Your data.",
					"Empty file", JOptionPane.INFORMATION_MESSAGE);
		}

		//prepare category section
		catS = new String[1];
		catS[0] = "";
		catS = catTracker.readStringArray();
		// Without a category file, the category editor gets the single entry "?".
		if (catS == null)
		{
			catS = new String[1];
			catS[0] = "?";
		}
		//end of categories

		//rawData contain the data (hopefully...),
		//meta[0] contain Captions,
		//meta[1] contain Types and
		//meta[2] contain widths for every column.

		//Next split these Strings into logical
		//pieces - hope for the best!
		//Number of columns in the table will be unknown,
		//but Caption, Type and Width arrays are still logically OK

		tabs = 1;
		for (int j = 0; j < meta[1].length(); j++)
		{
			if(meta[1].substring(j,j+1).equals("\t"))
			{
				tabs++;
			}
		}

		capsS = new String[tabs];
		typeS = new String[tabs];
		widthS = new String[tabs];
		int pos = -1;
		for (int j = 0; j < tabs; j++)
		{
			// Each pass takes the text before the first tab, trimmed, and drops it from the line,
			// so meta[1] is consumed piece by piece.
			pos = meta[1].indexOf("\t");
			if (-1 < pos)
			{
				typeS[j] = meta[1].substring(0, pos).trim();
				meta[1] = meta[1].substring(pos + 1, meta[1].length());
			}
			else
			{
				// The last piece is not trimmed. If the line holds fewer fields than tabs, this
				// same leftover piece fills every remaining slot.
				typeS[j] = meta[1].substring(0, meta[1].length());
			}
			if (typeS[j] == null) typeS[j] = " "; //This is okay.
			if (typeS[j].equals("")) typeS[j] = " "; //This is okay.
		}
		pos = -1;
		for (int j = 0; j < tabs; j++)
		{
			pos = meta[0].indexOf("\t");
			if (-1 < pos)
			{
				capsS[j] = meta[0].substring(0, pos).trim();
				meta[0] = meta[0].substring(pos + 1, meta[0].length());
			}
			else
			{
				capsS[j] = meta[0].substring(0, meta[0].length());
			}
			if (capsS[j] == null) capsS[j] = "No Caption";
			if (capsS[j].equals("")) capsS[j] = "No Caption";
		}

		pos = -1;
		for (int j = 0; j < tabs; j++)
		{
			pos = meta[2].indexOf("\t");
			if (-1 < pos)
			{
				widthS[j] = meta[2].substring(0, pos).trim();
				meta[2] = meta[2].substring(pos + 1, meta[2].length());
			}
			else
			{
				widthS[j] = meta[2].substring(0, meta[2].length());
			}
			// A missing width falls back to 100 pixels; a width that is not an integer makes
			// parseInt throw further down.
			if (widthS[j] == null) widthS[j] = "100";
			if (widthS[j].equals("")) widthS[j] = "100";
		}
		dataModel = new UniversalDataModel(tabs);

		dataModel.setCaption(capsS);

		//cut rawData array into str[][]
		//from: date,[value,change,]category,type,from,to,for\t
		//to: str[][x][c]

		//Build an empty String array
		if (rawData == null)
		{
			rawData = new String[1];
			rawData[0] = "";
			for (int j = 0; j < tabs - 1; j++)
			{
				rawData[0] += " \t";
			}
			rawData[0] = "?";
		}
		//Load data into that String array.
		//These will be the data for the data table.
		int rowCount = rawData.length;
		// Extra fields in a data line beyond tabs are dropped, and a line with too few fields
		// repeats its last piece, as with the metadata lines.
		String[][] realData = new String[rowCount][tabs];
		//Split each line into its components
		for (int i = 0; i < rowCount; i++)
		{
			pos = -1;
			for (int j = 0; j < tabs; j++)
			{
				realData[i][j] = "";
				pos = rawData[i].indexOf("\t");
				if (-1 < pos)
				{
					realData[i][j] = rawData[i].substring(0, pos).trim();
					rawData[i] = rawData[i].substring(pos + 1, rawData[i].length());
				}
				else
				{
					realData[i][j] = rawData[i];
				}
				if (realData[i][j] == null) realData[i][j] = " "; //This is okay.
				if (realData[i][j].equals("")) realData[i][j] = " "; //This is okay.
			}
		}
		dataModel.setData(realData, rowCount, tabs);

		//First take away all records, not belonging to rst[0]
		//which is <all> or a category actually in use by hand
		if (!rst[0].equals("all"))
		{
			String value = "";
			for (int i = 0; i < dataModel.getRowCount(); i++)
			{
				value = dataModel.getValueAt(i, 3).toString();
				if (!value.equals(rst[0]))
				{
					dataModel.removeRow(i);
					// After a removal the next row slides into index i, so stepping back keeps it
					// from being skipped.
					i--; //stay on old row!
				}
			}
		}

		//Next take away all records, not belonging to rst[1]
		//which is <all> or the first part of the date
		if (!rst[1].equals("all"))
		{
			String value = "";
			for (int i = 0; i < dataModel.getRowCount(); i++)
			{
				value = dataModel.getValueAt(i, 0).toString();
				// Takes the year part of column 0. Example: "YYYY-MM-DD" gives "YYYY"; a value
				// with no dash gives "", which never matches, so that row is removed.
				value = value.substring(0,Math.max(0, value.indexOf("-")));	//part before the first "-" (none: no date)
				if (!value.equals(rst[1]))
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
			}
		}

		//Next take away all records, not belonging to rst[2]
		//which is <all> or a month as in fmt "01"..."12" (no Q)
		if (!rst[2].equals("all") && !rst[2].startsWith("Q"))
		{
			String value = "";
			for (int i = 0; i < dataModel.getRowCount(); i++)
			{
				value = dataModel.getValueAt(i, 0).toString();
				//Cut away the first part up to and including "-":
				value = value.substring(value.indexOf("-") + 1, value.length());
				value = value.substring(0,Math.max(0, value.indexOf("-"))); //the month
				if (!value.equals(rst[2]))
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
			}
		}
		if (!rst[2].equals("all") && rst[2].startsWith("Q"))
		{
			String value = "";
			for (int i = 0; i < dataModel.getRowCount(); i++)
			{
				value = dataModel.getValueAt(i, 0).toString();
//Now take away all records not belonging to the selected quarter
				//Cut away the first part up to and including "-":
				value = value.substring(value.indexOf("-") + 1, value.length());
				value = value.substring(0,Math.max(0, value.indexOf("-"))); //the month
				// Each of the four blocks fires only for its own quarter, because the other three
				// quarter names are excluded first. Example: for "Q_3" only the third block can
				// remove a row, and it keeps months 07, 08 and 09.
				if (!rst[2].equals("Q_2") && !rst[2].equals("Q_3") && !rst[2].equals("Q_4")
					&& !value.equals("01") && !value.equals("02") && !value.equals("03")
				)
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
				if (!rst[2].equals("Q_1") && !rst[2].equals("Q_3") && !rst[2].equals("Q_4")
					&& !value.equals("04") && !value.equals("05") && !value.equals("06")
				)
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
				if (!rst[2].equals("Q_1") && !rst[2].equals("Q_2") && !rst[2].equals("Q_4")
					&& !value.equals("07") && !value.equals("08") && !value.equals("09")
				)
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
				if (!rst[2].equals("Q_1") && !rst[2].equals("Q_2") && !rst[2].equals("Q_3")
					&& !value.equals("10") && !value.equals("11") && !value.equals("12")
				)
				{
					dataModel.removeRow(i);
					i--; //stay on old row!
				}
			}
		}

		//now clean up "Current" column in dataModel
		for (int i = 0; i < dataModel.getRowCount(); i++)
		{
			// Column 1 is blanked for every kept row; only the summary row added below gets a
			// value in it.
			dataModel.setValueAt("",i,1);
		}

		//The restricted data shall also be sorted
		//according to their dates and their order
		dataModel.sortTable(0, false);

		//Then calculate sums/differences for "Current"
		String value = "";
		double runningSum = 0d, itemValue = 0d;
		// Adds each row's column 2 amount to a running sum. Blank or unparseable amounts count as
		// 0.
		for (int i = 0; i < dataModel.getRowCount(); i++)
		{
			value = dataModel.getValueAt(i,2).toString();
			if (value == null) value = "0,00";
			if (value.trim().equals("")) value = "0,00";
			try
			{
				itemValue = (Double.valueOf(value)).doubleValue();
			}
			catch (NumberFormatException nfe)
			{
				itemValue = 0d;
			}
			// Adding or subtracting half a cent before cutting to two decimals rounds half away
			// from zero. Example: 10.00 + 2.356 gives 12.361, which becomes "12.36"; -3.2 gives
			// -3.205, which becomes "-3.20".
			if (0 < runningSum + itemValue) //amount is positive
				{value = "" + (runningSum + itemValue + 0.005);}
			if (0 == runningSum + itemValue) //amount is zero
				{value = "" + (runningSum + itemValue);}
			if (runningSum + itemValue < 0) //amount is negative
				{value = "" + (runningSum + itemValue - 0.005);}
			// Large or very small doubles print in exponent form, so they are reformatted with a
			// US locale to keep the "." that the cut below searches for.
			if (0 < value.indexOf('E')) value = String.format(java.util.Locale.US, "%.6f", Double.valueOf(value)); //no exponent
			value += "000000"; //add enough dummy zeros
			// The padding zeros guarantee two digits after the point; for example "0.0" becomes
			// "0.0000000" and then "0.00".
			value = value.substring(0, value.indexOf(".") + 3);
			try
			{
				runningSum = (Double.valueOf(value)).doubleValue();
			}
			catch (NumberFormatException nfe)
			{
				runningSum = 0d;
			}
		}

		// Here value holds the last rounded sum, or "" if the filters left no rows.
		dataModel.addRow();
		dataModel.setValueAt(value, dataModel.getRowCount() - 1, 1); //grand total
		dataModel.setValueAt("Summary",dataModel.getRowCount() - 1, 4);


		// The table still shows the model built in buildTablePanel until it is switched here. This
		// rebuilds the columns, so widths and editors must be set after this line.
		table.setModel(dataModel);
		for (int i = 0; i < tabs; i++)
		{
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(Integer.parseInt(widthS[i]));
		}
		TableCellRenderer hRend = table.getTableHeader().getDefaultRenderer();
		((DefaultTableCellRenderer) hRend).setToolTipText("Click to sort this column");
		// One right-aligned text field serves as the editor for both amount columns, 1 and 2.
		JTextField mtf = new JTextField();
		mtf.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultTableCellRenderer rend = new DefaultTableCellRenderer();
		rend.setHorizontalAlignment(SwingConstants.RIGHT);
//Note that only the numbers are set right aligned, the
//dates (they are text derived) are left.
		TableColumn valueColumn = table.getColumnModel().getColumn(1);
		valueColumn.setCellEditor(new DefaultCellEditor(mtf));
		valueColumn.setCellRenderer(rend);
		TableColumn changeColumn = table.getColumnModel().getColumn(2);
		changeColumn.setCellEditor(new DefaultCellEditor(mtf));
		changeColumn.setCellRenderer(rend);

		TableColumn catColumn = table.getColumnModel().getColumn(3);
		catBox = new JComboBox();
		catBox.setEditable(true);
		catBox.addActionListener(this);
		for (int i = 0; i < catS.length; i++)
		{
			// Blank category entries are skipped; the box is editable, so new categories can still
			// be typed in.
			if (!catS[i].trim().equals("")) catBox.addItem(catS[i]);
		}
		catColumn.setCellEditor(new DefaultCellEditor(catBox));

		int amountCount = 0;
		for (int i = 0; i < tabs; i++)
		{
			if (typeS[i].equals("Date")||typeS[i].equals("Numerical"))
			{
				amountCount++;
			}
		}
		int[] amountColumns = new int[amountCount];
		amountCount = 0;
		for (int i = 0; i < tabs; i++)
		{
			if (typeS[i].equals("Date")||typeS[i].equals("Numerical"))
			{
				amountColumns[amountCount] = i;
				amountCount++;
			}
		}

		// One is subtracted so the summary row is not counted as a record.
		tfRow.setText("" + (dataModel.getRowCount()-1));
	}

	private void printUnrestricted()
	{
		// Builds the preview title from the last path segment and the file name. Example: a path
		// ending in "Home" and file name "cash" give "Home #cash".
		String tit = pName.substring(pName.lastIndexOf(sep)+1, pName.length());
		tit = tit + " #" + aName;
		af.openPrintPreview(rst, tit, pName, aName, this);
	}



	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		String command = e.getActionCommand();

		// An edited category that is not blank and not already listed is added, so the value typed
		// in can be picked again.
		if (source == catBox)
		{
			String selected = (String) catBox.getSelectedItem();
			if (selected == null) return;
			selected = selected.trim();
			if (selected.equals("")) return;
			// The comparison uses the trimmed text, so entries differing only in surrounding
			// spaces count as the same.
			for (int i = 0; i < catBox.getItemCount(); i++)
			{
				if (selected.equals(catBox.getItemAt(i)))
					return;
			}
			catBox.addItem(selected);
		}
		else
		{
			if(command.equals("addRow"))
			{
				dataModel.addRow();
				// This count is the full row count of the model.
				tfRow.setText("" + (dataModel.getRowCount()));
			}
		}
	}



	public boolean sortData()
	{
		// Sorts on column 0 with flag true; the result is always true.
		dataModel.sortTable(0, true);
		return true;
	}

	/**
	 * Asks the user for a year and a month, then rebuilds the balances in column 1 from the oldest
	 * row upward. It returns early with no model or if the dialog yields null.
	 */
	private void recalcFields()
	{
		if (dataModel == null) return;
		Calendar rightNow = Calendar.getInstance();
		int thisYear = rightNow.get(Calendar.YEAR); //yyyy
		RecalcDialog dialog = new RecalcDialog(af, pName, aName, thisYear);
		dialog.pack();
		dialog.setLocationRelativeTo(af);
		dialog.show();
		String[] rest = dialog.getValidatedText();
		if (rest == null) return;
		System.out.println("RecalcDialog returned:\n" 
			+rest[0]+"\n"+rest[1]+"\n");
		boolean started = false;
		// startAt becomes a date prefix such as "YYYY" or "YYYY-MM". When the year is "all", rows
		// are recalculated from the bottom up with no prefix check.
		String startAt = rest[0];
		if (rest[0].equals("all")) started = true;
		if (!rest[1].equals("all")) startAt += ("-" + rest[1]);
		af.mb.setText("Sorting table...");
		// paintImmediately repaints at once, so the message shows while this method is still
		// running.
		af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
		//The tables are often sorted in reverse order,
		//with the newest record on top
		dataModel.sortTable(0,true);
		af.mb.setText("Recalculating fields...");
		af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());

		int rowCount = dataModel.getRowCount();
		String tc = "";
		String tb = "";
		double aVal = 0d, dVal = 0d;
		// Works from the second-to-last row upward. Each row's balance is the balance of the row
		// below it (i + 1) plus its own change in column 2; the last row keeps its stored balance
		// as the start value.
		for (int i = rowCount - 2; 0 <= i ; i--) //last one is row rowCount-1
		{
			af.pb.setValue(100 * i / rowCount);
			af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
			//this one is the recent one:
			if (!started)
			{
				// Rows are skipped until the first one whose date starts with startAt; from then
				// on every row upward is recalculated.
				if (!dataModel
						.getValueAt(i, 0)
						.toString()
							.startsWith(startAt)
				)
				{
					//continue with next row
					continue;
				}
				started = true; //now started!
			}
			//one above is the earlier one:
			tb = dataModel.getValueAt(i + 1, 1).toString();
			// A row whose lower neighbour has a blank balance is left unchanged.
			if (tb == null) continue;
			if (tb.trim().equals("")) continue;
			try
			{
				aVal = (Double.valueOf(tb)).doubleValue();
			}
			catch (NumberFormatException nfe)
			{
				aVal = 0d;
			}
			//this one gave the difference:
			tc = dataModel.getValueAt(i, 2).toString();
			if (tc == null) tc = "0,00";
			if (tc.trim().equals("")) tc = "0,00";
			try
			{
				dVal = (Double.valueOf(tc)).doubleValue();
			}
			catch (NumberFormatException nfe)
			{
				dVal = 0d;
			}

//we now have aVal and dVal
			if (0 < aVal + dVal) //amount is positive
				{tb = "" + (aVal + dVal + 0.005);}
			if (0 == aVal + dVal) //amount is zero
				{tb = "" + (aVal + dVal);}
			if (aVal + dVal < 0) //amount is negative
				{tb = "" + (aVal + dVal - 0.005);}
			tb += "000000"; //add enough dummy zeros
			tb = tb.substring(0, tb.indexOf(".") + 3);
			// The new balance is written back, so the next row up builds on it.
			dataModel.setValueAt(tb, i, 1);
		}
		af.pb.setValue(100);
		af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
		af.mb.setText("Ready");
		af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
	}

//MouseListener for the header
	public void mouseClicked(MouseEvent e)
	{
		TableColumnModel columnModel = table.getColumnModel();
		// Maps the click's x position to a column index, which equals the model index since header
		// reordering is off.
		int clickColumn = columnModel.getColumnIndexAtX(e.getX());
		dataModel.sortTable(clickColumn, sortDirection);
		// The next click on any column sorts in the opposite direction.
		sortDirection = !sortDirection;
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}



	public void itemStateChanged(ItemEvent e)
	{
	}

	public void tableChanged(TableModelEvent e)
	{
	}

	public void internalFrameClosing(InternalFrameEvent e)
	{
		// Frees a cascade slot for the next frame; the clamp keeps the shared count from going
		// below zero.
		openFrameCount--;
		if (openFrameCount < 0) openFrameCount = 0;
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
	}

	public void internalFrameOpened(InternalFrameEvent e)
	{
	}

	public void internalFrameIconified(InternalFrameEvent e)
	{
	}

	public void internalFrameDeiconified(InternalFrameEvent e)
	{
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
	}

	public void internalFrameDeactivated(InternalFrameEvent e)
	{
	}

	public void run()
	{
	}
}
