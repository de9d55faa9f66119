/*
 * Shows two editable tables in an internal frame. The left table holds user name and password rows
 * read from the .login file in the working directory's .Data folder. The right table has one
 * column for each subdirectory of .Data and for each .ndb file inside those subdirectories, and
 * each column is filled from that entry's own .login file. The constructor only builds empty
 * tables and the toolbar, so readData must run afterwards to load both models and set captions and
 * widths. saveData writes both tables back on a separate thread, and the Close button saves first
 * and then passes the frame to af.closeAdmin.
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
import java.io.File;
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
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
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
 * Data editing frame
 * 
 * @see          JInternalFrame
 * 
**/

public class AdminFrame extends JInternalFrame
     implements InternalFrameListener, TableModelListener, ActionListener, 
     ItemListener, MouseListener, Runnable {

  /**
   * Each table starts with an empty model; readData later replaces both models with loaded ones
   * and sets them on the tables.
   */
  JTable table1;
  JTable table2;
  JScrollPane scrollpane1;
  JScrollPane scrollpane2;
  UniversalDataModel dataModel1;
  UniversalDataModel dataModel2;

  /**
   * Shared by every AdminFrame instance: it numbers the title and cascades each new frame by
   * offset pixels, and internalFrameClosing lowers it again.
   */
  static int openFrameCount = 0;
  static final int offset = 30;

  private int rows = 0;
  private Vector dataV = null;
  /**
   * Created only in readData, and saveData writes the left table through it, so readData has to
   * run before a save can write anything.
   */
  private FileTracker ftr1 = null;
  private String fileName = "";
  /**
   * Built in readData as the .Data folder under user.dir; saveData reuses it for the per-column
   * .login files.
   */
  private String Dpath = "";
  private String sep = "";
  private String ud = "";
  private int startRow = 0;
  private String[][] dataA = null;
  protected String aName = "";
  protected String pName = "";
  private String actionMode = "dummy";
  /**
   * Header info parsed from the fixed tab-separated spec in readData (capsS, typeS, widthS) and
   * the right table's column names (capsS2), which saveData also uses to name the files it writes.
   */
  private String[] typeS, capsS, widthS, capsS2;
  /**
   * Column counts: tabs1 is fixed at 2 for the left table, and tabs2 is the number of directory
   * and .ndb entries found for the right table.
   */
  private int tabs1, tabs2;
  /**
   * A single flag shared by both table headers, so each click on either header flips the direction
   * used by the next sort.
   */
  private boolean sortDirection = true;
  private JMenuBar menuBar = null;

  protected MoneyFrame af;

  /**
    * Constructor - Sets up GUI components on the panel
    * 
  **/

  public AdminFrame(MoneyFrame af) {
    super("", false, //resizable
          true, //closable
          false, //maximizable
          true); //iconifiable

    this.af = af;

    //...Keep a count of open frames and set the title accordingly.
    openFrameCount++;
    // The counter is raised before the title is set, so the first frame is titled " 1", the second
    // " 2", and so on.
    setTitle(" " + openFrameCount);

    sep = System.getProperty("file.separator");
    ud = System.getProperty("user.dir");
    // Icons are loaded from an Icons folder under the working directory, built with the platform
    // separator.
    String where = ud + sep + "Icons" + sep + "Admin.gif";
    setFrameIcon(new ImageIcon(where));

    //Set the top pane
    JPanel top = new JPanel();
    top.setBorder (new EmptyBorder(1, 1, 1, 1));
    GridBagLayout gbTop = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    top.setLayout(gbTop);

    JToolBar tools = buildActionBar();
    tools.setOpaque(false);
    // The toolbar spans both grid columns of row 0, and the two table panels sit side by side in
    // row 1.
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    gbTop.setConstraints(tools, c);
    top.add(tools);

    JPanel tablePanel1 = buildTable1Panel();
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    gbTop.setConstraints(tablePanel1, c);
    top.add(tablePanel1);

    JPanel tablePanel2 = buildTable2Panel();
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    gbTop.setConstraints(tablePanel2, c);
    top.add(tablePanel2);

    getContentPane().add(top);
    // pack sizes the frame to the scroll panes' preferred sizes; the minimum size is then fixed to
    // that packed size.
    pack();

    //Set the window's location.
    setLocation(offset*(openFrameCount-1), offset*(openFrameCount-1));

    setMinimumSize(new Dimension(getSize().width, getSize().height));
    tablePanel1.requestFocus();

    setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE); //THIS APPLIES ONLY DEFAULT CLOSE BUTTON ACTION IN TOP RIGHT CORNER

    addInternalFrameListener(this);
    // Registers on the model built by buildTable1Panel, before readData swaps in a new one.
    dataModel1.addTableModelListener(this);
  }


  /**
    * Builds tool bar
    * 
  **/

  private JToolBar buildActionBar() {
    JToolBar tb = new JToolBar();
    // Only the Close button saves; the title-bar close goes through internalFrameClosing, which
    // just adjusts the frame count.
    tb.setFloatable(false);

    ImageIcon cancelIcon = new ImageIcon(ud + sep + "Icons" + sep + "Cancel.gif");
    JButton cancelButton = new JButton("Close ", cancelIcon);
    cancelButton.setToolTipText("<html><p><b>Close</b> this table<br>(your changes will be saved)</p></html>");
    // Routes through closeDocument, which saves and then hands the frame back to af.
    cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          closeDocument();
        }
      });

    ImageIcon helpIcon = new ImageIcon(ud + sep + "Icons" + sep + "Help.gif");
    JButton helpButton = new JButton("Help ", helpIcon);
    helpButton.setToolTipText("<html><p>Click to get <b>HELP</b></p></html>");
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          af.openHelpWindow();
        }
      });

    ImageIcon aboutIcon = new ImageIcon(ud + sep + "Icons" + sep + "About.gif");
    JButton aboutButton = new JButton("About ", aboutIcon);
    aboutButton.setToolTipText("<html><p>Show information <b>about</b> this program</p></html>");
    aboutButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          af.showAboutBox();
        }
      });

    tb.add(cancelButton);
    tb.add(new JToolBar.Separator(new Dimension(10, 10)));
    // The glue pushes About and Help to the right end of the bar, away from Close.
    tb.add(Box.createHorizontalGlue());
    tb.add(new JToolBar.Separator(new Dimension(10, 10)));
    tb.add(aboutButton);
    tb.add(helpButton);

    return tb;
  }


  /**
    * Builds table (panel) for the user password list
    * 
    * @return   JPanel, prepared panel
    * @see                    JPanel
    * 
  **/

  private JPanel buildTable1Panel() {
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(10, 10));
    p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "User password list:"));
    p.setToolTipText("You might edit the data in this table, if so needed.");

    dataModel1 = new UniversalDataModel();
    table1 = new JTable(dataModel1);
    // Single cell selection only: whole rows and whole columns cannot be selected.
    table1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table1.setCellSelectionEnabled(true);
    table1.setRowSelectionAllowed(false);
    table1.setColumnSelectionAllowed(false);
    table1.setRowHeight(22);

    // With auto-resize off and the horizontal scrollbar always shown, the preferred widths set in
    // readData are kept instead of being squeezed to fit the 200-pixel pane.
    table1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table1.setAutoscrolls(true);
    JTableHeader jth = table1.getTableHeader();
    jth.setReorderingAllowed(false);
    // Header clicks reach mouseClicked, which sorts this table by the clicked column.
    jth.addMouseListener(this);

    scrollpane1 = new JScrollPane(table1);
    scrollpane1.setMinimumSize(new Dimension(200, 350));
    scrollpane1.setPreferredSize(new Dimension(200, 350));
    scrollpane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    p.add(scrollpane1);

    return p;
  }


  /**
    * Builds table (panel) for users data
    * 
    * @return   JPanel, prepared panel
    * @see                    JPanel
    * 
  **/

  private JPanel buildTable2Panel() {
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(10, 10));
    p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(), "User access list:"));
    p.setToolTipText("You might edit the data in this table, if so needed.");

    dataModel2 = new UniversalDataModel();
    table2 = new JTable(dataModel2);
    table2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table2.setCellSelectionEnabled(true);
    table2.setRowSelectionAllowed(false);
    table2.setColumnSelectionAllowed(false);
    table2.setRowHeight(22);
    table2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table2.setAutoscrolls(true);
    JTableHeader jth = table2.getTableHeader();
    // Column dragging is disabled, so view column indexes match model indexes when the header
    // sorts.
    jth.setReorderingAllowed(false);
    jth.addMouseListener(this);

    scrollpane2 = new JScrollPane(table2);
    scrollpane2.setMinimumSize(new Dimension(500, 350));
    scrollpane2.setPreferredSize(new Dimension(500, 350));
    scrollpane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

    p.add(scrollpane2);

    return p;
  }


  /**
    * Read user login and access data files
    * 
  **/

  protected void readData() {
    // Loads the left table from the .login file, then scans .Data to build the right table. It
    // resets aName and pName to empty on each call.
    String tmps = "";
    int pos = -1;

    aName = "";
    pName = "";

    sep = System.getProperty("file.separator");
    ud = System.getProperty("user.dir");
    Dpath = ud + sep + ".Data";

    ftr1 = new FileTracker(Dpath, ".login");

    String[] realData1 = new String[1];
    realData1 = ftr1.readStringArray();

    //Set the captions, types and widths here
    String[] cnt1 = new String[3];
    // Row 0 of the spec holds captions, row 1 types and row 2 widths, each with one tab-separated
    // field per column.
    cnt1[0] = "User name" + "\t" + "Password";
    cnt1[1] = "Text" + "\t" + "Text";
    cnt1[2] = "100" + "\t" + "100";
        
    tabs1 = 2;

    //Get the types
    capsS = new String[tabs1];
    typeS = new String[tabs1];
    widthS = new String[tabs1];

    pos = -1;
    // Peels one field off per pass. For "Text\tText", pass 0 takes the text before the tab and
    // keeps the rest, and pass 1 finds no tab and takes the whole remainder. A blank type becomes
    // a single space.
    for (int j = 0; j<tabs1; j++) {
      pos = cnt1[1].indexOf('\t');
      if (-1 < pos) {
        typeS[j] = cnt1[1].substring(0, pos).trim();
        cnt1[1] = cnt1[1].substring(pos + 1, cnt1[1].length());
      } 
      else {
        typeS[j] = cnt1[1].substring(0, cnt1[1].length());
      }
      if (typeS[j] == null) { typeS[j] = " ";} 
      if (typeS[j].equals("")) { typeS[j] = " ";} 
    }

    //Get the captions
    pos= -1;
    for (int j = 0; j<tabs1; j++) {
      pos = cnt1[0].indexOf('\t');
      if (-1 < pos) {
        capsS[j] = cnt1[0].substring(0, pos).trim();
        cnt1[0] = cnt1[0].substring(pos + 1, cnt1[0].length());
      } 
      else {
        capsS[j] = cnt1[0].substring(0, cnt1[0].length());
      }
      // A blank caption falls back to "No Caption", so every column header gets some text.
      if (capsS[j] == null) { capsS[j] = "No Caption";} 
      if (capsS[j].equals("")) { capsS[j] = "No Caption";} 
    }

    //Get the widths
    pos = -1;
    for (int j = 0; j<tabs1; j++) {
      pos = cnt1[2].indexOf('\t');
      if (-1 < pos) {
        widthS[j] = cnt1[2].substring(0, pos).trim();
        cnt1[2] = cnt1[2].substring(pos + 1, cnt1[2].length());
      } 
      else {
        widthS[j] = cnt1[2].substring(0, cnt1[2].length());
      }
      // A blank width falls back to 99 so that the parseInt call below always receives a number.
      if (widthS[j] == null) { widthS[j] = "99";} 
      if (widthS[j].equals("")) { widthS[j] = "99";}
    }

    /* Set the captions and types*/
    dataModel1 = new UniversalDataModel(tabs1);
    dataModel1.setCaption(capsS);

    //Set the real data
    if (realData1 == null) {realData1 = new String[1];realData1[0] = "";
      for (int j = 0; j<tabs1-1; j++) {
        realData1[0] += " " + '\t';
      }
      realData1[0] = "?";
    }

    int rr1 = realData1.length;
    int rr2 = tabs1;
    String[][] realData = new String[rr1][rr2];

    // Splits each line into tabs1 cells. "a\tb\tc" gives "a" and "b", and "c" is dropped. A line
    // with no tab puts the whole line into both cells, and empty cells become a space.
    for (int i = 0; i<rr1; i++) {
      pos = -1;
      for (int j = 0; j<tabs1; j++) {
        realData[i][j] = "";
        pos = realData1[i].indexOf('\t');
        if (-1 < pos) {
          realData[i][j] = realData1[i].substring(0, pos).trim();
          realData1[i] = realData1[i].substring(pos + 1, realData1[i].length());
        } 
        else {
          realData[i][j] = realData1[i];
        }
        if (realData[i][j] == null) { realData[i][j] = " ";} 
        if (realData[i][j].equals("")) { realData[i][j] = " ";} 
      }
    }

    dataModel1.setData(realData, rr1, rr2);
    // Appends one blank row after the loaded data so that a new user can be typed in.
    dataModel1.addRow();
    table1.setModel(dataModel1);

    for (int i = 0; i<tabs1; i++ ) {
      TableColumn column = table1.getColumnModel().getColumn(i);
      column.setPreferredWidth(Integer.parseInt(widthS[i]));
    }

    TableCellRenderer hRend = table1.getTableHeader().getDefaultRenderer();
    ((DefaultTableCellRenderer) hRend).setToolTipText("Click to sort this column");

/***********SET up second table*******************/
    tmps = "";
    Vector category = new Vector();

    // check if (any) users have been added
    File fl = new File(Dpath);
    // The right table's columns come first from the subdirectories of .Data, in the order
    // File.list returns them, which is not sorted.
    String[] fls = fl.list();
    int nod = 0;

    for (int j = 0; j<fls.length; j++) {
      if (new File(Dpath + sep + fls[j]).isDirectory()) {
        nod++;
      }
    }
    // With no subdirectories the method returns here, and the right table keeps the empty model
    // set up in the constructor.
    if (nod == 0) {
      return;
    }
    String[] ds = new String[1];

    if (nod>0) {
      ds = new String[nod];
    }
    nod = 0;
    // A second pass fills the array, now sized to the count from the first pass, and adds each
    // directory name as a column.
    for (int j = 0; j<fls.length; j++) {
      if (new File(Dpath + sep + fls[j]).isDirectory()) {
        ds[nod] = fls[j];
        category.add(ds[nod]);
        nod++;
      }
    }

    for (int i = 0; i<ds.length; i++) {
      fl = new File(Dpath + sep + ds[i]);
      fls = fl.list();
      for (int j = 0; j<fls.length; j++) {
        if (new File(Dpath + sep + ds[i] + sep + fls[j]).isFile()) {
          // Each .ndb file adds a column named directory + separator + file name without the
          // extension; subdirectory columns come before all file columns.
          if (fls[j].endsWith(".ndb")) {
            tmps = fls[j].substring(0, fls[j].indexOf(".ndb"));
            category.add(ds[i] + sep + tmps);
          }
        }
      }
    }

// Make capsS2
    tabs2 = category.size();
    dataModel2 = new UniversalDataModel(tabs2);
    capsS2 = new String[tabs2];

    // The right table gets tabs1 + 1 rows, which is 3 here. Every cell starts as a space so that
    // short or missing files still leave printable cells.
    rr1 = tabs1 + 1;
    rr2 = tabs2;
    String[][] realData2 = new String[rr1][rr2];

    for (int j = 0; j<tabs2; j++) {
      capsS2[j] = (String) category.elementAt(j);

      // Each column is read from a .login file named after its caption, so a file column reads a
      // .login inside its directory.
      FileTracker ftrRD = new FileTracker(Dpath, capsS2[j] + ".login");
      for (int i = 0; i<tabs1 + 1; i++) {
        realData2[i][j] = " ";
      }
      String[] sa2 = ftrRD.readStringArray();

      if (sa2 != null) {
        for (int i = 0; i<sa2.length; i++) {
          // Lines past the third are ignored. A file with one line fills row 0 only, and rows 1
          // and 2 stay a space.
          if (i<tabs1 + 1) {
            realData2[i][j] = sa2[i];
          }
        }
      }
    }

    dataModel2.setCaption(capsS2);
    dataModel2.setData(realData2, rr1, rr2);
    // Adds a blank row at the end for new entries, matching the left table.
    dataModel2.addRow();
    table2.setModel(dataModel2);

    for (int i = 0; i<tabs2; i++ ) {
      TableColumn column = table2.getColumnModel().getColumn(i);
      column.setPreferredWidth(160);
    }

    TableCellRenderer h2Rend = table2.getTableHeader().getDefaultRenderer();
    ((DefaultTableCellRenderer) h2Rend).setToolTipText("Click to sort this column");
  }
  /**
    * Save data to files
    * 
  **/

  protected void saveData() {
    // Sets the "Saving data..." text and paints it immediately, because the actual work runs on a
    // new thread and this method returns before any file is written.
    af.mb.setText("Saving data...");
    af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight()); //QUICK and DIRTY!!!
    // The anonymous subclass supplies its own run; the thread starts at the end of this method at
    // minimum priority.
    Thread th = new Thread(this) {
        public void run() {
          String tc = "";
          setPriority(Thread.MIN_PRIORITY);
          if (dataModel1 == null) {
            return;
          }

          int r = dataModel1.getRowCount();
          boolean ok = false;
          int r2 = 0;
          String tc2 = "";
          // Sized to the full row count because blank rows are skipped and r2 counts only kept
          // rows, so r2 never exceeds r.
          String[] sc = new String[r];

          for (int i = 0; i < r; i++) {
            // Scanning the rows fills 0 to 60 of the progress value. With 5 rows, row 2 sets
            // 60*2/5 = 24.
            af.pb.setValue(60 * i / r);
            af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight()); //QUICK and DIRTY!!!
            ok = false;
            // A row is kept if any cell has non-blank text; the appended blank row and rows
            // cleared by the user are dropped.
            for (int j = 0; j < tabs1; j++) {
              tc = dataModel1.getValueAt(i, j).toString();
              if (tc != null) {
                if (! tc.trim().equals("")) {
                  ok = true;
                }
              }
            }
            if (ok) {
              for (int j = 0; j < tabs1; j++) 
              {
                  tc = dataModel1.getValueAt(i, j).toString();
                  // Rebuilds the file's tab-separated line format, the same format readData
                  // splits.
                  if (j == 0)
                  {
                      sc[r2] = tc;
                  }
                  else
                  {
                      sc[r2] += "\t" + tc;
                  }
              }
              r2++;
            }
          }

          // When every row is blank, the method returns before the file is touched, so the earlier
          // .login content is left in place.
          if (r2 <= 0) {
            return;
          }
          if (tabs1 <= 0) {
            return;
          }

          System.gc();
      
          // Clears the file first and then appends each kept row with a newline; the writes fill
          // progress from 60 to 100.
          ftr1.saveString("");  
          for (int i = 0; i < r2; i++) {
            af.pb.setValue(40 * i / r2 + 60);
            af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight()); //QUICK and DIRTY!!!
            ftr1.saveString(sc[i] + "\n", true);
          }

          tc2 = ""; String tcc2 = ""; int rr2 = dataModel2.getRowCount();
          // Each right-table column is joined top to bottom into newline-separated lines of its
          // non-blank cells.
          for (int i = 0; capsS2 != null && i < capsS2.length; i++) { // no access columns without banks
            tcc2 = "";
            for (int j = 0; j < rr2; j++) {
              tc2 = dataModel2.getValueAt(j, i).toString();
              if (tc2 != null) {
                if (! tc2.trim().equals("")) {
                  tcc2 += tc2 + "\n";
                }
              }
            }

            // Only columns with more than two characters are written. "ab\n" (3 characters) is
            // saved, while "a\n" (2 characters) leaves that column's file unchanged.
            if (2 < tcc2.length()) {
              FileTracker ftrACC = new FileTracker(Dpath, capsS2[i] + ".login");
              ftrACC.saveString(tcc2);
            }
          }
          
          af.mb.setText("Ready"); af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight()); //QUICK and DIRTY!!!
          af.pb.setValue(100); af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight()); //QUICK and DIRTY!!!
		}
       };
     th.start();
  }

  /**
    * Actionhandler
    * 
    * @param    ActionEvent
    * 
  **/

  public void actionPerformed(ActionEvent e) {
    // Dispatches on the action command. "save" starts the background save and closes the frame
    // without waiting for it to finish.
    String command = e.getActionCommand();

    if (command.equals("addRow")) {
      dataModel1.addRow();
      table1.requestFocus();
      table1.clearSelection();

      Calendar rightNow = Calendar.getInstance();
      int thisYear = rightNow.get(Calendar.YEAR);
      String nStr1 = thisYear + "";
      // The new row is the last one, so getRowCount() - 1 addresses it, and its first column gets
      // the current year as text.
      dataModel1.setValueAt(nStr1, dataModel1.getRowCount() - 1, 0); // Sets the year for new row automatically
      table1.changeSelection(dataModel1.getRowCount() - 1, 0, false, false); // selects just inserted row
      table1.revalidate();
    }

    if (command.equals("save")) {
      saveData();
      try {
        // setClosed can be vetoed by a listener; a veto is only printed, and the frame stays open.
        setClosed(true);
      } catch (PropertyVetoException pve) {System.out.println("\nError closing internal frame " + pve);}
    }

    if (command.equals("cancel")) {
      try {
        setClosed(true);
      } catch (PropertyVetoException pve) {System.out.println("\nError closing internal frame " + pve);}
    }

  }

  /**
    * Remove row from selected model
    * 
  **/

  private void deleteRow() {
    // Needs a selected cell; with nothing selected, an error dialog explains how to select a row.
    if (table1.getSelectedRow() >= 0) {
      dataModel1.removeRow(table1.getSelectedRow());
      table1.revalidate();
    } 
    else {
      JOptionPane.showMessageDialog(this, "You must select a row" + "\n" + "(by clicking into one field)" + "\n"
          + "before You can remove the row!", "Remove a data row", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
    * Sort data table
    * 
    * @return table is sorted?
    * @see                   boolean
    * 
  **/

  public boolean sortData() {
    // Always returns true after sorting the left table on column 0.
    boolean retVal = true;
    dataModel1.sortTable(0, true);
    return retVal;
  }


  /**
    * recalculate_Fields
    * 
  **/

  private void recalc_Fields() {
    // Recomputes column 1 running sums from the bottom up. Each row's value becomes the next row's
    // column 1 plus its own column 2.
    final String[] rest;
    String tc= "", tb= "", tbb= "";
    int i= 0, r= 0, value= 0;
    double aVal= 0, dVal= 0, tVal= 0;

    if (dataModel1 == null) {return;}
    Calendar rightNow = Calendar.getInstance();
    int thisYear = rightNow.get(Calendar.YEAR);
    RecalcDialog cd = new RecalcDialog(af, pName, aName, thisYear);
    cd.pack(); 
    cd.setLocationRelativeTo(af);
    cd.show();
    rest = cd.getValidatedText();
    // A null result means the dialog was cancelled, and nothing is changed.
    if (rest == null) {return;} // dialog cancelled - leave without any deals

    boolean okok = false;
    String startAt = rest[0];

    // "all" in rest[0] processes every row. Otherwise rows are skipped, from the end upward, until
    // one whose column 0 starts with rest[0], or with rest[0] + "-" + rest[1] when rest[1] is not
    // "all".
    if (rest[0].equals("all")) {okok = true;}
    if (! rest[1].equals("all")) {startAt += "-" + rest[1];}

    af.mb.setText("Sorting table1...");
    af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight()); //QUICK and DIRTY!!!
    // Sorting on column 0 first puts rows in key order, which the bottom-up chaining relies on.
    dataModel1.sortTable(0, true);

    af.mb.setText("Recalculating fields...");
    af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight()); //QUICK and DIRTY!!!

    r = dataModel1.getRowCount();
    tc = "";
    tb = "";
    tbb = "";
    aVal = 0;
    dVal = 0;

    //Start from end
    for (i = r - 2; i >= 0; i--) {
      // The loop starts at the second-to-last row, because the last row has no row below it to
      // take a sum from. The progress value falls as i counts down.
      af.pb.setValue(100 * i / r);
      af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight()); //QUICK and DIRTY!!!
      if (! okok) {
        if (dataModel1.getValueAt(i, 0).toString().startsWith(startAt)) {
          okok = true;
        } 
        else {
          continue;
        }
      }
      // A blank or missing sum in the row below skips this row entirely, and a sum that fails to
      // parse counts as 0.
      tb = dataModel1.getValueAt(i + 1, 1).toString();
      if (tb != null) {
        if (! tb.trim().equals("")) {
          //get summ of earlier row
          try {
            aVal = Double.valueOf(tb).doubleValue();
          } catch (NumberFormatException nfe) {aVal = 0;}
          //get profit/loss for current row
          tc = dataModel1.getValueAt(i, 2).toString();
          // An empty profit cell becomes "0,00", which Double.valueOf rejects, so the catch sets
          // dVal to 0.
          if (tc == null) {tc = "0,00";} 
            else {
              if (tc.trim().equals("")) {tc = "0,00";}
            }
          try {
            dVal = Double.valueOf(tc).doubleValue();
          } catch (NumberFormatException nfe) {dVal = 0;}
          //and calculate new sum of current row
          if (0 < aVal + dVal) {
            // Rounds half away from zero to two decimals: 0.005 is added (or subtracted for
            // negatives) and then the string is cut two places after the point. For example, 100.5
            // + 2.25 = 102.755 becomes "102.75".
            tb = (aVal + dVal + 0.005) + "";
          }
          if (0 == aVal + dVal) {
            tb = (aVal + dVal) + "";
          }
          if (aVal + dVal < 0) {
            tb = (aVal + dVal - 0.005) + "";
          }
          // keep at most two decimals
          tb = tb.substring(0, Math.min(tb.length(), tb.indexOf(".") + 3));
          // The row's current sum is compared with the new one; a stored value of 0, or one that
          // does not parse, is never checked.
          tbb = dataModel1.getValueAt(i, 1).toString();
          try {
            aVal = Double.valueOf(tbb).doubleValue();
          } catch (NumberFormatException nfe) {aVal = 0;}
          if (aVal != 0.00) {
            //now check if there is some hole in row
            try {
              tVal = Double.valueOf(tb).doubleValue();
            } catch (NumberFormatException nfe) {tVal = 0;}
            // A gap of more than 1 asks the user. Yes selects that cell and stops before it is
            // overwritten, and No overwrites the cell and continues.
            if (1 < Math.abs(tVal - aVal)) {
              // Create a Yes/No dialog box
              value = JOptionPane.showConfirmDialog(this, "Recalculation of value fields" + "\n" + "detected an error." + "\n" + "Some data seems to be missing at " + dataModel1.getValueAt(i, 0).toString() + "\n" + "Should I break the recalculation?",
                  "Missing data detected", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
              // go to hole and break
              if (value == JOptionPane.YES_OPTION) {
                System.out.println("recalculation INTERRUPTED");
                table1.editCellAt(i, 1);
                table1.changeSelection(i, 1, false, false);
                table1.requestFocus();
                break;
              }
            }
          }
          dataModel1.setValueAt(tb, i, 1);
        }
      }
    }
    af.pb.setValue(100); af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight()); //QUICK and DIRTY!!!
    af.mb.setText("Ready"); af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight()); //QUICK and DIRTY!!!
  }

  /**
    * restrict single column data 
    * 
  **/

  private void restrict_Data() {
    final String[] rest;
    if (dataModel1 == null) {return;}
    // Saves before the dialog opens, so the restricted view works from the data as it was saved.
    saveData(); // the current data is saved at first
    Calendar rightNow = Calendar.getInstance();
    int thisYear = rightNow.get(Calendar.YEAR);
    RestrictDialog cd = new RestrictDialog(af, pName, aName, thisYear);
    cd.pack(); 
    cd.setLocationRelativeTo(af);
    cd.show();
    rest = cd.getValidatedText();
    if (rest == null) {return;} // no RestrictDialog - leave without any deals
    // Opens nothing when all three choices are "all", since that would show the same data.
    if (rest[0].equals("all")) {
      if (rest[1].equals("all")) {
        if (rest[2].equals("all")) {
          return;
        } // Nothing has to be done
      }
    }

    // Passes the frame's title along with pName and aName, which readData resets to empty.
    af.openRestrictedView(rest, getTitle(), pName, aName); // sends name of current document
  }


  /**
    * Action on selection changes
    * 
    * @param    ItemEvent
    * 
  **/

  public void itemStateChanged(ItemEvent e) {
  }

  /**
    * Perform actions just prior to the document closing
    * 
  **/

  private void closeDocument() {
    // saveData only starts the writing thread, so af.closeAdmin runs while the save may still be
    // in progress.
    saveData(); 
    af.closeAdmin(this);
  }

  /**
    * Internalframelistener - reacting on document open and close
    * 
    * @param    InternalFrameEvent
    * 
  **/

  public void internalFrameClosing(InternalFrameEvent e) {
    // Clamped at 0 so that extra closing events cannot drive the cascade offset negative.
    openFrameCount--;
    if (openFrameCount < 0) {
      openFrameCount = 0;
    }
  }

  public void internalFrameClosed(InternalFrameEvent e) {
  }

  public void internalFrameOpened(InternalFrameEvent e) {
  }

  public void internalFrameIconified(InternalFrameEvent e)
  {}

  public void internalFrameDeiconified(InternalFrameEvent e)
  {}

  public void internalFrameActivated(InternalFrameEvent e)
  {}

  public void internalFrameDeactivated(InternalFrameEvent e)
  {}

  /**
    * MouseListener
    * 
    * @param    MouseEvent to determine actions
    * 
  **/

  public void mouseClicked(MouseEvent e) {
    Object source = e.getSource();

    if (source == table1.getTableHeader()) {
      TableColumnModel columnModel = table1.getColumnModel();
      // The x position maps to a column index. Reordering is disabled, so that index is also the
      // model column.
      int clickColumn = columnModel.getColumnIndexAtX(e.getX());
      dataModel1.sortTable(clickColumn, sortDirection);
      // Toggling after each sort makes repeated clicks alternate the direction, but the flag is
      // shared with the other table's header.
      sortDirection = !sortDirection;
    }

    if (source == table2.getTableHeader()) {
      TableColumnModel columnModel = table2.getColumnModel();
      int clickColumn = columnModel.getColumnIndexAtX(e.getX());
      dataModel2.sortTable(clickColumn, sortDirection);
      sortDirection = !sortDirection;
    }
  }

  public void mouseEntered(MouseEvent e)
  {}

  public void mouseExited(MouseEvent e)
  {}

  public void mousePressed(MouseEvent e)
  {}

  public void mouseReleased(MouseEvent e)
  {}

  /**
    * Detects changes in table
    * 
    * @param    TableModelEvent to determine actions
    * 
  **/

  public void tableChanged(TableModelEvent e) {
  }

  /**
    * RUN
    * 
  **/

  public void run() {
  }
}
