/*
 * Stand-in for the KhakiMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme with its own primary colours.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class KhakiMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Sandstone";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(87, 87, 47);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(159, 151, 111);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(199, 183, 143);
    }
}
