/*
 * Stand-in for the MetalThemeMenu of the Swing Metalworks demo (outside code):
 * a menu of Metal themes; choosing one makes it the current theme.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

/**
 * Adds one radio item per non-null theme in one button group; choosing an item sets that theme,
 * then reinstalls Metal, printing any failure.
 */
public class MetalThemeMenu extends JMenu {

    public MetalThemeMenu(String name, MetalTheme[] themes) {
        super(name);
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < themes.length; i++) {
            if (themes[i] == null) {
                continue;
            }
            final MetalTheme theme = themes[i];
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(theme.getName());
            group.add(item);
            add(item);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MetalLookAndFeel.setCurrentTheme(theme);
                    try {
                        UIManager.setLookAndFeel(new MetalLookAndFeel());
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
            });
        }
    }
}
