/*
 * Stand-in for the PropertiesMetalTheme of the Swing Metalworks demo (outside code):
 * a Metal theme read from a properties stream (MyTheme.theme): "name" and the
 * colours primary1..3 and secondary1..3, each as "r,g,b"; missing keys keep Metal's.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class PropertiesMetalTheme extends DefaultMetalTheme {

    private Properties p = new Properties();

    public PropertiesMetalTheme(InputStream in) {
        try {
            p.load(in);
            in.close();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    public String getName() {
        return p.getProperty("name", "Custom Theme");
    }

    private ColorUIResource color(String key, ColorUIResource dflt) {
        String[] rgb = p.getProperty(key, "").split(",");
        try {
            return new ColorUIResource(Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
        } catch (RuntimeException ex) {
            return dflt;
        }
    }

    protected ColorUIResource getPrimary1() {
        return color("primary1", super.getPrimary1());
    }

    protected ColorUIResource getPrimary2() {
        return color("primary2", super.getPrimary2());
    }

    protected ColorUIResource getPrimary3() {
        return color("primary3", super.getPrimary3());
    }

    protected ColorUIResource getSecondary1() {
        return color("secondary1", super.getSecondary1());
    }

    protected ColorUIResource getSecondary2() {
        return color("secondary2", super.getSecondary2());
    }

    protected ColorUIResource getSecondary3() {
        return color("secondary3", super.getSecondary3());
    }
}
