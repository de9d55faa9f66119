import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/* 
 * Dialog for selecting an existing project file to delete.
 * Shows the projects the user may access and the description
 * of the selected project or project file.
 *
 */
class DeleteDialog extends JDialog{	

  private String typedText = null;
  private String Dpath = "";
  private String iPath = "";
  private String iFile = "";
  private String sep = "";
  private String ud = "";
  private String fPath = null; //file Path
  private String[] ps = null; //project selection
  private String[] os = null; //selected object
  private FileTracker projects = null;
  private FileTracker opened = null;
  private FileTracker iftr;
  private JOptionPane optionPane;
  private JTextArea textArea = null;
  private String user_login = "";

  public DeleteDialog( Frame aFrame, String _user) {
      super(aFrame, true);

      setTitle ("Delete an existing project file");
      setResizable(false);
      setModal (true);

	  user_login = _user;
	  String tmps = "";

 	ps = new String[3];
 	  // Expects a .Data directory under the working directory; list() returns null otherwise.
 	  sep = System.getProperty("file.separator");
      
 	  ud = System.getProperty("user.dir");
      Dpath = ud+sep+".Data";
      File fl = new File(Dpath);
      String[] fls = fl.list();
      
      // count the project directories the user may access
      int nod = 0, j = 0;
	  for (j = 0; j < fls.length; j++){
		  // "Admin" sees every project directory. Any other login must be listed in
		  // <project>.login inside .Data. The second loop repeats this test so that ds is filled
		  // exactly.
		  if(((new File(Dpath+sep+fls[j])).isDirectory()) && (user_login.equals("Admin") || isAllowed(user_login,Dpath,fls[j]))){
			  nod++;
		  }
	  }
	  if (nod == 0){
		  fPath = null;
	  }
	  String[] ds = new String[0];
	  if (nod > 0){
		  ds = new String[nod];
	  }
      nod = 0;
      for(j = 0; j < fls.length; j++){
          if((new File(Dpath+sep+fls[j])).isDirectory() && (user_login.equals("Admin") || isAllowed(user_login,Dpath,fls[j]))){

              ds[nod] = fls[j];
              nod++;
          }
      }

      //Create a tree that allows one selection at a time.
      DefaultMutableTreeNode top = new DefaultMutableTreeNode("Analyze Projects");
      DefaultMutableTreeNode category = null;
      DefaultMutableTreeNode dataS = null;

      // The tree has the root at level 0, projects at level 1 and project files at level 2.
      for(int i = 0; i < ds.length; i++){
	              category = new DefaultMutableTreeNode(ds[i]);
                  fl = new File(Dpath+sep+ds[i]);
                  fls = fl.list();
				  for(int j1 = 0; j1 < fls.length; j1++){
					  if((new File(Dpath+sep+ds[i]+sep+fls[j1])).isFile()){
	                      // Only .ndb files are listed, shown without the extension. Access is
	                      // checked against <name>.login in the project directory.
	                      if(fls[j1].endsWith(".ndb")){
	                      	tmps = fls[j1].substring(0,fls[j1].indexOf(".ndb"));
			  				if(user_login.equals("Admin") || isAllowed(user_login,Dpath+sep+ds[i],tmps)){
	                      		dataS = new DefaultMutableTreeNode(tmps);
		                      	category.add(dataS);
			  				}
	                      }
					  }
				  }
		        top.add(category);
      }
      
      final JTree tree = new JTree(top);
		tree.getSelectionModel().setSelectionMode(
		        TreeSelectionModel.SINGLE_TREE_SELECTION);

		//Listen for when the selection changes.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
		    public void valueChanged(TreeSelectionEvent e) {
		        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
		                           tree.getLastSelectedPathComponent();

		        if (node == null) return;
				// Level 2 is a project file. Any other level is treated as a project or the root.
				if (node.getLevel() == 2){
                    showInfoString(e.getPath(), true);
				}else{
                    showInfoString(e.getPath(), false);
				}
            }
		});

      //Create and set up the editing pane.
      String msgString1 = "Please expand a project and select a project file to delete:";

	  //create the text area for displaying feedback from the user
	  textArea = new JTextArea(20, 20);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setToolTipText("This is a short info about the project or project file. It can be edited right here...");
      tree.setToolTipText("This is a list of all projects that can be expanded to a list of all project files...");
      //Lay out the text area and the tree.
      JScrollPane infoScrollPane = new JScrollPane(tree);
      JScrollPane listScrollPane = new JScrollPane(textArea);
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScrollPane, infoScrollPane);
	  splitPane.setOneTouchExpandable(true);
      splitPane.setDividerLocation(0.5);
	  //Set minimum size for list component.
	  infoScrollPane.setMinimumSize(textArea.getMinimumSize());
	  //Provide a preferred size for the split pane.
      infoScrollPane.setPreferredSize(textArea.getPreferredSize());
      Object[] array = {msgString1, splitPane};
      //Create an array specifying the number of dialog buttons
      //and their text.
      String btnString1 = "Delete";
      String btnString2 = "Cancel";
      Object[] options = {btnString1, btnString2};
      
      //Create the JOptionPane.
      optionPane = new JOptionPane(array,
                                    JOptionPane.PLAIN_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null,
                                    options,
                                    options[0]);

      //Make this dialog display it.
      setContentPane(optionPane);

      //Handle window closing correctly.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      // Closing the window sets CLOSED_OPTION, so the listener below handles it like Cancel.
      addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent we) {
          /*
           * Instead of directly closing the window,
           * we're going to change the JOptionPane's
           * value property.
           */
              optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
          }
      });

      //Handle the button presses.
      optionPane.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent e) {
            if (isVisible()
             && (e.getSource() == optionPane)) {
                Object value = optionPane.getValue();
				// Resetting the value to UNINITIALIZED_VALUE fires this listener again; this
				// return ignores that event. The reset also lets the same button fire a change
				// next time.
				if (value == JOptionPane.UNINITIALIZED_VALUE) return;
				// This dialog deletes nothing itself. It saves the edited description and hides,
				// and the caller reads the path from getValidatedText. A selected project also
				// yields a path, and file paths carry no .ndb extension.
				if (value.equals("Delete")){
					//Ok
		            if(fPath != null){
		              String ifs = textArea.getText();
		              FileTracker iftr = new FileTracker(iPath,iFile);
		              // Empty text never overwrites a description file.
		              if(ifs != null && !ifs.equals("")){
		           		iftr.saveString(ifs);
		              } 
						 setVisible(false);
		            }
		           // The dialog stays open until something is selected or the user cancels.
		           if(fPath == null  ){
		             JOptionPane.showMessageDialog(DeleteDialog.this,
		        				    "Sorry,\n"
		        				    + "there is no\n"
		        				    + "project file selected.\n"
		        				    + "Please select a file name.",
		        				    "Try again",
		        				    JOptionPane.ERROR_MESSAGE);
		             optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		           }
				}else{
					// Cancel
		            fPath = null;
		            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					setVisible(false);
				}
            }
          }
      });
  }

  //Returns the selected path, or null if nothing was chosen.
  public String getValidatedText() {
      return fPath;
  }
  
  /**
   * Reads <fileName>.login in path. A missing list denies access. Each line is trimmed and must
   * match the login exactly, case included.
   */
  private boolean isAllowed(String name, String path, String fileName){
	  FileTracker ft = new FileTracker(path,fileName+".login");
	  String[] allowed = new String[1];
	  allowed = ft.readStringArray();
	  if(allowed == null) return false;
	  for(int i = 0; i < allowed.length; i++){
		  if(allowed[i].trim().equals(name)){
			  return true;
		  }
	  }
	  return false;
  }
	// prints a short information about selected project in a textArea
	private void showInfoString(TreePath tp, boolean isAccount){
	    // Edits to the previously shown description are saved before the selection switches. Empty
	    // text is not saved.
	    if(iftr != null && textArea.getText().length() > 0){
	    	iftr.saveString(textArea.getText());
	    }
		if(tp.getPathCount() < 2){
			iftr = null; // the root's help text belongs to no file
			fPath = null;
			textArea.setText("\nThis is the root of all projects.\nYou must select a project,\nexpand it and select a project file.\n\nTo create a new project or file\ncancel this dialog\nand select 'New' from the 'File' menu.");
			return;
		}
		String s1 = tp.getPathComponent(tp.getPathCount()-2).toString();
		String s2 = tp.getPathComponent(tp.getPathCount()-1).toString();
		iPath = Dpath;
		iFile = "";
		if(isAccount){
			iPath = Dpath+sep+s1;
			iFile = s2+".dsc";
			fPath = Dpath+sep+s1+sep+s2;
		}else{
			iPath = Dpath;
			iFile = s2+".dsc";
			fPath = Dpath+sep+s2;
		}
		iftr = new FileTracker(iPath,iFile);
		String ifs = iftr.readString();
		if(ifs != null){
			textArea.setText(ifs);
		}else{
			textArea.setText("");
		}
	}
} // End of DeleteDialog class
