/*
 * Stand-in for the MetalworksPrefs dialog of the Swing Metalworks demo (outside code):
 * a plain modal preferences dialog with nothing to set but an OK button.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class MetalworksPrefs extends JDialog {

    public MetalworksPrefs(Frame f) {
        super(f, "Preferences", true);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        getContentPane().add(ok);
        pack();
        setLocationRelativeTo(f);
    }
}
