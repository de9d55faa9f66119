/*
 * Test helpers that start MoneyFrame in a given folder and drive Swing from the test thread.
 * Actions that may open a modal dialog are posted with later and followed by settle, while plain
 * state changes use onEdt, which waits. Dialogs and internal frames are found by polling, and
 * component searches walk the whole tree depth-first. start also packs a Money.jar into the folder
 * from the help, icon and plugin resources under target/classes.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/* Helpers for the Swing tests: start the program in a folder, find and drive its dialogs. */
class Gui {

    /** Starts MoneyFrame as main does, in dir, with a Money.jar there built from the resources. */
    static MoneyFrame start(final File dir) throws Exception {
        File jar = new File(dir, "Money.jar");
        // The jar is built only if absent, so a folder reused across starts keeps its first jar; a
        // resource folder that does not exist gives null from listFiles and is skipped.
        if (!jar.exists()) {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
            File res = new File("target/classes");
            for (String folder : new String[] {"help/en_US", "Icons", "plugins"}) {
                File[] files = new File(res, folder).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    zip.putNextEntry(new ZipEntry(folder + "/" + files[i].getName()));
                    zip.write(java.nio.file.Files.readAllBytes(files[i].toPath()));
                }
            }
            zip.close();
        }
        // Later reads of user.dir, such as the jar and cfg paths JARextractor builds, then point
        // into the test folder; the property stays changed for the rest of the JVM.
        System.setProperty("user.dir", dir.getPath());
        final AtomicReference<MoneyFrame> ref = new AtomicReference<MoneyFrame>();
        // The frame is built and shown on the event thread; invokeAndWait blocks until then, and
        // the AtomicReference carries the frame back.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MoneyFrame f = new MoneyFrame();
                f.setVisible(true);
                ref.set(f);
            }
        });
        return ref.get();
    }

    /** Runs an action on the event thread without waiting: it may open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The showing dialog that holds a button with this text, waited for. */
    static Dialog dialog(String button) throws Exception {
        // Polls every 100 ms for about 10 seconds in all, then fails the test with an
        // AssertionError.
        for (int t = 0; t < 100; t++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && find(w, AbstractButton.class, button) != null) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with the button " + button);
    }

    /** Clicks without waiting for what the click opens, then lets the event thread settle. */
    static void click(Container c, final String button) throws Exception {
        final AbstractButton b = find(c, AbstractButton.class, button);
        // Posted without waiting, because a click that opens a modal dialog would not return until
        // that dialog closes.
        later(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        settle();
    }

    static void settle() throws Exception {
        // The sleep lets posted work start; the empty invokeAndWait then returns only after every
        // event queued before it has run.
        Thread.sleep(200);
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /** Presses the button in whichever dialog shows it. */
    static void press(String button) throws Exception {
        click(dialog(button), button);
    }

    static void type(Container c, int index, final String text) throws Exception {
        // The index counts text components in the depth-first order of all(), nested ones
        // included, so it depends on the dialog's layout.
        final JTextComponent tc = all(c, JTextComponent.class).get(index);
        onEdt(new Runnable() {
            public void run() {
                tc.setText(text);
            }
        });
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (T t : all(c, type)) {
            // A null text matches the first component of the type; otherwise only buttons match,
            // by trimmed text, and String.valueOf turns a null button text into "null" instead of
            // failing.
            if (text == null || (t instanceof AbstractButton && text.equals(String.valueOf(((AbstractButton) t).getText()).trim()))) {
                return t;
            }
        }
        return null;
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<T>();
        // Pre-order: a component is listed before its children, and each Swing component is also
        // searched as a Container.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(all((Container) k, type));
            }
        }
        return out;
    }

    /** The internal frames of a class on the desktop. */
    static <T extends JInternalFrame> T frame(MoneyFrame af, Class<T> type) throws Exception {
        // Polls for about 5 seconds and, unlike dialog, returns null when nothing appears; closed
        // frames still on the desktop are skipped.
        for (int t = 0; t < 50; t++) {
            for (JInternalFrame f : af.desktop.getAllFrames()) {
                if (type.isInstance(f) && !f.isClosed()) {
                    return type.cast(f);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // Walks up the superclasses, so a private field declared in a parent class is found too;
        // setAccessible lifts the access check.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void login(MoneyFrame af, String user, String password) throws Exception {
        later(new Runnable() {
            public void run() {
                af.openLogin();
            }
        });
        Dialog d = dialog("Login");
        // The first text field takes the user name and the second the password.
        type(d, 0, user);
        type(d, 1, password);
        click(d, "Login");
    }

    static void dispose(MoneyFrame af) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                af.dispose();
            }
        });
    }
}
