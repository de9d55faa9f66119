/*
 * Builds a modal dialog on a JOptionPane, and all three buttons end in one property-change
 * listener. Login reads the login rows afresh on each press and validates them through isValid;
 * Log off and Cancel close the dialog at once. Closing the window sets CLOSED_OPTION, which falls
 * into the Cancel branch. The caller reads the outcome through getValidatedText once
 * setVisible(true) returns.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/*
 * LoginDialog.java
 * Asks the user name and password and checks them against .Data/.login
 * (rows of user<TAB>password). Admin logs in with an empty password while
 * .login has no Admin row. Returns the user name, or "logoff".
 */
class LoginDialog extends JDialog {

    /**
     * Stays null after Cancel or closing the window; holds the trimmed name after a valid login
     * and "logoff" after Log off.
     */
    private String typedText = null;
    private JOptionPane optionPane;

    public String getValidatedText() {
        return typedText;
    }

    public LoginDialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Login");
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        final FileTracker logins = new FileTracker(ud + sep + ".Data", ".login");
        final JTextField textField = new JTextField(20);
        final JPasswordField passField = new JPasswordField(20);
        Object[] array = {"User name:", textField, "Password:", passField};
        final String btnString1 = "Login";
        final String btnString2 = "Log off";
        String btnString3 = "Cancel";
        Object[] options = {btnString1, btnString2, btnString3};
        optionPane = new JOptionPane(array,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION,
                null,
                options,
                options[0]);
        setContentPane(optionPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The close box doesn't hide the dialog itself; it hands a value to the pane so the same
        // listener decides the result.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // Reacts only to value changes of this pane while the dialog is shown.
                if (isVisible() && (e.getSource() == optionPane) && prop.equals(JOptionPane.VALUE_PROPERTY)) {
                    Object value = optionPane.getValue();
                    // The reset after a failed login fires this listener again, and that event is
                    // ignored here.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    if (value.equals(btnString1)) {
                        String name = textField.getText().trim();
                        // The name is trimmed but the password is compared exactly as typed.
                        String password = new String(passField.getPassword());
                        if (isValid(logins.readStringArrayOfArrays(), name, password)) {
                            typedText = name;
                            setVisible(false);
                            return;
                        }
                        JOptionPane.showMessageDialog(LoginDialog.this,
                                "Sorry, the user name or the password\n"
                                + "is not valid.\n"
                                + "Please try again.",
                                "Try again",
                                JOptionPane.ERROR_MESSAGE);
                        passField.setText("");
                        // JOptionPane fires only when the value changes, so without this reset a
                        // second press of Login would go unnoticed.
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    } else if (value.equals(btnString2)) {
                        typedText = "logoff";
                        setVisible(false);
                    } else {
                        typedText = null;
                        setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * The first row whose trimmed first field equals the name decides the result: it passes only
     * for a non-empty name and a password equal to the trimmed second field, with a missing field
     * counting as empty. Only when no row matches, or users is null, does the Admin with empty
     * password case apply. For example, with the single row {"bob","x"}, bob/x passes, bob/y fails
     * and Admin with "" passes.
     */
    private boolean isValid(String[][] users, String name, String password) {
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                String pw = users[i].length > 1 ? users[i][1] : "";
                if (users[i][0].trim().equals(name)) {
                    return name.length() > 0 && pw.trim().equals(password);
                }
            }
        }
        return name.equals("Admin") && password.equals("");
    }
}
