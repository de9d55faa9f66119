/*
 * Stand-in for the GreenMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme in greens.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class GreenMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Green";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(40, 110, 50);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(80, 160, 90);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(170, 220, 160);
    }
}
