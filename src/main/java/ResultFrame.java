/*
 * Shows a sequence of regression results one at a time in an internal frame: an FGraph plot on the
 * left, an HTML summary pane on the right, and previous / toggle-view / next buttons below.
 * setData supplies a Vector of ResultData, and showResults(i) draws entry i in the current view
 * mode, builds an HTML fragment in resS, saves it as a temp page and loads that page into the text
 * pane. generateDocumentation renders every entry in three views, saves each graph as a JPEG
 * beside the export file, and writes one HTML report, optionally preceded by the raw data tables.
 * roundRange, roundUp and roundIt supply axis bounds, grid steps and short numbers. Call setData
 * before any display; generateDocumentation also needs setExportPath, plus setParent when tables
 * are set.
 */
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ResultFrame extends JInternalFrame
        implements InternalFrameListener,
        TableModelListener,
        ActionListener,
        Runnable {
    JTextArea info;
    /**
     * Read-only pane that shows the temp HTML page written by showResults.
     */
    JTextPane ep;
    /**
     * Recorded by buildGraphPanel and read by buildTextPanel to size the scroll pane, so the graph
     * panel must be built first.
     */
    Dimension graphSize, graphMinSize;
    /**
     * Shared by all frames. It sets the title and the cascade position, goes up in the constructor
     * and down on closing. It starts at 1 and is raised before use, so the first frame is titled
     * "Project 2".
     */
    static int openFrameCount = 1;
    /**
     * Cascade step in pixels, multiplied by openFrameCount to place each new frame.
     */
    static final int offset = 15;

    /**
     * Their enabled state tracks cvec, so navigation cannot step outside 0..vecs-1.
     */
    JButton backButton, nextButton;

    private int rows = 0;
    /**
     * Vector of ResultData entries. vecs caches its size and cvec is the index on screen; the
     * buttons move cvec one step at a time.
     */
    private Vector ve = null;
    private int vecs = 0;
    private int cvec = 0;
    private FileTracker ftr = null;
    private FileTracker ftrs = null;
    private String fileName = "";
    private String Dpath = "";
    private int startRow = 0;
    private String dataA[][] = null;
    private String name = "";
    /**
     * Directory and bare file name of the HTML report, split by setExportPath.
     */
    private String expPath = "";
    private String expFile = "";
    /**
     * File separator. It is set in setExportPath and setData, and generateDocumentation relies on
     * it already being set when it cuts table paths.
     */
    private String sep = "";
    /**
     * HTML fragment built by the last showResults call and appended by generateDocumentation. It
     * is emptied when an entry has no coefficients or fewer than two points.
     */
    private String resS = "";
    /**
     * One of "points", "fit" or "all"; it chooses which curves showResults passes to the graph. It
     * starts at "fit".
     */
    private String view = "fit";
    private String delta = "\u0394";
    private String user = "";
    /**
     * Base paths of the data tables, with no extension, plus the header cells printed above every
     * table.
     */
    private String tableFiles[] = null;
    private String tableCaptions[];
    /**
     * Owning frame; generateDocumentation writes progress to its mb text and pb bar.
     */
    private MoneyFrame af = null;
    private FGraph graph;

    /**
     * Lays out graph, text and control panels on a two-row grid and sizes the frame by pack. The
     * packed size then becomes the minimum size, so the frame can grow but never shrink below its
     * initial layout.
     */
    public ResultFrame() {
        // Title, Resizable, Closable, Maximizable, Iconifiable
        super("", true, true, true, true);
        openFrameCount++;
        setTitle("Project " + openFrameCount);

        // The frame icon is loaded from an Icons folder under the working directory.
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        String where = ud + sep + "Icons" + sep + "AnaOne.gif";
        setFrameIcon(new ImageIcon(where));

        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagLayout gbTop = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        top.setLayout(gbTop);
        // Must come before buildTextPanel, which reads graph and the size fields set here.
        JPanel gpan = buildGraphPanel();
        c.gridx = 0;
        c.gridy = 0;
        gbTop.setConstraints(gpan, c);
        top.add(gpan);
        JPanel tpan = buildTextPanel();
        c.gridx = 1;
        c.gridy = 0;
        gbTop.setConstraints(tpan, c);
        top.add(tpan);
        // The control row spans both columns; gridwidth is reset afterwards so the shared
        // constraints object is left in its default state.
        JPanel cpan = buildControlPanel();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        gbTop.setConstraints(cpan, c);
        top.add(cpan);
        c.gridwidth = 1;
        setContentPane(top);
        pack();
        // Cascades frames, e.g. the first frame (count 2) sits at 30,30.
        setLocation(offset * openFrameCount, offset * openFrameCount);
        gpan.requestFocus();
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        addInternalFrameListener(this);
        setMinimumSize(getSize());
    }

    /**
     * Stores the user for later showResults calls and forwards it to the graph at once. graph
     * exists because the constructor built it.
     */
    protected void setUser(String user) {
        this.user = user;
        graph.setUser(user);
    }

    protected void setParent(MoneyFrame af) {
        this.af = af;
    }

    /**
     * Wraps a 400x400 FGraph in a titled panel and records its minimum and preferred sizes for the
     * text panel.
     */
    private JPanel buildGraphPanel() {
        JPanel p = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        p.setLayout(gbl);
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "The function graph:"));
        graph = new FGraph();
        graph.setPreferredSize(new Dimension(400, 400));
        cc.gridx = 0;
        cc.gridy = 0;
        gbl.setConstraints(graph, cc);
        p.add(graph);
        graphMinSize = graph.getMinimumSize();
        graphSize = graph.getPreferredSize();
        return p;
    }

    /**
     * The text pane is 350 pixels wide but its scroll pane is 250 wide, so the pane scrolls
     * sideways. Both take their height from the graph, 400 here.
     */
    private JPanel buildTextPanel() {
        JPanel p = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        p.setLayout(gbl);
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "The analyzing results:"));
        ep = new JTextPane();
        ep.setEditable(false);
        ep.setPreferredSize(new Dimension(350, graph.getPreferredSize().height));
        ep.setMinimumSize(new Dimension(350, graph.getPreferredSize().height));
        ep.setEditable(false);
        ep.setToolTipText("The analyzing results");
        JScrollPane sp = new JScrollPane(ep);
        sp.setMinimumSize(new Dimension(250, graphMinSize.height));
        sp.setPreferredSize(new Dimension(250, graphSize.height));
        cc.gridx = 0;
        cc.gridy = 0;
        gbl.setConstraints(sp, cc);
        p.add(sp);
        return p;
    }

    /**
     * Places back, toggle and next at grid columns 0, 1 and 2. Their action commands "back",
     * "view" and "next" are dispatched in actionPerformed. Back starts disabled because cvec
     * starts at 0.
     */
    private JPanel buildControlPanel() {
        JPanel p = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        p.setLayout(gbl);
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createRaisedBevelBorder(),
                "Select what You want to do:"));
        JButton addButton;
        addButton = new JButton("Toggle graph view");
        addButton.setFocusPainted(true);
        addButton.setBorder(BorderFactory.createRaisedBevelBorder());
        addButton.setActionCommand("view");
        addButton.addActionListener(this);
        addButton.setMnemonic('t');
        addButton.setToolTipText("Click to switch to different views");
        cc.gridx = 1;
        cc.gridy = 0;
        gbl.setConstraints(addButton, cc);
        p.add(addButton);
        backButton = new JButton("<   previous");
        backButton.setFocusPainted(true);
        backButton.setBorder(BorderFactory.createRaisedBevelBorder());
        backButton.setActionCommand("back");
        backButton.addActionListener(this);
        backButton.setMnemonic('b');
        backButton.setToolTipText("Click to go back to previous analysis");
        backButton.setEnabled(false);
        cc.gridx = 0;
        cc.gridy = 0;
        gbl.setConstraints(backButton, cc);
        p.add(backButton);
        nextButton = new JButton("next   >");
        nextButton.setFocusPainted(true);
        nextButton.setBorder(BorderFactory.createRaisedBevelBorder());
        nextButton.setActionCommand("next");
        nextButton.addActionListener(this);
        nextButton.setMnemonic('b');
        nextButton.setToolTipText("Click to go back to previous analysis");
        cc.gridx = 2;
        cc.gridy = 0;
        gbl.setConstraints(nextButton, cc);
        p.add(nextButton);
        return p;
    }

    /**
     * Splits a full report path into its parent directory and file name by cutting the parent's
     * length plus one separator. For example, "/docs/report.html" gives expPath "/docs" and
     * expFile "report.html". The path needs a directory part.
     */
    protected void setExportPath(String expFile) {
        sep = System.getProperty("file.separator");
        File tmpFile = new File(expFile);
        expPath = tmpFile.getParent();
        this.expFile = expFile.substring(expPath.length() + sep.length(), expFile.length());
    }

    /**
     * Keeps the caller's arrays. generateDocumentation reads each base path with ".dly" or ".ndb"
     * appended and repeats cps as the header row of every table.
     */
    protected void setTables(String tbl[], String cps[]) {
        tableFiles = new String[1];
        tableFiles = tbl;
        tableCaptions = new String[1];
        tableCaptions = cps;
        System.out.println("setTables called");
    }

    /**
     * Stores the results and caches their count. With one entry or none, next is disabled at once,
     * since there is nothing to step to.
     */
    protected void setData(Vector vd) {
        ve = vd;
        vecs = vd.size();
        System.out.println("setData called with vector size " + vecs);
        // Data subdirectory
        sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        Dpath = ud + sep + ".Data";
        if (vecs <= 1) nextButton.setEnabled(false);
    }

    /**
     * Runs at minimum thread priority and builds the whole report in one string, which is saved
     * only at the end.
     */
    protected void generateDocumentation() {
        // priority
        Thread th = Thread.currentThread();
        th.setPriority(Thread.MIN_PRIORITY);
        // Strips the last five characters, e.g. "report.html" gives "report". That is the stem of
        // image names such as report0p.jpg.
        String expImage = expFile.substring(0, expFile.length() - 5);
        BufferedImage bi = null;
        view = "all";
        FileTracker fdc = new FileTracker(expPath, expFile);
        String outS =
                "<html><head></head>" +
                "<body>";
        // first look for data files.
        if (null != tableFiles) {
            // Each table gets its own header row of captions, followed by one HTML row per line of
            // the data file.
            outS += "<h3>The Original Data Tables:</h3>";
            // The status text and progress bar are painted at once so they update while this
            // method keeps running.
            af.mb.setText("Generating tables for documentation...");
            af.mb.paintImmediately(0, 0, af.mb.getWidth(), af.mb.getHeight());
            af.pb.setValue(0);
            af.pb.paintImmediately(0, 0, af.pb.getWidth(), af.pb.getHeight());
            for (int i = 0; i < tableFiles.length; i++) {
                outS += "<table border=1><tr>";
                for (int j = 0; j < tableCaptions.length; j++)
                    outS += "<td>" + tableCaptions[j] + "</td>";
                outS += "<tr>";
                String cffP = "";
                String cffF = "";
                FileTracker cffFT = null;
                // Prefers the ".dly" file. If it is missing, the ".ndb" file in the same directory
                // is used. The name is recovered by cutting the parent path and a separator off
                // the base path.
                File cff = new File(tableFiles[i] + ".dly");
                if (cff.exists()) {
                    cffP = cff.getParent();
                    cffF = tableFiles[i].substring(cffP.length() + sep.length(),
                            tableFiles[i].length());
                    cffFT = new FileTracker(cffP, cffF + ".dly");
                } else {
                    cff = new File(tableFiles[i] + ".dly");
                    cffP = cff.getParent();
                    cffF = tableFiles[i].substring(cffP.length() + sep.length(),
                            tableFiles[i].length());
                    cffFT = new FileTracker(cffP, cffF + ".ndb");
                }
                String cffSA[] = new String[1];
                cffSA = cffFT.readStringArray();
                for (int j = 0; j < cffSA.length; j++) {
                    af.pb.setValue(100 * j / cffSA.length);
                    af.pb.paintImmediately(0, 0,
                            af.pb.getWidth(), af.pb.getHeight());
                    outS += "<tr>";
                    int c1 = 0;
                    int c2 = 0;
                    // Each tab-separated field becomes a cell, and the text after the last tab
                    // closes the row. For example, "a\tb\tc" gives cells a, b, c.
                    while (cffSA[j].indexOf("\t", c1) > 0 && c2 >= 0) {
                        c2 = cffSA[j].indexOf("\t", c1);
                        outS += "<td>" + cffSA[j].substring(c1, c2) + "</td>";
                        c1 = c2 + 1;
                    }
                    outS += "<td>" +
                            cffSA[j].substring(c1, cffSA[j].length())
                            + "</td></tr>";
                }
                outS += "</table><br><hr>";
            }
        }
        // now the result data...
        outS += "<h3>The Analyzing Results:</h3>";
        // Each entry is drawn three times (points, fit, all) and each graph is saved as a JPEG.
        // The summary text does not depend on the view, so it is appended only once, after the
        // first render.
        for (int i = 0; i < vecs; i++) {
            outS += "\n<hr>\n";
            view = "points";
            showResults(i);
            Thread.yield();
            outS += resS;
            bi = graph.getBufferedImage();
            try {
                // Image names follow stem + index + view letter, e.g. report0p.jpg, report0f.jpg,
                // report0a.jpg. They go into the report's directory so the relative img src links
                // resolve.
                File file = new File(expPath + sep + expImage + i + "p" + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                JPEGEncodeParam param =
                        encoder.getDefaultJPEGEncodeParam(bi);
                // Quality 1.0 is the highest JPEG quality. When writing fails, the message is
                // printed and the img tag is still added.
                param.setQuality(1.0f, false);
                encoder.setJPEGEncodeParam(param);
                encoder.encode(bi);
                out.close();
            } catch (FileNotFoundException fnfe) {
                System.out.println("Exception in ResultFrame: " + fnfe);
            } catch (IOException ioe) {
                System.out.println("Exception in ResultFrame: " + ioe);
            }
            outS += "<br>" +
                    "<img src=" + expImage + i + "p.jpg" + " border=0>";
            view = "fit";
            showResults(i);
            Thread.yield();
            bi = graph.getBufferedImage();
            try {
                File file = new File(expPath + sep + expImage + i + "f" + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                JPEGEncodeParam param =
                        encoder.getDefaultJPEGEncodeParam(bi);
                param.setQuality(1.0f, false);
                encoder.setJPEGEncodeParam(param);
                encoder.encode(bi);
                out.close();
            } catch (FileNotFoundException fnfe) {
                System.out.println("Exception in ResultFrame: " + fnfe);
            } catch (IOException ioe) {
                System.out.println("Exception in ResultFrame: " + ioe);
            }
            outS += "&nbsp;" + "<img src=" + expImage + i + "f.jpg" + " border=0>";
            // The loop leaves view at "all", so the next toggle continues from there.
            view = "all";
            showResults(i);
            Thread.yield();
            bi = graph.getBufferedImage();
            try {
                File file = new File(expPath + sep + expImage + i + "a" + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                JPEGEncodeParam param =
                        encoder.getDefaultJPEGEncodeParam(bi);
                param.setQuality(1.0f, false);
                encoder.setJPEGEncodeParam(param);
                encoder.encode(bi);
                out.close();
            } catch (FileNotFoundException fnfe) {
                System.out.println("Exception in ResultFrame: " + fnfe);
            } catch (IOException ioe) {
                System.out.println("Exception in ResultFrame: " + ioe);
            }
            outS += "&nbsp" + "<img src=" + expImage + i + "a.jpg" + " border=0>";
            outS += "\n<br>\n";
        }
        outS +=
                "</p>" +
                "</body></html>";
        // Written through FileTracker to expPath/expFile.
        fdc.saveString(outS);
    }

    /**
     * Draws entry num and rebuilds resS for it. Calling it before setData leaves ve null.
     */
    protected void showResults(int num) {
        // Re-applies the user so the graph carries it on every render.
        if (!user.equals("")) graph.setUser(user);
        ResultData rd = new ResultData();
        try {
            // An index outside the vector is reported and ignored, leaving graph and resS as they
            // were.
            rd = (ResultData) ve.elementAt(num);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            System.out.println("Error in ResultFrame - showResults\n" + aioobe);
            return;
        }
        float xmin = (float) rd.xMin;
        float xmax = (float) rd.xMax;
        float ymin = (float) rd.yMin;
        float ymax = (float) rd.yMax;
        int degree = rd.degree;
        // if extra != 0, then there is one extra coefficient for a^extra
        double extra = rd.extra;
        double coefficient[] = rd.coefficient;
        // With no coefficient or fewer than two points, only resS is cleared; the graph keeps its
        // previous content.
        if (1 > coefficient.length || 2 > rd.points.length) {
            resS = "";
            return;
        }
        int POINTS = 350; // Wieviele Punkte fuer die Kurve?
        float fvalue0[][] = new float[POINTS][2];
        float fvalue1[][] = new float[POINTS][2];
        float fvalue2[][] = new float[POINTS][2];
        // provide data for plotting a curve:
        float deltax = (xmax - xmin) / POINTS;
        for (int i = 0; i < POINTS; i++) {
            fvalue0[i][0] = deltax * i + xmin;
            fvalue1[i][0] = fvalue0[i][0];
            fvalue2[i][0] = fvalue0[i][0];
            // Both types evaluate coefficient[0] + sum of coefficient[j]*x^j for j=1..degree. When
            // extra is non-zero, coefficient[degree+1]*x^extra is added, so the array then needs
            // degree+2 entries. For coefficients {1,2}, degree 1 and x=3, the result is 7.
            if (rd.type.equals("linear")) {
                fvalue0[i][1] = (float) coefficient[0];
                if (extra == 0.0d)
                    for (int j = 1; j <= degree; j++)
                        fvalue0[i][1] += (float) (coefficient[j] * Math.pow(fvalue0[i][0], j));
                else {
                    for (int j = 1; j <= degree; j++)
                        fvalue0[i][1] += (float) (coefficient[j] * Math.pow(fvalue0[i][0], j));
                    fvalue0[i][1] += (float) (coefficient[degree + 1] * Math.pow(fvalue0[i][0], extra));
                }
                // The band curves scale the fit by 1±sigmaR, e.g. 7 with sigmaR 0.1 gives 7.7 and
                // 6.3. Any other type leaves all y values at 0.
                fvalue1[i][1] = fvalue0[i][1] * (float) (1 + rd.sigmaR);
                fvalue2[i][1] = fvalue0[i][1] * (float) (1 - rd.sigmaR);
            }
            if (rd.type.equals("polynomial")) {
                fvalue0[i][1] = (float) coefficient[0];
                if (extra == 0.0d)
                    for (int j = 1; j <= degree; j++)
                        fvalue0[i][1] += (float) (coefficient[j] * Math.pow(fvalue0[i][0], j));
                else {
                    for (int j = 1; j <= degree; j++)
                        fvalue0[i][1] += (float) (coefficient[j] * Math.pow(fvalue0[i][0], j));
                    fvalue0[i][1] += (float) (coefficient[degree + 1] * Math.pow(fvalue0[i][0], extra));
                }
                fvalue1[i][1] = fvalue0[i][1] * (float) (1 + rd.sigmaR);
                fvalue2[i][1] = fvalue0[i][1] * (float) (1 - rd.sigmaR);
            }
        }
        // Each roundRange result holds lower bound, upper bound and grid count. Only the integer
        // part of the grid count is passed on.
        float range[] = roundRange(xmin, xmax);
        graph.setMinMaxX(range[0], range[1]);
        int tgx = (int) range[2];
        // The y upper bound is raised by 1+sigmaR so the upper band stays inside the plot.
        range = roundRange(ymin, ymax * (float) (1 + rd.sigmaR));
        graph.setMinMaxY(range[0], range[1]);
        int tgy = (int) range[2];
        graph.setGrid(tgx, tgy);
        FktnValue fva[] = new FktnValue[3];
        FktnValue fvaMS[] = new FktnValue[2];
        // "all" draws fit and both bands, and also passes the band pair to setMueSigma. "fit"
        // draws only the fitted curve. "points" draws no curve, though the data points are always
        // set below.
        if (view.equals("all")) {
            fva = new FktnValue[3];
            fva[0] = new FktnValue(fvalue0);
            fva[1] = new FktnValue(fvalue1);
            fva[2] = new FktnValue(fvalue2);
            fvaMS = new FktnValue[2];
            fvaMS[0] = new FktnValue(fvalue1);
            fvaMS[1] = new FktnValue(fvalue2);
        }
        if (view.equals("fit")) {
            fva = new FktnValue[1];
            fva[0] = new FktnValue(fvalue0);
            fvaMS = null;
        }
        if (view.equals("points")) {
            fva = null;
            fvaMS = null;
        }
        graph.setFunctionValues(fva);
        graph.setMueSigma(fvaMS);
        // functionpointvalues:
        double dPoints[][] = rd.points;
        float fpoint[][] = new float[dPoints.length][2];
        for (int jj = 0; jj < fpoint.length; jj++) {
            fpoint[jj][0] = (float) dPoints[jj][0];
            fpoint[jj][1] = (float) dPoints[jj][1];
        }
        FktnValue fvl = new FktnValue(fpoint);
        graph.setPointValues(fvl);
        graph.setAName(rd.arg, rd.val);
        // paintImmediately paints the graph synchronously instead of waiting for the event queue.
        graph.paintImmediately(0, 0, 500, 375);
        String sep = System.getProperty("file.separator");
        String ud = System.getProperty("user.dir");
        // Each entry index gets its own file under the working directory's temp folder, removed
        // when the JVM exits.
        String tfDir = ud + sep + "temp";
        File tfFile = new File(tfDir, num + ".tmp");
        tfFile.deleteOnExit();
        FileTracker tfftr = new FileTracker(tfDir, num + ".tmp");
        // resST wraps resS into a full HTML page for the pane; resS itself stays a fragment so
        // generateDocumentation can embed it.
        String resST = "<html><head></head>" +
                "<body><h3>The Analyzing Results:</h3>";
        resS = "";
        resS += "<p>The function <nobr>" + rd.val + " = f ( " + rd.arg + " )</nobr> ";
        resS += "is found by a " + rd.type + " regression ";
        // The degree is named only above 1, and the extra term is labelled as coefficient a with
        // index degree+1.
        if (1 < rd.degree) resS += "of <nobr>" + rd.degree + ". degree</nobr>";
        if (rd.extra != 0) {
            resS += " with an extra coefficient for the member <nobr>";
            resS += "a<sub>" + (rd.degree + 1) + "</sub>";
            resS += " " + rd.arg;
            resS += "<sup>" + rd.extra + "</sup></nobr>";
        }
        if (!rd.matchName.equals("")) {
            resS += "<br>" +
                    "Two files are compared by matching the variable ";
            resS += rd.matchName + " with a matching precision " +
                    rd.match + " ";
        }
        if (rd.delay != 0) {
            resS += "and an <nobr>delay=" + rd.delay + "</nobr>" + " <nobr>";
            // Delay is divided by 1000 and treated as seconds, then moved to larger units: minutes
            // from 300 s, hours from 120 min, days from 48 h, and years of 365.25 days from 366 d.
            // For example, 7200000 gives 7200 s, then 120 min, then 2 h.
            double deDble = Math.abs(rd.delay) / 1000;
            if (deDble < 300) {
                resS += "(that is about " + roundIt(deDble) + " s)</nobr>" + " <nobr>";
            } else {
                deDble /= 60;
                if (deDble < 120) {
                    resS += "(that is about " + roundIt(deDble) + " min)</nobr>" + " <nobr>";
                } else {
                    deDble /= 60;
                    if (deDble < 48) {
                        resS += "(that is about " + roundIt(deDble) + " h)</nobr>" + " <nobr>";
                    } else {
                        deDble /= 24;
                        if (deDble < 366) {
                            resS += "(that is about " + roundIt(deDble) + " d)</nobr>" + " <nobr>";
                        } else {
                            deDble /= 365.25d;
                            resS += "(that is about " + roundIt(deDble) + " a)</nobr>" + " <nobr>";
                        }
                    }
                }
            }
            // A negative delay reads as the argument coming before the value.
            if (rd.delay < 0L) resS += "that means " + rd.arg +
                    " is before " + rd.val + "</nobr>";
            else resS += "that means " + rd.arg +
                    " is after " + rd.val + "</nobr>";
        }
        resS += "<p><b>The function is:</b><br><br>";

        // Terms are listed from the highest power down to the constant, one per line, and
        // non-negative ones get an explicit "+". The extra term, if any, is printed first.
        if ((rd.extra == 0)) {
            resS += "f: " + rd.val + " =<br>";
            for (int j = rd.degree; j >= 0; j--) {
                if (rd.coefficient[j] < 0)
                    resS += " " + roundIt(rd.coefficient[j]) + " (" + rd.arg + ") <sup>" + j + "</sup>";
                else
                    resS += " +" + roundIt(rd.coefficient[j]) + " (" + rd.arg + ") <sup>" + j + "</sup>";
                resS += "<br>";
            }
            resS += "<br>";
        }
        if ((rd.extra != 0)) {
            resS += rd.val + "=<br>";
            if (rd.coefficient[rd.degree + 1] < 0)
                resS += " " + roundIt(rd.coefficient[rd.degree + 1]) +
                        " (" + rd.arg + ") <sup>" + rd.extra + "</sup> ";
            else resS += " +" + roundIt(rd.coefficient[rd.degree + 1]) +
                    " (" + rd.arg + ") <sup>" + rd.extra + "</sup> ";
            resS += "<br>";
            for (int j = rd.degree; j >= 0; j--) {
                if (rd.coefficient[j] < 0)
                    resS += " " + roundIt(rd.coefficient[j]) + " (" + rd.arg + ") <sup>" + j + "</sup> ";
                else
                    resS += " +" + roundIt(rd.coefficient[j]) + " (" + rd.arg + ") <sup>" + j + "</sup> ";
                resS += "<br>";
            }
            resS += "<br>";
        }

        // The text pane shows five-significant-digit values produced by roundIt.
        resS += "with a mean-value=" + roundIt(rd.mueY) + "<br>";
        resS += "and a standard deviation=" + roundIt(rd.sigma) + ".<br></p>";
        resS += "<p><b>The quality</b> of the regression is measured by ";
        resS += "the relative deviation<br>";
        resS += "('0' is 100% fit, 0% value deviation)<br>";
        resS += "rel. dev.=" + roundIt(rd.sigmaR) + "<br>";
        // Only below 0.02 or above 0.1 is a verdict added; values in between get none.
        if (rd.sigmaR < 0.02) resS += "(that is good)";
        if (0.1 < rd.sigmaR) resS += "(that is bad)";
        // For linear fits r squared is judged: above 0.8 good, below 0.5 bad.
        if (rd.type.equals("linear")) {
            resS += "<br>and the correlation coefficient r<br>";
            resS += "r=" + roundIt(rd.correlation) + "<br>";
            if (0.8 < rd.correlation * rd.correlation) resS += "(that is good)";
            if (rd.correlation * rd.correlation < 0.5) {
                resS += "(that is bad -- it is possible, that there is no such ";
                resS += "correlation)";
            }
        }
        resST += resS;
        resST += ".</p></body></html>";
        tfftr.saveString(resST);
        tfftr = null;
        try {
            // The page is loaded through a file URL. A malformed URL is printed, and an
            // IOException leaves the pane as it was.
            URL url = new URL("file:///" + tfDir + sep + num + ".tmp");
            ep.setPage(url);
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL: " + e);
        } catch (IOException e) {
        }
        repaint();
    }

    /**
     * Returns {lower, upper, grid count} for an axis covering l..d. Reversed input is swapped, and
     * equal input is widened by a tenth of |l|, or by 1 around zero. For example, l=0 and d=10
     * give lower 0, upper 13 and grid 5.
     */
    public float[] roundRange(float l, float d) {
        if (d < l) {
            System.out.println("roundRange l " + l + " !< d " + d);
            float td = d;
            d = l;
            l = td;
        }
        if (d == l) { // constant data: give the range a width
            float wd = (l == 0) ? 1 : Math.abs(l) / 10;
            l -= wd;
            d += wd;
        }
        int vi = 0;
        float vv[] = new float[3];  // 0 is lower, 1 is upper, 2 is grid stepping
        System.out.println("roundRange1 l " + l + " d " + d);
        // The span is widened by 10%. d is computed from the already moved l, so l=0, d=10 becomes
        // l=-0.5, d=10.25 with a span of 10.75.
        float intervall = 1.1F * (d - l);
        l = (l + d - intervall) / 2F;
        d = (l + d + intervall) / 2F;
        intervall = d - l;
        float sl = 0;
        float sd = 0;
        if (d < 0) sd = -1;
        else sd = 1;
        if (l < 0) sl = -1;
        else sl = 1;
        float v = Math.abs(intervall);
        float vl = Math.abs(l);
        float vd = Math.abs(d);
        // e is log10 of the span truncated toward zero, and f=10^-e. A span of 10.75 gives e=1 and
        // f=0.1.
        int e = (int) (Math.log(v) / Math.log(10));
        float f = (float) Math.pow(10, -e);
        // The lower bound's magnitude is truncated to whole units of 10^e and its sign restored,
        // moving it toward zero. With -0.5 and unit 10 it becomes 0.
        vi = (int) (vl * f);
        vl = vi / f;
        if (1 < f) {
            long flong = (long) f;
            long vll = (long) (vl * flong);
            vl = (float) vll / flong;
            if (sl < 0) vl = -vl;
        } else {
            long flong = (int) (1 / f);
            long vll = (long) (vl / flong);
            vl = (float) vll * flong;
            if (sl < 0) vl = -vl;
        }
        vv[0] = vl; // lower range value
        // The upper magnitude is rounded up to whole units (at least one), then divided by 1.5 if
        // that exceeds 1.5×|d|. For example, 10.25 rounds up to 20, which exceeds 15.375, giving
        // 13.33. That value is rounded again below, to 13 in this example.
        vi = (int) (vd * f + 0.99f);
        if (vi == 0) vi = 1;
        vd = vi / f;
        if (1.5f * Math.abs(d) < vd) vd = vd / 1.5f;
        if (1 < f) {
            long flong = (long) f;
            long vdl = (long) (vd * flong + 0.6f);
            System.out.println("in roundRange vl " + vl);
            vd = (float) vdl / flong;
            if (sd < 0) vd = -vd;
        } else {
            long flong = (long) (1 / f);
            long vdd = (long) (Math.abs(d) / flong);
            if (vdd == 1 && 1 < flong) { // a tenth of 1 is no whole step
                flong /= 10;
                e--;
            }
            long vdl = (long) (vd / flong + 0.6f);
            String vds = vdl + "E" + e;
            vd = (Float.valueOf(vds)).floatValue();
            System.out.println("vds " + vds +
                    " flong " + flong +
                    " vd " + vd +
                    " vdl " + vdl);
            if (sd < 0) vd = -vd;
        }
        vv[1] = vd; // upper range value
        if (vv[1] == vv[0]) { // the rounded values met: keep the range unrounded
            vv[0] = l;
            vv[1] = d;
        }
        // set the grid stepping
        intervall = vv[1] - vv[0];
        System.out.println("intervall " + intervall);
        // The span is scaled by tens into 2..40, then halved until it is at most 7.
        if (intervall < 0.0) intervall = -intervall;
        while (intervall < 2.0F) intervall *= 10;
        while (40.0F < intervall) intervall /= 10;
        while (7.0F < intervall) intervall /= 2;
        // intervall should be between 2 and 7 now
        if ((int) intervall == 3) intervall = 2;
        if ((int) intervall == 6) intervall = 5;
        if ((int) intervall == 7) intervall = 5;
        if ((int) intervall == 9) intervall = 8;
        vv[2] = (int) (intervall + 0.1f);
        return vv;
    }

    /**
     * Rounds the magnitude up to a step of 10^e and then adds one more step. Zero and NaN give 0.
     * For example, 3.2 becomes 4 and then 5.
     */
    public float roundUp(float d) {
        if (d == 0.0f) return 0.0f;
        if (Float.isNaN(d)) return 0.0f;
        float s = 0;
        if (d < 0) s = -1;
        else s = 1;
        float v = Math.abs(d);
        int e = (int) (Math.log(v) / Math.log(10));
        float f = (float) Math.pow(10, -e);
        int vi = (int) (v * f + 0.99f);
        v = vi / f;
        System.out.println("roundUp f =" + f +
                " e=" + e +
                " vi=" + vi);
        if (1 < f) {
            long flong = (long) f;
            long vl = (long) (v * flong + 1.0f);
            v = (float) vl / flong;
        } else {
            long flong = (int) (1 / f);
            long vl = (long) (v / flong + 1.0f);
            v = (float) vl * flong;
            System.out.println("v =" + v +
                    " with flong=" + flong);
        }
        v = s * v;
        return v;
    }

    /**
     * String form of the float overload, used when building the HTML text.
     */
    public String roundIt(double d) {
        return "" + roundIt((float) d);
    }

    /**
     * Keeps about five significant digits by building a "digitsE exponent" string and parsing it
     * back. For example, 3.14159265 gives 31416E-4, which is 3.1416. For magnitudes below 1, e
     * truncates toward zero and one digit is lost: 0.0123456 gives 0.01235.
     */
    public float roundIt(float d) {
        if (d == 0.0f) return 0.0f;
        float s = 0;
        if (d < 0) s = -1;
        else s = 1;
        float v = Math.abs(d);
        int e = (int) (Math.log(v) / Math.log(10));
        float f = (float) Math.pow(10, -e + 4);
        int vi = (int) (v * f + 0.5f);
        String vss = vi + "E" + (e - 4);
        if (s < 0) vss = "-" + vss;
        v = (new Float(vss)).floatValue();
        return v;
    }

    /**
     * Next and back move cvec by one and reset each button's enabled state at the ends of the
     * range. The toggle cycles the view fit → points → all → fit. Every branch redraws the current
     * entry.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("next")) {
            cvec++;
            if (vecs - 1 <= cvec) nextButton.setEnabled(false);
            if (cvec > 0) backButton.setEnabled(true);
            showResults(cvec);
        } else if (command.equals("back")) {
            cvec--;
            if (cvec < 1) backButton.setEnabled(false);
            if (cvec < vecs - 1) nextButton.setEnabled(true);
            showResults(cvec);
        } else if (command.equals("view")) {
            if (view.equals("points")) {
                view = "all";
                showResults(cvec);
            } else if (view.equals("fit")) {
                view = "points";
                showResults(cvec);
            } else if (view.equals("all")) {
                view = "fit";
                showResults(cvec);
            }
        }
    }

    /**
     * The shared counter is lowered so later frames reuse titles and positions, and it never goes
     * below 0.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        openFrameCount--;
        if (0 > openFrameCount) openFrameCount = 0;
    }

    /**
     * The remaining InternalFrameListener callbacks are empty.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameActivated(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    /**
     * The TableModelListener callback is empty.
     */
    public void tableChanged(TableModelEvent e) {

    }

    /**
     * Runnable's run has no body.
     */
    public void run() {
    }
}
