/*
 * Lets the user pick two project files, one from each of two mirrored trees built from the .Data
 * folder under the working directory, and edit a description for each pick. Each tree lists
 * project folders and, under them, their .ndb files without the extension. A tree selection calls
 * showInfoString, which saves the text shown so far and then sets that side's description path,
 * tracker and chosen file path. The pane listener accepts Open only when both sides hold a file,
 * saving both descriptions first. getValidatedText then returns the two paths, or null after
 * Cancel or close.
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class OpenAnalyze2Dialog extends JDialog {

    private String typedText = null;
    private String Dpath = "";
    private String iPath1 = "";
    private String iPath2 = "";
    private String iFile1 = "";
    private String iFile2 = "";
    private String sep = "";
    private String ud = "";
    private String fPath1 = null;
    private String fPath2 = null;
    private String[] ps = null;
    private String[] os = null;
    private FileTracker projects1 = null;
    private FileTracker projects2 = null;
    private FileTracker iftr1;
    private FileTracker iftr2;
    private JOptionPane optionPane;
    private JTextArea textArea1 = null;
    private JTextArea textArea2 = null;

    public OpenAnalyze2Dialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Open 2 existing projects to analyze against each other");
        setResizable(false);
        setModal(true);
        String tmps = "";
        ps = new String[3];

        sep = System.getProperty("file.separator");
        ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";

        File fl = new File(Dpath);
        String[] fls = fl.list();

        // The first pass counts the subfolders of .Data to size ds, and the second fills it in
        // listing order. Plain files at that level are left out.
        int nod = 0;
        for (int j = 0; j < fls.length; j++) {
            File fi = new File(Dpath + sep + fls[j]);
            if (fi.isDirectory()) {
                nod++;
            }
        }
        // With no subfolder, ds stays empty, so both trees show only their roots.
        String[] ds = new String[0];
        if (nod > 0) {
            ds = new String[nod];
        }
        nod = 0;
        for (int j = 0; j < fls.length; j++) {
            File fi = new File(Dpath + sep + fls[j]);
            if (fi.isDirectory()) {
                ds[nod++] = fls[j];
            }
        }

        // Each tree gets its own nodes because a DefaultMutableTreeNode has only one parent;
        // adding the same node to top2 would take it out of top1.
        DefaultMutableTreeNode top1 = new DefaultMutableTreeNode("Analyze Projects (List 1)");
        DefaultMutableTreeNode top2 = new DefaultMutableTreeNode("Analyze Projects (List 2)");
        DefaultMutableTreeNode category1 = null;
        DefaultMutableTreeNode dataS1 = null;
        DefaultMutableTreeNode category2 = null;
        DefaultMutableTreeNode dataS2 = null;
        for (int i = 0; i < ds.length; i++) {
            category1 = new DefaultMutableTreeNode(ds[i]);
            category2 = new DefaultMutableTreeNode(ds[i]);
            fl = new File(Dpath + sep + ds[i]);
            fls = fl.list();
            for (int j = 0; j < fls.length; j++) {
                File fi = new File(Dpath + sep + ds[i] + sep + fls[j]);
                if (fi.isFile()) {
                    // Only regular files ending in .ndb become leaves. The name is cut at the
                    // first ".ndb", so "run.ndb" shows as "run" and "a.ndb.ndb" as "a".
                    if (fls[j].endsWith(".ndb")) {
                        tmps = fls[j].substring(0, fls[j].indexOf(".ndb"));
                        dataS1 = new DefaultMutableTreeNode(tmps);
                        category1.add(dataS1);
                        dataS2 = new DefaultMutableTreeNode(tmps);
                        category2.add(dataS2);
                    }
                }
            }
            top1.add(category1);
            top2.add(category2);
        }

//Create a tree that allows one selection at a time.
        final JTree tree1 = new JTree(top1);
        final JTree tree2 = new JTree(top2);
        tree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree2.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

//Listen for when the selection changes.
        tree1.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree1.getLastSelectedPathComponent();
                if (node == null) {
                    return;
                }
                // Level 2 means a file leaf (root 0, project 1, file 2), which showInfoString
                // needs in order to tell a file from a project.
                showInfoString(e.getPath(), 1, node.getLevel() == 2);
            }
        });
        tree2.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree2.getLastSelectedPathComponent();
                if (node == null) {
                    return;
                }
                showInfoString(e.getPath(), 2, node.getLevel() == 2);
            }
        });

        String msgString1 = "Please expand the projects and select 2 project files to analyze against each other:";
        textArea1 = new JTextArea(5, 15);
        textArea1.setLineWrap(true);
        textArea1.setWrapStyleWord(true);

        textArea2 = new JTextArea(5, 15);
        textArea2.setLineWrap(true);
        textArea2.setWrapStyleWord(true);

        textArea1.setToolTipText("This is a short info about the project or project file (#1). It can be edited right here...");
        tree1.setToolTipText("This is a list of all projects that can be expanded to a list of all project files...");
        textArea2.setToolTipText("This is a short info about the project or project file (#2). It can be edited right here...");
        tree2.setToolTipText("This is a list of all projects that can be expanded to a list of all project files...");
        JScrollPane infoScrollPane1 = new JScrollPane(tree1);
        JScrollPane listScrollPane1 = new JScrollPane(textArea1);
        JScrollPane infoScrollPane2 = new JScrollPane(tree2);
        JScrollPane listScrollPane2 = new JScrollPane(textArea2);

        // From left to right the layout is tree 1, text 1, text 2, tree 2, so both description
        // areas meet in the middle.
        JSplitPane splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                infoScrollPane1,
                listScrollPane1);
        splitPane1.setOneTouchExpandable(true);
        splitPane1.setDividerLocation(.5);

        JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                listScrollPane2,
                infoScrollPane2);
        splitPane2.setOneTouchExpandable(true);
        splitPane2.setDividerLocation(.5);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                splitPane1,
                splitPane2);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(.5);

        //Provide minimum sizes for the two components in the split pane.
        listScrollPane1.setMinimumSize(textArea1.getMinimumSize());
        listScrollPane1.setPreferredSize(textArea1.getPreferredSize());
        listScrollPane2.setMinimumSize(textArea2.getMinimumSize());
        listScrollPane2.setPreferredSize(textArea2.getPreferredSize());

        Object[] array = {msgString1, splitPane};
        String btnString1 = "Open";
        String btnString2 = "Cancel";
        Object[] options = {btnString1, btnString2};
        optionPane = new JOptionPane(array,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null, //no custom icon
                options, //the titles of buttons
                options[0]); //default button title
        setContentPane(optionPane);
        //JDIALOG CONSTANTS: DISPOSE_ON_CLOSE, HIDE_ON_CLOSE, DO_NOTHING_ON_CLOSE
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // DO_NOTHING_ON_CLOSE leaves closing to this listener. Its CLOSED_OPTION value reaches the
        // property listener's non-Open branch, which clears both picks.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(new Integer(
                        JOptionPane.CLOSED_OPTION));
            }
        });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // The listener does not filter by property name, so any change on this pane while
                // it is shown runs it. The UNINITIALIZED_VALUE resets below fire again and stop at
                // the early return.
                if (isVisible() && (e.getSource() == optionPane)) {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    if (value.equals("Open")) {
                        // With both files chosen, each text area is written to its current pick's
                        // description file and the dialog hides. An empty area is skipped and not
                        // saved.
                        if (fPath1 != null && fPath2 != null) {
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
                        // Each missing side gets its own error, so with neither side chosen two
                        // messages appear in turn. Resetting the value lets a later Open press
                        // fire again.
                        if (fPath1 == null) {
                            JOptionPane.showMessageDialog(
                                    OpenAnalyze2Dialog.this,
                                    "Sorry,\nthere is no\n1. project file selected.\n"
                                    + "Please select a file name.",
                            "Try again",
                            JOptionPane.ERROR_MESSAGE);
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }
                        if (fPath2 == null) {
                            JOptionPane.showMessageDialog(
                                    OpenAnalyze2Dialog.this,
                                    "Sorry,\nthere is no\n2. project file selected.\n"
                                    + "Please select a file name.",
                            "Try again",
                            JOptionPane.ERROR_MESSAGE);
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        }
                    } else { // ! (user clicked Open)
                        // Cancel or close drops both picks, so getValidatedText returns null.
                        fPath1 = null;
                        fPath2 = null;
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        setVisible(false);
                    }
                }
            }
        });        
    }

    /**
     * Returns both chosen file paths, or null unless both sides hold a file. For example, file
     * "run" under project "Bank" gives the working directory, .Data, Bank and run joined by the
     * separator, without .ndb.
     */
    public String[] getValidatedText() {
        if (fPath1 == null || fPath2 == null) {
            return null;
        }
        String[] retPath = new String[2];
        retPath[0] = fPath1;
        retPath[1] = fPath2;
        return retPath;
    }

    /** Shows and stores the description of the selected project or project file. */
    private void showInfoString(TreePath tp, int which, boolean isAccount) {
        // Before the new pick replaces them, both non-empty areas are saved to their current
        // trackers, whichever tree fired, so edits survive a selection change.
        if (iftr1 != null && textArea1.getText().length() > 0) {
            iftr1.saveString(textArea1.getText());
        }
        if (iftr2 != null && textArea2.getText().length() > 0) {
            iftr2.saveString(textArea2.getText());
        }
        // pathCount = 1 -> Analyze...
        if (tp.getPathCount() < 2) {
            // For the root, the tracker and path are cleared, so this help text is never saved as
            // a description and Open is refused for that side.
            if (which == 1) {
                iftr1 = null; // the root's help text belongs to no file
                fPath1 = null;
                String i1String = "\nThis is the root of all projects.\n"
                        + "You must select a project,\n"
                        + "expand it and select a project file.\n\n"
                        + "To create a new project or file\n"
                        + "cancel this dialog\n"
                        + "and select 'New' from the 'File' menu.";
                textArea1.setText(i1String);
                return;
            }
            if (which == 2) {
                iftr2 = null;
                fPath2 = null;
                String i1String = "\nThis is the root of all projects.\n"
                        + "You must select a project,\n"
                        + "expand it and select a project file.\n\n"
                        + "To create a new project or file\n"
                        + "cancel this dialog\n"
                        + "and select 'New' from the 'File' menu.";
                textArea2.setText(i1String);
                return;
            }
        }
        // s1 is the parent and s2 the selected node. For a project (path count 2), s1 is just the
        // root label; for a file (count 3), s1 is the project folder.
        String s1 = tp.getPathComponent(tp.getPathCount() - 2).toString();
        String s2 = tp.getPathComponent(tp.getPathCount() - 1).toString();
        if (which == 1) {
            iPath1 = Dpath;
            iFile1 = "";
            // For a file pick such as "run" under "Bank", the description is run.dsc inside
            // .Data/Bank and fPath1 ends in Bank/run. A project pick stores Bank.dsc in .Data
            // itself and clears fPath1, so Open needs a file.
            if (isAccount) {
                iPath1 = Dpath + sep + s1;
                iFile1 = s2 + ".dsc";
                fPath1 = Dpath + sep + s1 + sep + s2;
            } else {
                iPath1 = Dpath;
                iFile1 = s2 + ".dsc";
                fPath1 = null;
            }
            iftr1 = new FileTracker(iPath1, iFile1);
            // With no stored description, the area is cleared rather than keeping the previous
            // pick's text.
            String ifs = iftr1.readString();
            if (ifs != null) {
                textArea1.setText(ifs);
            } else {
                textArea1.setText("");
            }
        }
        // Tree 2 repeats the same steps with its own path, tracker and text area.
        if (which == 2) {
            iPath2 = Dpath;
            iFile2 = "";
            if (isAccount) {
                iPath2 = Dpath + sep + s1;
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
