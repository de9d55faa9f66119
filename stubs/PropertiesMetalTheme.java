/*
 * Stand-in for the PropertiesMetalTheme of the Swing Metalworks demo (outside code):
 * the Metal theme MoneyFrame builds from MyTheme.theme, a properties stream whose
 * "name" the theme menu shows.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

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
        return p.getProperty("name", "My theme");
    }
}
