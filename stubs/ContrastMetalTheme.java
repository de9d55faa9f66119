/*
 * Stand-in for the ContrastMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme in black, grey and white.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class ContrastMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Contrast";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(0, 0, 0);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(80, 80, 80);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(245, 245, 245);
    }
}
