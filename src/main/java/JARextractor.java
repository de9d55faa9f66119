/*
 * Copies single entries out of a jar in the working directory (user.dir) to target paths, and
 * keeps a version note in cfg/version.prp so callers can tell a first run (isNew) or a changed
 * version (isUpdated) and record the current one (setUpdated). Each extraction opens the jar
 * afresh and copies the entry bytes in 8 KB chunks; I/O errors are only printed.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/*
 * JARextractor.java
 * Unpacks the help pages, icons and plugin files from the program's jar
 * into the working directory, once per version (noted in cfg/version.prp).
 */
class JARextractor {

    private String jarPath = "";
    private String version = "";
    private FileTracker noted = null;

    public JARextractor(String jarName, String version) {
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        this.jarPath = ud + sep + jarName;
        this.version = version;
        noted = new FileTracker(ud + sep + "cfg", "version.prp");
    }

    public boolean isNew() {
        return noted.readString() == null;
    }

    public boolean isUpdated() {
        // Compares the whole file text, which setUpdated writes as the bare version with no
        // newline; a missing note gives null and counts as updated.
        return !version.equals(noted.readString());
    }

    public void setUpdated() {
        noted.saveString(version);
    }

    public void extractJar(String entryName, String target) {
        try (JarFile jar = new JarFile(jarPath)) {
            ZipEntry entry = jar.getEntry(entryName);
            // An entry name not found in the jar writes no target file and reports nothing.
            if (entry != null) {
                try (InputStream in = jar.getInputStream(entry);
                        OutputStream out = new FileOutputStream(new File(target))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException ex) {
            System.out.println("JARextractor: " + ex);
        }
    }
}
