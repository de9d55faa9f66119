/*
 * Stand-in for the UISwitchListener of the Swing Metalworks demo (outside code):
 * when the look and feel changes, it updates the component tree it was given.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class UISwitchListener implements PropertyChangeListener {

    private JComponent root;

    public UISwitchListener(JComponent root) {
        this.root = root;
    }

    public void propertyChange(PropertyChangeEvent e) {
        if ("lookAndFeel".equals(e.getPropertyName())) {
            SwingUtilities.updateComponentTreeUI(root);
        }
    }
}
