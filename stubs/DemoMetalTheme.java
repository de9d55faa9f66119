/*
 * Stand-in for the DemoMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme in slate blues.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class DemoMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Demo";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(70, 70, 120);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(120, 120, 175);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(185, 185, 225);
    }
}
