/*
 * Checks FileTracker round trips in a temporary folder: reading lines across newline styles, null
 * from a missing file, and tab cells with empty values kept when a row is appended.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTrackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linesReadBackTheSameWithOrWithoutFinalNewlineAndCrlf() {
        String dir = tmp.getRoot().getPath();
        String[] want = {"a\tb", "", "c"};
        // The same three lines saved with a final newline, without one, and with CRLF endings;
        // readStringArray must give identical arrays for all three.
        new FileTracker(dir, "x").saveString("a\tb\n\nc\n");
        new FileTracker(dir, "y").saveString("a\tb\n\nc");
        new FileTracker(dir, "z").saveString("a\tb\r\n\r\nc\r\n");
        assertArrayEquals(want, new FileTracker(dir, "x").readStringArray());
        assertArrayEquals(want, new FileTracker(dir, "y").readStringArray());
        assertArrayEquals(want, new FileTracker(dir, "z").readStringArray());
        // readString returns the text exactly as written, with no newline added.
        assertEquals("a\tb\n\nc", new FileTracker(dir, "y").readString());
        new FileTracker(dir, "e").saveString("");
        // An empty file gives an empty array, not the null a missing file gives.
        assertEquals(0, new FileTracker(dir, "e").readStringArray().length);
    }

    @Test
    public void missingFileGivesNull() {
        FileTracker ft = new FileTracker(tmp.getRoot().getPath(), "none");
        assertNull(ft.readString());
        assertNull(ft.readStringArray());
        assertNull(ft.readStringArrayOfArrays());
    }

    @Test
    public void emptyTabCellsKeptAndAppendAddsRows() {
        String dir = tmp.getRoot().getPath() + File.separator;
        // The name may hold a subfolder; the constructor only builds the path, so the folder can
        // be made after it, as long as that is before the first save.
        FileTracker ft = new FileTracker(dir, "sub" + File.separator + "t.ndb");
        new File(dir, "sub").mkdir();
        ft.saveStringArrayOfArrays(new String[][] {{"2024-01-02", "", "5"}});
        // Appends a row whose last two cells are empty, which the split with limit -1 must keep as
        // "".
        ft.saveString("x\t\t\n", true);
        String[][] rows = ft.readStringArrayOfArrays();
        assertArrayEquals(new String[] {"2024-01-02", "", "5"}, rows[0]);
        assertArrayEquals(new String[] {"x", "", ""}, rows[1]);
        assertEquals(2, rows.length);
    }
}
