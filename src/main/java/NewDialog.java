/*
 * Shows a modal form for creating a bank account: an editable combo box of bank folders under the
 * working directory's .Data folder, an account number field and a description area. The
 * constructor lists the folders this login may use and wraps the inputs in a JOptionPane. Admin
 * sees every folder; other logins see only the folders whose .login list names them, as checked by
 * isAllowed. A property listener on the pane checks each Create press and fills the shared ps
 * array, which getValidatedText hands back once the dialog hides.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class NewDialog extends JDialog {

    protected String typedText = "";
    protected String typedText2 = "";
    private String Dpath = "";
    private String[] ps;
    private JOptionPane optionPane;
    private String user_login = "";

    /**
     * Returns the live ps array of bank name, account number and description. Cancel or close does
     * not touch it, so it holds nulls unless an earlier Create attempt filled some entries.
     */
    public String[] getValidatedText() {
        return ps;
    }

    public NewDialog(Frame aFrame, String login) {
        super(aFrame, true);
        setTitle("Create a new bank account");
        user_login = login;
        ps = new String[3];
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";
        File fl = new File(Dpath);
        String[] fls = fl.list();

        // Two passes use the same test: the first counts the allowed folders to size ds, and the
        // second fills it. A change to the filter must therefore be made in both passes.
        int nod = 0;
        for (int j = 0; j < fls.length; j++) {
            File fi = new File(Dpath + sep + fls[j]);
            if (fi.isDirectory()) {
                if (user_login.equals("Admin") || isAllowed(user_login, Dpath, fls[j])) {
                    nod++;
                }
            }
        }
        // With no allowed folder, ds keeps the single suggested name MyFirstBank. With three
        // allowed folders it becomes a three-slot array and the suggestion is dropped.
        String[] ds = new String[1];
        ds[0] = "MyFirstBank";
        if (nod > 0) {
            ds = new String[nod];
        }
        nod = 0;
        for (int j = 0; j < fls.length; j++) {
            File fi = new File(Dpath + sep + fls[j]);
            if (fi.isDirectory()) {
                if (user_login.equals("Admin") || isAllowed(user_login, Dpath, fls[j])) {
                    ds[nod++] = fls[j];
                }
            }
        }

        JComboBox jcb = new JComboBox(ds);
        // Editable, so a new bank name can be typed as well as an existing one picked.
        jcb.setEditable(true);
        String msgString1 = "Please select or enter the bank name:";
        String msgString2 = "and";
        String msgString3 = "enter the account # for the new account:";
        String msgString4 = "You might also enter a short description here";
        JTextField textField = new JTextField(20);

        JTextArea textField2 = new JTextArea(5, 20);
        textField2.setLineWrap(true);
        textField2.setWrapStyleWord(true);

        Object[] array = {msgString1, jcb, msgString2, msgString3, textField, msgString4, textField2};

        String btnString1 = "Create";
        String btnString2 = "Cancel";
        Object[] options = {btnString1, btnString2};
        optionPane = new JOptionPane(array,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);
        setContentPane(optionPane);
        // Closing goes through the pane: windowClosing sets CLOSED_OPTION, which the property
        // listener treats like Cancel and hides the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });
        // Pressing Enter in the account field acts like the Create button.
        textField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                optionPane.setValue(btnString1);
            }
        });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // Only value changes from this pane while it is shown are handled. Resetting the
                // value to UNINITIALIZED_VALUE below fires another change, which the early return
                // ignores.
                if (isVisible() && (e.getSource() == optionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    if (value.equals(btnString1)) {
                        ps[0] = (String) jcb.getSelectedItem();
                        ps[1] = textField.getText();
                        ps[2] = textField2.getText();
                        // Bank names shorter than two characters are rejected: "B" fails and "BK"
                        // passes. The value is reset so that a later Create press changes it again
                        // and re-enters this listener.
                        if (ps[0].length() < 2) {
                            JOptionPane.showMessageDialog(NewDialog.this,
                                    "Sorry, the bank\n" + ps[0] + "\n"
                                    + "is not valid.\n"
                                    + "Please enter a valid bank name.",
                                    "Try again",
                                    JOptionPane.ERROR_MESSAGE);
                            ps[0] = null;
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                            return;
                        }
                        if (ps[1].length() < 2) {
                            JOptionPane.showMessageDialog(NewDialog.this,
                                    "Sorry, the account number\n"
                                    + ps[1] + "\n"
                                    + "is not valid.\n"
                                    + "Please enter a valid account number.",
                                    "Try again",
                                    JOptionPane.ERROR_MESSAGE);
                            ps[1] = null;
                            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                            return;
                        } else {
                            setVisible(false);
                        }
                    } else {
                        // Any other value, either Cancel or the Integer set on close, hides the
                        // dialog with ps untouched.
                        setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * True when the fileName.login list, read through a FileTracker at path, has an entry equal to
     * name after trimming. A null list grants no access.
     */
    private boolean isAllowed(String name, String path, String fileName) {
        FileTracker ft = new FileTracker(path, fileName + ".login");
        String[] allowed = new String[1];
        allowed = ft.readStringArray();
        if (allowed == null) {
            return false;
        }
        for (int i = 0; i < allowed.length; i++) {
            if ((allowed[i].trim()).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
