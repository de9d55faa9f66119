/*
 * Stand-in for the AquaMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme in sea blues.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AquaMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Aqua";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(0, 100, 120);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(60, 160, 180);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(160, 220, 230);
    }
}
