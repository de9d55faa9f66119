/*
 * Lists the plugins' display names, one per row of the plugins array, in a single-selection list
 * inside a modal option pane, with the first entry preselected. Open hides the dialog and passes
 * the chosen row's trimmed class name and its shown name to MoneyFrame.openPlugin. Cancel or
 * closing the window only hides it. The dialog returns no value; its effect happens inside the
 * listener.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/*
 * PluginDialog.java
 * Lists the plugins of plugins/plugin.list (<class><TAB><name>);
 * Open starts the chosen one through MoneyFrame.openPlugin.
 */
class PluginDialog extends JDialog {

    private JOptionPane optionPane;

    public PluginDialog(final MoneyFrame af, final String[][] plugins) {
        super(af, true);
        setTitle("Open a plugin");
        String[] names = new String[plugins.length];
        for (int i = 0; i < plugins.length; i++) {
            // A row without a second field shows its class name: {"MyPlugin","My plugin"} shows My
            // plugin, {"MyPlugin"} shows MyPlugin.
            names[i] = plugins[i].length > 1 ? plugins[i][1] : plugins[i][0];
        }
        final JList list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With an empty plugins array nothing gets selected, the index below is -1 and Open does
        // nothing.
        list.setSelectedIndex(0);
        Object[] array = {"Please select a plugin:", new JScrollPane(list)};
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
                // Closing the window sets a value other than Open, so it only hides the dialog.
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
                    // The dialog is hidden for every button before any plugin is opened.
                    setVisible(false);
                    int i = list.getSelectedIndex();
                    if (value.equals(btnString1) && i >= 0) {
                        // Index i points back into plugins because names was built in the same
                        // order.
                        af.openPlugin(plugins[i][0].trim(), (String) list.getSelectedValue());
                    }
                }
            }
        });
    }
}
