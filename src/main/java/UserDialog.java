/*
 * Shows a modal dialog asking for a name and, on Save, writes the trimmed name plus a second value
 * to the .reg file under .Data in the working directory. The second value is the second entry read
 * from that file when at least two are read, else the text unregistered. getValidatedText gives
 * the saved name, or null after Cancel or closing the window.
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
 * UserDialog.java
 * Asks the user's full name and saves it as line 1 of .Data/.reg
 * (line 2, the registration key, is kept).
 */
class UserDialog extends JDialog {

    private String typedText = null;
    private JOptionPane optionPane;

    public String getValidatedText() {
        return typedText;
    }

    public UserDialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Your name");
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        // The file is read only when Save is pressed, so the key kept is whatever is stored at
        // that moment.
        final FileTracker reg = new FileTracker(ud + sep + ".Data", ".reg");
        final JTextField textField = new JTextField(24);
        Object[] array = {"Please enter your full name:", textField};
        final String btnString1 = "Save";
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
                // Closing is routed through the option pane as CLOSED_OPTION, which is not Save,
                // so typedText becomes null and nothing is written.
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
                        // An empty name is accepted and saved as it is; nothing here keeps the
                        // dialog open for another try.
                        typedText = textField.getText().trim();
                        String[] hugo = reg.readStringArray();
                        String key = (hugo != null && hugo.length > 1) ? hugo[1] : "unregistered";
                        reg.saveStringArray(new String[] {typedText, key});
                    } else {
                        typedText = null;
                    }
                    setVisible(false);
                }
            }
        });
    }
}
