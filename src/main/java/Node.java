/*
 * Holds one page's directory, level, x/y position, call and link counts, duration and image; the
 * constructor sets calls to 1, unlike the field's 0.
 */
import java.awt.Image;

public class Node {

    protected String page = "";
    protected String directory = "";
    protected int level = 0;
    protected int x = 0;
    protected int y = 0;
    protected int calls = 0;
    protected int duration = -1;
    protected int links = 0;
    protected Image img;

    public Node() {
        page = "";
        directory = "";
        level = 0;
        x = 0;
        y = 0;
        calls = 1;
        duration = -1;
        links = 0;
        img = null;
    }
}
