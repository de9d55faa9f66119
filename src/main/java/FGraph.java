/*
 * Plots curves, point sets, a shaded band and an area outline for data passed in through its
 * setters. It paints everything onto an off-screen image and then copies that image to the screen.
 * The setters only store ranges, colours, fonts, grid counts and data; paintComponent reads all of
 * them again on every repaint. Data points become pixels by the mapping px =
 * w*(x-xMinV)/(xMaxV-xMinV)+dist and py = h*(1-(y-yMinV)/(yMaxV-yMinV))+dist, so both ranges must
 * be set before data is plotted. The Scrollable methods snap scrolling to 10-pixel steps.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Implements Scrollable so a JScrollPane shows the panel at its fixed preferred size and adds
 * scroll bars, rather than shrinking the panel to the viewport.
 */
class FGraph extends JPanel implements Scrollable {

    ActionListener actionListener;

/**
 * Between paints these hold the full panel size. Once paintComponent subtracts 2*dist, they hold
 * the plot area inside the margins, and every pixel mapping uses them.
 */
private int w=10, h=10;

        private Font f = null;
        private Font uf = null;
        private Color bgc;
        private Color fgc;
        private Color holdColor;
        private Color mueColor;
        private Color stockColor;
        private Color areaColor;
        private Color pointColor;
	/**
	 * Indexed by curve number in paintComponent, so it must hold at least as many entries as fsv.
	 * Both setFunctionValues overloads rebuild it to match.
	 */
	private Color lineColor[];
	private Graphics gr = null;
        private String s1 = " ";
	private String user = "unregistered";
	private int MIN_X = 800;
	private int MIN_Y = 400;
        private int PREF_X = 1000;
        private int PREF_Y = 1000;
	/**
	 * gap is an inner padding used for grid, axis and label offsets; dist is the outer margin on
	 * every side of the plot area.
	 */
	protected int gap = 5;
	protected int dist = 20;
	private int xGrid = 10;
	private int yGrid = 3;
        private int param = -1;
        private boolean hold = false;
        private boolean stockOK = false;
	private boolean paintFilled = false;
        private float holdValue = 0F;
        private float au = 0F;
        private float al = 0F;
        private float bu = 0F;
        private float bl = 0F;
        private float am = 0F;
        private float bm = 0F;
 	/**
 	 * The y range used by every pixel mapping. If the bounds are equal, the mapping divides by
 	 * zero and yields float infinity or NaN rather than throwing.
 	 */
 	private float yMinV = -1;
 	private float yMaxV = -1;
        private float currV = -1;
        private float pph = 0F;
        private float xMinV = 0;
 	private float xMaxV = 0;
 	/**
 	 * xA is the height fraction where y = 0 lies (the x axis), and yA is the width fraction where
 	 * x = 0 lies (the y axis). Both are clamped to 0 from below.
 	 */
 	private float xA = 0;
        private float yA = 0;
	private float fsa[][];
	private float area[][] = null; // the area values, placed anew at each paint
	private FktnValue fsv[] = null;
	private FktnValue psv[] = null;
	private FktnValue msv[] = null;
	/**
	 * sa holds pixel coordinates of the most recently mapped curve or point set; sa2 holds the
	 * pixel outline of the area from setArea.
	 */
	private int sa[][] = null;
	private int sa2[][] = null;
	private int textSize = 10, textHeight = 14;
  	private FontMetrics fm;
	private String algn = "left";
	private String xName = "";
 	private String yName = "";
	private String pText[] = null;
	private String delta = "\u0394";
        private BufferedImage img = null;

	/**
	 * Sets up default colours and fonts and one placeholder entry in sa and fsa; fgc stays unset
	 * until changeColor or an init overload assigns it.
	 */
	public FGraph() {
          this.bgc = new Color(0xff, 0xff, 0xff);
          this.holdColor = new Color(0xff, 0x80, 0x80);
          this.mueColor = new Color(0xc0, 0xc0, 0xc0);
          this.stockColor = new Color(0xdf, 0xff, 0xcf);
          this.areaColor = new Color(0xff, 0xff, 0xbc);
          this.pointColor = new Color(0x80, 0x20, 0x80);
          this.lineColor = new Color[1];
          lineColor[0] = stockColor;
          this.uf = new Font("SansSerif", Font.BOLD, 10);
          this.f = new Font("SansSerif", Font.BOLD, 16);
	  this.fm = getFontMetrics(this.f);
	  // textSize is the widest glyph advance of the font, and textHeight adds the descent below
	  // the baseline.
	  this.textSize = this.fm.getMaxAdvance();
	  this.textHeight = this.textSize + this.fm.getDescent();
	  sa = new int[1][1];
	  sa[0][0] = 0;
	  fsa = new float[1][1];
	  fsa[0][0] = 0;
	  fsv = null; // no function values yet
	  msv = null;
          enableEvents(AWTEvent.MOUSE_EVENT_MASK);
          setLayout(new BorderLayout());
          setBorder(BorderFactory.createRaisedBevelBorder());
	}

        /**
         * Takes the point size s directly as textSize instead of measuring it; fm keeps the old
         * metrics until paintComponent measures the new font.
         */
        public void setFont(String nf, int atr, int s) {
          this.f = new Font(nf, atr, s);
	  this.textSize = s;
	  repaint();
        }

        public void setFont(Font nf, int gap) {
	  this.gap = gap;
          this.f = nf;
	  this.fm = getFontMetrics(this.f);
	  this.textSize = this.fm.getMaxAdvance();
	  this.textHeight = this.textSize + this.fm.getDescent();
	}

	public void setFont(Font nf) {
	  this.f = nf;
	  this.fm = getFontMetrics(this.f);
	  this.textSize = this.fm.getMaxAdvance();
	  this.textHeight = this.textSize + this.fm.getDescent();
	}

	public void changeColor(int br, int bg, int bb, int fr, int fg, int fb) {
        	this.bgc = new Color(br, bg, bb);
        	this.fgc = new Color(fr, fg, fb);
		repaint();
	}

	/**
	 * Keeps a font that is already set and only supplies a plain 10-point one when none exists.
	 */
	public void init() { // Initialisierung
	  if (this.f == null) this.f = new Font("SansSerif", Font.PLAIN, 10);
        	this.bgc = new Color(176, 176, 176);
        	this.fgc = new Color(64, 64, 64);
	}

	public void init(int br, int bg, int bb, int fr, int fg, int fb) {
	  if (this.f == null) this.f = new Font("SansSerif", Font.PLAIN, 10);
        	this.bgc = new Color(br, bg, bb);
        	this.fgc = new Color(fr, fg, fb);
	}

	public void init(Color bc, Color fc) {
	  if (this.f == null) this.f = new Font("SansSerif", Font.PLAIN, 10);
        	this.bgc = bc;
        	this.fgc = fc;
	}

	public void setPaintFilled(boolean b) {
		this.paintFilled = b;
	}

	public void setText(String sl, String algn) {
		this.algn = algn;
		this.setText(sl);
	}

	public void setUser(String us) {
		this.user = us;
	}

	public void setText(String sl) {
		this.s1 = sl;
		this.fm = getFontMetrics(this.f);
		this.textSize = this.fm.getMaxAdvance();
		// Recomputes gap as half of the height left over after one textSize. For example, height
		// 400 with textSize 16 gives gap 192, and that value then shifts every gap-based offset in
		// the plot.
		this.gap = (getSize().height - this.textSize) / 2;
		repaint();
	}

        public String getText() { return this.s1; }

	public void setAName(String xLabel, String yLabel) {
		this.xName = xLabel;
		this.yName = yLabel;
	}

	public void setParamText(String s[]) {
		this.pText = s;
	}

	public void setMinMaxY(float yMinV, float yMaxV) {
		this.yMinV = yMinV;
		this.yMaxV = yMaxV;
		// Worked example: yMinV = -2 and yMaxV = 6 give xA = 2/8 = 0.25, so the x axis is drawn a
		// quarter of the plot height above the bottom. A positive yMinV gives a negative value,
		// which is clamped to 0 and puts the axis at the bottom.
		xA = -yMinV / (yMaxV - yMinV);
		if (xA < 0) xA = 0F;
		System.out.println("\nXACH "+xA);
	}

	public void setMinMaxX(float xMinV, float xMaxV) {
		this.xMinV = xMinV;
		this.xMaxV = xMaxV;
		// Same rule for the y axis: xMinV = -1 and xMaxV = 3 give yA = 0.25, placing the axis a
		// quarter of the width from the left.
		yA = -xMinV / (xMaxV - xMinV);
		if (yA < 0) yA = 0F;
		System.out.println("\nYACH "+yA);
	}

	public void setCurrValue(float currV, float pph) {
		this.currV = currV;
		this.pph = pph;
	} 

        public void setMueSigma(FktnValue fs[]) {
 		this.msv = new FktnValue[1];
		this.msv = fs;
		if (fs == null) this.msv = null;
    	}

        public void setFunctionValues(FktnValue fs) {
 		this.fsv = new FktnValue[1];
		this.fsv[0] = fs;
		lineColor = new Color[1];
		lineColor[0] = new Color(0x20, 0x20, 0x80);
    	}

        public void setFunctionValues(FktnValue fs[]) {
		this.fsv = fs;
		if (fs == null) return;
		lineColor = new Color[fs.length];
		for (int i = 0; i < fs.length; i++) {
			// Colours shade from blue toward red as the index grows. With three curves, i = 0 gets
			// red 239/2.5 = 95 and blue 239, while i = 2 gets red 239/1.5 = 159 and blue 239/2 =
			// 119.
			lineColor[i] = new Color((int)(0xef / (1F + (fs.length-i)/2F)), 16, (int)(0xef / (1F + i/2F)));
		}
    	}

	public void setPointValues(FktnValue fs) {
 		this.psv = new FktnValue[1];
		this.psv[0] = fs;
    	}

	/**
	 * Converts area points to pixels with whatever w and h hold at call time. paintComponent calls
	 * it again after fixing the plot size, so the outline follows resizing.
	 */
	public void setArea(float fsa[][]) {
		this.area = fsa;
		float n = this.xMaxV - this.xMinV;
		float m = this.yMaxV - this.yMinV;
		// Only an x range of at least 2 is mapped; a narrower range returns early and leaves any
		// previous sa2 in place.
		if (2F <= n) {

			this.stockOK = true;
			this.sa2 = new int[fsa.length][2];
        		for (int i = 0; i < fsa.length; i += 1) {
        		    // Each point is an [x, y] pair mapped like the curves. Screen y is inverted
        		    // because pixel rows grow downward.
        		    this.sa2[i][0] = (int)(w * ((fsa[i][0] - this.xMinV) / n)) + this.dist;
        		    this.sa2[i][1] = (int)(h * (1F - (fsa[i][1] - this.yMinV) / m)) + this.dist;
			}
		} else {
			return;
		}
	}

	public void setGrid(int x, int y) {
		// The increment turns a count of intervals into a count of lines including both edges.
		// Values below 1 after the increment, including overflow from Integer.MAX_VALUE, fall back
		// to 3.
		x++; y++;
		if (x < 1) x = 3;
		if (y < 1) y = 3;
                xGrid = x;
                // Halving and doubling keep xGrid within 4..8 and yGrid within 4..10. For example,
                // setGrid(9, 1) gives x = 10, halved to 5, and y = 2, doubled to 4.
                yGrid = y;
                while (8 < xGrid) xGrid /= 2;
                while (10 < yGrid) yGrid /= 2;
                while (xGrid < 4) xGrid *= 2;
                while (yGrid < 4) yGrid *= 2;
	}

	public void setHold(float fl) {
		// Only a positive value counts as a hold; zero or a negative value clears it but is still
		// stored.
		if (fl > 0F) this.hold = true;
		else this.hold = false;
		this.holdValue = fl;
	}

	protected BufferedImage getBufferedImage() {
       return this.img;
	}

	/**
	 * Formats d for a grid label, with the number of digits taken from the size of the axis range
	 * delta. Zero and NaN both return "0". Magnitudes with a decimal exponent under 4 come back as
	 * a plain float string; larger ones come back as an integer mantissa with an e suffix.
	 */
	public String roundIt(float d, float delta) {

          if (d == 0) return "0";
          if (Float.isNaN(d)) return "0";

	    float s = 0F;
	    if (d < 0F) s = -1F;
	    else s = 1F;
	    float v = Math.abs(d);
	    // e and edelta are the truncated base-10 exponents of the value and of the range.
	    // Truncation toward zero makes values between 0.1 and 10 both give 0.
	    int e = (int)(Math.log(v) / Math.log(10.0));
	    int edelta = (int)(Math.log(delta) / Math.log(10.0));
	    // The factor ignores e and depends only on the range. With delta = 100, edelta = 2 and f =
	    // 10^-1 = 0.1. With delta = 1, f = 10 and is then raised to 100.
	    float f = (float)(Math.pow(10.0, 0 * e - edelta + 1));
	    if (1F < f) f *= 10F;
	    int vi = (int)(v * f + 0.5F);
	    v = vi / f;

            System.out.println("FGraph: roundIt f ="+f+" e="+e+" vi="+vi);
	    // Worked example of the long form: d = 123456 and delta = 100000 give e = 5, f = 0.0001
	    // and vi = (int)(12.3456+0.5) = 12, so the method returns "12e4".
	    String ret =  "e"+(e-1);

	    // Worked example of the short form: d = 1234.5 and delta = 100 give flong = 10 and vl =
	    // (long)(123.45+0.5) = 123, so v = 1230 and the result is "1230.0".
	    if (Math.abs(e) < 4) {

		long flong;
		long vl; 
	    	if (1F < f) {
		    flong = (long)f;
	            vl = (long)(v * flong + 0.5F);
	            v = (float)vl / (float)flong;
          	    System.out.println("FGraph round1 "+v+" d "+d);
		} else {
		
		    // A factor below 1 rounds to a multiple of 1/f, so coarse ranges drop their low digits
		    // instead of adding decimals.
		    flong = (int)(1F / f);
	            vl = (long)(v / flong + 0.5F);
	            v = (float)vl * (float)flong;
          	    System.out.println("FGraph round2 "+v);
		}
	    	v = s * v;
		return ""+v;
	    }
	    // The sign is restored separately because vi was built from the absolute value.
	    ret = vi+ret;
	    if (s < 0F) ret = "-"+ret;
	    return ret;
	}

	public void paintComponent(Graphics g) {

		int xx = 0;

		// The image is reallocated only when the panel size changes, so repaints at the same size
		// reuse it.
		w = getSize().width;
		h = getSize().height;
// Create an image that does not support transparency         
		if (this.img == null || img.getWidth() != w || img.getHeight() != h) img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                // All drawing goes to the image's graphics; the screen Graphics g is touched only
                // once at the end.
                Graphics2D gr = img.createGraphics();

        	gr.setFont(this.f);

		this.fm = getFontMetrics(this.f);
		if (this.algn.equals("center")) {
			xx = this.fm.stringWidth(this.s1);
			xx = (w - xx - 2) / 2;
		}

		// Clear
		gr.setColor(this.bgc);
		gr.fillRect(0, 0, w, h);

		gr.setColor(this.fgc);

// From here on, w and h are the plot area without the dist margins, and setArea below relies on
// that.
w -= 2 * dist;
h -= 2 * dist;
		if (this.area != null) setArea(this.area); // in the size painted now
 
		float n = this.xMaxV - this.xMinV;
		float m = this.yMaxV - this.yMinV;

		boolean sigmaArea = true;
// Draws the band as segments joining matching points of msv[0] and msv[1], so the array from
// setMueSigma needs at least two entries, and msv[1] at least as many points as msv[0].
if (sigmaArea && this.msv != null) { // mue sigma area

int xx1 = 0, xx2 = 0, yy1 = 0, yy2 = 0;

	    float msv1[][] = new float[this.msv.length][2];
            msv1 = this.msv[0].getValue();

	    float msv2[][] = new float[this.msv.length][2];
            msv2 = this.msv[1].getValue();

                    gr.setColor(this.stockColor);
		 // Only every second index is joined, which thins the band's fill lines.
		 for (int k = 0; k < msv1.length-1; k+=2) {
		   	xx1 = (int)(w * ((msv1[k][0] - this.xMinV) / n)) + this.dist;
	        	yy1 = (int)(h * (1F - (msv1[k][1] - this.yMinV) / m)) + this.dist;

	    		xx2 = (int)(w * ((msv2[k][0] - this.xMinV) / n)) + this.dist;
	        	yy2 = (int)(h * (1F - (msv2[k][1] - this.yMinV) / m)) + this.dist;
		// A pixel y below dist means the value lies above yMaxV, so such segments are skipped
		// rather than drawn into the top margin.
		if (yy1 >= this.dist && yy2 >= this.dist) 
		    gr.drawLine(xx1, yy1, xx2, yy2);
		}
	}
        
		gr.setColor(this.mueColor.darker());
		String raster = "";
	        // With xGrid lines in total, indices 1 to xGrid-2 are the inner lines at
	        // w*i/(xGrid-1). For xGrid = 5, that gives three lines splitting the width into
	        // quarters.
	        for (int i = 1; i < this.xGrid - 1; i++) {
			// The even-index filter applies only to counts above 10, which setGrid never produces,
			// so after setGrid every inner line is drawn.
			if (this.xGrid <= 10 || i / 2 * 2 == i) {
			  gr.draw3DRect(this.w*i / (this.xGrid - 1) + dist, this.gap + this.dist, 3, this.h - 2 * this.gap, false);
		  	  this.fm = getFontMetrics(this.f);
		  	  if (i < this.xGrid-2) {
            	          // The last inner line gets no label, which keeps it clear of the x-axis
            	          // name at the right end.
            	          raster = ""+roundIt((this.xMaxV - this.xMinV) * i / (this.xGrid - 1) + this.xMinV, this.xMaxV - this.xMinV);
	   		    gr.drawString(raster, this.w*i / (this.xGrid - 1) + this.dist + this.gap, this.h + this.dist - 2 * this.gap);
		  	  }
			}
		}
		for (int j = 1; j < this.yGrid - 1; j++) {
			if (this.yGrid <= 10 || j / 2 * 2 == j) {
			  gr.draw3DRect(this.gap + this.dist, j * this.h / (this.yGrid - 1) + this.dist, this.w - 2 * this.gap, 3, false);
		  	  this.fm = getFontMetrics(this.f);
        		  // Row j counts down from the top, so its value uses (yGrid-j-1) to run from
        		  // yMaxV at the top to yMinV at the bottom.
        		  raster = ""+roundIt((this.yMaxV - this.yMinV) * (this.yGrid - j - 1) / (this.yGrid - 1) + this.yMinV, this.yMaxV - this.yMinV);
		  gr.drawString(raster, dist + 2 * gap, j * this.h / (this.yGrid - 1) + this.dist - this.gap);
			}
		}

// draw x axis with arrow head
  if (xA < 0) xA = 0;
  else {
// The axis sits at pixel row h - xA*h + dist. The six lines that follow draw the two sides of the
// arrowhead three pixels thick at the right end.
gr.fill3DRect(this.gap+this.dist-2, (int)(this.h-xA*this.h)+this.dist, this.w-2*this.gap, 3, true);
gr.drawLine(this.dist+this.w-this.gap, (int)(this.h-xA*this.h)+1+this.dist, this.dist+this.w-4*this.gap, (int)(this.h-xA*this.h)-this.gap+1+this.dist);
gr.drawLine(this.dist+this.w-this.gap-1, (int)(this.h-xA*this.h+this.dist), this.dist+this.w-4*this.gap-1, (int)(this.h-xA*this.h)-this.gap+1+this.dist);
gr.drawLine(this.dist+this.w-this.gap-2, (int)(this.h-xA*this.h+1F+this.dist), this.dist+this.w-4*this.gap-2, (int)(this.h-xA*this.h)-this.gap+1+this.dist);
gr.drawLine(this.dist+this.w-this.gap, (int)(this.h-xA*this.h+1F+this.dist), this.dist+this.w-4*this.gap, (int)(this.h-xA*this.h)+this.gap+1+this.dist);
gr.drawLine(this.dist+this.w-this.gap-1, (int)(this.h-xA*this.h+1F+this.dist), this.dist+this.w-4*this.gap-1, (int)(this.h-xA*this.h)+this.gap+1+this.dist);
gr.drawLine(this.dist+this.w-this.gap-2, (int)(this.h-xA*this.h+1F+this.dist), this.dist+this.w-4*this.gap-2, (int)(this.h-xA*this.h)+this.gap+1+this.dist);
  }
// draw y axis with arrow head
  if (yA < 0) yA = 0;
  else {
// The y axis sits at column yA*w + dist, with a three-pixel-thick arrowhead drawn at the top.
gr.fill3DRect((int)(yA*this.w+this.dist), this.dist+gap+1, 3, this.h - 2 * this.gap+2, true);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+this.dist, (int)(yA*this.w+this.dist)-this.gap+1, 4*this.gap+this.dist);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+1+this.dist, (int)(yA*this.w+this.dist)-this.gap+1, 4*this.gap+1+this.dist);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+2+this.dist, (int)(yA*this.w+this.dist)-this.gap+1, 4*this.gap+2+this.dist);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+this.dist, (int)(yA*this.w+this.dist)+this.gap+1, 4*this.gap+this.dist);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+1+this.dist, (int)(yA*this.w+this.dist)+this.gap+1, 4*this.gap+1+this.dist);
gr.drawLine((int)(yA*this.w+this.dist+1F), this.gap+2+this.dist, (int)(yA*this.w+this.dist)+this.gap+1, 4*this.gap+2+this.dist);
  }
// update X - Axis text
	if (this.xName.length() > 0) {
		this.fm = getFontMetrics(this.f);
		gr.setColor(this.bgc);
        	// The name is painted over a background-coloured box so grid lines and labels
        	// underneath do not show through it.
        	gr.fillRect(this.w+this.dist+this.gap-this.fm.stringWidth(this.xName), this.h - 3 * this.gap, this.fm.stringWidth(this.xName), this.fm.getMaxAdvance());
		gr.setColor(new Color(0x00, 0x00, 0x00));
		gr.drawString(this.xName, this.w+this.dist+this.gap-this.fm.stringWidth(this.xName), this.h - 4 * this.gap + this.fm.getMaxAdvance());
	}
// update Y - axis text
	if (this.yName.length() > 0) {
		this.fm = getFontMetrics(this.f);

		gr.setColor(this.bgc);
         	gr.fillRect(this.dist+2*this.gap, 2*this.gap, this.fm.stringWidth(this.yName), this.fm.getMaxAdvance());

		gr.setColor(new Color(0x00, 0x00, 0x00));
		gr.drawString(this.yName, this.dist+2*this.gap, this.gap + this.fm.getMaxAdvance());
	}

	// Curves are drawn only when both ranges are non-zero, which avoids division by zero in the
	// mapping.
	if (0F != n && 0F != m) {
	        this.stockOK = true;
		int pmn = 0;
		if (this.fsv != null) {
                	pmn = this.fsv.length;
			// Curves are drawn from the last index down to the first, so fsv[0] ends up on top.
			// Each getValue result is read as rows of [x, y] pairs.
			for (int ipn = pmn - 1; ipn >= 0; ipn--) {
                		this.fsa = this.fsv[ipn].getValue();
                   		this.sa = new int[this.fsa.length][2];
              		  	for (int k = 0; k < this.fsa.length; k += 1) {
				    this.sa[k][0] = (int)(w * ((this.fsa[k][0] - this.xMinV) / n)) + this.dist;
             			    this.sa[k][1] = (int)(h * (1F - (this.fsa[k][1] - this.yMinV) / m)) + this.dist;
          				}
   
                        if (this.sa2 != null) {
                		gr.setColor(this.areaColor);
          			// The area outline is redrawn before each curve: a vertical fill line every
          			// fifth point from the outline up to row gap, then the outline itself in a
          			// darker shade.
          			for (int k = 0; k < this.sa2.length-4; k += 5) {
				    gr.drawLine(this.sa2[k][0], this.sa2[k][1], this.sa2[k][0], this.gap);
				}
          			for (int k = 0; k < this.sa2.length-1; k += 1) {
                			gr.setColor(this.areaColor.darker().darker());
				    gr.drawLine(this.sa2[k][0], this.sa2[k][1], this.sa2[k+1][0], this.sa2[k+1][1]);
				}
                    	    }
			
             		// stockOK was just set true above, so every curve in this loop is drawn.
             		if (this.stockOK) {
                		  gr.setColor(this.lineColor[ipn]);
             			  int [] polX = new int[4];
             			  int [] polY = new int[4];
              			  for (int k = 0; k < this.sa.length - 1; k += 1) {
					    if (paintFilled) {
            					polX[0] = this.sa[k][0];
          					polY[0] = this.sa[k][1];
	    					polX[1] = this.sa[k+1][0];
	    					polY[1] = this.sa[k+1][1];
	    					polX[2] = this.sa[k+1][0];
	    					// Filled mode closes each segment with a quadrilateral down to row h -
	    					// 2*gap.
	    					polY[2] = this.h - 2 * gap;
	    					polX[3] = this.sa[k][0];
	    					polY[3] = this.h - 2 * gap;
						// The same top-margin test as for the band skips segments with either end
						// above yMaxV.
						if (sa[k][1] >= this.dist && this.sa[k+1][1] >= this.dist)
          						gr.fillPolygon(polX, polY, 4);
				    } else {
					if (sa[k][1] >= this.dist && this.sa[k+1][1] >= this.dist)
	          				gr.drawLine(this.sa[k][0], this.sa[k][1], this.sa[k+1][0], this.sa[k+1][1]);
				    }
                		  }
	        	     }
			     if (this.pText != null) {
			       // A curve's label is drawn at its right end only when there are several curves,
			       // the last point lies above h - 2*dist, and the label is non-empty. pText
			       // therefore needs an entry for each curve.
			       if (1 < pmn && this.sa[this.sa.length - 1][1] < this.h - 2 * this.dist && !this.pText[ipn].equals("")) {
					  this.fm = getFontMetrics(this.f);
					  gr.drawString(this.pText[ipn], this.w - this.fm.stringWidth(this.pText[ipn]), this.sa[this.sa.length - 1][1] - 0*this.dist);
			       }
			     }
            		} 
        	}
	}
		if (this.psv != null) { 
        		gr.setColor(this.pointColor);
			// Point sets reuse the fsa and sa fields, so after this loop sa holds the last point
			// set rather than the last curve.
			for (int i = 0; i < this.psv.length; i += 1) { 
                		this.fsa = this.psv[i].getValue();
        			this.sa = new int[this.fsa.length][2];
                		for (int k = 0; k < this.fsa.length; k += 1) {
				    this.sa[k][0] = (int)(w * ((this.fsa[k][0] - this.xMinV) / n)) + this.dist;
      				    this.sa[k][1] = (int)(h * (1F - (this.fsa[k][1] - this.yMinV) / m)) + this.dist;
		 		    // Marker size shrinks with density: more than 6000 points get single pixels,
		 		    // 301 to 6000 get 3-pixel crosses, and up to 300 get two concentric circles.
		 		    if (300 < this.fsa.length) {
					if (6000 < this.fsa.length)
               				    gr.drawLine(this.sa[k][0], this.sa[k][1], this.sa[k][0], this.sa[k][1]);
					else {
               				    gr.drawLine(this.sa[k][0]-1, this.sa[k][1], this.sa[k][0]+1, this.sa[k][1]);
               				    gr.drawLine(this.sa[k][0], this.sa[k][1]-1, this.sa[k][0], this.sa[k][1]+1);
					}
				    } else {
    				    	gr.drawOval(this.sa[k][0]-1, this.sa[k][1]-1, 3, 3);
    				    	gr.drawOval(this.sa[k][0]-2, this.sa[k][1]-2, 5, 5);
				    }
        			}
			}
		}
	if (this.param != -1 && this.sa[this.sa.length-1][1] > this.dist) {
		gr.setColor(this.bgc);
    	        gr.fillRect(this.w+this.dist-this.fm.stringWidth(""+this.param), this.sa[this.sa.length-1][1]-2*gap, this.fm.stringWidth(""+this.param), this.fm.getMaxAdvance()+this.fm.getDescent());
		gr.setColor(this.stockColor);
		this.fm = getFontMetrics(this.f);
		gr.drawString(""+this.param, this.w+this.dist-this.fm.stringWidth(""+this.param), this.sa[this.sa.length-1][1]-2*gap+this.fm.getMaxAdvance());
	}
		xx = this.fm.stringWidth(this.s1);
		xx = (this.w - xx - 2) / 2;

/* Darstellung des text Strings */
		if (this.user.equals("unregistered")) {
			// The default user text is drawn centred in the plot in the large font; any other user
			// string is drawn small at the top right.
			gr.setFont(this.f);
			this.fm = getFontMetrics(this.f);
        		gr.setColor(this.bgc);
        		gr.fillRect(this.w/2+dist-this.fm.stringWidth(this.user)/2, this.h/2+2*this.gap+0*this.fm.getMaxAdvance(), this.fm.stringWidth(this.user), this.fm.getMaxAdvance());
			gr.setColor(this.pointColor);
			gr.drawString(this.user, this.w/2+this.dist-this.fm.stringWidth(this.user)/2, this.h/2-0*this.gap+this.fm.getMaxAdvance());
		} else {
			gr.setFont(this.uf);
			this.fm = getFontMetrics(this.uf);
        		gr.setColor(this.bgc);
        		gr.fillRect(this.w+this.dist-this.fm.stringWidth(this.user), 2*this.gap+0*this.fm.getMaxAdvance(), this.fm.stringWidth(this.user), this.fm.getMaxAdvance());
			gr.setColor(this.mueColor.darker());
			gr.drawString(this.user, this.w+this.dist-this.fm.stringWidth(this.user), 0*this.gap+this.fm.getMaxAdvance());
		}
                // paint the image
                g.drawImage (img, 0, 0, this);
                // The image graphics is released only after the image has been copied to the
                // screen, and a new one is created on each paint.
                gr.dispose();
	}

	/**
	 * Returns the stored size rather than a size computed from the contents, so layout and the
	 * scroll pane see exactly what setPreferredSize stored.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(this.PREF_X, this.PREF_Y);
	}

	public void setPreferredSize(int x, int y) {

            this.PREF_X = x;
            this.PREF_Y = y;

            w = getSize().width;
            h = getSize().height;

           // Resizes at once when the size differs and drops the image so the next paint allocates
           // one at the new size. Until that paint, w and h hold the full size.
           if (w != x || h != y) {

              setSize(new Dimension(x, y));
              img = null;
            }

            revalidate();
	}

	public Dimension getMinimumSize() {
		return new Dimension(this.MIN_X, this.MIN_Y);
	}

	public void setMinimumSize(int x, int y) {
	   this.MIN_X = x;
         this.MIN_Y = y;
         revalidate();
	}

	public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction) {
    int currentPosition = 0;
    if (orientation == SwingConstants.HORIZONTAL)
      currentPosition = visibleRect.x;
    else
      currentPosition = visibleRect.y;

    // Scrolling up or left moves back to the previous multiple of 10, or a full 10 when already on
    // one. For example, from 23 it returns 3 and lands on 20; from 30 it returns 10.
    if (direction < 0) { // scroll left or up
      int newPosition = currentPosition -
                       (currentPosition / 10) * 10;
      return (newPosition == 0) ? 10 : newPosition;
    } else {
      // Scrolling down or right moves to the next multiple of 10; from 23 it returns 7 and lands
      // on 30.
      return ((currentPosition / 10) + 1) * 10
                     - currentPosition;
    }
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction) {
    // A block step is one viewport minus 10 pixels, so 10 pixels of the previous view stay
    // visible.
    if (orientation == SwingConstants.HORIZONTAL)
      return visibleRect.width - 10;
    else
      return visibleRect.height - 10;
  }

  /**
   * Returning false keeps the panel at its preferred width even when the viewport is wider or
   * narrower.
   */
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  public void setMaxUnitIncrement(int pixels) {
  }
        
  public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster chains listeners, so each added listener joins the existing chain
        // instead of replacing it.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  	}

 public void removeActionListener(ActionListener listener) {
          actionListener = AWTEventMulticaster.remove(actionListener, listener);
 	}

        public void processMouseEvent(MouseEvent e) {
                switch(e.getID()) {
                        case MouseEvent.MOUSE_EXITED:
                                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                       }
                // Every mouse event goes on to the superclass after the cursor reset, so
                // registered mouse listeners still receive it.
                super.processMouseEvent(e);
                }
}
