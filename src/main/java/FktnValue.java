/*
 * FktnValue.java
 * The points of one curve drawn by FGraph: [k][0] is x, [k][1] is y.
 */
public class FktnValue {

    private float[][] points = null;

    public FktnValue(float[][] points) {
        this.points = points;
    }

    public float[][] getValue() {
        return points;
    }
}
