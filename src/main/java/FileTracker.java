/*
 * Reads and writes one text file whose path is fixed at construction, in the given charset or else
 * the file.encoding property. The line and cell forms build on the whole-text ones: cells are tab
 * splits of lines, and saves join cells with tabs and lines with newlines before saveString writes
 * them. I/O errors are printed, not thrown; reads then give null, as they also do when the path is
 * no regular file.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/*
 * FileTracker.java
 * Reads and writes one text file of the program: whole, as lines,
 * or as lines of TAB separated cells.
 */
public class FileTracker {

    private File file = null;
    private String codePage = null;

    public FileTracker(String dir, String fileName) {
        file = new File(dir, fileName);
    }

    public FileTracker(String dir, String fileName, String codePage) {
        this(dir, fileName);
        this.codePage = codePage;
    }

    public String readString() {
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader in = reader()) {
            char[] buf = new char[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } catch (IOException ex) {
            System.out.println("FileTracker: " + ex);
            return null;
        }
        return sb.toString();
    }

    public String[] readStringArray() {
        if (!file.isFile()) {
            return null;
        }
        Vector lines = new Vector();
        try (BufferedReader in = new BufferedReader(reader())) {
            String line;
            // readLine strips \n, \r\n or \r and also returns a last unterminated line, so "a\nb"
            // and "a\nb\n" both give two lines and an empty file gives a zero-length array.
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException ex) {
            System.out.println("FileTracker: " + ex);
            return null;
        }
        String[] sa = new String[lines.size()];
        lines.copyInto(sa);
        return sa;
    }

    public String[][] readStringArrayOfArrays() {
        String[] lines = readStringArray();
        if (lines == null) {
            return null;
        }
        String[][] cells = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            // The limit -1 keeps trailing empty cells: "x\t\t" gives {"x", "", ""}, where the
            // default limit would give just {"x"}.
            cells[i] = lines[i].split("\t", -1);
        }
        return cells;
    }

    public void saveString(String s) {
        saveString(s, false);
    }

    public void saveString(String s, boolean append) {
        // Without append the stream truncates the file first, so a null s still leaves an empty
        // file; a missing parent directory fails here and is only printed.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), charset())) {
            if (s != null) {
                out.write(s);
            }
        } catch (IOException ex) {
            System.out.println("FileTracker: " + ex);
        }
    }

    public void saveStringArray(String[] sa) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sa.length; i++) {
            sb.append(sa[i]).append('\n');
        }
        saveString(sb.toString());
    }

    public void saveStringArrayOfArrays(String[][] saa) {
        String[] sa = new String[saa.length];
        for (int i = 0; i < saa.length; i++) {
            sa[i] = String.join("\t", saa[i]);
        }
        saveStringArray(sa);
    }

    private InputStreamReader reader() throws IOException {
        return new InputStreamReader(new FileInputStream(file), charset());
    }

    private String charset() {
        if (codePage == null) {
            // Used when no code page was given; an unknown charset name fails as an IOException
            // and is handled like any other I/O error.
            return System.getProperty("file.encoding");
        }
        return codePage;
    }
}
