/*
 * GaussAlgorithm.java
 * Solves the linear system of DataAnalyzer's least squares fit:
 * an augmented n x (n+1) matrix, eliminated forward with partial
 * pivoting, then backward; the solution is a column of n values.
 */
public class GaussAlgorithm {

    private double[][] m = null;
    private int n = 0;

    /**
     * Copies the first n rows and n+1 columns into a new matrix, so elimination leaves the
     * caller's array untouched; matrix needs at least n rows of n+1 entries each, and setMatrix
     * must be called before gaussF.
     */
    public void setMatrix(double[][] matrix, int n) {
        this.n = n;
        m = new double[n][n + 1];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= n; j++) {
                m[i][j] = matrix[i][j];
            }
        }
    }

    public double[][] gaussF() {
        // For each column k, the row with the largest absolute entry at or below k is swapped up
        // as the pivot, and multiples of it clear column k below the diagonal; a column that is
        // all zero there is skipped.
        for (int k = 0; k < n; k++) {
            int p = k;
            for (int i = k + 1; i < n; i++) {
                if (Math.abs(m[i][k]) > Math.abs(m[p][k])) {
                    p = i;
                }
            }
            double[] t = m[k];
            m[k] = m[p];
            m[p] = t;
            if (m[k][k] == 0.0) {
                continue;
            }
            for (int i = k + 1; i < n; i++) {
                double f = m[i][k] / m[k][k];
                for (int j = k; j <= n; j++) {
                    m[i][j] -= f * m[k][j];
                }
            }
        }
        return m;
    }

    /**
     * Runs after gaussF, from the last row up: each row is divided by its diagonal and then
     * cleared out of the rows above, so column n ends as the solution. For example,
     * [[2,1,5],[1,3,10]] becomes [2,1,5],[0,2.5,7.5] and then [1,0,1],[0,1,3], which gives x=1 and
     * y=3. A NaN divisor spreads into this row and every row above it.
     */
    public double[][] gaussB() {
        for (int k = n - 1; k >= 0; k--) {
            double d = m[k][k];
            if (d == 0.0) {
                d = Double.NaN; // singular: no solution
            }
            for (int j = k; j <= n; j++) {
                m[k][j] /= d;
            }
            for (int i = 0; i < k; i++) {
                double f = m[i][k];
                for (int j = k; j <= n; j++) {
                    m[i][j] -= f * m[k][j];
                }
            }
        }
        return m;
    }

    public double[][] gaussSolve() {
        double[][] x = new double[n][1];
        for (int i = 0; i < n; i++) {
            // Column n holds the solution only after gaussF and gaussB have run.
            x[i][0] = m[i][n];
        }
        return x;
    }
}
