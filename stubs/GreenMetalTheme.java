/*
 * Stand-in for the GreenMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme with its own primary colours.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class GreenMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Emerald";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(51, 142, 71);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(102, 193, 122);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(153, 244, 173);
    }
}
