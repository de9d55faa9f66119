/*
 * Stand-in for the BigContrastMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: the contrast theme with a larger font.
 */
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class BigContrastMetalTheme extends ContrastMetalTheme {

    private final FontUIResource font = new FontUIResource("SansSerif", Font.PLAIN, 18);

    public String getName() {
        return "Big contrast";
    }

    public FontUIResource getControlTextFont() {
        return font;
    }

    public FontUIResource getMenuTextFont() {
        return font;
    }

    public FontUIResource getUserTextFont() {
        return font;
    }
}
