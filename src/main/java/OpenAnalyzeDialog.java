/*
 * Offers the projects named in projects.list under the working directory's .Data folder, last
 * entry first, in a combo box inside a JOptionPane. On Open the chosen name goes to typedText and
 * is appended to opened.list before the dialog hides. Cancel or close leaves typedText null for
 * getValidatedText.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

class OpenAnalyzeDialog extends JDialog {

    private String typedText = null;
    private String Dpath = "";
    private String[] ps = null;
    private String[] os = null;
    private FileTracker projects = null;
    private FileTracker opened = null;
    private String magicWord;
    private JOptionPane optionPane;

    /**
     * Returns the project chosen with Open, or null after Cancel, close or a combo action that set
     * the empty value.
     */
    public String getValidatedText() {
        return typedText;
    }

    public OpenAnalyzeDialog(Frame aFrame) {
        super(aFrame, true);
        setTitle("Open a project to analyze...");
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";
        projects = new FileTracker(Dpath, "projects.list");
        ps = new String[1];
        ps = projects.readStringArray();
        // Reverses the list so its last entry shows first: {A, B, C} becomes {C, B, A}.
        String[] psro = new String[ps.length];
        for (int i = 0; i < ps.length; i++) {
            psro[i] = ps[ps.length - i - 1];
        }
        opened = new FileTracker(Dpath, "opened.list");
        os = new String[1];
        // May be null; the Open branch below treats that as an empty list.
        os = opened.readStringArray();
        String msgString1 = "Please select the project to analyze!";
        String msgString2 = "(All input files will be saved and closed)";
        JComboBox listField = new JComboBox(psro);
        Object[] array = {msgString1, msgString2, listField};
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
        //JDIALOG CONSTANTS: HIDE_ON_CLOSE, DISPOSE_ON_CLOSE, DO_NOTHING_ON_CLOSE
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(new Integer(
                        JOptionPane.CLOSED_OPTION));
            }
        });
        // A JComboBox's action command defaults to "comboBoxChanged", so unless it is set to
        // "Open", a selection stores the empty value. The listener maps that to typedText = null
        // without hiding the dialog.
        listField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("Open")) {
                    optionPane.setValue("Open");
                } else {
                    optionPane.setValue("");
                }
            }
        });
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if (isVisible() && (e.getSource() == optionPane)) {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    // Open rewrites opened.list as the old entries plus the choice at the end: {X}
                    // with Y chosen becomes {X, Y}, and a null list gives {Y}. A null selection
                    // keeps the dialog open.
                    if (value.equals("Open")) {
                        typedText = (String) listField.getSelectedItem();
                        if (typedText != null) {
                            int ll = 0;
                            if (os != null) {
                                ll = os.length;
                            }
                            String[] oq = new String[ll + 1];
                            for (int i = 0; i < ll; i++) {
                                oq[i] = os[i];
                            }
                            oq[ll] = typedText;
                            opened.saveStringArray(oq);
                            setVisible(false);
                        }
                    } else if (value.equals("")) {
                        typedText = null;
                    } else { // ! (user clicked Open)
                        // Cancel or the close value clears the choice and resets the pane value
                        // before hiding.
                        typedText = null;
                        optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                        setVisible(false);
                    }
                }
            }
        });
    }
}
