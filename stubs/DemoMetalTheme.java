/*
 * Stand-in for the DemoMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme with its own primary colours.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class DemoMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Demo";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(87, 87, 87);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(159, 159, 159);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(204, 204, 204);
    }
}
