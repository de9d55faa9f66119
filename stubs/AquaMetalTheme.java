/*
 * Stand-in for the AquaMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme with its own primary colours.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AquaMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Oxide";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(102, 153, 153);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(128, 192, 192);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(159, 235, 235);
    }
}
