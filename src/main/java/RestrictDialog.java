/*
 * Presents a modal dialog in which the user narrows a data view by category, year and month, each
 * defaulting to "all". The constructor builds three combo boxes, places them with prompt text
 * inside a JOptionPane that serves as the content pane, and listens for that pane's value changes.
 * Clicking Open copies the three selections into ps and hides the dialog, while Cancel or the
 * window close box sets ps to null instead. Callers show the dialog, which blocks because it is
 * modal, and then read the result through getValidatedText.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

class RestrictDialog extends JDialog {

    /**
     * Result of the dialog: category, year and month strings in that order, or null once the user
     * cancels or closes the window.
     */
    private String[] ps;
    private JOptionPane optionPane;

    /**
     * Before any button is pressed this returns an array of three nulls, so read it only after
     * show() returns.
     */
    public String[] getValidatedText() {
        return ps;
    }

    public RestrictDialog(Frame aFrame, String path, String fileName, int year) {
        // The true flag makes the dialog modal, which lets callers read the result right after
        // showing it.
        super(aFrame, true);
        setTitle("Restrict the data view");

        ps = new String[3];

        // Categories come from the file named fileName plus ".cat" under path, and "all" is
        // appended after them as the default choice.
        FileTracker ftrCat = new FileTracker(path, fileName + ".cat");

        String[] ds = new String[1];
        ds[0] = "?";
        // Loading category (purpose) from external file
        ds = ftrCat.readStringArray();
        // Create a combo box
        JComboBox jcb = new JComboBox(ds);
        jcb.addItem("all");
        jcb.setSelectedItem("all");
        jcb.setEditable(false);
        JComboBox jcbY = new JComboBox();
        jcbY.addItem("all");
        // Years count down from the given year to 2000 inclusive, e.g. 2003 yields 2003, 2002,
        // 2001, 2000; a year below 2000 leaves only "all".
        for (int yy = year; 2000 <= yy; yy--) {
            jcbY.addItem("" + yy);
        }
        jcbY.setSelectedItem("all");
        jcbY.setEditable(false);

        JComboBox jcbM = new JComboBox();
        jcbM.addItem("all");
        jcbM.addItem("01");
        jcbM.addItem("02");
        jcbM.addItem("03");
        jcbM.addItem("04");
        jcbM.addItem("05");
        jcbM.addItem("06");
        jcbM.addItem("07");
        jcbM.addItem("08");
        jcbM.addItem("09");
        jcbM.addItem("10");
        jcbM.addItem("11");
        jcbM.addItem("12");
        // Besides the twelve two-digit months, quarters Q_1 to Q_4 are offered as further choices.
        jcbM.addItem("Q_1");
        jcbM.addItem("Q_2");
        jcbM.addItem("Q_3");
        jcbM.addItem("Q_4");
        jcbM.setSelectedItem("all");
        jcbM.setEditable(false);

        //Create an array of the text and components to be displayed.
        String msgString1 = "To restrict the data view";
        String msgString2 = "please select a category";
        String msgString3 = "or a year";
        String msgString4 = "or a month";
        String msgString5 = "Then click [Open]";
        Object[] array = {msgString1, msgString2, jcb, msgString3, jcbY,
            msgString4, jcbM, msgString5};

//Create an array specifying the number of dialog buttons
//and their text.
        String btnString1 = "Open";
        String btnString2 = "Cancel";
        Object[] options = {btnString1, btnString2};

//Create the JOptionPane.
        optionPane = new JOptionPane(array,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);

//Make this dialog display it.
        setContentPane(optionPane);

//Handle window closing correctly.
        setDefaultCloseOperation(
                DO_NOTHING_ON_CLOSE);
        // With closing disabled, the close box sets the pane's value to CLOSED_OPTION instead,
        // which the listener below treats like Cancel.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent we) {
/*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
                         */
                optionPane.setValue(new Integer(
                        JOptionPane.CLOSED_OPTION));
            }
        });

//Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent e) {
                        String prop = e.getPropertyName();

                        // isVisible filters out changes fired after the dialog is hidden, and only
                        // value or input-value changes of this pane count.
                        if (isVisible()
                                && (e.getSource() == optionPane)
                                && (prop.equals(JOptionPane.VALUE_PROPERTY)
                                || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                            Object value = optionPane.getValue();

                            // UNINITIALIZED_VALUE marks a reset of the pane rather than a choice,
                            // so it is skipped.
                            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                                //ignore reset
                                return;
                            }

                            // Only the Open button text matches here; any other value, including
                            // the CLOSED_OPTION integer, falls to the else branch.
                            if (value.equals(btnString1)) {
                                ps[0] = (String) jcb.getSelectedItem();
                                ps[1] = (String) jcbY.getSelectedItem();
                                ps[2] = (String) jcbM.getSelectedItem();
                                setVisible(false);
                            } else { // user closed dialog or clicked cancel
                                ps = null;
                                setVisible(false);
                            }
                        }
                    }
                });
    }
}
//////////////////////////////////////////////////////////////////////////////////////
// End of class definition
//////////////////////////////////////////////////////////////////////////////////////
