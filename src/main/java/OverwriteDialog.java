/*
 * Builds a modal warning dialog on a JOptionPane, placing the given account name between lines of
 * text. The listener turns only the replace button into "replace". The keep button and closing the
 * window both give null. The caller reads the result through getValidatedText after
 * setVisible(true) returns.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/*
 * OverwriteDialog.java
 * Asks whether an existing account is to be replaced by the backup's newer copy.
 * Returns "replace", or null to keep the one on disk.
 */
class OverwriteDialog extends JDialog {

    private String typedText = null;
    private JOptionPane optionPane;

    public String getValidatedText() {
        return typedText;
    }

    public OverwriteDialog(Frame aFrame, String name) {
        super(aFrame, true);
        setTitle("Replace an account?");
        Object[] array = {"The account", name, "exists already, and the backup holds a newer copy.",
            "Do you want to replace it with the backup's copy?"};
        final String btnString1 = "Yes, replace it";
        String btnString2 = "No, keep it";
        Object[] options = {btnString1, btnString2};
        optionPane = new JOptionPane(array,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[1]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                // Closing the window goes through the same listener and, as it isn't the replace
                // string, yields null.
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
                    // Any other value, including the Integer from closing, leaves null.
                    typedText = value.equals(btnString1) ? "replace" : null;
                    setVisible(false);
                }
            }
        });
    }
}
