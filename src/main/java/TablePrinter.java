/*
 * Printing and the preview both draw through drawPage. print moves to the given format's imageable
 * origin and draws the requested page. paintComponent fills white, moves to the printable area and
 * scales the imageable width to the area's width before drawing the current page. Rows per page,
 * page count and the footer position come from the stored pageFormat, while print takes its origin
 * and width from the format it is passed. Each setter stores its value and repaints, so the
 * preview follows.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/*
 * TablePrinter.java
 * Lays the restricted account view out in pages (title, column headers,
 * rows with the summary row, and the registered user at the foot), shows
 * one page in the print preview and prints them all.
 */
class TablePrinter extends JComponent implements Printable {

    /**
     * Line height in points; rowsPerPage keeps four lines of it for title, header and footer.
     */
    private static final int LINE = 12;
    private RestrictedDocumentFrame source = null;
    private String user = "";
    private PageFormat pageFormat = new PageFormat();
    /**
     * Preview area in component pixels, taken at first from the default PageFormat's imageable
     * rectangle.
     */
    private int areaX = 0, areaY = 0, areaW = 0, areaH = 0;
    private int currentPage = 0;

    public TablePrinter(RestrictedDocumentFrame source) {
        this.source = source;
        setPrintableArea((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(),
                (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
    }

    public void setUser(String user) {
        this.user = user;
        repaint();
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        repaint();
    }

    public void setPrintableArea(int x, int y, int w, int h) {
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
        repaint();
    }

    public void setPreferredSize(int w, int h) {
        // revalidate makes an enclosing layout, such as a scroll pane, pick up the new size.
        setPreferredSize(new Dimension(w, h));
        revalidate();
    }

    private int rowsPerPage() {
        // An imageable height of 648 gives 648/12 - 4 = 50 rows; any height below 72 gives 1.
        return Math.max(1, (int) pageFormat.getImageableHeight() / LINE - 4);
    }

    public int getPageCount() {
        int rows = source.dataModel.getRowCount();
        // Ceiling division with at least one page, so an empty table still prints one: 101 rows at
        // 50 per page gives 3.
        return Math.max(1, (rows + rowsPerPage() - 1) / rowsPerPage());
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageNumber(int page) {
        currentPage = page;
        repaint();
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // The printing system asks for rising page indexes until it gets NO_SUCH_PAGE.
        if (pageIndex >= getPageCount()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        drawPage(g2, pageIndex, pf.getImageableWidth());
        return PAGE_EXISTS;
    }

    protected void paintComponent(Graphics g) {
        // A copy of the Graphics takes the translate and scale, so they don't leak into the
        // caller's Graphics; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.translate(areaX, areaY);
        // Maps page points to preview pixels: a 468-point width shown in 234 pixels draws at 0.5.
        double scale = areaW / pageFormat.getImageableWidth();
        g2.scale(scale, scale);
        drawPage(g2, currentPage, pageFormat.getImageableWidth());
        g2.dispose();
    }

    private void drawPage(Graphics2D g2, int page, double width) {
        TableModel model = source.dataModel;
        int cols = model.getColumnCount();
        int[] x = new int[cols + 1];
        int total = 0;
        for (int j = 0; j < cols; j++) {
            total += source.table.getColumnModel().getColumn(j).getWidth();
        }
        for (int j = 0; j < cols; j++) {
            // Page columns keep the on-screen proportions: widths 100 and 300 on a 468-point page
            // give x = 0, 117, 468, and the max guards against a zero total.
            x[j + 1] = x[j] + (int) (width * source.table.getColumnModel().getColumn(j).getWidth() / Math.max(1, total));
        }
        g2.setColor(Color.black);
        Font plain = new Font("SansSerif", Font.PLAIN, 7);
        Font bold = plain.deriveFont(Font.BOLD);
        g2.setFont(bold.deriveFont(9f));
        int y = LINE;
        g2.drawString(source.getTitle(), 0, y);
        // The title takes one and a half lines.
        y += LINE + LINE / 2;
        g2.setFont(bold);
        for (int j = 0; j < cols; j++) {
            g2.drawString(model.getColumnName(j), x[j] + 2, y);
        }
        g2.drawLine(0, y + 3, (int) width, y + 3);
        int first = page * rowsPerPage();
        // This page shows rows first to last-1, and the last page is cut short at the row count.
        int last = Math.min(model.getRowCount(), first + rowsPerPage());
        Shape clip = g2.getClip();
        for (int i = first; i < last; i++) {
            y += LINE;
            // A row whose fifth column reads Summary is drawn bold; tables with four or fewer
            // columns never are.
            boolean summary = cols > 4 && "Summary".equals(model.getValueAt(i, 4).toString());
            g2.setFont(summary ? bold : plain);
            for (int j = 0; j < cols; j++) {
                g2.setClip(clip);
                // clipRect only narrows the current clip, so the saved clip is restored before
                // each cell; each cell is then cut at its column's right edge.
                g2.clipRect(x[j], y - LINE, x[j + 1] - x[j], LINE + 2);
                g2.drawString(model.getValueAt(i, j).toString(), x[j] + 2, y);
            }
            g2.setClip(clip);
        }
        g2.setFont(plain);
        // The footer sits just above the bottom of the imageable height, measured from the
        // translated origin.
        y = (int) pageFormat.getImageableHeight() - 2;
        // A null or empty user gives just n-money in the footer.
        String who = (user == null || user.equals("")) ? "n-money" : "n-money, registered for " + user;
        g2.drawString(who + "    page " + (page + 1) + " of " + getPageCount(), 0, y);
    }
}
