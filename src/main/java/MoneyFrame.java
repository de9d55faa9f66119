import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

/*
 * MoneyFrame.java
 * This is the top level program, which provides the layout of the JVM-GUI.
 */
public class MoneyFrame
        extends JFrame
        implements ActionListener, Runnable {

    /**
     * Set by checkIfNew and again by readWorkList. All file paths are built from these fields.
     */
    String sep = "", ud = "", Dpath = "";
    /**
     * Name of the logged-in user. It is empty until openLogin succeeds and empty again after
     * logoff. Most actions return at once while it is shorter than two characters.
     */
    private String user_login = "";

    FileTracker projects = null;

    JMenuBar menuBar;

    JToolBar ab;

    JDesktopPane desktop;

    JInternalFrame toolPalette;

    JCheckBoxMenuItem showToolPaletteMenuItem;

    protected JTextField mb = null;

    protected JProgressBar pb = null;

    protected JProgressBar memB = null;

    protected JTextField memT = null;

    /**
     * Shown in the about box and passed to JARextractor to detect an update.
     */
    final static String version = "2012-04-04";

    /**
     * Internal frame layers on the desktop, where a higher number is drawn above a lower one. Tool
     * frames (4) sit below documents (5), analysis results (6) and previews (7). Frames are closed
     * by scanning a layer, so a new frame type must go into the layer its close method scans.
     */
    final static Integer DOCLAYER = new Integer(5);

    final static Integer ANALYZELAYER = new Integer(6);

    final static Integer PREVLAYER = new Integer(7);

    final static Integer TOOLLAYER = new Integer(4);

    static String ABOUTMSG = "<html><h2><i>n-money</i></h2>"
            + "<p>A banking and account managing database</p>"
            + "<p>&copy; Copyright<br>"
            + "<font color=\"blue\"><i>example-soft</i></font></p>"
            + "<p>Version " + version + "</p>"
            + "<p></p>";

    public String lang = "en_US";//wired

    protected boolean registered = true;

    protected String user = "";

    protected Timer ptt = null;
    private JButton openButton = null;
    private JButton lastButton = null;
    private JButton adminButton = null;
    private JButton pluginButton = null;
    private JButton deleteButton = null;
    private JButton backupButton = null;
    /**
     * Label of the last-document button. It stays "No file" when last.op cannot be read.
     */
    protected String lastOne = "No file";

    //-------------------------------------------------------------
    public MoneyFrame() {

        super("example-soft - n-money");

        // Order matters. checkIfNew and readWorkList set the path fields, and isRegistered fills
        // user and registered. Only after that does buildContent run, because its toolbar shows
        // the register buttons only for an unregistered copy.
        checkIfNew();


        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // readWorkList returns null when bounds.prp does not exist yet. Otherwise it returns x, y,
        // width and height in the order closeEverything wrote them.
        int[] savedBounds = readWorkList();

        if (savedBounds == null) {

            // Without saved bounds the frame fills the screen minus a 25-pixel margin, e.g. a
            // 1920x1080 screen gives 1870x1030 at (25, 25).
            setBounds(25, 25,
                    screenSize.width - 50,
                    screenSize.height - 50);
        } else {
            // set last bounds

            setBounds(savedBounds[0], savedBounds[1], savedBounds[2], savedBounds[3]);
        }

        registered = isRegistered();

        buildContent();

        // Closing the window first saves the bounds and asks about open documents through
        // closeEverything. Only then does quit end the JVM.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                closeEverything();
                quit();
            }
        });

        UIManager.addPropertyChangeListener(new UISwitchListener(getRootPane()));

        // ABOUTMSG is left without its closing </html>, and exactly one of the branches below
        // appends it.
        if (registered) {

            ABOUTMSG = ABOUTMSG + "<p>Registered for<br>" + user + "</p></html>";


        } else {

            ABOUTMSG = ABOUTMSG + "<p><b>UNREGISTERED</b></p></html>";


            // UserTimer is told only whether a user name is set. It is started only for an
            // unregistered copy.
            UserTimer uT = new UserTimer(this);

            if (user.equals("")) {
                uT.setUser(false);
            } else {
                uT.setUser(true);
            }

            uT.start();
        }


        (new MemoryWatcher(this)).start();


        Image img = (new ImageIcon(ud + sep + "Icons" + sep + "Money.gif")).getImage();

        setIconImage(img);
    }

//----------------------------------------------------------------
    private void checkIfNew() {

        sep = System.getProperty("file.separator");

        ud = System.getProperty("user.dir");

        Dpath = ud + sep + ".Data";

        File ftemp = new File(ud + sep + "temp");

        if (!ftemp.isDirectory()) {
            ftemp.mkdir();
        }

        File fplugins = new File(ud + sep + "plugins");

        if (!fplugins.isDirectory()) {
            fplugins.mkdirs();
        }

        File fcfg = new File(ud + sep + "cfg");

        if (!fcfg.isDirectory()) {
            fcfg.mkdirs();
        }

        JARextractor jarExtractor = new JARextractor("Money.jar", version);

        boolean updated = jarExtractor.isUpdated();

        File hf = new File(ud + sep + "help");
        if (!hf.isDirectory()) {
            hf.mkdir();
        }

        hf = new File(ud + sep + "help" + sep + "Images");
        if (!hf.isDirectory()) {
            hf.mkdir();
        }

        hf = new File(ud + sep + "help" + sep + "en_US");
        if (!hf.isDirectory()) {
            hf.mkdir();
        }

        hf = new File(ud + sep + "help" + sep + "de_DE");
        if (!hf.isDirectory()) {
            hf.mkdir();
        }

        hf = new File(ud + sep + "Icons");
        if (!hf.isDirectory()) {
            hf.mkdir();
        }


        // Unpacking happens once per version. setUpdated at the end of this block marks it as
        // done, so the next start skips the block.
        if (updated) {


            String copiedTo = "";

            String copiedFrom = "";

            String strOS = System.getProperty("os.name");
            System.out.println("n-money updated ==> unpacking...");
            System.out.println("OS name detected: " + strOS);

            // An os.name starting with "OS" gets the .CMD launcher, and every other system gets
            // Money.bat. The icon is written as Money.ico in both cases, taken from Money.icw on
            // the second path.
            if (strOS.startsWith("OS")) {


                copiedFrom = "Money.CMD";

                copiedTo = ud + sep + "Money.CMD";

                jarExtractor.extractJar(copiedFrom, copiedTo);

                copiedFrom = "Money.ico";

                copiedTo = ud + sep + "Money.ico";

                jarExtractor.extractJar(copiedFrom, copiedTo);

            } else {

                copiedFrom = "Money.bat";

                copiedTo = ud + sep + copiedFrom;

                jarExtractor.extractJar(copiedFrom, copiedTo);

                copiedFrom = "Money.icw";

                copiedTo = ud + sep + "Money.ico";

                jarExtractor.extractJar(copiedFrom, copiedTo);

            }



            // attrib.exe runs only where the OS name starts with "OS" or "WIN". Elsewhere the data
            // directory is not hidden.
            if ((strOS.startsWith("OS")) || (strOS.toUpperCase().startsWith("WIN"))) {
                try {
                    // pass the path as one argument so blanks in it survive
                    Runtime.getRuntime().exec(new String[] {"attrib.exe", "+h", Dpath});
                } catch (IOException ex) {
                    System.out.println("IOException in MoneyFrame " + ex);

                }
            }

            copiedFrom = "File_ID.DIZ";

            copiedTo = ud + sep + copiedFrom;

            jarExtractor.extractJar(copiedFrom, copiedTo);

            copiedFrom = "ReadMe.txt";

            copiedTo = ud + sep + copiedFrom;

            jarExtractor.extractJar(copiedFrom, copiedTo);

            copiedFrom = "MyTheme.theme";

            copiedTo = ud + sep + copiedFrom;

            jarExtractor.extractJar(copiedFrom, copiedTo);

            String[] entries = {
                "notReady.html",
                "toc.html",
                "plugin.html",
                "editor.html",
                "firstTime.html",
                "history.html",
                "newAccount.html",
                "registration.html",
                "login.html",
                "openAccount.html"
            };

            for (int i = 0; i < entries.length; i++) {

                copiedFrom = "help/en_US/" + entries[i];

                copiedTo = ud + sep + "help" + sep + "en_US" + sep + entries[i];

                jarExtractor.extractJar(copiedFrom, copiedTo);
            }

            String[] icons = {
                "New.gif",
                "Open.gif",
                "Delete.gif",
                "AnaOne.gif",
                "AnaTwo.gif",
                "Append.gif",
                "Extract.gif",
                "Interpol.gif",
                "Clip.gif",
                "Import.gif",
                "ToTeam.gif",
                "FromTeam.gif",
                "About.gif",
                "Cancel.gif",
                "Help.gif",
                "Analyzer.gif",
                "Money.gif",
                "AddRow.gif",
                "DelRow.gif",
                "Calc.gif",
                "Restrict.gif",
                "Printer.gif",
                "Next.gif",
                "Previous.gif",
                "Backup.gif",
                "Restore.gif",
                "Register.gif",
                "List.gif",
                "Admin.gif",
                "Filter.gif"
            };

            for (int i = 0; i < icons.length; i++) {

                copiedFrom = "Icons/" + icons[i];

                copiedTo = ud + sep + "Icons" + sep + icons[i];

                jarExtractor.extractJar(copiedFrom, copiedTo);
            }

            String[] entriesi = {
                "back.gif",
                "next.gif",
                "registration.gif",
                "toc.gif",
                "user.gif",
                "duke.gif",
                "examplePlugin.gif",
                "adminButton.gif",
                "emptyEditor.gif",
                "login.gif",
                "LoginDialog.gif",
                "register.gif",
                "newAccount.gif",
                "newButton.gif",
                "openButton.gif",
                "OpenDialog.gif",
                "register.gif",
                "RecalcDialog.gif",
                "RestrictDialog.gif",
                "addRow.gif",
                "delRow.gif",
                "Calc.gif"
            };

            for (int i = 0; i < entriesi.length; i++) {

                copiedFrom = "help/Images/" + entriesi[i];

                copiedTo = ud + sep + "help" + sep + "Images" + sep + entriesi[i];

                jarExtractor.extractJar(copiedFrom, copiedTo);
            }

            String[] plugins = {
                "plugin.list",
                "ReadMePlugin.txt",
                "MoneyPlugin1.java"
            };

            for (int i = 0; i < plugins.length; i++) {

                copiedFrom = "plugins/" + plugins[i];

                copiedTo = ud + sep + "plugins" + sep + plugins[i];

                jarExtractor.extractJar(copiedFrom, copiedTo);
            }

            jarExtractor.setUpdated();

        }
    }

    /**
     * Reads .Data/.reg, which holds the name on the first line and the code on the second, and
     * sets user and registered. A missing file is created with a placeholder name and the text
     * "unregistered".
     */
    private boolean isRegistered() {


        String dataDir = ud + sep + ".Data";

        String[] hugo = new String[2];

        registered = false;

        File freg = new File(dataDir + sep + ".reg");

        FileTracker tt = new FileTracker(dataDir, ".reg");

        if (freg.exists()) {

            hugo = tt.readStringArray();

            user = hugo[0];

            // Only the first 24 characters of the name enter the checksum. Longer names with the
            // same start give the same code.
            int useLen = hugo[0].length();

            if (useLen > 24) {
                useLen = 24;
            }

            long check = 0L;

            long pip = 0L;

            for (int p = 0; p < useLen; p++) {

                // The (byte) cast keeps the low 8 bits of each char as a signed value. A character
                // above 127 therefore gives a negative byte, e.g. 233 becomes -23 and the term
                // becomes 278.
                pip += (long) (255 - ((byte) hugo[0].charAt(p))) * (p + 20020216);
            }

            Long pal = pip;


            String pipStr = pal.toString();

            pip = 0L;

            int ple = 0;

            int ipStrLen = pipStr.length();

            // This second pass runs over the decimal digits of the first sum, with p as the index
            // into that string. A sum of two digits or fewer leaves check at 0.
            if (ipStrLen > 2) {

                for (int p = 0; p < ipStrLen; p++) {

                    ple = (255 - ((byte) pipStr.charAt(p)));

                    pip = (long) (ple * (81 * (p * p * p * p) + 20 * (p * p * p) + 2 * (p * p) + 2002 * p));

                    check += pip;

                }
            }

            Long vCheck = check;

            String inTxt = vCheck.toString();


            // A matching code counts only for names longer than four characters. The name "test"
            // is recognised as a match but stays unregistered.
            if ((hugo[1].equals(Long.toString(check))) && (user.length() > 4) && (!user.equals("test"))) {

                registered = true;
            }

            if ((hugo[1].equals(Long.toString(check))) && (user.length() > 4) && (user.equals("test"))) {

                registered = false;

                System.out.println("UNREGISTERED - but the TEST is ok!");
            }

        } else {

            hugo[0] = "YOUR NAME HERE";
            hugo[1] = "unregistered";

            tt.saveStringArray(hugo);

        }

        if (user.equals("YOUR NAME HERE")) {
            user = "";
        }

        if (user.indexOf(" ") < 0) {
            user = "";
        }

        if (!user.equals("")) {
            registered = true;
        }

        return registered;
    }

    private void extractJars(String toExtract, String extractedTo) {

// Extract jar entry and write it to disk.
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            String jarName = "Money.jar";
            is = new URL("jar:file:" + ud + sep + jarName + "!/" + toExtract).openStream();
            File diskFile = new File(extractedTo);
            if (is != null) {
                fos = new FileOutputStream(diskFile);
                if (fos != null) {
                    byte[] buffer = new byte[8384];
                    while (is.available() > 0) {
                        fos.write(buffer, 0, is.read(buffer));
                    }
                }
            }
        } catch (Throwable x) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception myFWEx) {
                System.out.println("Error " + myFWEx);
            }
        }
    }

    /**
     * Unpacks a backup archive into the temp directory, then copies each account named in the
     * export list back under the data directory. targetPath must end with a separator, because
     * entry names are appended to it unchanged. The archive counts as a backup only if it holds
     * export.li.
     */
    private void teamExtractor(String fromToExtract, String targetPath) {

        pb.setValue(0);

        mb.setText("Uncompressing data...");

        String tableName = "";

        String tableCaption = "";

        // a list left in temp by an earlier backup must not pass for this file's own
        new File(ud + sep + "temp" + sep + "export.li").delete();

        try {
// Extract jar entry and write it to disk.
            BufferedOutputStream dest = null;
            BufferedInputStream is = null;
            ZipEntry entry;
            ZipFile zipfile = new ZipFile(fromToExtract);
            Enumeration em = zipfile.entries();

            long myLen = 0L;

            while (em.hasMoreElements()) {

                entry = (ZipEntry) em.nextElement();

                System.out.println("Extracting: " + entry);

                is = new BufferedInputStream
                        (zipfile.getInputStream(entry));

                // Entry names are appended as they stand, so "Bank/Giro.ndb" lands in
                // temp/Bank/Giro.ndb and the folder part is created below when missing.
                File fok = new File(targetPath + entry.getName());

                // skip entries that would end up outside the target directory
                if (!fok.getCanonicalPath().startsWith(new File(targetPath).getCanonicalPath() + sep)) {
                    is.close();
                    continue;
                }

                myLen = entry.getSize();

                // getSize() returns -1 when the size is unknown. The floor of 2048 also keeps an
                // empty entry from getting a zero-length buffer, since read with length 0 returns
                // 0 and never -1.
                if (myLen < 2048) {
                    myLen = 2048;
                }

                System.out.println("File size=" + myLen);

                // Extracted files are scratch copies. They are removed when the JVM exits, after
                // their content has been copied into the data directory further down.
                fok.deleteOnExit();

                if (!fok.getParentFile().exists()) {
                    fok.getParentFile().mkdirs();
                    fok.getParentFile().deleteOnExit();
                }

                int count = 0;

                // The buffer matches the entry size, at least 2048 bytes, so most entries are read
                // in one pass.
                byte data[] = new byte[(int) myLen];
//write the files to the disk
                FileOutputStream fos = new FileOutputStream
                        (targetPath + entry.getName());

                dest = new BufferedOutputStream(fos, (int) myLen);

                while ((count = is.read(data, 0, (int) myLen)) !=
                        -1) {
                    dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
                is.close();

            }//while
            zipfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every backup written by openTeamExport contains export.li. Without it the archive cannot
        // be mapped back to accounts, so nothing is restored.
        if (!(new File(ud + sep + "temp" + sep + "export.li")).exists()) {

            System.out.println("Error importing list! EXITING...");

            JOptionPane.showMessageDialog(this, "The selected import file\n"
                    + "is incomplete!"
                    + "\n\n"
                    + "Please use a different file.", "Error",
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        (new File(ud + sep + "temp" + sep + "export.li")).deleteOnExit();

        FileTracker tt = new FileTracker(ud + sep + "temp", "export.li");

        String[] listing = tt.readStringArray();

        String nameFrom = "";

        String dateFrom = "";

        long dFileFrom = 0L;

        long logicalSystemTime = 0L;

        // The last line of the list is the trailer "listing<TAB>0" written by openTeamExport, so
        // it is skipped. Every other line holds "bank/account", a tab, and that .ndb file's
        // lastModified milliseconds.
        for (int i = 0; i < listing.length - 1; i++) {

            nameFrom = listing[i].substring(0, listing[i].indexOf("\t"));

            dateFrom = listing[i].substring(listing[i].indexOf("\t") + 1,
                    listing[i].length());

            dFileFrom = Long.valueOf(dateFrom);

            char qq = sep.charAt(0);

            // The list may have been written on a system with the other separator. Both '/' and
            // '\\' are mapped to the local one before any path is built.
            String ln = nameFrom.replace('/', qq).replace('\\', qq);

            File fX = new File(Dpath + sep + ln + ".ndb");

            File fXp = fX.getParentFile();

            if (!fXp.exists()) {
                fXp.mkdirs();
            }

            File fok = new File(ud + sep + "temp" + sep + ln + ".ndb");

            String fokp = fok.getParent();

            // The file name is the last path segment plus extension, e.g. ln "Bank/Giro" gives
            // "Giro.ndb". The folder part is carried by fokp and fBp.
            tableName = ln.substring(ln.lastIndexOf(sep) + 1, ln.length()) + ".ndb";

            FileTracker tempTable = new FileTracker(fokp, tableName);

            new File(fokp).deleteOnExit();

            File fB = new File(Dpath + sep + ln + ".ndb");

            String fBp = fB.getParent();

            FileTracker dataTable = new FileTracker(fBp, tableName);


            if (fB.exists()) {



                logicalSystemTime = fB.lastModified();

                // The prompt appears only when the local file is older than the backed-up copy. A
                // null or empty answer skips this account completely, so none of its local files
                // are touched.
                if (logicalSystemTime < dFileFrom) {

                    OverwriteDialog dial = new OverwriteDialog(this, ln);
                    dial.pack();

                    dial.setLocationRelativeTo(this);

                    dial.setVisible(true);

                    String termPath = dial.getValidatedText();

                    if (termPath == null) {
                        continue;
                    }

                    if (termPath.equals("")) {
                        continue;
                    }
                }
            }

            // The table is copied first. The caption and description copies below run for every
            // account not skipped above.
            String tableText = tempTable.readString();

            dataTable.saveString(tableText);

//---------------------------------------------------------------------
            fX = new File(Dpath + sep + ln + ".cnt");

            fXp = fX.getParentFile();

            fok = new File(ud + sep + "temp" + sep + ln + ".cnt");

            fokp = fok.getParent();

            tableCaption = ln.substring(ln.lastIndexOf(sep) + 1, ln.length()) + ".cnt";

            FileTracker tempCaption = new FileTracker(fokp, tableCaption);

            fB = new File(Dpath + sep + ln + ".cnt");

            fBp = fB.getParent();

            FileTracker dataCaption = new FileTracker(fBp, tableCaption);

            String captionText = tempCaption.readString();

            dataCaption.saveString(captionText);
///---------------------------------------------------------------------------

            fX = new File(Dpath + sep + ln + ".dsc");

            fXp = fX.getParentFile();

            fok = new File(ud + sep + "temp" + sep + ln + ".dsc");

            fokp = fok.getParent();

            tableCaption = ln.substring(ln.lastIndexOf(sep) + 1, ln.length()) + ".dsc";

            FileTracker tempDescription = new FileTracker(fokp, tableCaption);

            fB = new File(Dpath + sep + ln + ".dsc");

            fBp = fB.getParent();

            FileTracker dataDescription = new FileTracker(fBp, tableCaption);

            String descriptionText = tempDescription.readString();

            dataDescription.saveString(descriptionText);
///---------------------------------------------------------------------------

            String[] catFil = {".cat", ".fil"};

            // .cat and .fil are optional, because teamCompressor stores them only when they exist.
            // A null read means the backup had none, and the local file is left as it is.
            for (int j = 0; j < catFil.length; j++) {

                tableCaption = ln.substring(ln.lastIndexOf(sep) + 1, ln.length()) + catFil[j];

                String catFilText = new FileTracker(fokp, tableCaption).readString();

                if (catFilText != null) {
                    new FileTracker(fBp, tableCaption).saveString(catFilText);
                }
            }

        }
        pb.setValue(100);

        mb.setText("Ready");

    }

    /**
     * Writes one zip archive to targetPath. fromToCompress holds source paths without extension,
     * and fromTo holds the entry names at the same index. For every index except the last, .ndb
     * and .cnt are required, while .cat, .fil and .dsc are added only if present. The last element
     * is a full file path that is stored without any extension added.
     */
    private void teamCompressor(String[] fromToCompress, String targetPath,
            String[] fromTo) {

        pb.setValue(0);

        mb.setText("Compressing data...");
        BufferedOutputStream dest = null;
        ZipEntry entry;
        ZipOutputStream zos = null;
        FileOutputStream fso = null;
        InputStream ein = null;
        FileInputStream fsi = null;
        int BUFFER = 2048;
        byte data[] = new byte[BUFFER];

        try {

            File fok = new File(targetPath);

            fso = new FileOutputStream(fok);

            dest = new BufferedOutputStream(fso);

            zos = new ZipOutputStream(dest);

            File ffrom = null;

            if (zos != null) {

                // The loop stops one short because the final element is the list file, which is
                // written after the loop.
                for (int i = 0; i < fromToCompress.length - 1; i++) {

                    // The list counts as one item in the progress, e.g. three accounts plus the
                    // list show 0, 25 and 50 percent. 100 is set only at the end.
                    pb.setValue(i * 100 / fromToCompress.length);

                    // This runs on the event thread from a button or menu action. paintImmediately
                    // shows the bar now, where a normal repaint would wait until the whole archive
                    // is written.
                    pb.paintImmediately(0, 0, pb.getWidth(),
                            pb.getHeight());

                    ffrom = new File(fromToCompress[i] + ".ndb");

                    // A missing .ndb or .cnt throws here. That ends the whole archive through the
                    // catch below, which reports the backup as incomplete.
                    fsi = new FileInputStream(ffrom);

                    ein = new BufferedInputStream(fsi, BUFFER);

                    if (ein != null) {

                        entry = new ZipEntry(fromTo[i] + ".ndb");

                        zos.putNextEntry(entry);

                        while (ein.available() > 0) {
                            zos.write(data, 0, ein.read(data));
                        }

                        ein.close();
                    }

                    ffrom = new File(fromToCompress[i] + ".cnt");

                    fsi = new FileInputStream(ffrom);

                    ein = new BufferedInputStream(fsi, BUFFER);

                    if (ein != null) {

                        entry = new ZipEntry(fromTo[i] + ".cnt");

                        zos.putNextEntry(entry);

                        while (ein.available() > 0) {
                            zos.write(data, 0, ein.read(data));
                        }

                        ein.close();
                    }


                    ffrom = new File(fromToCompress[i] + ".cat");

                    if (ffrom.exists()) {

                        fsi = new FileInputStream(ffrom);

                        ein = new BufferedInputStream(fsi, BUFFER);

                        if (ein != null) {

                            entry = new ZipEntry(fromTo[i] + ".cat");

                            zos.putNextEntry(entry);

                            while (ein.available() > 0) {
                                zos.write(data, 0, ein.read(data));
                            }

                            ein.close();
                        }
                    }

                    ffrom = new File(fromToCompress[i] + ".fil");

                    if (ffrom.exists()) {

                        fsi = new FileInputStream(ffrom);

                        ein = new BufferedInputStream(fsi, BUFFER);

                        if (ein != null) {

                            entry = new ZipEntry(fromTo[i] + ".fil");

                            zos.putNextEntry(entry);

                            while (ein.available() > 0) {
                                zos.write(data, 0, ein.read(data));
                            }

                            ein.close();
                        }
                    }


                    ffrom = new File(fromToCompress[i] + ".dsc");

                    if (ffrom.exists()) {

                        fsi = new FileInputStream(ffrom);

                        ein = new BufferedInputStream(fsi, BUFFER);

                        if (ein != null) {

                            entry = new ZipEntry(fromTo[i] + ".dsc");

                            zos.putNextEntry(entry);

                            while (ein.available() > 0) {
                                zos.write(data, 0, ein.read(data));
                            }

                            ein.close();
                        }
                    }
                }//CLOSE MAIN FOR

                ffrom = new File(fromToCompress[fromToCompress.length - 1]);

                fsi = new FileInputStream(ffrom);

                ein = new BufferedInputStream(fsi, BUFFER);

                if (ein != null) {

                    entry = new ZipEntry(fromTo[fromTo.length - 1]);

                    zos.putNextEntry(entry);

                    while (ein.available() > 0) {
                        zos.write(data, 0, ein.read(data));
                    }

                    ein.close();
                }
            }//if (zos != null)
        } catch (Throwable x) {
            System.out.println("Error " + x);
            JOptionPane.showMessageDialog(this, "The backup file\n" + targetPath
                    + "\nis incomplete!" + "\n\n" + x, "Error",
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
                if (fsi != null) {
                    fsi.close();
                }
            } catch (Exception myFWEx) {
                System.out.println("Error " + myFWEx);
            }
        }

        pb.setValue(100);

        mb.setText("Ready");
    }

    /**
     * Create the JMenuBar.
     *
     */
    protected void buildMenus() {
        menuBar = new JMenuBar();


        menuBar.setOpaque(true);


        JMenu fileMenu = buildFileMenu();

        JMenu registerMenu = buildRegisterMenu();

        JMenu teamMenu = buildTeamMenu();

        JMenu helpMenu = buildHelpMenu();

        PropertiesMetalTheme themeW = null;

        try {
            themeW = new PropertiesMetalTheme(new FileInputStream("MyTheme.theme"));
        } catch (IOException ex) {
            System.out.println(ex);
        }

        MetalTheme[] themes = {
            new DefaultMetalTheme(),
            new GreenMetalTheme(),
            new AquaMetalTheme(),
            new KhakiMetalTheme(),
            new DemoMetalTheme(),
            new ContrastMetalTheme(),
            new BigContrastMetalTheme(),
            themeW
        };


        MetalThemeMenu themeMenu = new MetalThemeMenu("Theme", themes);
        themeMenu = null;

        menuBar.add(fileMenu);

        menuBar.add(teamMenu);

        if (!registered) {
            menuBar.add(registerMenu);
        }

        menuBar.add(Box.createHorizontalGlue());

        menuBar.add(helpMenu);


        setJMenuBar(menuBar);
    }

    /**
     * Builds the upper toolbar. Open, delete, backup and plugin start disabled, and the last and
     * admin buttons are not added yet. openLogin enables and inserts them after a login.
     */
    private JToolBar buildActionBar() {

//----------------------------------------------------------
        JToolBar toolBar;

        toolBar = new JToolBar();

        toolBar.setFloatable(false);




        ImageIcon icon = new ImageIcon(ud + sep + "Icons" + sep + "New.gif");
        JButton newButton = new JButton(icon);
        newButton.setToolTipText("<html><p>Create a <b>new</b> account file</p></html>");
        newButton.setMnemonic('n');
        newButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                newDocument();
            }
        });

        icon = new ImageIcon(ud + sep + "Icons" + sep + "Delete.gif");
        deleteButton = new JButton(icon);
        deleteButton.setToolTipText("<html><p><b>Delete</b> an existing account</p></html>");
        deleteButton.setMnemonic('d');
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteDocument();
            }
        });




        icon = new ImageIcon(ud + sep + "Icons" + sep + "Open.gif");
        openButton = new JButton("Open account ", icon);
        openButton.setToolTipText("<html><p>Open an existing account for <b>editing</b></p></html>");
        openButton.setMnemonic('o');
        openButton.setEnabled(false);
        openButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openDocument();
            }
        });



        icon = new ImageIcon(ud + sep + "Icons" + sep + "List.gif");
        JButton loginButton = new JButton("Login ", icon);
        loginButton.setToolTipText("<html><p>Open the database for the current <b>user</b></p></html>");
        loginButton.setMnemonic('u');
        loginButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openLogin();
            }
        });





        icon = new ImageIcon(ud + sep + "Icons" + sep + "Backup.gif");
        backupButton = new JButton(icon);
        backupButton.setToolTipText("<html><p><b>Backup</b> your data for later use</p></html>");
        backupButton.setMnemonic('b');
        backupButton.setEnabled(false);
        backupButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openTeamExport();
            }
        });






        icon = new ImageIcon(ud + sep + "Icons" + sep + "Restore.gif");
        JButton restoreButton = new JButton(icon);
        restoreButton.setToolTipText("<html><p><b>Restore</b> previously backuped data</p></html>");
        restoreButton.setMnemonic('r');
        restoreButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openTeamImport();
            }
        });





        icon = new ImageIcon(ud + sep + "Icons" + sep + "Cancel.gif");
        JButton closeButton = new JButton("Close ", icon);
        closeButton.setToolTipText("<html><p><b>Close</b> this program<br>"
                + "(your changes to the table will be saved)</p></html>");
        closeButton.setMnemonic('c');
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeEverything();
                quit();
            }
        });


        JButton userNameButton = null;

        JButton registerButton = null;

        if (!registered) {
            icon = new ImageIcon(ud + sep + "Icons" + sep + "Register.gif");
            userNameButton = new JButton("User name ", icon);
            userNameButton.setToolTipText("<html><p>Click to <b>register</b> your name!</p></html>");
            userNameButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    openUserDialog();
                }
            });




            icon = new ImageIcon(ud + sep + "Icons" + sep + "Register.gif");
            registerButton = new JButton("Register now", icon);
            registerButton.setToolTipText("<html><p>Click to <b>register</b> this program!</p></html>");
            registerButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    openRegisterDialog();
                }
            });

        }

        String lastFile = "";

        String[] lastOne = new String[1];

        FileTracker lastT = new FileTracker(Dpath,
                "last.op");

        // last.op holds the folder path and the account name of the last saved document.
        lastOne = lastT.readStringArray();

        if (lastOne != null) {
            lastFile = lastOne[0];

            // The label keeps four characters of the folder name and four of the account, e.g.
            // ".../Savings" and "12345678" give "Savi...1234".
            lastFile = lastFile.substring(lastFile.lastIndexOf(sep) + 1, lastFile.length());

            int ltn = 4;

            if (ltn < lastFile.length()) {
                lastFile = lastFile.substring(0, ltn);
            }

            ltn = 4;

            if (ltn < lastOne[1].length()) {
                lastOne[1] = lastOne[1].substring(0, ltn);
            }

            this.lastOne = lastFile + "..." + lastOne[1];
        }

        icon = new ImageIcon(ud + sep + "Icons" + sep + "Interpol.gif");
        lastButton = new JButton(this.lastOne + " ", icon);
        lastButton.setToolTipText("<html><p>Open the last saved document</p></html>");
        lastButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openPreviousDocument();
            }
        });



        icon = new ImageIcon(ud + sep + "Icons" + sep + "Extract.gif");
        JButton extractButton = new JButton(icon);
        extractButton.setToolTipText("<html>Extract data from an <b>existing</b> file</html>");
        extractButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                extractData();
            }
        });


        icon = new ImageIcon(ud + sep + "Icons" + sep + "Help.gif");
        JButton helpButton = new JButton("Help ", icon);
        helpButton.setToolTipText("<html><p>Click to get <b>HELP</b></p></html>");
        helpButton.setMnemonic('h');
        helpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openHelpWindow();
            }
        });



        icon = new ImageIcon("Icons" + sep + "Admin.gif");
        adminButton = new JButton("Admin tools ", icon);
        adminButton.setToolTipText("<html><p>Open the <b>administrator</b> tools<br>"
                + "to manage the user access...</p></html>");
        adminButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openAdminFrame();
            }
        });


        File plF = new File(ud + sep + "plugins" + sep + "plugin.list");
        boolean plugActive = plF.exists();

        icon = new ImageIcon(ud + sep + "Icons" + sep + "Filter.gif");
        pluginButton = new JButton("Open plugin ", icon);
        pluginButton.setEnabled(false);

        // The plugin button gets its listener, and is placed on the bar, only when
        // plugins/plugin.list exists.
        if (plugActive) {
            pluginButton.setToolTipText("<html>Start a <b>plugin</b></html>");
            pluginButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    openPlugin();
                }
            });
        }

        icon = new ImageIcon(ud + sep + "Icons" + sep + "About.gif");
        JButton aboutButton = new JButton("About ", icon);
        aboutButton.setToolTipText("<html><p>Show information <b>about</b> this program</p></html>");
        aboutButton.setMnemonic('a');
        aboutButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showAboutBox();
            }
        });

        toolBar.add(closeButton);

        toolBar.add(loginButton);

        toolBar.add(openButton);

        toolBar.add(new JToolBar.Separator(new Dimension(10, 10)));

        toolBar.add(newButton);

        toolBar.add(deleteButton);

        toolBar.add(new JToolBar.Separator(new Dimension(10, 10)));

        toolBar.add(backupButton);

        toolBar.add(restoreButton);

        toolBar.add(new JToolBar.Separator(new Dimension(10, 10)));

        if (!registered) {
            toolBar.add(userNameButton);

            toolBar.add(registerButton);

            // Registering needs a user name first, so the register button stays disabled until one
            // is set.
            if (user.equals("")) {
                registerButton.setEnabled(false);
            }

            toolBar.add(new JToolBar.Separator(new Dimension(10, 10)));
        }

        if (plugActive) {
            toolBar.add(pluginButton);
        }

        toolBar.add(Box.createHorizontalGlue());
//----------------------------------------------------------


        toolBar.add(aboutButton);

        toolBar.add(helpButton);

        return toolBar;
    }

    /**
     * Builds the status bar and creates mb and pb. teamExtractor, teamCompressor and the import
     * methods write to these, so this must run before any of them.
     */
    private JToolBar buildToolBar() {

        JToolBar toolBar;

//----------------------------------------------------------
        toolBar = new JToolBar();

        toolBar.setFloatable(false);

//----------------------------------------------------------

        mb = new JTextField(30);

        mb.setEditable(false);

        mb.setText("Ready");

        toolBar.add(mb);

        toolBar.add(new JToolBar.Separator(new Dimension(5, 5)));

        // totalMemory is the heap reserved at this moment, read only once, e.g. 268435456 bytes
        // shows as "of 256MB".
        int maxMemory = (int) ((Runtime.getRuntime().totalMemory()) / (1024 * 1024));

        toolBar.add(new JLabel("Memory:"));


        memB = new JProgressBar(0, 100);

        memB.setValue(0);

        memB.setStringPainted(true);

        toolBar.add(memB);

        memT = new JTextField();

        memT.setText("of " + maxMemory + "MB");

        memT.setEditable(false);

        toolBar.add(memT);

        toolBar.add(new JToolBar.Separator(new Dimension(5, 5)));

        toolBar.add(new JLabel("Progress:"));

        pb = new JProgressBar(0, 100);

        pb.setValue(100);

        pb.setStringPainted(true);

        toolBar.add(pb);

        return toolBar;
    }

    private JToolBar build_NavigationBar() {

        JToolBar toolBar = new JToolBar();

        toolBar.setFloatable(false);

        toolBar.setAlignmentX(LEFT_ALIGNMENT);

        mb = new JTextField(30);

        mb.setEditable(false);

        mb.setText("Ready");

        toolBar.add(mb);

        toolBar.add(new JToolBar.Separator(new Dimension(5, 5)));

        toolBar.add(new JLabel("Progress:"));



//----------------------------------------------------------

        return toolBar;
    }

//end of build toolbar
    private int[] readWorkList() {

        // Also creates .Data if it is missing. Every line of bounds.prp must be an integer, or
        // Integer.valueOf throws NumberFormatException.
        sep = System.getProperty("file.separator");

        String ud = System.getProperty("user.dir");

        Dpath = ud + sep + ".Data";

        File fd = new File(Dpath);

        if (!fd.isDirectory()) {
            fd.mkdir();
        }


        FileTracker projectTracker = new FileTracker(Dpath, "bounds.prp");


        String[] lines = new String[1];
        int[] bounds = new int[1];

        File boundsFile = new File(Dpath + sep + "bounds.prp");

        if (!boundsFile.exists()) {
            return null;
        }

        lines = projectTracker.readStringArray();

        bounds = new int[lines.length];

        for (int i = 0; i < lines.length; i++) {
            bounds[i] = Integer.valueOf(lines[i]);
        }

        return bounds;
    }

    /**
     * Create the File menu.
     *
     */
    protected JMenu buildFileMenu() {

        JMenu menu = new JMenu("File");
        JMenuItem item;

        item = new JMenuItem("New");
        item.setMnemonic('n');
        item.setToolTipText("Click to open a new account");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                newDocument();
            }
        });
        menu.add(item);

        item = new JMenuItem("Open");
        item.setMnemonic('o');
        item.setToolTipText("Click to open an existing account");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openDocument();
            }
        });

        menu.add(item);
        menu.addSeparator();



        item = new JMenuItem("Delete");
        item.setMnemonic('d');
        item.setToolTipText("Click to delete an existing account");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteDocument();
            }
        });

        menu.add(item);
        menu.addSeparator();



        item = new JMenuItem("Quit");
        item.setMnemonic('q');
        item.setToolTipText("Click to leave this program");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                closeEverything();
                quit();
            }
        });
        menu.add(item);
        menu.setMnemonic('f');
        menu.setToolTipText("Click to open a file or close the program");



        return menu;
    }

    protected JMenu build_ImportMenu() {

        JMenu menu = new JMenu("Import");
        JMenuItem item;
        JMenuItem fileItem;

        item = new JMenuItem("Import from Clipboard");
        item.setMnemonic('c');
        item.setToolTipText("Click to import data from the clipboard");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importClipboard();
            }
        });

        fileItem = new JMenuItem("Import File");
        fileItem.setMnemonic('p');
        fileItem.setToolTipText("Click to import a file from another application");
        fileItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        menu.add(fileItem);
        menu.add(item);


        menu.setMnemonic('i');
        menu.setToolTipText("Click to import data from another application");



        return menu;
    }

    protected JMenu buildTeamMenu() {

        JMenu menu = new JMenu("Backup");
        JMenuItem item;
        JMenuItem createItem;

        item = new JMenuItem("Restore a backup file");
        item.setMnemonic('r');
        item.setToolTipText("Click to restore a previously backed up file");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openTeamImport();
            }
        });

        createItem = new JMenuItem("Create a backup file");
        createItem.setMnemonic('c');
        createItem.setToolTipText("Click to create a backup file");
        createItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openTeamExport();
            }
        });
        menu.add(createItem);
        menu.add(item);


        menu.setMnemonic('b');
        menu.setToolTipText("Click to backup or restore data");



        return menu;
    }

    protected JMenu build_FilterMenu() {

        JMenu menu = new JMenu("Tools");
        JMenuItem item;



        item = new JMenuItem("Append File 2 File");
        item.setMnemonic('a');
        item.setToolTipText("Click to append one file to another");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                appendFiles();
            }
        });
        menu.add(item);


        item = new JMenuItem("Interpolate Data");
        item.setMnemonic('i');
        item.setToolTipText("Click to add interpolated data to an existing project file");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                interpolateData();
            }
        });
        menu.add(item);

        item = new JMenuItem("Extract Data");
        item.setMnemonic('e');
        item.setToolTipText("Click to extract data from an existing project file");
        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                extractData();
            }
        });
        menu.add(item);



        menu.setMnemonic('t');
        menu.setToolTipText("Click to filter data");



        return menu;
    }

    /**
     * Create the Edit menu.
     *
     */
    protected JMenu buildEditMenu() {
        JMenu menu = new JMenu("Edit");
        JMenuItem item;

        item = new JMenuItem("Undo");
        item.setEnabled(false);
        menu.add(item);
        menu.addSeparator();

        item = new JMenuItem("Cut");
        item.setEnabled(false);
        menu.add(item);

        item = new JMenuItem("Copy");
        item.setEnabled(false);
        menu.add(item);

        item = new JMenuItem("Paste");
        item.setEnabled(false);
        menu.add(item);
        menu.addSeparator();

        item = new JMenuItem("Preferences...");

        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openPrefsWindow();
            }
        });
        item.setEnabled(false);
        menu.add(item);

        menu.setMnemonic('e');
        menu.setToolTipText("not available yet");

        return menu;
    }

    protected JMenu buildRegisterMenu() {
        JMenu menu = new JMenu("Register");
        JMenuItem item;

        item = new JMenuItem("User name");

        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openUserDialog();
            }
        });
        menu.add(item);
        item = new JMenuItem("Register");

        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openRegisterDialog();
            }
        });
        menu.add(item);

        menu.setMnemonic('r');
        menu.getItem(0).setMnemonic('u');
        menu.getItem(1).setMnemonic('r');
        menu.setToolTipText("You must register this program!");
        menu.getItem(0).setToolTipText("Register Your name now!");
        menu.getItem(1).setToolTipText("Register this program now!");

        // Item 1 is Register, which likewise needs a user name first.
        if (user.equals("")) {
            menu.getItem(1).setEnabled(false);
        }

        return menu;
    }

    /**
     * Create the Help menu.
     *
     */
    protected JMenu buildHelpMenu() {
        JMenu menu = new JMenu("Help");
        JMenuItem item;

        item = new JMenuItem("About Money...");

        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showAboutBox();
            }
        });
        menu.add(item);
        item = new JMenuItem("Open Help Window");

        item.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                openHelpWindow();
            }
        });
        menu.add(item);

        menu.setMnemonic('h');
        menu.getItem(0).setMnemonic('a');
        menu.getItem(1).setMnemonic('w');
        menu.setToolTipText("Click to get help");
        menu.getItem(0).setToolTipText("Click to see the product info");
        menu.getItem(1).setToolTipText("Click to get help");

        return menu;
    }

//------------------------------------------------------------
    // Create the main content & layout it out.
    protected void buildContent() {


        // Create the Desktop Pane that holds all the Internal frames, toolbars,
        // etc.
        //
        desktop = new JDesktopPane();
        getContentPane().add(desktop);

        ab = buildActionBar();
        getContentPane().add(ab, BorderLayout.NORTH);


        JToolBar navigationBar = buildToolBar();

        getContentPane().add(navigationBar, BorderLayout.SOUTH);
    }

//------------------------------------------------------------
    // QUIT PROGRAM
    public void quit() {
        System.exit(0);
    }

    //[START IMPORT CLIPBOARD]
    public void importClipboard() {
    }

    /**
     * Saves the clipboard text as temp/Clip.txt in UTF-8 and opens the import filter on that file.
     * When the clipboard holds no text, an empty file is passed on.
     */
    public void importClipboard(String accountName, String projectPath) {

        Clipboard cB = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable trsf = cB.getContents(cB);

        String str = "";

// check for null transferable

        if (trsf == null) {
            System.out.println("trsf == null" + "\n");

        } else {

// check for DataFlavor object

            try {

                str = (String) trsf.getTransferData(DataFlavor.stringFlavor);

            } catch (UnsupportedFlavorException ufEx) {

                System.out.println("No String in Clipboard " + ufEx);

            } catch (IOException ioEx) {

                System.out.println("Clipboard is empty" + ioEx);

            }
        }

        File fClip = new File(ud + sep + "temp", "Clip.txt");

        FileTracker tT = new FileTracker(ud + sep + "temp", "Clip.txt", "UTF-8");

        fClip.deleteOnExit();

        tT.saveString(str);


        mb.setText("Reading the clipboard contents...");

        pb.setValue(0);

        openImportFilter(ud + sep + "temp" + sep + "Clip.txt",
                accountName, projectPath);

    }
//[END IMPORT CLIPBOARD]

    //[START IMPORT FILE]
    public void importFileToFilter(String accountName,
            String projectPath) {

        String lastDir = "";

        String path = "";

        String newPath = "";

        // importD.prp remembers the directory of the last imported file. It is kept apart from the
        // backup directory stored in teamD.prp.
        FileTracker rT = new FileTracker(Dpath, "importD.prp");

        lastDir = rT.readString();

        if (!(lastDir == null)) {
            newPath = lastDir;
        }

        JFileChooser fc = new JFileChooser();

        fc.setDialogTitle("Select a file to import and filter");

        if (!(newPath == null) && !(newPath == "")) {
            fc.setCurrentDirectory(new File(newPath));
        }

        fc.setVisible(true);

        int fcAp = fc.showOpenDialog(this);

// Process the results.
        if (fcAp == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().toString();
            newPath = fc.getCurrentDirectory().toString();
        } else {
            return;
        }

        if (!(fc.getSelectedFile() == null)) {

            rT.saveString(newPath);

            mb.setText("Opening the file...");

            pb.setValue(0);

            openImportFilter(path, accountName, projectPath);

        }
    }
    //[END IMPORT FILE]

    public void openUserDialog() {

        openHelpWindow("firstTime.html");

        UserDialog dialog = new UserDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        if (validatedText.equals("")) {
            return;
        }
    }

    public void openRegisterDialog() {

        openHelpWindow("registration.html");

        RegDialog dialog = new RegDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        if (validatedText.equals("")) {
            return;
        }
    }

    /**
     * Needs a login. The dialog returns bank, account and description. The user is added to the
     * bank's .login in the data directory and to the account's .login inside the bank folder. A
     * description file is written only when text was entered.
     */
    public void newDocument() {
        String[] validatedText = null;


        if (user_login.length() < 2) {
            return;
        }


        NewDialog dialog = new NewDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        if (validatedText[0] == null) {
            return;
        }

        if (validatedText[0].equals("")) {
            return;
        }

        if (validatedText[1].equals("")) {
            return;
        }

        String parentPath = validatedText[0];

        validatedText[0] = Dpath + sep + validatedText[0];

        File fx = new File(validatedText[0]);

        if (!fx.exists()) {
            fx.mkdirs();
        }




        String loginFile = parentPath + ".login";

        FileTracker tracker = new FileTracker(Dpath, loginFile);

        tracker.saveString(user_login + "\n", true);



        loginFile = validatedText[1] + ".login";

        tracker = new FileTracker(validatedText[0], loginFile);

        tracker.saveString(user_login + "\n", true);



        if (0 < validatedText[2].length()) {

            tracker = new FileTracker(validatedText[0], validatedText[1] + ".dsc");

            tracker.saveString(validatedText[2]);
        }

        openDocument(validatedText[0], validatedText[1]);

    }

    /**
     * Needs a login. A chosen folder is removed together with its files and the bank's .dsc beside
     * it. Otherwise only the named account's .dsc, .ndb, .cnt, .cat and .login files are deleted.
     */
    public void deleteDocument() {
        String validatedText = "";


        if (user_login.length() < 2) {
            return;
        }


        DeleteDialog dialog = new DeleteDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        File finaldelF = new File(validatedText);

        if (finaldelF.isDirectory()) {

            // Only files directly inside the folder are deleted. File.delete does not remove a
            // non-empty directory, so the folder itself goes only if this leaves it empty.
            File finaldelFd[] = finaldelF.listFiles();

            for (int r = 0; r < finaldelFd.length; r++) {
                finaldelFd[r].delete();
            }

            finaldelF.delete();

            File finaldelFdsc = new File(validatedText + ".dsc");

            if (finaldelFdsc.exists()) {
                finaldelFdsc.delete();

            }
        } else {
            new File(validatedText + ".dsc").delete();
            new File(validatedText + ".ndb").delete();
            new File(validatedText + ".cnt").delete();
            new File(validatedText + ".cat").delete();

            File finaldelFdscL = new File(validatedText + ".login");
            if (finaldelFdscL.exists()) {
                finaldelFdscL.delete();
            }
        }

    }

    /**
     * Sorts and closes any open document frame that shows the same account and project. Then it
     * opens the import frame for openPath in the tool layer.
     */
    public void openImportFilter(String openPath,
            String accountName,
            String projectPath) {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {
                try {
                    // Matching uses the exact class name, so subclasses of MoneyDocumentFrame are
                    // not matched. The cast is reached only after the name check.
                    if (cmp[i].getClass().getName().equals("MoneyDocumentFrame")
                            && ((MoneyDocumentFrame) cmp[i]).aName.equals(accountName)) {
                        if (((MoneyDocumentFrame) cmp[i]).pName.equals(projectPath)) {
                            ((MoneyDocumentFrame) cmp[i]).sortData();

                            ((MoneyDocumentFrame) cmp[i]).setClosed(true);
                        }
                    }
                } catch (PropertyVetoException exx) {
                    System.out.println("\nError closing internal frame " + exx);
                }
            }
        }

        MoneyImportFrame newFrame = new MoneyImportFrame(this,
                projectPath,
                accountName);

        desktop.add(newFrame, TOOLLAYER);

        try // statement throws the PropertyVetoException class
        {

            newFrame.setTitle("Import and filter: " + openPath);

            newFrame.readData(openPath);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

//[START SAVE IMPORT]
    public String[] openImportSaveDialog() {

        // Returns bank and account names for the imported table. It returns null when the dialog
        // is cancelled or the account already exists, and the bank folder is created in both of
        // those cases.
        String[] validatedText = new String[2];
        ImportSaveDialog dialog = new ImportSaveDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return null;
        }

        File fx = new File(Dpath + sep + validatedText[0]);

        if (!fx.exists()) {
            fx.mkdirs();
        }

        fx = new File(Dpath + sep + validatedText[0] + sep + validatedText[1] + ".ndb");

        if (fx.exists()) {
            JOptionPane.showMessageDialog(this, "Attention: The file "
                    + validatedText[1] + "\n"
                    + "already exists in the\n"
                    + validatedText[0] + "\ndirectory.\n"
                    + "Please use a different file name\n"
                    + "or delete the old file first.", "Warning",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }

        dialog.setVisible(false);

        dialog = null;

        return validatedText;
    }
//[END SAVE IMPORT]

//[START CLOSE IMPORT]
    public void closeImportFilter(String newOpenPath,
            String accountName) {

        // Closes every import frame, then opens the saved account as a document.
        closeImportFilter();

        openDocument(newOpenPath, accountName);

    }

    public void closeImportFilter() {
        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);
        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {
                try {
                    if ((cmp[i].getClass().getName().equals("MoneyImportFrame"))) {
                        ((MoneyImportFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {
                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }
    }
// [END CLOSE IMPORT]

    public void open2Analyze() {

        OpenAnalyze2Dialog dialog = new OpenAnalyze2Dialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String[] validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        // The account name is whatever follows the parent folder and one separator, e.g.
        // "/d/.Data/Bank/Giro" gives parent "/d/.Data/Bank" and account "Giro".
        String path1 = (new File(validatedText[0] + ".ndb")).getParent();

        String account1 = validatedText[0].substring(path1.length() + sep.length(),
                validatedText[0].length());

        String path2 = (new File(validatedText[1] + ".ndb")).getParent();

        String account2 = validatedText[1].substring(path2.length() + sep.length(),
                validatedText[1].length());

        Calculator2Frame newFrame = new Calculator2Frame(this);

        desktop.add(newFrame, ANALYZELAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Analyze: " + account1
                    + "/" + account2);

            newFrame.readData(path1, account1, path2, account2);

            newFrame.setVisible(true);

            Dimension size = newFrame.getSize();

            newFrame.setSize(size.width + 10, size.height + 10);
            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

//[START APPEND]
    public void appendFiles() {

        AppendDialog dialog = new AppendDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String[] validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        AppendFrame newFrame = new AppendFrame(this);

        desktop.add(newFrame, TOOLLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Append one file to another");

            newFrame.readData(validatedText);

            newFrame.setVisible(true);

            Dimension size = newFrame.getSize();

            newFrame.setSize(size.width + 10, size.height + 10);
            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

    public String[] openAppendSaveDialog() {

        ImportSaveDialog dialog = new ImportSaveDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String[] validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return null;
        }

        File fx = new File(Dpath + sep + validatedText[0]);

        if (!fx.exists()) {
            fx.mkdirs();
        }

        dialog.setVisible(false);

        dialog = null;

        return validatedText;
    }

    /**
     * Asks for a target bank and account and writes the appended table and captions there. An
     * existing account of that name is overwritten.
     */
    public void _closeAppend(String mT,
            String mC,
            String mDsc) {

        ImportSaveDialog dialog = new ImportSaveDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String[] target = dialog.getValidatedText();

        if (target == null) {
            return;
        }

        File fx = new File(Dpath + sep + target[0]);

        if (!fx.exists()) {
            fx.mkdirs();
        }

        FileTracker tableTracker = new FileTracker(Dpath + sep + target[0],
                target[1] + ".ndb");
        tableTracker.saveString(mT);

        FileTracker captionTracker = new FileTracker(Dpath + sep + target[0],
                target[1] + ".cnt");

        captionTracker.saveString(mC);

        // A description entered in the dialog takes precedence. Otherwise the source description
        // is kept only if it is longer than two characters.
        if (0 < target[2].length()) {
            FileTracker descriptionTracker = new FileTracker(Dpath + sep + target[0],
                    target[1] + ".dsc");
            descriptionTracker.saveString(target[2]);
        } else {
            if (2 < mDsc.length()) {

                FileTracker descriptionTracker = new FileTracker(Dpath + sep + target[0],
                        target[1] + ".dsc");
                descriptionTracker.saveString(mDsc);

            }
        }

        closeAppendFrame();
    }

    public void closeAppendFrame() {

        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("AppendFrame")) {

                        ((AppendFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

    }
//[END APPEND]

///[START INTERPOLATE]
    public void interpolateData() {

        String validatedText = "";

        if (user_login.length() < 2) {
            return;
        }

        OpenDialog dialog = new OpenDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        // The account name is everything after the last separator of the chosen path.
        String accountName = validatedText.substring
                (validatedText.lastIndexOf(sep) + sep.length(), validatedText.length());


        InterpolateFrame newFrame = new InterpolateFrame(this);

        desktop.add(newFrame, TOOLLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Interpolate missing data: " +
                    accountName);

            newFrame.readData(validatedText);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

    public String[] saveInterpolateFrame() {

        String[] target = null;

        ImportSaveDialog dialog = new ImportSaveDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        target = dialog.getValidatedText();

        if (target == null) {
            return null;
        }

        return target;
    }

    public void close_InterpolateFrame(String mT,
            String mC,
            String caption,
            String[] target) {

        // target comes from saveInterpolateFrame as bank, account and description, and target[2]
        // must not be null.
        File fx = new File(Dpath + sep + target[0]);

        if (!fx.exists()) {
            fx.mkdirs();
        }

        FileTracker tableTracker = new FileTracker(Dpath + sep + target[0],
                target[1] + ".ndb");
        tableTracker.saveString(mT);

        FileTracker captionTracker = new FileTracker(Dpath + sep + target[0],
                target[1] + ".cnt");

        captionTracker.saveString(mC);

        if (0 < target[2].length()) {
            FileTracker descriptionTracker = new FileTracker(Dpath + sep + target[0],
                    target[1] + ".dsc");
            descriptionTracker.saveString(target[2]);
        } else {
            if (2 < caption.length()) {

                FileTracker descriptionTracker = new FileTracker(Dpath + sep + target[0],
                        target[1] + ".dsc");
                descriptionTracker.saveString(caption);

            }
        }

        closeInterpolateFrame();

    }

    public void closeInterpolateFrame() {

        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("InterpolateFrame")) {

                        ((InterpolateFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

    }

//[END INTERPOLATE]
//[START EXTRACT]
    public void extractData() {

        String validatedText = "";

        if (user_login.length() < 2) {
            return;
        }

        OpenDialog dialog = new OpenDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        String accountName = validatedText.substring
                (validatedText.lastIndexOf(sep) + sep.length(), validatedText.length());


        ExtractFrame newFrame = new ExtractFrame(this);

        desktop.add(newFrame, TOOLLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("extract data from: " + accountName);

            newFrame.readData(validatedText);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

    public String[] saveExtraction() {

        String[] target = null;

        ImportSaveDialog dialog = new ImportSaveDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        target = dialog.getValidatedText();

        // The dialog is hidden and disposed before the null check, so it is released on cancel as
        // well.
        dialog.setVisible(false);

        dialog.dispose();

        dialog = null;

        if (target == null) {
            return null;
        }

        return target;
    }

    public void closeExtractFrame() {

        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("ExtractFrame")) {

                        ((ExtractFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

    }
//[END EXTRACT]

    public void openPlugin() {

        // plugin.list is read as rows of fields for PluginDialog. A missing list, or no login,
        // ends the method without a message.
        FileTracker pT = new FileTracker(ud + sep + "plugins", "plugin.list");

        String[][] plugins = new String[1][1];

        plugins = pT.readStringArrayOfArrays();

        if (plugins == null) {
            return;
        }

        if (user_login.length() < 2) {
            return;
        }

        PluginDialog dialog = new PluginDialog(this, plugins);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);
    }

    public void openPlugin(String className, String pluginName) {

        // This also saves the window bounds and asks about saving each open document. Passing
        // false keeps the other tool frames open.
        closeEverything(false);

        Class cls = null;

        JInternalFrame newFrame = null;

        try {

            // The class is loaded by name from the classpath and needs a public no-argument
            // constructor. Load errors are printed, and then no plugin is shown.
            cls = Class.forName(className);

            newFrame = (JInternalFrame) cls.newInstance();

            desktop.add(newFrame, TOOLLAYER);

        } catch (java.lang.ClassNotFoundException ex) {
            System.out.println("openPlugin ERROR 1 " + ex);
            return;
        } catch (java.lang.InstantiationException ex) {
            System.out.println("openPlugin ERROR 2 " + ex);
            return;
        } catch (java.lang.IllegalAccessException ex) {
            System.out.println("openPlugin ERROR 3 " + ex);
            return;
        } catch (java.lang.NoClassDefFoundError ex) {
            System.out.println("openPlugin ERROR 4 " + ex);
            return;
        }

        try // statement throws the PropertyVetoException class
        {
            newFrame.getAccessibleContext().setAccessibleParent(this);

            newFrame.setTitle(pluginName);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (java.beans.PropertyVetoException ex) {
            System.out.println("openPlugin ERROR 5 " + ex);
            return;
        } // end try-catch

    }

    public void openAdminFrame() {

        /*
         * no check here whether the user is the admin
         */

        adminButton.setEnabled(false);

        // The admin button stays disabled while this frame is open, and closeAdmin enables it
        // again. The button therefore cannot open a second admin frame.
        AdminFrame newFrame = new AdminFrame(this);

        desktop.add(newFrame, DOCLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Admin Frame:");

            newFrame.readData();

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

    public void openDocument() {

        String validatedText = "";

        if (user_login.length() < 2) {
            return;
        }

        OpenDialog dialog = new OpenDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        // validatedText is the account path without extension, and the bank is the name of its
        // folder, e.g. "/d/.Data/Bank/Giro" gives bank "Bank" and account "Giro".
        String path = (new File(validatedText + ".ndb")).getParent();

        String bank = path.substring(path.lastIndexOf(sep) + 1, path.length());

        String accountName = validatedText.substring(path.length() + sep.length(), validatedText.length());


        MoneyDocumentFrame newFrame = new MoneyDocumentFrame(this);

        desktop.add(newFrame, DOCLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Account Overview: " + bank + " #" + accountName);

            newFrame.readData(path, accountName);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }

    public void openPreviousDocument() {

        String[] lastOpened = new String[1];

        lastOpened[0] = "";

        FileTracker rT = new FileTracker(Dpath, "last.op");

        // last.op supplies the folder and the account. When the file is missing, nothing is
        // opened.
        lastOpened = rT.readStringArray();

        if (!(lastOpened == null)) {

            openDocument(lastOpened[0], lastOpened[1]);

        }

    }

    public void openDocument(String openPath, String accountName) {

        // Every tool-layer frame is closed before the document opens, including import, append,
        // interpolate and extract frames.
        closePlugins();

        // openPath is the bank folder, so its last segment is the bank name.
        String bank = openPath.substring(
                openPath.lastIndexOf(sep) + 1, openPath.length());

        MoneyDocumentFrame newFrame = new MoneyDocumentFrame(this);

        desktop.add(newFrame, DOCLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Account Overview: " + bank + " #" + accountName);

            newFrame.readData(openPath, accountName);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch


    }

    public void closeDocument() {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("MoneyDocumentFrame")) {

                        ((MoneyDocumentFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

    }

    public void closeDocument(MoneyDocumentFrame frame) {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("MoneyDocumentFrame")) {

                        // Frames are compared by identity, so only this instance closes even when
                        // the same account is open twice.
                        if ((MoneyDocumentFrame) cmp[i] == frame) {

                            ((MoneyDocumentFrame) cmp[i]).setClosed(true);

                        }
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);

                }
            }
        }

    }

    public void closeAdmin(AdminFrame frame) {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("AdminFrame")) {

                        if ((AdminFrame) cmp[i] == frame) {

                            ((AdminFrame) cmp[i]).setClosed(true);

                        }
                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);

                }
            }
        }

        adminButton.setEnabled(true);
    }

    public void closePlugin(JInternalFrame frame) {

        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (((JInternalFrame) cmp[i]) == frame) {

                        ((JInternalFrame) cmp[i]).setClosed(true);

                    }
                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);

                }
            }
        }


    }

    public void closePlugins() {

        Component[] cmp = desktop.getComponentsInLayer(TOOLLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                try {

                    ((JInternalFrame) cmp[i]).setClosed(true);

                } catch (PropertyVetoException ex) {

                    System.out.println("\nError closing internal frame " + ex);

                }
            }
        }


    }

    public void openRestrictedView(String[] args, String newTitle, String path, String account) {

        // Keeps the text after the first colon of the caller's title, e.g. "Account Overview: Bank
        // #Giro" gives " Bank #Giro". Without a colon the whole title is used. args needs at least
        // three entries: label, year and month.
        String argTxt = newTitle.substring(newTitle.indexOf(":") + 1, newTitle.length());

        RestrictedDocumentFrame newFrame = new RestrictedDocumentFrame(this);

        desktop.add(newFrame, DOCLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Restricted Account View: " + argTxt +
                    " (" + args[0] + ", year: " + args[1] +
                    ", month: " + args[2] + ")");

            newFrame.readData(path, account, args);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch

    }

    public void closeRestrictedView() {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                if (cmp[i].getClass().getName().equals("RestrictedDocumentFrame")) {

                    try {

                        ((RestrictedDocumentFrame) cmp[i]).setClosed(true);

                    } catch (PropertyVetoException ex) {

                        System.out.println("\nError closing internal frame " + ex);
                    }
                }
            }
        }

    }

    public void openPrintPreview(String[] args, String title,
            String projectPath, String accountName,
            RestrictedDocumentFrame parentFrame) {

        PrinterJob pjob = null;

        try {

            pjob = PrinterJob.getPrinterJob();

            pjob.setJobName("n-money:" + title + args[0] + args[1] + args[2]);

            // A cancelled print dialog ends here and no preview opens. After an access error or
            // any other error the preview still opens, and pjob may then be null.
            boolean ok = pjob.printDialog();

            if (!ok) {
                return;
            }

        } catch (AccessControlException accEx) {

            JOptionPane.showMessageDialog(this, "Access control exception in MoneyFrame" + "\n"
                    + "to allow access to printer, run policytool and set" + "\n"
                    + "permission for \"queuePrintJob\" in RuntimePermission.",
                    "Printer Access Error",
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {

            ex.printStackTrace();

        }

        TablePreviewFrame newFrame = new TablePreviewFrame(this, parentFrame);

        desktop.add(newFrame, DOCLAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Print Preview: " + title +
                    " (" + args[0] + ", year: " + args[1] +
                    ", month: " + args[2] + ")");

            newFrame.setPrinter(pjob);

            newFrame.setUser(user);

            newFrame.setVisible(true);

            newFrame.setSelected(true);

        } catch (PropertyVetoException ex) {
        } // end try-catch

    }

    public void closePrintPreview() {

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {

            for (int i = 0; i < cmp.length; i++) {

                if (cmp[i].getClass().getName().equals("TablePreviewFrame")) {

                    try {

                        ((TablePreviewFrame) cmp[i]).setClosed(true);

                    } catch (PropertyVetoException ex) {

                        System.out.println("\nError closing internal frame " + ex);
                    }
                }
            }
        }
    }

    public void openTeamImport() {

        String lastDir = "";

        String path = "";

        String newPath = "";

        // teamD.prp holds the last backup directory. Restore and export share it, so each chooser
        // opens where the other one left off.
        FileTracker rT = new FileTracker(Dpath, "teamD.prp");

        lastDir = rT.readString();

        if (!(lastDir == null)) {
            newPath = lastDir;
        }

        JFileChooser fc = new JFileChooser();

        fc.setDialogTitle("Select a backup file to import");

        if (!(newPath == null) && !(newPath == "")) {
            fc.setCurrentDirectory(new File(newPath));
        }

        fc.setVisible(true);

        int fcAp = fc.showOpenDialog(this);

// Process the results.
        if (fcAp == JFileChooser.APPROVE_OPTION) {
            path = fc.getSelectedFile().toString();

            newPath = fc.getCurrentDirectory().toString();
        } else {
            return;
        }

        if (!(fc.getSelectedFile() == null)) {

            rT.saveString(newPath);

            // The trailing separator is needed because teamExtractor appends entry names to this
            // path directly.
            teamExtractor(path, ud + sep + "temp" + sep);
        }
    }

    /**
     * Lets the user pick accounts, writes the list file and packs both into one backup. ".mbk" is
     * always appended to the chosen name, e.g. "save" becomes "save.mbk" and "save.mbk" becomes
     * "save.mbk.mbk".
     */
    public void openTeamExport() {

        String newPath = "";

        TeamExportDialog dialog = new TeamExportDialog(this);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String[] accounts = dialog.getValidatedText();

        if (accounts == null) {
            return;
        }

        String lastDir = "";

        String path = "";

        FileTracker rT = new FileTracker(Dpath, "teamD.prp");

        lastDir = rT.readString();

        if (!(lastDir == null)) {
            newPath = lastDir;
        }

        JFileChooser fc = new JFileChooser();

        fc.setDialogTitle("Enter a file name as backup target");

        if (!(newPath == null) && !(newPath == "")) {
            fc.setCurrentDirectory(new File(newPath));
        }

        fc.setVisible(true);

        int fcAp = fc.showSaveDialog(this);

// Process the results.
        if (fcAp == JFileChooser.APPROVE_OPTION && !(fc.getSelectedFile() == null)) {

            path = fc.getSelectedFile().toString();

            newPath = fc.getCurrentDirectory().toString();

            rT.saveString(newPath);

////////////////////////
//[START WRITE LIST] //
////////////////////////

            FileTracker lT = new FileTracker(ud + sep + "temp", "export.li");

            lT.saveString("");

            String list = "";

            File icnFile = null;

            // Both arrays have one slot more than there are accounts. The last slot takes the list
            // file, which teamCompressor stores without added extensions.
            String svApath[] = new String[accounts.length + 1];
            String svApathTo[] = new String[accounts.length + 1];

            for (int i = 0; i < accounts.length; i++) {

                icnFile = new File(Dpath + sep + accounts[i] + ".ndb");
                // lastModified is 0 for an account whose .ndb is missing. teamExtractor compares
                // this value with the time of the local file when restoring.
                list = list + accounts[i] + "\t" + icnFile.lastModified() + "\n";
                svApath[i] = Dpath + sep + accounts[i];
                svApathTo[i] = accounts[i];
            }

            // The trailer line has no newline after it, and the reader in teamExtractor skips it.
            lT.saveString(list + "listing" + "\t" + 0);

//compress in a heap

            svApath[accounts.length] = ud + sep + "temp" + sep + "export.li";
            svApathTo[accounts.length] = "export.li";

            teamCompressor(svApath, path + ".mbk", svApathTo);

///////////////////////
//[END WRITE LIST] //
//////////////////////
        }
    }

//[START ANALYZE]
    public void openAnalyze() {

        String validatedText = "";

        if (user_login.length() < 2) {
            return;
        }

        OpenDialog dialog = new OpenDialog(this, user_login);
        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        // All open document frames are closed before the analysis frame opens.
        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);

        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {
                try {
                    if (cmp[i].getClass().getName().equals("MoneyDocumentFrame")) {
                        ((MoneyDocumentFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {
                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

        String path = (new File(validatedText + ".ndb")).getParent();

        String account = validatedText.substring(path.length() + sep.length(),
                validatedText.length());

        CalculatorFrame newFrame = new CalculatorFrame(this);

        desktop.add(newFrame, ANALYZELAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Analyze: " + account);

            newFrame.readData(path, account);

            newFrame.setVisible(true);

            newFrame.setSelected(true);
        } catch (PropertyVetoException ex) {
        } // end try-catch
    }
//[END ANALYZE]

    public void openGraphics(String header, Vector chunks) {
        openGraphics(header, chunks, "");
    }

    public void openGraphics(String header, Vector chunks, String extension) {
        openGraphics(header, chunks, extension, null, null);
    }

    /**
     * A non-empty extension sets the export path and generates documentation instead of showing
     * the first result. The user name goes to the result frame only for a registered copy. tabNums
     * is used only when tabNames is not null.
     */
    public void openGraphics(String header, Vector chunks, String extension, String[] tabNames, String[] tabNums) {

        String argTxt = header;

        ResultFrame newFrame = new ResultFrame();

        desktop.add(newFrame, ANALYZELAYER);

        try // statement throws the PropertyVetoException class
        {
            newFrame.setTitle("Analyze results: " + argTxt);

            if (registered) {
                newFrame.setUser(user);
            }

            if (!extension.equals("")) {
                newFrame.setExportPath(extension);
            }

            newFrame.setParent(this);

            newFrame.setData(chunks);

            newFrame.setVisible(true);

            newFrame.setSelected(true);

            if (!(tabNames == null)) {
                newFrame.setTables(tabNames, tabNums);
            }

            if (!extension.equals("")) {
                newFrame.generateDocumentation();

            } else {
                newFrame.showResults(0);
            }


        } catch (PropertyVetoException ex) {

        } // end try-catch
    }

    public void closeEverything() {

        this.closeEverything(true);
    }

    /**
     * Writes the window bounds to bounds.prp as four lines, in the order readWorkList reads them.
     * Then it closes restricted views, admin frames, help windows and document frames, asking
     * about saving for each document, and all import frames. With closeToolFrames false the other
     * tool-layer frames stay open.
     */
    public void closeEverything(boolean closeToolFrames) {

        Rectangle newBounds = getBounds();

        String bU = "" + newBounds.x + "\n" + newBounds.y + "\n" +
                newBounds.width + "\n" + newBounds.height + "";

        FileTracker boundT = new FileTracker(Dpath, "bounds.prp");
        boundT.saveString(bU);

        Component[] cmp = desktop.getComponentsInLayer(DOCLAYER);
        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("RestrictedDocumentFrame")) {
                        ((RestrictedDocumentFrame) cmp[i]).setClosed(true);
                    }

                    if (cmp[i].getClass().getName().equals("AdminFrame")) {
                        ((AdminFrame) cmp[i]).setClosed(true);
                    }

                    if (cmp[i].getClass().getName().equals("AnalyzeHelp")) {
                        ((AnalyzeHelp) cmp[i]).setClosed(true);
                    }

                    if (cmp[i].getClass().getName().equals("MoneyDocumentFrame")) {

                        Object[] msg = {"Yes, save it",
                            "No, close without saving"
                        };

                        int answ = JOptionPane.showOptionDialog(this, "Do you want to save the data from\n"
                                + ((MoneyDocumentFrame) cmp[i]).getTitle() + "\n"
                                + "before closing?", "Close with or without saving",
                                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                                null, msg, msg[0]);
                        if (answ == JOptionPane.YES_OPTION) {

                            ((MoneyDocumentFrame) cmp[i]).saveData();


                            Thread.sleep(1000);

                        }
                        ((MoneyDocumentFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {
                    System.out.println("\nError closing internal frame " + ex);
                } catch (InterruptedException ee) {
                    System.out.println("\nError closing internal frame " + ee);
                }

            }
        }

        cmp = desktop.getComponentsInLayer(TOOLLAYER);
        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {

                try {

                    if (cmp[i].getClass().getName().equals("MoneyImportFrame")) {
                        ((MoneyImportFrame) cmp[i]).setClosed(true);
                    }
                } catch (PropertyVetoException ex) {
                    System.out.println("\nError closing internal frame " + ex);
                }

            }
        }



        if (closeToolFrames) {
            cmp = desktop.getComponentsInLayer(TOOLLAYER);
        } else {
            cmp = null;
        }

        if ((!(cmp == null)) && (0 < cmp.length)) {
            for (int i = 0; i < cmp.length; i++) {
                try {
                    ((JInternalFrame) cmp[i]).setClosed(true);
                } catch (PropertyVetoException ex) {
                    System.out.println("\nError closing internal frame " + ex);
                }
            }
        }

    }

    public void openHelpWindow() {


        // With no user name yet the first-time page opens, and an unregistered copy opens the
        // registration page. Otherwise the table of contents is shown.
        if (user.equals("")) {
            openHelpWindow("firstTime.html");
        } else {
            if (!registered) {
                openHelpWindow("registration.html");
            } else {

                openHelpWindow("toc.html");
            }
        }

    }

    public void openHelpWindow(String page) {


        AnalyzeHelp helpWindow = new AnalyzeHelp();
        // Help windows share the document layer, so closeEverything closes them together with the
        // documents.
        desktop.add(helpWindow, DOCLAYER);
        try //statement below throws an exception
        {
            helpWindow.setVisible(true);
            helpWindow.setSelected(true);
            // Pages are read from help/<lang>/ in the working directory, and lang is initialised
            // to en_US.
            helpWindow.activateURL(new URL("file:" + ud + sep + "help" + sep + lang + sep + page));
        } catch (MalformedURLException ew) {
        } catch (PropertyVetoException ex) {
        }
    }

    public void showAboutBox() {

        JOptionPane.showMessageDialog(this, ABOUTMSG,
                "About n-money",
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void openPrefsWindow() {

        new MetalworksPrefs(this).setVisible(true);
    }

//-----------------------------------------------------------------
    //ADMIN INTERFACE
    private boolean isAllowed(String user, String path, String project) {

        // Each line of <project>.login under path is one user name. Whitespace around it is
        // trimmed, and the comparison is exact and case-sensitive. A missing list allows nobody.
        FileTracker fT = new FileTracker(path, project + ".login");
        String[] lusers = new String[1];
        String string;
        lusers = fT.readStringArray();
        if (lusers == null) {
            return false;
        }
        for (int i = 0; i < lusers.length; i++) {
            string = lusers[i].trim();
            if (string.equals(user)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists the bank folders in the data directory that the logged-in user may see, and Admin sees
     * all of them. The first pass counts and the second fills, so both passes must apply the same
     * test. Returns null rather than an empty array when nothing matches.
     */
    public String[] getBanks() {

        File file = new File(Dpath);

        String[] projects = file.list();

        int number = 0;
        for (int i = 0; i < projects.length; i++) {
            if ((new File(Dpath + sep + projects[i])).isDirectory()) {
                if (user_login.equals("Admin")) {
                    number++;
                } else {
                    if (isAllowed(user_login, Dpath, projects[i])) {
                        number++;
                    }
                }
            }
        }

        if (number == 0) {
            return null;
        }

        String[] outputProjects = new String[number];
        int index = 0;
        for (int i = 0; i < projects.length; i++) {
            if ((new File(Dpath + sep + projects[i])).isDirectory()) {
                if (user_login.equals("Admin")) {
                    outputProjects[index] = projects[i];
                    index++;
                } else {
                    if (isAllowed(user_login, Dpath, projects[i])) {
                        outputProjects[index] = projects[i];
                        index++;
                    }
                }
            }
        }

        return outputProjects;
    }

    /**
     * Uses the same count-then-fill scheme as getBanks, over the .ndb files of one bank. Access is
     * checked against each account's own .login inside the bank folder.
     */
    public String[] getAccounts(String project) {

        File file = new File(Dpath + sep + project);

        if (!(file.isDirectory())) {
            return null;
        }

        String[] files = file.list();
        int number = 0;
        String account = "";
        for (int i = 0; i < files.length; i++) {
            if ((new File(Dpath + sep + project + sep + files[i])).isFile()) {
                if (files[i].endsWith(".ndb")) {
                    // The account name is the file name up to the first ".ndb", e.g. "Giro.ndb"
                    // gives "Giro".
                    account = files[i].substring(0, files[i].indexOf(".ndb"));
                    if (user_login.equals("Admin")) {
                        number++;
                    } else {
                        if (isAllowed(user_login, Dpath + sep + project, account)) {
                            number++;
                        }
                    }
                }
            }
        }

        if (number == 0) {
            return null;
        }

        String[] outputAccounts = new String[number];
        int index = 0;
        for (int i = 0; i < files.length; i++) {
            if ((new File(Dpath + sep + project + sep + files[i])).isFile()) {
                if (files[i].endsWith(".ndb")) {
                    account = files[i].substring(0, files[i].indexOf(".ndb"));
                    if (user_login.equals("Admin")) {
                        outputAccounts[index] = account;
                        index++;
                    } else {
                        if (isAllowed(user_login, Dpath + sep + project, account)) {
                            outputAccounts[index] = account;
                            index++;
                        }
                    }
                }
            }
        }

        return outputAccounts;
    }

    public String[][] getCaptions(String project, String account) {

        File accountFile = new File(Dpath + sep + project + sep + account + ".cnt");

        if (!accountFile.exists()) {
            return null;
        }

        FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".cnt");

        String[][] data = new String[1][1];

        data = projectTracker.readStringArrayOfArrays();

        if (data == null) {
            return null;
        }

        return data;
    }

    public String[] getCategories(String project, String account) {

        File accountFile = new File(Dpath + sep + project + sep + account + ".cat");

        if (!accountFile.exists()) {
            return null;
        }

        FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".cat");

        String[] data = new String[1];

        data = projectTracker.readStringArray();

        if (data == null) {
            return null;
        }

        return data;
    }

    public String getDescription(String project, String account) {

        File file = new File(Dpath + sep + project + sep + account + ".dsc");

        if (!file.exists()) {
            return null;
        }

        FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".dsc");

        String data = projectTracker.readString();

        if (data == null) {
            return null;
        }

        return data;
    }

    public String[][] getData(String project, String account) {

        File accountFile = new File(Dpath + sep + project + sep + account + ".ndb");

        if (!accountFile.exists()) {
            return null;
        }

        FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".ndb");

        String[][] data = new String[1][1];

        data = projectTracker.readStringArrayOfArrays();

        if (data == null) {
            return null;
        }

        return data;
    }

    public boolean setDescription(String project, String account, String data) {

        if (data == null) {
            return false;
        }
        if (data.length() < 1) {
            return false;
        }

        // A null account writes the bank-level description beside the bank folder, checked against
        // the bank's .login. Otherwise the account's own description inside the folder is written.
        if (account == null) {
            if (isAllowed(user_login, Dpath, project) == false) {
                return false;
            }

            FileTracker projectTracker = new FileTracker(Dpath, project + ".dsc");
            projectTracker.saveString(data);

        } else {
            if (isAllowed(user_login, Dpath + sep + project, account) == false) {
                return false;
            }

            FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".dsc");
            projectTracker.saveString(data);
        }

        return true;
    }

    public boolean setData(String project, String account, String[][] data) {

        // Only an existing account is overwritten. A missing .ndb returns false and no file is
        // created.
        File accountFile = new File(Dpath + sep + project + sep + account + ".ndb");

        if (!accountFile.exists()) {
            return false;
        }

        FileTracker projectTracker = new FileTracker(Dpath + sep + project, account + ".ndb");

        projectTracker.saveStringArrayOfArrays(data);
        return true;
    }
//------------------------------------------------------------------

    public boolean createAccount(String newProject,
            String newAccount) {

        // Needs a login. Both names are trimmed and must have at least three characters. An
        // existing bank must list the user in its .login, while a new bank gets the user as its
        // first entry. An existing account is never overwritten.
        if (user_login.length() < 2) {
            return false;
        }

        if (newProject == null) {
            return false;
        }
        if (newAccount == null) {
            return false;
        }
        newAccount = newAccount.trim();
        newProject = newProject.trim();

        if (newAccount.length() < 3) {
            return false;
        }
        if (newProject.length() < 3) {
            return false;
        }

        String newDirPath = Dpath + sep + newProject;

        File dir = new File(newDirPath);

        boolean logedInOk = false;

        if (dir.exists()) {

            FileTracker login = new FileTracker(Dpath, newProject + ".login");

            String[] loginA = new String[1];

            loginA = login.readStringArray();

            if (loginA == null) {
                return false;
            }

            for (int i = 0; i < loginA.length; i++) {
                if (user_login.equals(loginA[i].trim())) {
                    logedInOk = true;
                    break;
                }
            }

            if (logedInOk == false) {
                return false;
            }

        } else {
            dir.mkdirs();

            FileTracker login = new FileTracker(Dpath, newProject + ".login");

            login.saveString(user_login + "\n", true);

        }

        File newFilePath = new File(Dpath + sep + newProject +
                sep + newAccount + ".ndb");

        if (newFilePath.exists()) {
            return false;
        }

//write a new header + footer

        FileTracker newProjectTracker = new FileTracker(Dpath + sep + newProject, newAccount + ".cnt");

        // The caption file holds three tab-separated rows for eight columns: the column names,
        // their types and their widths.
        newProjectTracker.saveString("Date	Value	Change	Category	Type	From	To	Used for" + "\n" +
                "HumanDate	Numerical	Numerical	Text	Text	Text	Text	Text" + "\n" +
                "80	70	70	100	70	120	120	140" + "\n");

        newProjectTracker = new FileTracker(Dpath + sep + newProject, newAccount + ".ndb");

        // The table starts with one row of eight blank cells, matching the eight caption columns.
        newProjectTracker.saveString(" 	 	 	 	 	 	 	 " + "\n");

        newProjectTracker = new FileTracker(Dpath + sep + newProject, newAccount + ".login");

        // The new account's .login lists only its creator.
        newProjectTracker.saveString(user_login + "\n");

        return true;
    }

    public void openLogin() {

        LoginDialog dialog = new LoginDialog(this);

        dialog.pack();

        dialog.setLocationRelativeTo(this);

        dialog.setVisible(true);

        String validatedText = dialog.getValidatedText();

        if (validatedText == null) {
            return;
        }

        if (validatedText.equals("")) {
            return;
        }

        // The dialog returns "logoff" to sign out. Actions are disabled, the last and admin
        // buttons are removed and open frames are closed. user_login is cleared only after
        // closeEverything.
        if (validatedText.equals("logoff")) {
            pluginButton.setEnabled(false);
            openButton.setEnabled(false);
            deleteButton.setEnabled(false);
            backupButton.setEnabled(false);
            lastButton.setEnabled(false);
            ab.remove(lastButton);
            adminButton.setEnabled(false);
            ab.remove(adminButton);
            ab.repaint();
            closeEverything();
            user_login = "";
            return;
        }

        String[] lastOpened = new String[1];

        lastOpened[0] = "";

        FileTracker rT = new FileTracker(Dpath, "last.op");

        lastOpened = rT.readStringArray();

        pluginButton.setEnabled(true);
        openButton.setEnabled(true);
        // Container.add moves a component that is already on the bar, so repeated logins do not
        // duplicate it. After both inserts for Admin the bar reads close, login, admin, open,
        // last.
        ab.add(lastButton, 3);
        lastButton.setEnabled(true);
        backupButton.setEnabled(true);

        if (validatedText.equals("Admin")) {

            ab.add(adminButton, 2);
            adminButton.setEnabled(true);
            setLastButtonText();
            lastButton.setEnabled(true);
            pluginButton.setEnabled(true);
            deleteButton.setEnabled(true);
            backupButton.setEnabled(true);
            ab.repaint();

        } else {

            adminButton.setEnabled(false);
            ab.remove(adminButton);
            deleteButton.setEnabled(false);
            // Other users get the last-document button only if they appear in the .login of that
            // document.
            if (loginAllowed(validatedText, lastOpened)) {
                setLastButtonText();
                lastButton.setEnabled(true);
                ab.repaint();
            } else {
                lastButton.setText("  ...   ");
                lastButton.setEnabled(false);
                ab.repaint();
            }
        }

        user_login = validatedText;
    }

    public void setLastButtonText() {
        lastButton.setText(lastOne + " ");
        lastButton.setEnabled(true);
    }

    private boolean loginAllowed(String user, String[] owner) {

        // owner is the content of last.op, folder path first and account name second. null means
        // nothing has been saved yet.
        if (owner == null) {
            return false;
        }

        FileTracker fT = new FileTracker(owner[0], owner[1] + ".login");
        String[] lusers = new String[1];
        String string;
        lusers = fT.readStringArray();
        if (lusers == null) {
            return false;
        }
        for (int i = 0; i < lusers.length; i++) {
            string = lusers[i].trim();
            if (string.equals(user)) {
                return true;
            }
        }

        return false;
    }

//--------------------------------------------------------------------------------
    //ACTION LISTENER
    @Override
    public void actionPerformed(ActionEvent evt) {

    }

//--------------------------------------------------------------------------------
    //THREADs
    @Override
    public void run() {


        // Runs on its own thread, started from main, and repaints the frame once a second until
        // the JVM exits. repaint may be called from outside the event thread.
        for (;;) {

            repaint();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException eee) {
            }
        }
    }

    public static void main(String[] args) {
        // The frame is built on the event dispatch thread, and the repaint loop then gets a thread
        // of its own.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MoneyFrame frame = new MoneyFrame();
                frame.setVisible(true);
                new Thread(frame).start();
            }
        });
    }
}
