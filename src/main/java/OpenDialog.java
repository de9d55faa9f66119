/*
 * Builds a tree inside a modal option pane: a root, one node per bank from MoneyFrame.getBanks,
 * and one leaf per account from getAccounts. Open accepts a selection only at depth three, meaning
 * an account, and joins its bank and account names onto the data folder under user.dir. An empty
 * selection or a selected bank shows an error and keeps the dialog open. Cancel or closing the
 * window leaves the path null.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*
 * OpenDialog.java
 * Shows the banks and accounts the logged in user may use, as a tree,
 * and returns <user.dir>/.Data/<bank>/<account> for the chosen account.
 */
class OpenDialog extends JDialog {

    /**
     * Null until Open succeeds with an account selected.
     */
    private String fPath = null;
    private JOptionPane optionPane;

    public String getValidatedText() {
        return fPath;
    }

    public OpenDialog(Frame aFrame, String user) {
        super(aFrame, true);
        setTitle("Open an account of " + user);
        final String sep = System.getProperty("file.separator");
        final String Dpath = System.getProperty("user.dir") + sep + ".Data";
        // The owner must be a MoneyFrame, otherwise this cast throws ClassCastException.
        MoneyFrame af = (MoneyFrame) aFrame;
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Banks");
        String[] banks = af.getBanks();
        // A null bank or account list just leaves the node without children; a bank with no
        // accounts still appears but can't be opened.
        for (int i = 0; banks != null && i < banks.length; i++) {
            DefaultMutableTreeNode bank = new DefaultMutableTreeNode(banks[i]);
            String[] accounts = af.getAccounts(banks[i]);
            for (int j = 0; accounts != null && j < accounts.length; j++) {
                bank.add(new DefaultMutableTreeNode(accounts[j]));
            }
            top.add(bank);
        }
        final JTree tree = new JTree(top);
        // With single selection, getSelectionPath names the one chosen node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane treePane = new JScrollPane(tree);
        treePane.setPreferredSize(new java.awt.Dimension(300, 300));
        Object[] array = {"Please expand a bank and select an account to open:", treePane};
        final String btnString1 = "Open";
        String btnString2 = "Cancel";
        Object[] options = {btnString1, btnString2};
        optionPane = new JOptionPane(array,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                // CLOSED_OPTION isn't the Open string, so closing takes the cancel branch below.
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (isVisible() && (e.getSource() == optionPane)
                        && e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    if (!value.equals(btnString1)) {
                        fPath = null;
                        setVisible(false);
                        return;
                    }
                    TreePath tp = tree.getSelectionPath();
                    // Count 3 means root, bank and account, so Banks > MyBank > 0001 gives
                    // .../.Data/MyBank/0001; the root (1) or a bank (2) falls through to the
                    // error.
                    if (tp != null && tp.getPathCount() == 3) {
                        // Each component is a DefaultMutableTreeNode, whose toString returns the
                        // bank or account name it was built with.
                        fPath = Dpath + sep + tp.getPathComponent(1) + sep + tp.getPathComponent(2);
                        setVisible(false);
                        return;
                    }
                    JOptionPane.showMessageDialog(OpenDialog.this,
                            "Sorry,\n"
                            + "there is no\n"
                            + "account selected.\n"
                            + "Please select an account.",
                            "Try again",
                            JOptionPane.ERROR_MESSAGE);
                    // Resetting the value lets a second press of Open fire a new change event.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                }
            }
        });
    }
}
