import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DataAnalyzerTest {

    @Test
    public void linearFitThroughGaussFindsTheLine() {
        double[][] pts = new double[5][2];
        for (int i = 0; i < 5; i++) {
            pts[i][0] = i;
            pts[i][1] = 2 + 3 * i;
        }
        double[] c = new DataAnalyzer(pts).doAnalyze(0, 1);
        assertEquals(2.0, c[0], 1e-9);
        assertEquals(3.0, c[1], 1e-9);
    }

    @Test
    public void singularSystemIsNotNumerical() {
        DataAnalyzer da = new DataAnalyzer(new double[][] {{1, 2}, {1, 3}});
        da.doAnalyze(0, 1);
        assertFalse(da.isNumerical());
    }
}
