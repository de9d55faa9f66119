import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * An object of this class is an internal frame. It provides all users' interfaces
 * related to an 'Append data' action: checking the two data files, showing
 * their captions and data types, and appending both into a new file.
 */
public class AppendFrame extends JInternalFrame
                    implements InternalFrameListener, Runnable, ActionListener, ItemListener {

  /**
   * This count is shared by all AppendFrame instances and drives both the title number and the
   * cascade offset.
   */
  static int openFrameCount = 0;
  static final int offset = 15;

  protected MoneyFrame af = null; // the main frame
  private FileTracker ftr=null; // a file tracker
  private FileTracker ftr1=null; // a file tracker 1st
  private FileTracker ftr2=null; // a file tracker 2nd
  private String fileName = "";// name of the source file
  private String Dpath=""; // path to the .Data directory
  private JTextArea messageArea = null; // for messages
  private JCheckBox cleanRowB = null; //remove invalid rows)? 
  private boolean cleanRows=true; // remove empty rows, true/false
  private JButton sepB = null; // for selecting a data separator
  private String dataSep = ""; // the column separator
  private String[][] pst = null; // preview table

  private JTextField[] captionT; // the captions
  private JTextField[][] contentT; // the contents

  private JButton lB ; // left
  private JButton rB ; // right
  private JButton back21B ; // back
  private JButton next23B ; // next

  private int startAt=0; // start column
  private String[] captionS; // the new captions
  private String[] typeS; // the data type array

  private JButton saveB ; // the save button
  private JButton closeB ; // the close button
  private String[] t1;
  private String[] t2;
  private String[] cnt1; // the contents of both files
  private String[] cnt2; // the contents of both files
  private String[] type1; // the types from file 1
  private String[] type2; // the types from file 2
  private String[] caps1; // the captions from file 1
  private String[] caps2; // the captions from file 2
  private String[] realData1; // the rows from 1st file
  private String[] realData2; // the rows from 2nd file
  private String ds1; // description of file 1
  private String ds2; // description of file 2

  protected String realData; // the real data string
  protected String infoS; // the description string
  protected String contentS; // the contents of the type and cap

  private int tabs; // the number of data columns

  private String [] fna = null; // further information about the new files
  private String delta = "\u0394";
  private String sigma = "\u03c3";

 /**
  * Constructor, sets the outward appearence of the frame.
  */
   public AppendFrame(MoneyFrame af) {
    super("", true, true, true, true );

    this.af =af;
    openFrameCount++;
    setTitle("Import and append 2 files "+ openFrameCount);

    String sep = System.getProperty("file.separator");
    String ud = System.getProperty("user.dir");
    // The icon path is resolved against the working directory, not the classpath.
    String where = ud + sep + "Icons" + sep + "Append.gif";
    setFrameIcon(new ImageIcon(where));

    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(10, 10, 10, 10));
    GridBagLayout gbTop = new GridBagLayout();
    top.setLayout(gbTop);
    GridBagConstraints cc = new GridBagConstraints();
    cc.fill = GridBagConstraints.HORIZONTAL;

    cc.gridx = 0;
    cc.gridy = 0;

    cc.gridx = 0;
    cc.gridy = 1;
    JPanel capPanel = buildCapPanel();
    gbTop.setConstraints(capPanel,cc);
    top.add(capPanel);

    cc.gridx = 0;
    cc.gridy = 2;
    JPanel formPanel = buildFormatPanel();
    gbTop.setConstraints(formPanel,cc);
    top.add(formPanel);


    setContentPane(top);
    pack();
    // Each new frame is shifted diagonally by 15 pixels per open frame. For example, the third
    // frame opens at (45, 45).
    setLocation(offset*openFrameCount, offset*openFrameCount);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    this.addInternalFrameListener(this);
  }

    /**
   * This method creates the panel with the caption and content tabs for controlling
   * the import process
   * @return JPanel the resulting JPanel
   */
  private JPanel buildCapPanel() {
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder
        (BorderFactory.createRaisedBevelBorder(), "The data contents:"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gbl);
    c.fill = GridBagConstraints.HORIZONTAL;

    c.gridy = 1;
    contentT = new JTextField[4][5];
    for (int j = 0;j<4;j++){
      // Content rows are placed at grid rows 1, 2, 4 and 5. Row 3 is left free for the < and >
      // buttons between the two files.
      c.gridy = j+1;
      if (1<j) c.gridy = j+2;
      for (int i = 0;i<5;i++) {
        contentT[j][i] = new JTextField(10);
        contentT[j][i].setEditable(false);
        contentT[j][i].setToolTipText
                          ("For Your convenience: The content of this data column.");
        c.gridx =i+2;
        gbl.setConstraints(contentT[j][i], c);
        p.add(contentT[j][i]);
      }
    }

    //  the captions for the old data
    c.gridy = 9;
    captionT = new JTextField[5];
    for (int i = 0; i<5; i++) {
      captionT[i] = new JTextField(10);
      captionT[i].setToolTipText("Enter a caption string for this data column");
      c.gridx = i+2;
      gbl.setConstraints(captionT[i], c);
      p.add(captionT[i]);
    }

    // The go left button
    lB = new JButton("  <  ");
    lB.setActionCommand("left");
    lB.addActionListener(this);
    lB.setEnabled(false);
    lB.setMnemonic('<');
    lB.setFocusPainted(true);
    lB.setBorder(BorderFactory.createRaisedBevelBorder());
    lB.setToolTipText("Click to continue importing data");
    c.gridx = 1;
    c.gridy = 3;
    gbl.setConstraints(lB, c);
    p.add(lB);

    // The go right button
    rB = new JButton("  >  ");
    rB.setActionCommand("right");
    rB.addActionListener(this);
    rB.setEnabled(false);
    rB.setMnemonic('>');
    rB.setFocusPainted(true);
    rB.setBorder(BorderFactory.createRaisedBevelBorder());
    rB.setToolTipText("Click to continue importing data");
    c.gridx = 7;
    c.gridy = 3;
    gbl.setConstraints(rB, c);
    p.add(rB);

    // The cancel button
    back21B = new JButton ("Cancel");
    back21B.setActionCommand("cancel");
    back21B.addActionListener(this);
    back21B.setEnabled(true);
    back21B.setMnemonic('1');
    back21B.setFocusPainted(true);
    back21B.setBorder(BorderFactory.createRaisedBevelBorder());
    back21B.setToolTipText("Click to return o file selection");
    c.gridx = 0;
    c.gridy = 0;
    gbl.setConstraints(back21B, c);
    p.add(back21B);

    // The append button
    next23B = new JButton ("OK, continue");
    next23B.setActionCommand("save");
    next23B.addActionListener(this);
    next23B.setEnabled(false);
    next23B.setMnemonic('3');
    next23B.setFocusPainted(true);
    next23B.setBorder(BorderFactory.createRaisedBevelBorder());
    next23B.setToolTipText("Click to continue importing data");
    c.gridx = 8;
    c.gridy = 10;
    gbl.setConstraints(next23B, c);
    p.add(next23B);


    // captions
    JLabel l1 = new JLabel("Caption (file 1):");
    c.gridx = 1;
    c.gridy = 1;
    gbl.setConstraints(l1, c);
    p.add(l1);
    JLabel l2 = new JLabel(":Caption (file 1)");
    c.gridx = 7;
    c.gridy = 1;
    gbl.setConstraints(l2, c);
    p.add(l2);

    JLabel l3 = new JLabel("DataType (file 1):");
    c.gridx = 1;
    c.gridy = 2;
    gbl.setConstraints(l3, c);
    p.add(l3);
    JLabel l4 = new JLabel(":DataType (file 1)");
    c.gridx = 7;
    c.gridy = 2;
    gbl.setConstraints(l4, c);
    p.add(l4);

    JLabel l5 = new JLabel("Caption (file 2):");
    c.gridx = 1;
    c.gridy = 4;
    gbl.setConstraints(l5, c);
    p.add(l5);
    JLabel l6 = new JLabel(":Caption (file 2)");
    c.gridx = 7;
    c.gridy = 4;
    gbl.setConstraints(l6, c);
    p.add(l6);

    JLabel l7 = new JLabel("DataType (file 2):");
    c.gridx = 1;
    c.gridy = 5;
    gbl.setConstraints(l7, c);
    p.add(l7);
    JLabel l8 = new JLabel(":DataType (file 2)");
    c.gridx = 7;
    c.gridy = 5;
    gbl.setConstraints(l8, c);
    p.add(l8);

    JLabel l00 = new JLabel(" ");
    c.gridx = 1;
    c.gridy = 8;
    gbl.setConstraints(l00, c);
    p.add(l00);

    JLabel l9 = new JLabel("New Caption:");
    c.gridx = 1;
    c.gridy = 9;
    gbl.setConstraints(l9, c);
    p.add(l9);
    JLabel l10 = new JLabel(":New Caption");
    c.gridx = 7;
    c.gridy = 9;
    gbl.setConstraints(l10, c);
    p.add(l10);


    return p;
  }


  /**
   * Builds a panel with few options
   * @return JPanel the resulting JPanel
   */
  private JPanel buildFormatPanel() {
    JPanel p = new JPanel();
    p.setBorder(BorderFactory.createTitledBorder
        (BorderFactory.createRaisedBevelBorder(), "Handling:"));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    p.setLayout(gbl);
    c.fill = GridBagConstraints.HORIZONTAL;

    cleanRowB = new JCheckBox("Remove empty rows");
    cleanRowB.setMnemonic('r');
    cleanRowB.setSelected(true);
    cleanRowB.setToolTipText("Check for cleaning the tables");
    cleanRowB.addItemListener(this);
    c.gridx = 3;
    c.gridy = 1;
    gbl.setConstraints(cleanRowB, c);
    p.add(cleanRowB);

    JLabel l1 = new JLabel(" ");
    c.gridx = 2; c.gridy = 1;
    gbl.setConstraints(l1, c);p.add(l1);

    messageArea = new JTextArea(3,40);
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setEditable(false);
    messageArea.setText("Everything is ok.\nClick 'OK'.");
    messageArea.setToolTipText("Information about the import files");
    c.gridx = 1;
    c.gridy = 1;
    gbl.setConstraints(messageArea, c);
    p.add(messageArea);

    JLabel l2 = new JLabel(" ");
    c.gridx = 2; c.gridy = 2;
    gbl.setConstraints(l2, c);p.add(l2);

    return p;
  }

  /**
   * This method reads the data files, checks them, and shows their captions
   * and data types.
   * Remark: Strings are separated via '\t', i.e., tabulator.
   * @param fileNames the array of the source file names
   */
  protected void readData(String [] fileNames) {
    // Anything other than exactly two base names is ignored silently, and every button stays as
    // the constructor left it.
    if (fileNames.length != 2) return;

    String sep = System.getProperty("file.separator");
    String ud = System.getProperty("user.dir");
    // All output goes under user.dir/.Data/, whatever directories the source files came from.
    Dpath = ud+sep+".Data"+sep;

    String fileName1= fileNames[0]+".ndb"; // data file
    String fileCnt1= fileNames[0]+".cnt"; // information about structure
    String fileDsc1= fileNames[0]+".dsc"; // descrption

    String fileName2= fileNames[1]+".ndb"; // data file
    String fileCnt2= fileNames[1]+".cnt"; // information about structure
    String fileDsc2= fileNames[1]+".dsc"; // descrption

    // Each base name is split at its last file separator: the part before it becomes the
    // FileTracker directory and the part after it the file name. For example, "/x/y/sales" gives
    // directory "/x/y" and files "sales.ndb", "sales.cnt" and "sales.dsc".
    String parentPath1 = fileName1.substring(0, fileName1.lastIndexOf(sep));
    fileName1 = fileName1.substring(fileName1.lastIndexOf(sep)+sep.length(), fileName1.length());
    fileCnt1 = fileCnt1.substring(fileCnt1.lastIndexOf(sep)+sep.length(), fileCnt1.length());
    fileDsc1 = fileDsc1.substring(fileDsc1.lastIndexOf(sep)+sep.length(), fileDsc1.length());

    String parentPath2 = fileName2.substring(0, fileName2.lastIndexOf(sep));
    fileName2 = fileName2.substring(fileName2.lastIndexOf(sep)+sep.length(), fileName2.length());
    fileCnt2 = fileCnt2.substring(fileCnt2.lastIndexOf(sep)+sep.length(), fileCnt2.length());
    fileDsc2 = fileDsc2.substring(fileDsc2.lastIndexOf(sep)+sep.length(), fileDsc2.length());

    ftr1 = new FileTracker(parentPath1, fileName1);//Data files 1
    FileTracker ftrc1 = new FileTracker(parentPath1,fileCnt1);// contents 1
    FileTracker ftrd1 = new FileTracker(parentPath1,fileDsc1);// description 1

    ftr2 = new FileTracker(parentPath2, fileName2);//Data files 2
    FileTracker ftrc2 = new FileTracker(parentPath2,fileCnt2);// contents 2
    FileTracker ftrd2 = new FileTracker(parentPath2,fileDsc2);// description 2

    cnt1 = new String[1];
    cnt1 = ftrc1.readStringArray();
    cnt2 = new String[1];
    cnt2 = ftrc2.readStringArray();

    ds1 = ftrd1.readString();
    ds2 = ftrd2.readString();

    // for setting the appearence of the panel
    if (cnt1 == null) {
      messageArea.setText("The first file "+ fileName1+" does not "
      + "contain valid data! Retry with another file!");
      return;
    }// end null
    if (cnt2 == null) {
      messageArea.setText("The second file "+ fileName2+" does not "
      + "contain valid data! Retry with another file!");
      return;
    }// end null
    if (cnt1.length < 2){
      messageArea.setText("The first file "+ fileName1+" does not "
      + "contain valid data! Retry with another file!");
      return;
    }
    if (cnt2.length < 2){
      messageArea.setText("The second file "+ fileName2+" does not "
      + "contain valid data! Retry with another file!");
      return;
    }
    // The column count is the number of tabs in the type line plus one, so "A\tB\tC" gives 3
    // columns. Only the type lines are compared; the caption lines are not counted.
    int tabs1 = 0;
    int tabs2 = 0;
    // The tabs must be counted before the splitting loops below, because those loops consume
    // cnt1[1] and cnt2[1] in place.
    for (int j = 0; j < cnt1[1].length(); j++) {
        if (cnt1[1].substring(j,j+1).equals("\t")) tabs1++;
    }// end for j
    for (int j = 0; j < cnt2[1].length(); j++) {
        if (cnt2[1].substring(j,j+1).equals("\t")) tabs2++;
    }// end for j
    tabs1++;// to get the number of columns
    tabs2++;// to get the number of columns
    if (tabs1 != tabs2) {
      messageArea.setText("The files "+fileName1 +" and "+fileName2
      +" contain different data types! "+
                          "\nRetry with anothe file!");
      return;
    }
    tabs=tabs1;// the amount of different data columns in both files

    // construct the arrays
    type1 = new String[tabs];
    type2 = new String[tabs];
    caps1 = new String[tabs];
    caps2 = new String[tabs];
    typeS = new String[tabs];
    captionS = new String[tabs];

    int pos = -1;
    // If a line has fewer fields than columns, the last field is repeated into the remaining
    // entries. If it has more, the last entry keeps the rest, tabs included. Empty entries become
    // a single space.
    for (int j = 0; j < tabs1; j++) {
        pos = cnt1[1].indexOf("\t");  //First tab
        if (-1<pos) {
          type1[j] = cnt1[1].substring(0,pos);// to the first tab
          cnt1[1] = cnt1[1].substring(pos+1,cnt1[1].length());// from first tab
        }else {
          type1[j] = cnt1[1].substring(0,cnt1[1].length());// to the last char
        }
        if (type1[j] == null) type1[j] = " ";
        if (type1[j].equals("")) type1[j] = " ";
    }// end for j
    pos = -1;
    for (int j = 0; j < tabs2; j++) {
        pos = cnt2[1].indexOf("\t");  //First tab
        if (-1<pos) {
          type2[j] = cnt2[1].substring(0,pos);// to thefirst tab
          cnt2[1] = cnt2[1].substring(pos+1,cnt2[1].length());// from first tab
        }else {
          type2[j] = cnt2[1].substring(0,cnt2[1].length());// to the last char
        }
        if (type2[j] == null) type2[j] = " ";
        if (type2[j].equals("")) type2[j] = " ";
    }// end for j

    pos = -1;
    for (int j = 0; j < tabs1; j++) {
        pos = cnt1[0].indexOf("\t");  //First tab
        if (-1<pos) {
          caps1[j] = cnt1[0].substring(0,pos);// to first tab
          cnt1[0] = cnt1[0].substring(pos+1,cnt1[0].length());// from 1. tab
        }else {
          caps1[j] = cnt1[0].substring(0,cnt1[0].length());// to last char
        }
        if (caps1[j] == null) caps1[j] = " ";
        if (caps1[j].equals("")) caps1[j] = " ";
    }// end for j

    pos = -1;
    for (int j = 0; j < tabs2; j++) {
        pos = cnt2[0].indexOf("\t");  //First tab
        if (-1<pos) {
          caps2[j] = cnt2[0].substring(0,pos);// to first tab
          cnt2[0] = cnt2[0].substring(pos+1,cnt2[0].length());// from 1. tab
        }else {
          caps2[j] = cnt2[0].substring(0,cnt2[0].length());// to last char
        }
        if (caps2[j] == null) caps2[j] = " ";
        if (caps2[j].equals("")) caps2[j] = " ";
    }// end for j

    // The new file starts with file 1's captions and types. Only the captions can be edited, and
    // file 2's captions and types are shown for comparison only.
    for (int i = 0; i<caps1.length; i++) {
        captionS[i] = caps1[i];
        // The grid has five visible columns, so only columns 0 to 4 are filled here. The < and >
        // buttons page through the rest.
        if (i < 5) {
          contentT[0][i].setText(caps1[i]);
          captionT[i].setText(caps1[i]);
        }// end if i<5
    }//end  captionS[j] = cap[j]; etc.
    for (int i = 0; i<caps2.length; i++) {
        if (i < 5) contentT[2][i].setText(caps2[i]);
    }//end  captionS[j] = cap[j]; etc.

    for (int i = 0; i<type1.length; i++) {
        typeS[i] = type1[i];
        if (i < 5) contentT[1][i].setText(type1[i]);
    }//end  captionS[j] = cap[j]; etc.
    for (int i = 0; i<type2.length; i++) {
        if (i < 5) contentT[3][i].setText(type2[i]);
    }//end  captionS[j] = cap[j]; etc.


    // The rows of pst line up with the rows of contentT: 0 for captions 1, 1 for types 1, 2 for
    // captions 2 and 3 for types 2.
    pst = new String[][] {caps1, type1, caps2, type2}; // the preview, paged by the < > buttons
    // With up to five columns everything is visible and OK is enabled at once. Otherwise the user
    // has to page right to the end first.
    if (type1.length <= 5 && type2.length <= 5) next23B.setEnabled(true);
    else rB.setEnabled(true);

  } // end readData


  /**
   * This method starts the appending
   */
  private void appendIt() {
    // The appending runs on its own thread at minimum priority. The paintImmediately calls force
    // the status bar and progress bar to repaint while the thread works.
    Thread th = new Thread(this) {
      public void run() {

        this.setPriority(Thread.MIN_PRIORITY);

        af.mb.setText("Appending files...");
        af.pb.setValue(100);
        af.mb.paintImmediately(0,0,af.mb.getWidth(), af.mb.getHeight() );
        af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight() );


        realData = "";
        int pos = -1;
        String tmps = "";
        String[] tmpa = new String[tabs];
        boolean isEmpty = false;

        contentS = "";
        // The .cnt file gets the edited captions on one line and the file 1 types on the next,
        // each joined with tabs and with no trailing newline.
        for (int j = 0; j<tabs; j++) {
          if (j > 0) contentS += "\t";
          contentS += captionS[j] ;
        }
        contentS += "\n";
        for (int j = 0; j<tabs; j++) {
          if (j > 0) contentS += "\t";
          contentS += typeS[j] ;
        }
        // fna[0] is a subdirectory under Dpath and fna[1] is the base name shared by the three
        // output files.
        FileTracker ftrc =
        new FileTracker(Dpath+fna[0], fna[1]+".cnt");// 'content' file
        ftrc.saveString(contentS);
        contentS = null;
        af.pb.setValue(1);
        af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight() );

        yield();

        if (ds1 == null) ds1 = "";
        if (ds2 == null) ds2 = "";
        // Both descriptions are kept in the .dsc file, separated by one blank line. A missing
        // description becomes an empty string.
        infoS = ds1+"\n\n"+ds2;
        FileTracker ftrd =
        new FileTracker(Dpath+fna[0], fna[1]+".dsc");// 'dsc' file
        ftrd.saveString(infoS);
        infoS = null;


        realData1 = ftr1.readStringArray();
        ftr = new FileTracker(Dpath+fna[0], fna[1]+".ndb");
        // The first file's rows fill the progress range 0 to 49 in integer arithmetic. For
        // example, row 100 of 200 gives 100*100/400 = 25.
        for (int i = 0; i < realData1.length; i++) {
          // for the progress bar
          af.pb.setValue(100*i/(2*realData1.length));
          af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight() );
          yield();

          realData = "";
          tmps = realData1[i];
          pos = -1;
          isEmpty = false;
          // A row counts as empty if it has no tab, is shorter than 2 characters, or has any empty
          // field after splitting.
          if (tmps == null) isEmpty = true;
          if (tmps.indexOf("\t") < 0) isEmpty = true;
          if (tmps.length() < 2) isEmpty = true;

          //format the row
          if (tmps != null) for ( int j = 0; j < tabs; j++) { // every row, so none keeps the last one's values
            pos = tmps.indexOf("\t");  //First tab
            if (-1<pos) {
              tmpa[j] = tmps.substring(0,pos);// from "cursor" to first tab
              tmps = tmps.substring(pos+1,tmps.length());// from first tab
            }else {
              tmpa[j] = tmps.substring(0,tmps.length());// to last char
            }
            if (tmpa[j].length() == 0) isEmpty = true;
            if (tmpa[j].equals("")) isEmpty = true;
            if (tmpa[j] == null) isEmpty = true;
          }//end for j
          // A skipped row still leads to a save call, but with an empty string, so nothing is
          // written for it.
          if (!(isEmpty&&cleanRows)) { // only for filled rows or cleanRows = false
            for (int j = 0; j<tabs; j++) {
              realData += tmpa[j];
              if (j == tabs-1)realData += "\n"; else realData += "\t";
            }
          }// end if isEmpty
          ftr.saveString(realData, true);
        }// end for i

        // The second file's rows are written after all rows of the first file and fill the
        // progress range 50 to 99.
        realData2 = ftr2.readStringArray();
        for (int i = 0; i < realData2.length; i++) {
          af.pb.setValue(50+50*i/realData2.length);
          af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight() );
          yield();

          realData = "";
          tmps = realData2[i];
          pos = -1;
          isEmpty = false;
          if (tmps == null) isEmpty = true;
          if (tmps.indexOf("\t") < 0) isEmpty = true;
          if (tmps.length() < 2) isEmpty = true;
          //format the row
          if (tmps != null) for ( int j = 0; j < tabs; j++) { // every row, so none keeps the last one's values
            pos = tmps.indexOf("\t");  //First tab
            if (-1<pos) {
              tmpa[j] = tmps.substring(0,pos);// from "cursor" to first tab
              tmps = tmps.substring(pos+1,tmps.length());// from first tab
            }else {
              tmpa[j] = tmps.substring(0,tmps.length());// to last char
            }
            if (tmpa[j].length() == 0) isEmpty = true;
            if (tmpa[j].equals("")) isEmpty = true;
            if (tmpa[j] == null) isEmpty = true;
          }//end for j
          if (!(isEmpty&&cleanRows)) { // only for filled rows or cleanRows = false
            for (int j = 0; j<tabs; j++) {
              realData += tmpa[j];
              if (j == tabs-1)realData += "\n"; else realData += "\t";
            }
          }// end if isEmpty
          ftr.saveString(realData, true);
        }// end for i

        af.mb.setText("Ready");
        af.pb.setValue(100);
        yield();
        af.closeAppendFrame();
      }// end run
    };
    th.start();

  }// end appendIt

  protected void saveData() { // resets the data path
    String sep = System.getProperty("file.separator");
    String ud = System.getProperty("user.dir");
    Dpath = ud+sep+".Data"+sep;
  }// end saveData

  /**
   * This method rounds the value of d to 3 relevant digits
   * @param d, the double value to be rounded
   * @return String, the rounded result
   */
  public String roundIt(double d) {
    // This method returns "+0" for zero. Other values are given a "+" or "-" sign followed by the
    // rounded magnitude.
    if (d == 0) return "+0";
    double s = 0;
    if (d<0){
      s = -1;
    }else{
      s = 1;
    }
    double v = Math.abs(d);
    // The exponent comes from the rounded base-10 logarithm, so 3 or 4 significant digits are
    // kept. For example, 1234.5 gives e=3 and "+1235.0", 9876 gives e=4 and "+9880.0", and 0.0456
    // gives e=-1 and "+0.0456".
    int e = (int)Math.rint(Math.log(v)/Math.log(10));
    double f = Math.pow(10,-e+3);
    int vi = (int)(v*f+0.5);
    v = vi/f;
    if (s>0) {
      return "+"+v;
    }else {
      return "-"+v;
    }
  } // end roundIt


  /**
   * This method rounds the value of d to 3 relevant digits
   * @param d, the double value to be rounded
   * @return double, the rounded result
   */
  public double dRoundIt(double d) {
    // This follows the same steps as roundIt but returns the signed double, so -1234.5 gives
    // -1235.0.
    if (d == 0) return 0;
    double s = 0;
    if (d<0){
      s = -1;
    }else{
      s = 1;
    }
    double v = Math.abs(d);
    int e = (int)Math.rint(Math.log(v)/Math.log(10));
    double f = Math.pow(10,-e+3);
    int vi = (int)(v*f+0.5);
    v = vi/f;
    return s*v;
  } // end dRoundIt

  public void run() {} 

  public void actionPerformed (ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals("cancel")){
      next23B.setEnabled(false);
      back21B.setEnabled(true);
      af.closeAppendFrame();
    }// end cancel
    if (command.equals("save")){
      // The edits in the visible caption fields are written back to columns startAt to startAt+4
      // before the save dialog opens. The bound check keeps frames with fewer than five columns in
      // range.
      for (int j=0; j<5 && j+startAt<captionS.length; j++) captionS[j+startAt] = captionT[j].getText();
      fna = new String[1];
      // A null result means the dialog was left without a target, and then nothing is written.
      fna = af.openAppendSaveDialog();// open the "Append" save dialog
      if (fna != null) {
        appendIt();
      }// end if fna
    }//end save
    if (command.equals("right")){
      // The current edits are stored before shifting, so a caption typed in one window position
      // survives paging.
      for (int j=0; j<5; j++) captionS[j+startAt] = captionT[j].getText();
      startAt++;
      // Paging moves the five-column window by exactly one column, refreshing captions and the
      // first three preview rows.
      for (int i=0; i<3 && pst.length > i; i++) {
        for (int j=0; j<5 && pst[i].length > j; j++) {
          if (i==0) captionT[j].setText(captionS[j+startAt]);
          contentT[i][j].setText(pst[i][j+startAt]);
        }// end for j
      }// end for i
      lB.setEnabled(true);
      // The > button is disabled once the window reaches the last column. For example, with 7
      // columns this happens at startAt=2, when the window shows columns 2 to 6.
      if (pst[0].length < startAt+6){
        rB.setEnabled(false);
        next23B.setEnabled(true);
      }// end right false
    }// end right
    if (command.equals("left")){
      for (int j=0; j<5; j++) captionS[j+startAt] = captionT[j].getText();
      startAt--;
      for (int i=0; i<3 && pst.length > i; i++) {
        for (int j=0; j<5 && pst[i].length > j; j++) {
          if (i==0) captionT[j].setText(captionS[j+startAt]);
          contentT[i][j].setText(pst[i][j+startAt]);
        }// end for j
      }// end for i
      rB.setEnabled(true);
      // The < button is disabled again at the leftmost position, so startAt never goes below zero
      // through this button.
      if (startAt <= 0) lB.setEnabled(false);
    }//end left
  }// end actionPerformed

  /**
   * This method sets the cleanRows character.
   * @param e the ItemEvent
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == cleanRowB) {
      // The flag follows the checkbox and is read for every row while appending runs.
      if (e.getStateChange() == ItemEvent.DESELECTED) {
        cleanRows = false;
      }else {
        cleanRows = true;
      }// end if Statechange
    }// end cleanRows
  }// end itemStateChanged

  /**
   * This internal frame listener method calls "saveData" and decreases the
   * openFrameCount
   * @param e the internal frame event.
   */
  public void internalFrameClosing (InternalFrameEvent e) {
    // Dpath is reset to user.dir/.Data/ and the shared frame count is decreased, clamped at zero
    // so the next frame's title and offset never go negative.
    saveData();
    openFrameCount--;
    if (openFrameCount < 0) openFrameCount = 0;
  }// end internalFrameClosing

  // unused internal frame listener methods
  public void internalFrameClosed (InternalFrameEvent e) {}
  public void internalFrameOpened (InternalFrameEvent e){}
  public void internalFrameIconified (InternalFrameEvent e){}
  public void internalFrameDeiconified (InternalFrameEvent e){}
  public void internalFrameActivated (InternalFrameEvent e){}
  public void internalFrameDeactivated (InternalFrameEvent e){}

}// end of class AppendFrame
