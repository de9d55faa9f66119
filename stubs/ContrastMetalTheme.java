/*
 * Stand-in for the ContrastMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme with its own primary colours.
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
        return new ColorUIResource(204, 204, 204);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(255, 255, 255);
    }
}
