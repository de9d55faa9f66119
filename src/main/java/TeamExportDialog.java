/*
 * Shows a modal dialog listing every bank-and-account pair the owning MoneyFrame reports, lets the
 * user pick several, and keeps the picks for the caller. The constructor builds the list from
 * getBanks and getAccounts and puts it in a JOptionPane used as the content pane. The
 * value-property listener on that pane validates and stores the choice. Callers show the dialog,
 * which blocks because it is modal, then read getValidatedText.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/*
 * TeamExportDialog.java
 * Lists the accounts the logged in user may use; several are chosen
 * for the backup and returned as <bank><sep><account>.
 */
class TeamExportDialog extends JDialog {

    /**
     * Stays null after Cancel or closing the window; set only when Backup is pressed with a
     * non-empty selection, each entry being bank, file separator, account, e.g. "Savings/Main"
     * where the separator is /.
     */
    private String[] chosen = null;
    private JOptionPane optionPane;

    public String[] getValidatedText() {
        return chosen;
    }

    public TeamExportDialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Backup accounts");
        String sep = System.getProperty("file.separator");
        // The cast throws ClassCastException if the owner is any other kind of Frame.
        MoneyFrame af = (MoneyFrame) aFrame;
        Vector all = new Vector();
        String[] banks = af.getBanks();
        // A null bank or account array counts as empty, so the list can end up with no entries at
        // all.
        for (int i = 0; banks != null && i < banks.length; i++) {
            String[] accounts = af.getAccounts(banks[i]);
            for (int j = 0; accounts != null && j < accounts.length; j++) {
                all.add(banks[i] + sep + accounts[j]);
            }
        }
        final JList list = new JList(all);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(12);
        Object[] array = {"Please select the accounts to back up:", new JScrollPane(list)};
        final String btnString1 = "Backup";
        String btnString2 = "Cancel";
        Object[] options = {btnString1, btnString2};
        optionPane = new JOptionPane(array,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);
        setContentPane(optionPane);
        // Closing the window is routed through the option pane as CLOSED_OPTION, so the listener
        // below hides the dialog without touching chosen.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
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
                    List sel = list.getSelectedValuesList();
                    if (value.equals(btnString1) && sel.isEmpty()) {
                        JOptionPane.showMessageDialog(TeamExportDialog.this,
                                "Please select at least one account.",
                                "Try again",
                                JOptionPane.ERROR_MESSAGE);
                        // Resetting to UNINITIALIZED_VALUE keeps the dialog open and lets a second
                        // Backup press fire a new value change; the listener returns early on this
                        // reset itself.
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        return;
                    }
                    if (value.equals(btnString1)) {
                        chosen = (String[]) sel.toArray(new String[sel.size()]);
                    }
                    setVisible(false);
                }
            }
        });
    }
}
