import javax.swing.SwingUtilities;

/*
 * MemoryWatcher.java
 * Keeps the memory gauge of the main window up to date:
 * memB shows the percent in use, memT the memory the JVM holds.
 */
class MemoryWatcher extends Thread {

    private MoneyFrame af = null;

    public MemoryWatcher(MoneyFrame af) {
        this.af = af;
        setDaemon(true);
        setPriority(MIN_PRIORITY);
    }

    public void run() {
        for (;;) {
            Runtime rt = Runtime.getRuntime();
            final long total = rt.totalMemory();
            final long used = total - rt.freeMemory();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    af.memB.setValue((int) (used * 100 / total));
                    af.memT.setText("of " + (total / (1024 * 1024)) + "MB");
                }
            });
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
