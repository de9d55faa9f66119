/*
 * Reads the registration file through FileTracker when the dialog is built and shows its first
 * line as the name being registered. A missing or empty file shows an empty name. Register trims
 * the typed key, saves the name and key as two lines and keeps the key in typedText. Cancel or
 * closing the window leaves null. Nothing in this dialog compares the key with the name.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/*
 * RegDialog.java
 * Asks the registration key for the saved user name and saves it as
 * line 2 of .Data/.reg. The key is checked at the next start.
 */
class RegDialog extends JDialog {

    private String typedText = null;
    private JOptionPane optionPane;

    public String getValidatedText() {
        return typedText;
    }

    public RegDialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Register n-money");
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        final FileTracker reg = new FileTracker(ud + sep + ".Data", ".reg");
        String[] hugo = reg.readStringArray();
        // A null or empty read gives an empty name, and that empty name is what Register saves as
        // the first line.
        final String name = (hugo != null && hugo.length > 0) ? hugo[0] : "";
        final JTextField textField = new JTextField(24);
        Object[] array = {"Registration for:", name, "Please enter your registration key:", textField,
            "(It is checked when n-money starts next time.)"};
        final String btnString1 = "Register";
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
                // Closing the window sets a value other than Register, so nothing is saved.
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
                    if (value.equals(btnString1)) {
                        // The key is trimmed, and an empty field saves an empty key.
                        typedText = textField.getText().trim();
                        // The first line is written with the name read when the dialog was built.
                        reg.saveStringArray(new String[] {name, typedText});
                    } else {
                        typedText = null;
                    }
                    setVisible(false);
                }
            }
        });
    }
}
