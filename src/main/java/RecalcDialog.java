/*
 * Builds a modal option pane with a year and a month combo box. On Calculate it stores both
 * selections in ps; on Cancel or closing the window it sets ps to null. The caller reads the array
 * through getValidatedText once setVisible(true) returns; fileName only appears in the title.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/*
 * RecalcDialog.java
 * Asks the year and month from which the balances are recalculated:
 * returns {year or "all", month "01".."12" or "all"}.
 */
class RecalcDialog extends JDialog {

    private String[] ps;
    private JOptionPane optionPane;

    public String[] getValidatedText() {
        return ps;
    }

    public RecalcDialog(Frame aFrame, String path, String fileName, int year) {
        super(aFrame, true);
        setTitle("Recalculate " + fileName);
        // ps starts as a two-slot array, so getValidatedText before any button gives {null, null},
        // not null.
        ps = new String[2];
        final JComboBox jcbY = new JComboBox();
        jcbY.addItem("all");
        // Years count down from the given year to 2000 inclusive: 2003 gives all, 2003, 2002,
        // 2001, 2000; a year before 2000 leaves only all.
        for (int yy = year; 2000 <= yy; yy--) {
            jcbY.addItem("" + yy);
        }
        final JComboBox jcbM = new JComboBox();
        jcbM.addItem("all");
        for (int mm = 1; mm <= 12; mm++) {
            // Months are padded to two digits, so 1 becomes 01 and 12 stays 12, matching the month
            // format in the header comment.
            jcbM.addItem(mm < 10 ? "0" + mm : "" + mm);
        }
        Object[] array = {"To recalculate the balances", "from a year", jcbY,
            "and a month on", jcbM, "click [Calculate]"};
        final String btnString1 = "Calculate";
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
                // Closing the window is turned into a value that isn't Calculate, so ps becomes
                // null.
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
                    // Both selections are stored as the strings shown, "all" included.
                    if (value.equals(btnString1)) {
                        ps[0] = (String) jcbY.getSelectedItem();
                        ps[1] = (String) jcbM.getSelectedItem();
                    } else {
                        ps = null;
                    }
                    setVisible(false);
                }
            }
        });
    }
}
