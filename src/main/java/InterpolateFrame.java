/*
 * Loads a tab-separated data set (a .ndb data file, a .cnt file holding a caption line and a
 * data-type line, and a .dsc description), shows its columns, and writes a new data set with extra
 * rows placed between neighbouring points. readData must run first: it fills caps1, type1,
 * realData1 and tabs, the preview fields, the argument combo box and the value list. Pressing the
 * start button makes actionPerformed check the step size and get a target name array from the
 * parent MoneyFrame. It then calls interpolateIt, whose background thread drops rows with empty
 * cells, sorts by the argument column, adds linear or sine-shaped points, re-sorts and hands the
 * text to closeAndSave. Progress is shown through the parent's af.mb label and af.pb bar.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.File;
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

/**
 * The frame is its own listener for frame, button, item and list events; its own run() is empty
 * because interpolateIt starts a Thread subclass that supplies the working run body.
 */
public class InterpolateFrame extends JInternalFrame implements InternalFrameListener,Runnable,ActionListener,ItemListener,ListSelectionListener {

	/**
	 * Shared by all instances: raised in the constructor for the title number and cascade
	 * position, lowered in internalFrameClosing and clamped at zero there.
	 */
	static int openFrameCount = 0;
	/**
	 * Pixels per open frame by which each new frame is shifted right and down.
	 */
	static final int offset = 15;
	
    // Variables
    private  FileTracker ftr=null;
    private  String fileName="";
    /**
     * Set by readData and saveData to <user.dir>/.Data/; closeAndSave writes the output folder
     * below it.
     */
    private  String Dpath="";
    /**
     * File separator, set in readData and used by closeAndSave to join Dpath with the folder name.
     */
    private String sep="";
    // Argument of the function
    private JComboBox argumentB;
    /**
     * Backing vector of argumentB; readData adds captions straight to it, and the combo box shows
     * them because it was built on this vector.
     */
    private Vector argumentL;
    private String argumentS;
    private int argumentI;
    // Values of the function
    private JList valueL;
    private String[] valueS;
    /**
     * Model of valueL; holds captions of candidate value columns, and the selected ones become the
     * output columns after the argument.
     */
    private DefaultListModel valueLM;
    /**
     * Its checked state is mirrored into cleanRows by itemStateChanged.
     */
    private JCheckBox equidistB=null;
    /**
     * When true, appendIt leaves out any row with an empty field.
     */
    private boolean cleanRows=true;
    private JRadioButton jb1=null;
    private JRadioButton jb2=null;
    private JRadioButton jb3=null;
    private JRadioButton jb4=null;
    private ButtonGroup jbBg=null;
    /**
     * One of "LIN", "SIN" or "SIN_SIN", copied from the radio buttons' action commands;
     * interpolateIt has generating branches for "LIN" and "SIN".
     */
    private String interpolType="LIN";
    // Step sizes
    private String[] stepSizeL={"1 s","10 s","1 min","10 min","1 h","1 d","7 d","30 d","1 a"};
    private JComboBox stepSizeB;
    private JTextField stepSizeTF;
    /**
     * Step distance in milliseconds as text; set by the step-size combo box, then overwritten from
     * stepSizeTF and checked to be a positive long before interpolation starts.
     */
    private String stepSize="1000";
    private JButton sepB=null;
    private String dataSep="";
    /**
     * Preview source: row 0 holds all captions and row 1 all data types, paged five columns at a
     * time by the arrow buttons.
     */
    private String[][] pst=null;
    private JTextField[] captionT;
    /**
     * Preview grid, row 0 captions and row 1 types, showing columns startAt to startAt+4.
     */
    private JTextField[][] contentT;
    private JButton lB; // Left
    private JButton rB; // Right
    private JButton startB;
    private JButton back32B;
    /**
     * Index of the first column shown in the preview; moved by the "right" and "left" commands.
     */
    private int startAt=0;
    private String[] captionS;
    private String[] typeS;
    private JButton saveB;
    private JButton closeB;
    private String[] t1;
    private String[] t2;
    private String[] cnt1;
    private String[] cnt2;
    private String[] type1;
    private String[] type2;
    private String[] caps1;
    private String[] caps2;
    /**
     * Rows of the loaded data file, one tab-separated line per entry.
     */
    private String[] realData1;
    private String[] realData2;
    private String ds1;
    private String ds2;
    protected String realData; // Data result
    /**
     * Target returned by the parent's saveInterpolateFrame: index 0 is the folder below Dpath,
     * index 1 the base file name, index 2 an optional description.
     */
    private String[] nf;
    protected String infoS;
    protected String contentS;
    /**
     * Column count, one more than the number of tabs in the data-type line.
     */
    private int tabs;
    private String newCaption;
    private String newData;
    private String delta="\u0394";
    private String sigma="\u03C3";
    // Parent frame
    protected MoneyFrame af;

//Constructor:
public InterpolateFrame(MoneyFrame af){

      // Resizable, closable, maximizable and iconifiable.
      super("", true, true, true, true);//resizable, closable, maximizable, iconifiable
      this.af=af;
      // Counted before the title is built, so the first frame is numbered 1 and cascaded by one
      // offset.
      openFrameCount++;

      // Standard stuff ................................
      setTitle("Import and append 2 files "+openFrameCount);
      // The icon path is built from the working directory, so the Icons folder must sit where the
      // program is started.
      String sep=System.getProperty("file.separator");
      String ud=System.getProperty("user.dir");
      String where=ud+sep+"Icons"+sep+"Interpol.gif";
      setFrameIcon(new ImageIcon(where));

      //Set the pane as the contentPane.
      JPanel top=new JPanel();
      top.setBorder(new EmptyBorder(10,10,10,10));
      GridBagLayout gbTop=new GridBagLayout();
      top.setLayout(gbTop);
      GridBagConstraints cc=new GridBagConstraints();
      cc.fill = GridBagConstraints.HORIZONTAL;

      JPanel pal;
      cc.gridx=0; cc.gridy=0;
      cc.gridx=0; cc.gridy=1;
      // The captions panel must be built before the format panel, because buildFormatPanel sizes
      // its list and combo box from contentT[0][0].
      pal=buildCapPanel(); gbTop.setConstraints(pal,cc); top.add(pal); // Captions and data types
      cc.gridx=0; cc.gridy=2;
      pal=buildFormatPanel(); gbTop.setConstraints(pal,cc); top.add(pal); // Function and argument
      cc.gridx=0; cc.gridy=3;
      pal=buildStepPanel(); gbTop.setConstraints(pal,cc); top.add(pal); // Interpolation settings

      setContentPane(top);

      //Cascade the internal frame:
      pack();
      // Each new frame is shifted by 15 pixels per open frame; the third one opens at (45,45).
      setLocation(offset*openFrameCount,
                  offset*openFrameCount);
      // Closing disposes the frame and fires internalFrameClosing, which runs saveData and lowers
      // openFrameCount.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addInternalFrameListener(this);

}
      
//===============
  private JPanel buildCapPanel(){ // Contents & Captions
  //===============
      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createRaisedBevelBorder(),"The data contents:"));
      GridBagLayout gbl=new GridBagLayout();
      GridBagConstraints c=new GridBagConstraints();
      p.setLayout(gbl);
      c.fill = GridBagConstraints.HORIZONTAL;

      c.gridy=1;
      JLabel l1; JLabel l2; JLabel l3; JLabel l4;

      // The fields are read-only mirrors of pst; readData and the arrow buttons fill them.
      contentT=new JTextField[2][5]; // Captions and data types of the first 5 columns
      for (int j=0; j<2; j++){
         // Captions go to grid row 1 and types to row 2, in columns 2 to 6 between the labels in
         // columns 1 and 7.
         c.gridy=j+1; if (1<j) c.gridy++;
         for (int i=0; i<5; i++){
            contentT[j][i]=new JTextField(10); // No edit possible
            contentT[j][i].setEditable(false);
            contentT[j][i].setToolTipText("For Your convenience: The content of this data column.");
            c.gridx=i+2; gbl.setConstraints(contentT[j][i],c); p.add(contentT[j][i]);
         } // end i
      } // end j

      // 2 Buttons to change the treated data column "left < right"
      lB=new JButton("  <  ");
      lB.setActionCommand("left");
      lB.addActionListener(this);
      lB.setEnabled(false);
      lB.setMnemonic('<');
      lB.setFocusPainted(true);
      lB.setBorder(BorderFactory.createRaisedBevelBorder());
      lB.setToolTipText("Click to continue importing data");
      c.gridx=1; c.gridy=3;
      gbl.setConstraints(lB,c); p.add(lB);

      // Enabled by readData only when there are more than five columns, and disabled again once
      // the last column is in view.
      rB=new JButton("  >  ");
      rB.setActionCommand("right");
      rB.addActionListener(this);
      rB.setEnabled(false);
      rB.setMnemonic('>');
      rB.setFocusPainted(true);
      rB.setBorder(BorderFactory.createRaisedBevelBorder());
      rB.setToolTipText("Click to continue importing data");
      c.gridx=7; c.gridy=3;
      gbl.setConstraints(rB,c); p.add(rB);

      l1=new JLabel("Caption:");
      c.gridx=1; c.gridy=1;
      gbl.setConstraints(l1,c); p.add(l1);

      l2=new JLabel(":Caption");
      c.gridx=7; c.gridy=1;
      gbl.setConstraints(l2,c); p.add(l2);

      l3=new JLabel("DataType:");
      c.gridx=1; c.gridy=2;
      gbl.setConstraints(l3,c); p.add(l3);

      l4=new JLabel(":DataType");
      c.gridx=7; c.gridy=2;
      gbl.setConstraints(l4,c); p.add(l4);

    return p;
  } // end buildCapPanel

//===============
  private JPanel buildFormatPanel(){ // Function type: values and argument
  //===============
      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createRaisedBevelBorder(),"Select the function type:"));
      GridBagLayout gbl=new GridBagLayout();
      GridBagConstraints c=new GridBagConstraints();
      p.setLayout(gbl);
      c.fill = GridBagConstraints.HORIZONTAL;

      // Function
      JLabel lf=new JLabel("Generate function f:");
      c.gridx=1; c.gridy=1;
      gbl.setConstraints(lf,c); p.add(lf);

      int h=0,w=0;
      // The list gets one entry while the panel is built; it is removed before return so the list
      // starts empty for readData to fill.
      valueLM= new DefaultListModel();
      valueLM.addElement("creating #1     ");
      valueL = new JList(valueLM);
      valueL.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      valueL.addListSelectionListener(this);
      JScrollPane valuePane=new JScrollPane(valueL);
      // The list pane is one preview field wide and five field heights tall, and the combo box one
      // field in both directions.
      Dimension dd=(contentT[0][0]).getPreferredSize();
      h=dd.height; w=dd.width;
      valuePane.setMinimumSize(new Dimension(w,5*h));
      valuePane.setPreferredSize(new Dimension(w,5*h));
      c.gridx=2; c.gridy=1;
      gbl.setConstraints(valuePane,c); p.add(valuePane);

      // = f (
      JLabel l1=new JLabel(" = f ( ");
      c.gridx=3; c.gridy=1;
      gbl.setConstraints(l1,c); p.add(l1);

      argumentL=new Vector();
      argumentB=new JComboBox(argumentL);
      argumentB.setEditable(false);
      // A change of argument makes itemStateChanged rebuild the value list from every other
      // caption.
      argumentB.addItemListener(this);
      argumentB.setMinimumSize(new Dimension(w,h));
      argumentB.setPreferredSize(new Dimension(w,h));
      c.gridx=4; c.gridy=1;
      gbl.setConstraints(argumentB,c); p.add(argumentB);

      // )
      JLabel l2=new JLabel(" )       ");
      c.gridx=5; c.gridy=1;
      gbl.setConstraints(l2,c); p.add(l2);

      // Remove the placeholder entry
      valueLM.removeElement("creating #1     ");
      return p;

  } // end buildFormatPanel

//===============
  private JPanel buildStepPanel(){ // Interpolation type and step size
  //===============
      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createRaisedBevelBorder(),"Select how to interpolate the missing data:"));
      GridBagLayout gbl=new GridBagLayout();
      GridBagConstraints c=new GridBagConstraints();
      p.setLayout(gbl);
      c.fill = GridBagConstraints.HORIZONTAL;

      // Sub panels on the big panel
      JPanel p1;
      GridBagLayout gbl1;
      GridBagConstraints c1;
      JPanel p2;
      GridBagLayout gbl2;
      GridBagConstraints c2;

      // Interpolation type
      p1=new JPanel();
      p1.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createRaisedBevelBorder(),"Select the interpolation type:"));
      gbl1=new GridBagLayout();
      c1=new GridBagConstraints();
      p1.setLayout(gbl1);
      c1.fill = GridBagConstraints.HORIZONTAL;

      // Action commands equal the interpolType values, so actionPerformed copies them directly.
      jbBg =new ButtonGroup();
      jb1=new JRadioButton("linear between points",true);
      jb1.addActionListener(this);
      jb1.setActionCommand("LIN");
      jb1.setToolTipText("Select this box if the interpolation should be linear");
      jbBg.add(jb1);
      c1.gridx=0; c1.gridy=0;
      gbl1.setConstraints(jb1,c1); p1.add(jb1);

      jb2=new JRadioButton("periodically, points are min/max");
      jb2.addActionListener(this);
      jb2.setActionCommand("SIN");
      jb2.setToolTipText("Select this box if the interpolation should be periodically with minimum and maximum points given");
      jbBg.add(jb2);
      c1.gridx=0; c1.gridy=1;
      gbl1.setConstraints(jb2,c1); p1.add(jb2);

      jb3=new JRadioButton("periodically, points are somewhere");
      jb3.addActionListener(this);
      jb3.setActionCommand("SIN_SIN");
      // Starts disabled, so only linear or min/max interpolation can be picked here.
      jb3.setEnabled(false);
      jb3.setToolTipText("Select this box if the interpolation should be periodically with points at random positions");
      jbBg.add(jb3);
      c1.gridx=0; c1.gridy=2;
      gbl1.setConstraints(jb3,c1); p1.add(jb3);
      
      // On the big panel
      c.gridx=0; c.gridy=0;
      gbl.setConstraints(p1,c); p.add(p1);

      // Step size
      p2=new JPanel();
      p2.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createRaisedBevelBorder(),"Select the interpolation step size:"));
      gbl2=new GridBagLayout();
      c2=new GridBagConstraints();
      p2.setLayout(gbl2);
      c2.fill = GridBagConstraints.HORIZONTAL;

      // Box
      stepSizeB=new JComboBox(stepSizeL);
      stepSizeB.setEditable(false);
      stepSizeB.addItemListener(this);
      stepSizeB.setEnabled(false);
      c2.gridx=0; c2.gridy=0;
      gbl2.setConstraints(stepSizeB,c2); p2.add(stepSizeB);
      // TextField
      stepSizeTF=new JTextField(20);
      // Default 1000 ms, matching the initial stepSize.
      stepSizeTF.setText("1000");
      stepSizeTF.setToolTipText("Enter a step distance for the interpolation");
      c2.gridx=0; c2.gridy=1;
      gbl2.setConstraints(stepSizeTF,c2); p2.add(stepSizeTF);
      // On - Off
      equidistB=new JCheckBox("Adjust steps to equidistance");
      equidistB.setMnemonic('a');
      equidistB.setSelected(true);
      equidistB.setToolTipText("Leave this checked for automatically adjusting the steps to equidistance");
      equidistB.addItemListener(this);
      equidistB.setEnabled(false);
      c2.gridx=0; c2.gridy=2;
      gbl2.setConstraints(equidistB,c2); p2.add(equidistB);

      // On the big panel
      c.gridx=1; c.gridy=0;
      gbl.setConstraints(p2,c); p.add(p2);
      JLabel l00;
      l00=new JLabel(" "); //Buttons
      c.gridx=3; c.gridy=2;
      gbl.setConstraints(l00,c); p.add(l00);

      startB=new JButton("Start Interpolation");
      // The "save" command is what starts the interpolation in actionPerformed.
      startB.setActionCommand("save");
      startB.addActionListener(this);
      // Enabled by readData when all columns fit the preview, or by the "right" command once the
      // last page is reached.
      startB.setEnabled(false);
      startB.setMnemonic('i');
      startB.setFocusPainted(true);
      startB.setBorder(BorderFactory.createRaisedBevelBorder());
      startB.setToolTipText("Click to start interpolating data");
      c.gridx=4; c.gridy=2;
      gbl.setConstraints(startB,c); p.add(startB);

    return p;
  } // end buildStepPanel


// Read data from files
//===============
  protected void readData(String s){
//===============

   sep=System.getProperty("file.separator");
   String ud=System.getProperty("user.dir");
   Dpath=ud+sep+".Data"+sep;
   // s is a full path without extension; the data, caption and description files share it and
   // differ only in extension.
   String fileName1=s+".ndb"; // Data
   String fileCnt1=s+".cnt"; // Captions & data types
   String fileDsc1=s+".dsc"; // Description
   // Splits at the last separator: with sep "/" and s "a/b/x" the folder is "a/b" and the names
   // become "x.ndb", "x.cnt" and "x.dsc".
   String parentPath1=fileName1.substring(0,fileName1.lastIndexOf(sep));
   fileName1=fileName1.substring(fileName1.lastIndexOf(sep)+sep.length(),fileName1.length());
   fileCnt1=fileCnt1.substring(fileCnt1.lastIndexOf(sep)+sep.length(),fileCnt1.length());
   fileDsc1=fileDsc1.substring(fileDsc1.lastIndexOf(sep)+sep.length(),fileDsc1.length());
   FileTracker ftr1=new FileTracker(parentPath1,fileName1);
   FileTracker ftrc1=new FileTracker(parentPath1,fileCnt1);
   FileTracker ftrd1=new FileTracker(parentPath1,fileDsc1);
   realData1=new String[1]; realData1=ftr1.readStringArray();

   cnt1=new String[1];
   cnt1=ftrc1.readStringArray();
   ds1=ftrd1.readString();
   
   infoS = ds1;

   // Without both lines the method stops, leaving the lists empty and the start and right buttons
   // disabled.
   if (cnt1==null) return;
   if (cnt1.length<2) return;

   // Number of columns (tabs)
   int tabs1=0;
   // Counts tabs in the type line: "Date\tNumerical\tText" has 2 tabs, giving 3 columns.
   for (int j=0; j<cnt1[1].length(); j++) if (cnt1[1].substring(j,j+1).equals("\t")) tabs1++;
   tabs1++; tabs=tabs1;
   type1=new String[tabs]; caps1=new String[tabs]; typeS=new String[tabs]; captionS=new String[tabs];
   int pos=-1; int oldPos=0;	
   // Each pass cuts the text up to the next tab and keeps the rest for the next pass; the last
   // piece is taken whole and not trimmed.
   for (int j=0; j<tabs1; j++){
    pos=cnt1[1].indexOf("\t");
    if (-1<pos){
     type1[j]=cnt1[1].substring(oldPos,pos).trim();
     cnt1[1]=cnt1[1].substring(pos+1,cnt1[1].length());
    }else{type1[j]=cnt1[1].substring(0,cnt1[1].length());}
    // Empty type entries become a single space so later equals checks never see an empty string.
    if (type1[j]==null) type1[j]=" ";
    if ( type1[j].equals("")) type1[j]=" ";
   }
   pos=-1; oldPos=0;	
   
   for (int j=0; j<tabs1; j++){
    pos=cnt1[0].indexOf("\t");
    if (-1<pos){
     caps1[j]=cnt1[0].substring(oldPos,pos).trim();
     cnt1[0]=cnt1[0].substring(pos+1,cnt1[0].length());
    }else{caps1[j]=cnt1[0].substring(0,cnt1[0].length());}
    // Caption lines with fewer pieces than the type line get "No Caption" placeholders for the
    // empty pieces.
    if (caps1[j]==null) caps1[j]="No Caption";
    if ( caps1[j].equals("")) caps1[j]="No Caption";
   }
   // Fill the value list and the argument box
   boolean isSelected=false;
   int k=0;
   for (int i=0;i<caps1.length;i++){
    captionS[i]=caps1[i];
    if (type1[i].equals("Numerical")){
     valueLM.addElement(caps1[i]); valueL.addSelectionInterval(k,k); k++;
     argumentL.addElement(caps1[i]);
    } // end if
    if (type1[i].equals("Date")){
     argumentL.addElement(caps1[i]);
     if (!isSelected){
      isSelected=true;
      // The listener is detached so selecting the argument here does not rebuild the value list
      // while it is still being filled.
      argumentB.removeItemListener(this); // the list is being filled here
      argumentB.setSelectedItem(caps1[i]);
      argumentB.addItemListener(this);
      stepSizeB.setEnabled(true);
     }else{
      valueLM.addElement(caps1[i]); valueL.addSelectionInterval(k,k); k++;
     } // end if - else
    } // end if
    // Only the first five columns fit the preview; the rest are reached through the arrow buttons.
    if (i<5)(contentT[0][i]).setText(caps1[i]);
   } // end for i
   for (int i=0;i<type1.length;i++){
    typeS[i]=type1[i];
    if (i<5)(contentT[1][i]).setText(type1[i]);
   } // end for i
   pst=new String[][]{caps1,type1}; // the preview, paged by the < > buttons
   // With five columns or fewer everything is visible, so start is enabled at once; otherwise the
   // user pages right to the end first.
   if (type1.length<=5) startB.setEnabled(true);
   else rB.setEnabled(true);
  } // end readData

//===============
  private void appendIt(){
//===============

   realData=""; // from "first file"
   // Builds realData from both row arrays, each row split into tabs fields, and rebuilds contentS
   // and infoS.
   int pos=-1; int oldPos=0;
   String tmps=""; String[] tmpa=new String[tabs]; boolean isEmpty=false;
   for (int i=0; i<realData1.length; i++){
    tmps=realData1[i]; oldPos=0; pos=-1; isEmpty=false;
    for (int j=0; j<tabs; j++){
     pos=tmps.indexOf("\t");
     if (-1<pos){tmpa[j]=tmps.substring(oldPos,pos);
     tmps=tmps.substring(pos+1,tmps.length());
     }else{tmpa[j]=tmps.substring(0,tmps.length());
     }
     if (tmpa[j].length()==0) isEmpty=true;
     oldPos=pos;
    } // end loop j
    System.out.println("is empty "+isEmpty+" "+i);
    // The empty statement means a row with an empty field is skipped when cleanRows is true and
    // copied unchanged otherwise.
    if (isEmpty && cleanRows); // "do not write"
    else for (int j=0; j<tabs; j++){
     // A newline goes before every kept row except the very first one of realData1.
     if (j==0 && realData.length()>0) realData+="\n";
     if (j>0) realData+="\t";
     realData+=tmpa[j];
    } // end loop j
   } // end loop i

   for (int i=0; i<realData2.length; i++){
    tmps=realData2[i]; oldPos=0; pos=-1; isEmpty=false;
    for (int j=0; j<tabs; j++){
     pos=tmps.indexOf("\t");
     if (-1<pos){tmpa[j]=tmps.substring(oldPos,pos);
      tmps=tmps.substring(pos+1,tmps.length());
     }else{tmpa[j]=tmps.substring(0,tmps.length());
     }
     if (tmpa[j].length()==0) isEmpty=true;
     oldPos=pos;
    } // next j
    if (isEmpty && cleanRows); // "do not write"
    else for (int j=0; j<tabs; j++){
     // Rows from the second array always get a leading newline, since at least one row may precede
     // them.
     if (j==0) realData+="\n";
     if (j>0) realData+="\t";
     realData+=tmpa[j];
    } // next j
   } // next i

   // Create the caption
   contentS="";
   for (int j=0; j<tabs; j++){
    if (j>0) contentS+="\t";
    contentS+=captionS[j];
   }
   contentS+="\n";
   for (int j=0; j<tabs; j++){
    if (j>0) contentS+="\t";
    contentS+=typeS[j];
   }
   if (ds1==null) ds1="";
   if (ds2==null) ds2="";
   // The two descriptions are joined with a blank line; null ones count as empty.
   infoS=ds1+"\n\n"+ds2;
  } // end appendIt

//===============
  private void interpolateIt(){
//===============
      // Start thread
      Thread th=new Thread(this){public void run(){setPriority(Thread.MIN_PRIORITY);

       // New content & captions
       af.mb.setText("Interpolating data..."); af.pb.setValue(0);
       // paintImmediately redraws the label and bar now, so progress shows while this loop runs.
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
       realData=""; // from "first file"
       int pos=-1;
       String tmps=""; String[] tmpa=new String[tabs]; boolean isEmpty=false;

       // Create data objects
       Object[] va=valueL.getSelectedValues(); 
       // Slot 0 holds the argument column index and slots 1 onward the selected value columns, in
       // list order.
       int[] dataIndex=new int[va.length+1];
       // Sized for every input row; rows with empty fields are dropped later at the copy into the
       // smaller array.
       String[][] dataArray=new String[realData1.length][va.length+1];
       String[] newCaps=new String[dataIndex.length];
       String[] newType=new String[dataIndex.length];
       for (int j=0; j<tabs; j++){
        // Columns are matched by caption, so with duplicate captions the first such column is
        // used.
        if (caps1[j].equals(argumentB.getSelectedItem())){dataIndex[0]=j; break;} // Auto selection for primary key
       }
       for (int i=0; i<va.length; i++){
        for (int j=0; j<tabs; j++){
         if (caps1[j].equals(va[i])){dataIndex[i+1]=j; break;}
        }
       }
       for (int i=0; i<dataIndex.length; i++){newCaps[i]=caps1[dataIndex[i]]; newType[i]=type1[dataIndex[i]];}
	
       // Create new caption & datatype
       newCaption="";
       for (int i=0; i<newCaps.length; i++){
        newCaption+=newCaps[i];
        if (i<newCaps.length-1) newCaption+="\t";
       }
       newCaption+="\n";
       for (int i=0; i<newCaps.length; i++){
        newCaption+=newType[i];
        if (i<newCaps.length-1) newCaption+="\t";
       }

       // Organize the data
       Vector rows=new Vector(); // the rows without empty entries
       // Splits each row into tabs fields, then keeps only the chosen columns in dataIndex order.
       for (int i=0; i<realData1.length; i++){
        tmps=realData1[i]; pos=-1; isEmpty=false;
        for (int j=0; j<tabs; j++){
         pos=tmps.indexOf("\t");
         if (-1<pos){
          tmpa[j]=tmps.substring(0,pos);
          tmps=tmps.substring(pos+1,tmps.length());
         }else{
          tmpa[j]=tmps.substring(0,tmps.length());
         }
         if (tmpa[j].length()==0) isEmpty=true;
        } // next j
        // Rows with any empty field get marker values but are never added to rows, so they are
        // left out of the result.
        if (isEmpty){for (int j=0; j<dataIndex.length; j++){ if (newType[0].equals("Date")) dataArray[i][j]=Long.MIN_VALUE+""; else dataArray[i][j]=-Double.MAX_VALUE+"";}} // Mark rows with empty entries
        else{   for (int j=0; j<dataIndex.length; j++){
         dataArray[i][j]=tmpa[dataIndex[j]];
        }
        rows.addElement(dataArray[i]);}
       } // next i
       // Replaces dataArray with only the complete rows, in input order.
       dataArray=new String[rows.size()][]; rows.copyInto(dataArray); // the marked rows are left out

       double di=0; double dj=0; long li=0; long lj=0; String sc="";
       // Sort the data (Bubble sort)

       af.mb.setText("Sorting data...");
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       // Exchange sort ascending on column 0: for each i, any later row with a smaller key is
       // swapped in, so position i ends with the minimum. Date keys are parsed as long
       // milliseconds, others as double.
       if (newType[0].equals("Date")){
        for (int i=0; i<dataArray.length; i++){ // Number of elements
         af.pb.setValue(100*i/dataArray.length);
         af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
         Thread.yield();
         for (int j=i+1; j<dataArray.length; j++){
          li=(Long.valueOf(dataArray[i][0])).longValue();
          lj=(Long.valueOf(dataArray[j][0])).longValue();
          if (lj<li){
           for (int m=0; m<dataArray[i].length; m++){
            sc=""+dataArray[i][m];
            dataArray[i][m]=""+dataArray[j][m];
            dataArray[j][m]=sc+"";
           } // Switch main elements
          } // end if lj...
         } // Find miniumum & switch
        } // end i

       }else{ // Numerical data
        for (int i=0; i<dataArray.length; i++){ // Number of elements
         af.pb.setValue(100*i/dataArray.length);
         af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
         Thread.yield();
         for (int j=i+1; j<dataArray.length; j++){
          di=(Double.valueOf(dataArray[i][0])).doubleValue();
          dj=(Double.valueOf(dataArray[j][0])).doubleValue();
          if (dj<di){
           for (int m=0; m<dataArray[i].length; m++){
            sc=dataArray[i][m];
            dataArray[i][m]=dataArray[j][m];
            dataArray[j][m]=sc;
           } // Switch main elements
          } // end if dj...
         } // Find miniumum & switch
        } // end i
       } // end else

       // THE INTERPOLATION
       af.mb.setText("Interpolating data...");
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       // Add some new points (arrays) to the data
       Vector iv=new Vector(); // dataArray after interpolation
       // Parsed as long here; actionPerformed has already rejected text that is not a positive
       // long.
       long stepSizeL=(Long.valueOf(stepSize)).longValue();
       String[] tmpArray=new String[newCaps.length];

       // (A) LINEAR INTERPOLATION
       if (interpolType.equals("LIN")){
        int stepN=0; long ll1=0; long ll2=0; long lld=0;
        double dv1=0; double dv2=0; double dv0=0;
        if (newType[0].equals("Date")){
         for (int i=0; i<dataArray.length-1; i++){
          af.pb.setValue(100*i/dataArray.length);
          af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
          Thread.yield();
          stepSizeL=(Long.valueOf(stepSize)).longValue();
          ll1=(Long.valueOf(dataArray[i][0])).longValue(); // Start
          ll2=(Long.valueOf(dataArray[i+1][0])).longValue(); // End
          lld=ll2-ll1; // Difference, delta
          // Steps per gap, clamped to 2 to 100. Gap 10000 ms with step 1000 gives 10 steps and 9
          // new rows at 1000 to 9000; gap 500 gives 0, raised to 2, one midpoint at 250; gap
          // 1000000 gives 1000, capped to 100 steps of 10000.
          stepN=(int)(lld/stepSizeL); // Number of needed steps
          if (Math.abs(stepN)<=1) stepN=2; // Just have a tiny step in between deltas
          if (100<Math.abs(stepN)) stepN=100; // Maximum interpolations between each value
          // The step is re-derived from the clamped count with long division, so the points split
          // the gap evenly up to rounding.
          stepSizeL=lld/stepN;
          for (int m=1; m<stepN; m++){ // 0 & stepN are dataArray
           tmpArray=new String[newCaps.length];
           tmpArray[0]=(stepSizeL*m+ll1)+""; // Time component with new step size
           // Text columns get a fixed marker; other columns are parsed as double and placed on the
           // straight line between the two points.
           for (int j=1; j<newType.length; j++){
            // Value columns
            if (newType[j].equals("Text")) tmpArray[j]="interpolated data";
            else{
             dv1=(Double.valueOf(dataArray[i][j])).doubleValue();
             dv2=(Double.valueOf(dataArray[i+1][j])).doubleValue();
             dv0=(dv2-dv1)/(ll2-ll1); // Slope
             // Value = v1 + slope*offset; for v1=10 at t=0, v2=20 at t=10000, m=3 and step 1000 it
             // gives 13.0.
             dv0=dv0*(stepSizeL*m)+dv1;
             tmpArray[j]=dv0+"";
            } // end if
           } // end loop j
           iv.addElement(tmpArray);
          } // end loop m
         } // end loop i
        }else{ // Numerical data
         for (int i=0; i<dataArray.length-1; i++){
         }
        } // end if - else
       } // end A (linear interpolation)

       // (B) Line of minimums/maximums
       if (interpolType.equals("SIN")){
        int stepN=0; long ll1=0; long ll2=0; long lld=0;
        double dv1=0; double dv2=0; double dv0=0;
        double T=0; double amp=0; double mean=0; double omega=0; double fi=0;
        if (newType[0].equals("Date")){
         for (int i=0; i<dataArray.length-1; i++){
          af.pb.setValue(100*i/dataArray.length);
          af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
          Thread.yield();
          stepSizeL=(Long.valueOf(stepSize)).longValue();
          ll1=(Long.valueOf(dataArray[i][0])).longValue(); // Start
          ll2=(Long.valueOf(dataArray[i+1][0])).longValue(); // End
          lld=ll2-ll1; // Difference, delta
          stepN=(int)(lld/stepSizeL); // Number of needed steps
          if (Math.abs(stepN)<=1) stepN=2; // Just have a tiny step in between deltas
          if (100<Math.abs(stepN)) stepN=100; // Maximum interpolations between each value
          stepSizeL=lld/stepN;
          for (int m=1; m<stepN; m++){ // 0 & stepN are dataArray
           tmpArray=new String[newCaps.length];
           tmpArray[0]=(stepSizeL*m+ll1)+""; // Time component with new step size
           for (int j=1; j<newType.length; j++){
            // Value columns
            if (newType[j].equals("Text")) tmpArray[j]="interpolated data";
            else{
             dv1=(Double.valueOf(dataArray[i][j])).doubleValue(); // Start
             dv2=(Double.valueOf(dataArray[i+1][j])).doubleValue(); // End
             // Half a period spans one gap, so the curve runs from one extreme at the start point
             // to the other at the end point.
             T=2*Math.abs(ll2-ll1); // wave length, period
             omega=2*Math.PI/T; // Angular frequency
             mean=(dv2+dv1)/2;
             // The phase puts the sine's maximum on the larger value: falling from 20 to 10 peaks
             // at ll1, rising from 10 to 20 peaks at ll2.
             if (dv2<dv1){ // Find the most left zero
              fi=T/4-ll1; // Phase
              amp=(dv1-dv2)/2;
             }else{
              fi=T/4-ll2;
              amp=(dv2-dv1)/2;
             }
             dv0=stepSizeL*m+ll1;
             dv0=Math.sin(omega*(dv0+fi));
             // With 10 at t=0, 20 at t=10000: mean 15, amp 5, T 20000, fi -5000; at t=5000 the
             // sine's argument is 0, giving 15.
             dv0=amp*dv0+mean; // Interpolated value
             tmpArray[j]=dv0+"";
            } // end if
           } // end loop j
           iv.addElement(tmpArray);
          } // end loop m
         } // end loop i
        }else{ // Numerical data
         for (int i=0; i<dataArray.length-1; i++){
         }
        } // end if - else
       } // end B (sin)

       // Restore the original data
       for (int i=0; i<dataArray.length; i++){
        tmpArray=new String[newCaps.length];
        for (int j=0; j<dataArray[0].length; j++){
         tmpArray[j]=dataArray[i][j]+"";
        } // next j
        iv.addElement(tmpArray);
       } // next i

       // Sort the data (Bubble sort)
       af.mb.setText("Sorting the new data...");
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       di=0; dj=0; li=0; lj=0; sc="";
       // Rows are placed into one array so the same exchange sort can order original and generated
       // points together.
       dataArray=new String[iv.size()][newCaps.length];
       for (int i=0; i<iv.size(); i++){ dataArray[i]=(String[])iv.elementAt(i); } // end i
       
       // Generated argument values were written as long text, so the Date branch can parse them
       // with Long again.
       if (newType[0].equals("Date")){
        for (int i=0; i<dataArray.length; i++){ // Number of elements
         af.pb.setValue(100*i/dataArray.length);
         af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
         Thread.yield();
         for (int j=i+1; j<dataArray.length; j++){
          li=(Long.valueOf(dataArray[i][0])).longValue();
          lj=(Long.valueOf(dataArray[j][0])).longValue();
          if (lj<li){
           for (int m=0; m<dataArray[i].length; m++){
            sc=""+dataArray[i][m];
            dataArray[i][m]=""+dataArray[j][m];
            dataArray[j][m]=sc+"";
           } // Switch main elements
          } // end if lj...
         } // Find miniumum & switch
        } // end i

       }else{ // Numerical data
        for (int i=0; i<dataArray.length; i++){ // Number of elements
         af.pb.setValue(100*i/dataArray.length);
         af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
         Thread.yield();
         for (int j=i+1; j<dataArray.length; j++){
          di=(Double.valueOf(dataArray[i][0])).doubleValue();
          dj=(Double.valueOf(dataArray[j][0])).doubleValue();
          if (dj<di){
           for (int m=0; m<dataArray[i].length; m++){
            sc=dataArray[i][m];
            dataArray[i][m]=dataArray[j][m];
            dataArray[j][m]=sc;
           } // Switch main elements
          } // end if dj...
         } // Find miniumum & switch
        } // end i
       } // end else

       // Make newData
       af.mb.setText("Saving data to file...");
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       newData="";
       // Each row is tab-joined and ends with a newline: ["1000","13.0"] becomes "1000\t13.0\n".
       for (int i=0; i<dataArray.length; i++){
        af.pb.setValue(100*i/dataArray.length);
        af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());
        Thread.yield();
        String oString="";
        for (int j=0; j<dataArray[i].length; j++){
         oString+=dataArray[i][j];
         if (j==dataArray[i].length-1) oString+="\n";
         else oString+="\t";
        } // next j
        newData+=oString;
       } // next i

       // Close frame & save data
       af.mb.setText("Ready");
       af.mb.paintImmediately(0,0,af.mb.getWidth(),af.mb.getHeight());
       af.pb.setValue(100);
       af.pb.paintImmediately(0,0,af.pb.getWidth(),af.pb.getHeight());

       // Make it: Close frame & save data
       closeAndSave(newData,newCaption,infoS,nf);
           
      }}; // end run
      // interpolateIt returns at once; the sorting, interpolation and saving above run on this
      // minimum-priority thread.
      th.start();
      // End thread


  } // end interpolateIt

// Close frame, save data
//===============
  private void closeAndSave(String s1, String s2, String s3,String[]nf){
//===============
       File fnf=new File(Dpath+sep+nf[0]); if (!fnf.exists()) fnf.mkdirs();
       FileTracker ftrnp=new FileTracker(Dpath+sep+nf[0],nf[1]+".ndb");
       ftrnp.saveString(s1);
       FileTracker ftrnq=new FileTracker(Dpath+sep+nf[0],nf[1]+".cnt");
       ftrnq.saveString(s2);
       // A non-empty description from nf[2] wins; otherwise the loaded description is saved only
       // when longer than two characters.
       if (nf[2].length()>0){
        FileTracker ftrnr=new FileTracker(Dpath+sep+nf[0],nf[1]+".dsc");
        ftrnr.saveString(nf[2]);
       }else if (2<s3.length()){
        FileTracker ftrnr=new FileTracker(Dpath+sep+nf[0],nf[1]+".dsc");
        ftrnr.saveString(s3);
       }
       // Closing fires internalFrameClosing, so the counter is lowered and Dpath reset; a veto is
       // only printed.
       try{setClosed(true);
       }catch(PropertyVetoException e){System.out.println("\nError closing internal frame "+e);}
  } // end closeAndSave
 
// Save data
//===============
  protected void saveData(){
//===============
       String sep=System.getProperty("file.separator");
       // Only recomputes Dpath from the working directory.
       String ud=System.getProperty("user.dir");
       Dpath=ud+sep+".Data"+sep;
  } // end saveData

// Basic round-it routines
//===============
  public String roundIt(double d){
//===============
   if (d==0) return "+0";
   // Keeps 3 or 4 significant digits with an explicit sign, because the exponent is the rounded
   // log10. 1234.5: e=3, f=1, gives "+1235.0". 3456: log10 is 3.54, so e=4, f=0.1, gives
   // "+3460.0". Zero returns "+0".
   double s=0; if (d<0) s=-1; else s=+1;
   double v=Math.abs(d); //value
   int e=(int)Math.rint(Math.log(v)/Math.log(10)); //exponent
   double f=Math.pow(10,-e+3); int vi=(int)(v*f+0.5);
   v=vi/f;
   if (s>0) return "+"+v;
   else return "-"+v;
  } // end roundIt

//===============
  public double dRoundIt(double d){
//===============
   if (d==0) return 0.0;
   // Same rounding as roundIt but on the absolute value, so -1234.5 returns 1235.0.
   double v=Math.abs(d); //value
   int e=(int)Math.rint(Math.log(v)/Math.log(10)); //exponent
   double f=Math.pow(10,-e+3); int vi=(int)(v*f+0.5);
   v=vi/f;
   return v;
  } // end dRoundIt
   
//===============
  public void actionPerformed(ActionEvent e){
//===============
      String command = e.getActionCommand();
      // The radio buttons' commands only select the interpolation type.
      if (command.equals("LIN")) interpolType="LIN";
      if (command.equals("SIN")) interpolType="SIN";
      if (command.equals("SIN_SIN")) interpolType="SIN_SIN";
 
      // Disables start and lets the parent frame close this one.
      if (command.equals("cancel")){
       startB.setEnabled(false);
       af.closeInterpolateFrame();
      } // end if cancel
      if (command.equals("save")){
       stepSize=stepSizeTF.getText();
       // Step text must be at least two characters and a positive whole number of milliseconds:
       // "5" is refused, "10" accepted.
       if (stepSize.length()<2) return;
       try{ if (Long.parseLong(stepSize)<=0) return; }catch(NumberFormatException nfe){ return; } // whole milliseconds
       nf=new String[1]; nf=af.saveInterpolateFrame();
       // The parent supplies the folder, name and description; null stops before any work starts.
       if (nf==null) return;
       interpolateIt();
      } // end if save
      
      if (command.equals("right")){
       startAt++;
       // Refills the preview from column startAt; with pst having two rows only captions and types
       // are filled.
       for (int i=0; i<3 && pst.length>i; i++)for (int j=0; j<5 && pst[i].length>j; j++){
        (contentT[i][j]).setText(pst[i][j+startAt]);
       }
       lB.setEnabled(true);
       // True once the last column is in the view. With 7 columns, startAt 2 shows columns 2 to 6
       // and 7<8 holds, so right is disabled and start enabled.
       if (pst[0].length<startAt+6){
        rB.setEnabled(false);
        startB.setEnabled(true);
       }
       return;
      } // end if right
      if (command.equals("left")){
       startAt--;
       for (int i=0; i<3 && pst.length>i; i++)for (int j=0; j<5 && pst[i].length>j; j++){
        (contentT[i][j]).setText(pst[i][j+startAt]);
       }
       rB.setEnabled(true);
       // At column 0 nothing lies to the left, so the button is disabled.
       if (startAt<=0) lB.setEnabled(false);
       return;
      } // end if left
} // end actionPerformed

//===============
  public void itemStateChanged (ItemEvent e){
//===============
      Object source = e.getSource();
      // Unchecked keeps rows with empty fields in appendIt; checked drops them.
      if (source==equidistB) if (e.getStateChange() ==  ItemEvent.DESELECTED) cleanRows=false; else cleanRows=true;
      if (source==stepSizeB){
       String s="";
       s=(String)stepSizeB.getSelectedItem(); // 1 s, 1 min,...
       String s2="";
       
       // Maps each step label to milliseconds and writes it both to the text field and to
       // stepSize.
       if (s.equals("1 s")) s2="1000"; // 1000 ms
       if (s.equals("10 s")) s2="10000"; // 10*1000 ms
       if (s.equals("1 min")) s2="60000"; // 60s*1000 ms
       if (s.equals("5 min")) s2="300000"; // 5*60s*1000 ms
       if (s.equals("10 min")) s2="600000"; // . . .
       if (s.equals("15 min")) s2="900000"; // . . .
       if (s.equals("1 h")) s2="3600000"; // . . .
       if (s.equals("3 h")) s2="10800000"; // . . .
       if (s.equals("6 h")) s2="21600000"; // . . .
       if (s.equals("1 d")) s2="86400000"; // . . .
       if (s.equals("7 d")) s2="604800000"; // . . .
       // 30 d is 2,592,000,000 ms, beyond int range, which is fine because the text is parsed as
       // long.
       if (s.equals("30 d")) s2="2592000000"; // . . .
       // One year of 365.25 days: 365.25 × 86,400,000 = 31,557,600,000 ms.
       if (s.equals("1 a")) s2="31557600000"; // 365.25 d
       
       stepSizeTF.setText(s2);
       stepSize=s2;
      }
      if (source==argumentB){
       String s=(String)argumentB.getSelectedItem();
       // Fires for both the deselected and the newly selected item; either way the list is rebuilt
       // from the current selection.
       valueLM.removeAllElements(); // Update list all but the one in the combobox
       int k=0;
       // Every caption except the argument is added and selected, whatever its type, unlike
       // readData which adds only Numerical and extra Date columns.
       for (int i=0;i<caps1.length;i++) if (!s.equals(caps1[i])){valueLM.addElement(caps1[i]); valueL.addSelectionInterval(k,k); k++;}
       return;
      } // end if
} // end itemStateChanged

//===============
  public void valueChanged(ListSelectionEvent e) {
//===============
      if (e.getValueIsAdjusting()) return;

} // end valueChanged

// ===============
//    Internal frame listener
// ===============
    public void internalFrameClosing(InternalFrameEvent e){
      // Resets Dpath and frees one cascade slot; the clamp keeps the counter from going negative.
      saveData();
      openFrameCount--;
      if (openFrameCount<0) openFrameCount=0;
    }
    public void internalFrameClosed(InternalFrameEvent e){}
    public void internalFrameOpened(InternalFrameEvent e){}
    public void internalFrameIconified(InternalFrameEvent e){}
    public void internalFrameDeiconified(InternalFrameEvent e){}
    public void internalFrameActivated(InternalFrameEvent e){}
    public void internalFrameDeactivated(InternalFrameEvent e){}

/**
 * Empty: the Thread built in interpolateIt overrides run with its own body, so this one is not
 * what executes there.
 */
public void run(){};

} // end InterpolateFrame
