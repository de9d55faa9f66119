/*
 * Shows a modal dialog in which the user picks two project files, one from each of two identical
 * trees. The trees are built from the subdirectories of a .Data folder under the working directory
 * and the .ndb files inside them. Selecting a node first saves any edited description text, then
 * loads that node's .dsc description into the matching text area through FileTracker, and records
 * a file path only for file leaves. Pressing Open saves both descriptions and hides the dialog
 * once both paths are set. Afterwards getValidatedText returns the pair, or null after cancel or
 * close.
 */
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
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class AppendDialog extends JDialog {

	private String typedText = null;
	/**
	 * Path of the .Data folder under the working directory; every description path and project
	 * path built here starts with it.
	 */
	private String Dpath = "";
	/**
	 * Folder and .dsc file name of the description shown in each text area; the Open handler
	 * writes the text areas back through these.
	 */
	private String iPath1 = "", iPath2 = "";
	private String iFile1 = "", iFile2 = "";
	private String sep = "";
	private String ud = "";

	/**
	 * Full path of the chosen project file for each list, without the .ndb suffix. It stays null
	 * until a file leaf is chosen, and returns to null on cancel or when a project or the root is
	 * selected.
	 */
	private String fPath1 = null, fPath2 = null;
	private String[] ps = null;
	private String[] os = null;
	private FileTracker projects1 = null, projects2 = null;
	/**
	 * Trackers for the descriptions currently shown, kept so that edited text can be saved before
	 * the selection moves.
	 */
	private FileTracker iftr1, iftr2;

	private JOptionPane optionPane;
	private JTextArea textArea1 = null, textArea2 = null;

	public AppendDialog(Frame frame) {
		super(frame, true);
		setTitle("Open 2 existing projects to append");
		setResizable(false);
		setModal(true);

		int number_of_projects = 0;
		String tmps = "";
		ps = new String[3];

		// Find the data directory and collect its project directories
		sep = System.getProperty("file.separator");
		ud = System.getProperty("user.dir");
		Dpath = ud + sep + ".Data";
		File fl = new File(Dpath);
		String[] fls = fl.list();
		if (fls == null) {
			fls = new String[0]; // no data directory yet
		}
		// Counting first lets ds be sized exactly; the second pass fills it in the order that
		// list() returned the names.
		for (int j = 0; j < fls.length; j++) {
			fl = new File(Dpath + sep + fls[j]);
			if (fl.isDirectory()) {
				number_of_projects++;
			}
		}
		String[] ds = new String[0];
		if (number_of_projects > 0) {
			ds = new String[number_of_projects];
		}
		int nd = 0;
		for (int j = 0; j < fls.length; j++) {
			fl = new File(Dpath + sep + fls[j]);
			if (fl.isDirectory()) {
				ds[nd] = fls[j];
				nd++;
			}
		}
		DefaultMutableTreeNode category1 = null;
		DefaultMutableTreeNode dataS1 = null;
		DefaultMutableTreeNode category2 = null;
		DefaultMutableTreeNode dataS2 = null;
		DefaultMutableTreeNode top1 = new DefaultMutableTreeNode(
				"Analyze Projects (List 1)");
		DefaultMutableTreeNode top2 = new DefaultMutableTreeNode(
				"Analyze Projects (List 2)");
		// Each project needs its own node in each tree, because a tree node can have only one
		// parent. Only regular files ending in .ndb become leaves, shown without the suffix, so
		// sales.ndb appears as sales.
		for (int j = 0; j < ds.length; j++) {
			category1 = new DefaultMutableTreeNode(ds[j]);
			category2 = new DefaultMutableTreeNode(ds[j]);
			fl = new File(Dpath + sep + ds[j]);
			fls = fl.list();
			for (int jj = 0; jj < fls.length; jj++) {
				fl = new File(Dpath + sep + ds[j] + sep + fls[jj]);
				if (fl.isFile() && fls[jj].endsWith(".ndb")) {
					tmps = fls[jj].substring(0, fls[jj].indexOf(".ndb"));
					dataS1 = new DefaultMutableTreeNode(tmps);
					category1.add(dataS1);
					dataS2 = new DefaultMutableTreeNode(tmps);
					category2.add(dataS2);
				}
			}
			top1.add(category1);
			top2.add(category2);
		}
		final JTree tree1 = new JTree(top1);
		final JTree tree2 = new JTree(top2);
		tree1.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree2.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root is level 0 and projects are level 1, so level 2 marks a file leaf, the only
		// kind of node that counts as a chosen project file.
		tree1.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree1
						.getLastSelectedPathComponent();

				if (node == null) {
					// Nothing is selected.
					return;
				}
				TreePath tp = e.getPath();
				showInfoString(tp, 1, node.getLevel() == 2);
			}
		});
		tree2.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree2
						.getLastSelectedPathComponent();

				if (node == null) {
					// Nothing is selected.
					return;
				}
				TreePath tp = e.getPath();
				showInfoString(tp, 2, node.getLevel() == 2);
			}
		});

		String msgString1 = "Please expand the projects and select 2 project files to append:";

		textArea1 = new JTextArea(5, 15);
		textArea1.setLineWrap(true);
		textArea1.setWrapStyleWord(true);

		textArea2 = new JTextArea(5, 15);
		textArea2.setLineWrap(true);
		textArea2.setWrapStyleWord(true);

		textArea1
				.setToolTipText("This is a short info about the project or project file (#1). It can be edited right here...");
		tree1
				.setToolTipText("This is a list of all projects that can be expanded to a list of all project files...");

		textArea2
				.setToolTipText("This is a short info about the project or project file (#2). It can be edited right here...");
		tree2
				.setToolTipText("This is a list of all projects that can be expanded to a list of all project files...");

		JScrollPane treeScrollPane1 = new JScrollPane(tree1);
		JScrollPane dscScrollPane1 = new JScrollPane(textArea1);
		JScrollPane treeScrollPane2 = new JScrollPane(tree2);
		JScrollPane dscScrollPane2 = new JScrollPane(textArea2);

		JSplitPane vsplit1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				treeScrollPane1, dscScrollPane1);
		vsplit1.setOneTouchExpandable(true);
		vsplit1.setDividerLocation(.5);

		// This split puts the text area first, so the two trees sit at the outer edges of the
		// combined pane.
		JSplitPane vsplit2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				dscScrollPane2, treeScrollPane2);
		vsplit2.setOneTouchExpandable(true);
		vsplit2.setDividerLocation(.5);

		JSplitPane hsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				vsplit1, vsplit2);
		hsplit.setOneTouchExpandable(true);
		hsplit.setDividerLocation(.5);

		// Each description pane takes its minimum and preferred sizes from its 5-row, 15-column
		// text area.
		dscScrollPane1.setMinimumSize(textArea1.getMinimumSize());
		dscScrollPane1.setPreferredSize(textArea1.getPreferredSize());
		dscScrollPane2.setMinimumSize(textArea2.getMinimumSize());
		dscScrollPane2.setPreferredSize(textArea2.getPreferredSize());

		Object[] array = { msgString1, hsplit };
		String btnString1 = "Open";
		String btnString2 = "Cancel";
		Object[] options = { btnString1, btnString2 };

		// The option pane shows the message and the split pane with Open and Cancel buttons; its
		// value changes drive the property listener below.
		optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);
		setContentPane(optionPane);

		// Closing the window does nothing by itself; the listener sets CLOSED_OPTION, which the
		// property listener handles like Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Events that arrive while the dialog is hidden, or from other sources, are
				// ignored. Resetting the value to UNINITIALIZED_VALUE fires this listener too and
				// returns at the next check, and that reset is what lets the same button fire
				// again.
				if (isVisible() && (e.getSource() == optionPane)) {
					Object value = optionPane.getValue();
					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						return;
					}

					if (value.equals(btnString1)) {
						// Descriptions are saved and the dialog hidden only when both files are
						// chosen; empty text is not written, so the .dsc file is left as it was.
						if (fPath1 == null || fPath2 == null) {
							// nothing to save until both files are selected
						} else {
							String ifs1 = textArea1.getText();
							iftr1 = new FileTracker(iPath1, iFile1);
							if (ifs1 != null && !ifs1.equals("")) {
								iftr1.saveString(ifs1);
							}
							String ifs2 = textArea2.getText();
							iftr2 = new FileTracker(iPath2, iFile2);
							if (ifs2 != null && !ifs2.equals("")) {
								iftr2.saveString(ifs2);
							}
							setVisible(false);
						}
						// For each missing path an error names the list, and resetting the value
						// keeps the dialog open for another try; when both are missing, both
						// messages appear.
						if (fPath1 == null) {
							JOptionPane.showMessageDialog(
											AppendDialog.this,
											"Sorry,\nthere is no\n1. project file selected.\nPlease select a file name.",
											"Try again",
											JOptionPane.ERROR_MESSAGE);
							optionPane
									.setValue(JOptionPane.UNINITIALIZED_VALUE);
						}
						if (fPath2 == null) {
							JOptionPane.showMessageDialog(
											AppendDialog.this,
											"Sorry,\nthere is no\n2. project file selected.\nPlease select a file name.",
											"Try again",
											JOptionPane.ERROR_MESSAGE);
							optionPane
									.setValue(JOptionPane.UNINITIALIZED_VALUE);
						}
					} else { //user closed dialog or clicked cancel
						// Cancel and window close clear both paths, so getValidatedText then
						// returns null.
						fPath1 = null;
						fPath2 = null;
						optionPane
								.setValue(JOptionPane.UNINITIALIZED_VALUE);
						setVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Returns a new two-element array holding the paths from list 1 and list 2, or null unless
	 * both were chosen and not cancelled.
	 */
	public String[] getValidatedText() {
		String[] retPath = null;
		if (fPath1 != null && fPath2 != null) {
			retPath = new String[2];
			retPath[0] = fPath1;
			retPath[1] = fPath2;
			return retPath;
		} else {
			return null;
		}
	}


	/**
	 * Runs on each selection change in either tree. which is 1 or 2 and picks the text area,
	 * tracker and path fields to update; isAccount is true for a file leaf.
	 */
	private void showInfoString(TreePath tp, int which, boolean isAccount) {
		String s1 = "", s2 = "";
		// Any non-empty text in either area is first written to the file it was loaded from, so
		// edits survive the switch; an empty area leaves its file untouched.
		if (iftr1 != null && textArea1.getText().length() > 0) {
			iftr1.saveString(textArea1.getText());
		}
		if (iftr2 != null && textArea2.getText().length() > 0) {
			iftr2.saveString(textArea2.getText());
		}
		// A one-component path is the root, which has no parent name to use, so the area gets
		// fixed help text and that list's path is cleared.
		if (tp.getPathCount() < 2) {
			if (which == 1) {
				iftr1 = null; // the root's help text belongs to no file
				fPath1 = null;
				textArea1.setText("\n"
						+ "This is the root of all projects.\n"
						+ "You must select a project,\n"
						+ "expand it and select a project file.\n" + "\n"
						+ "To create a new project or file\n"
						+ "cancel this dialog\n"
						+ "and select 'New' from the 'File' menu.");
				return;
			}
			if (which == 2) {
				iftr2 = null;
				fPath2 = null;
				textArea2.setText("\n"
						+ "This is the root of all projects.\n"
						+ "You must select a project,\n"
						+ "expand it and select a project file.\n" + "\n"
						+ "To create a new project or file\n"
						+ "cancel this dialog\n"
						+ "and select 'New' from the 'File' menu.");
				return;
			}
		}
		// s1 is the parent's name and s2 the selected node's name, so the path root/proj/data
		// gives s1 = proj and s2 = data.
		s1 = tp.getPathComponent(tp.getPathCount() - 2).toString();
		s2 = tp.getPathComponent(tp.getPathCount() - 1).toString();
		if (which == 1) {
			iPath1 = Dpath;
			iFile1 = "";
			// A leaf's description sits beside it as proj/data.dsc and its path becomes
			// .Data/proj/data. A project node's description is .Data/proj.dsc, and no file counts
			// as chosen.
			if (isAccount) {
				iPath1 += (sep + s1);
				iFile1 = s2 + ".dsc";
				fPath1 = Dpath + sep + s1 + sep + s2;
			} else {
				iPath1 = Dpath;
				iFile1 = s2 + ".dsc";
				fPath1 = null;
			}
			iftr1 = new FileTracker(iPath1, iFile1);
			String ifs = iftr1.readString();
			// A null read leaves the area empty; otherwise the stored description is shown for
			// editing.
			if (ifs != null) {
				textArea1.setText(ifs);
			} else {
				textArea1.setText("");
			}
		}
		// List 2 repeats the same steps with its own fields.
		if (which == 2) {
			iPath2 = Dpath;
			iFile2 = "";
			if (isAccount) {
				iPath2 += (sep + s1);
				iFile2 = s2 + ".dsc";
				fPath2 = Dpath + sep + s1 + sep + s2;
			} else {
				iPath2 = Dpath;
				iFile2 = s2 + ".dsc";
				fPath2 = null;
			}
			iftr2 = new FileTracker(iPath2, iFile2);
			String ifs = iftr2.readString();
			if (ifs != null) {
				textArea2.setText(ifs);
			} else {
				textArea2.setText("");
			}
		}
	}


}
