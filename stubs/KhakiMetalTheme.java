/*
 * Stand-in for the KhakiMetalTheme of the Swing Metalworks demo (outside code),
 * named in MoneyFrame's theme list: a Metal theme in khaki browns.
 */
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class KhakiMetalTheme extends DefaultMetalTheme {

    public String getName() {
        return "Khaki";
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(100, 95, 60);
    }

    protected ColorUIResource getPrimary2() {
        return new ColorUIResource(165, 155, 110);
    }

    protected ColorUIResource getPrimary3() {
        return new ColorUIResource(220, 210, 170);
    }
}
