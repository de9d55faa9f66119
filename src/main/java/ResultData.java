/**
 * Plain holder for regression results. Fields are protected and accessed directly. The arrays stay
 * null and the numbers stay 0 until a computation fills them.
 */
class ResultData {

	protected double pointsX[] =null; // Array for x-points
	protected double pointsY[] =null; // Array for y-points
	protected double points[][] =null; // Array of points
	protected double coefficient[] =null;
	protected double mueX = 0.0; // Average x
	protected double mueY = 0.0; // Average y
	protected double sigma = 0.0; // square-root of the variance / statistical part of standard variance
	protected double sigmaR = 0.0; // standard variance
	protected double correlation = 0.0; // correlation
	protected double extra = 0.0; // extrapolated value
	protected double delay = 0.0;
	protected double xMin = 0.0; // minimum x-value
	protected double xMax = 0.0; // maximum x-value
	protected double yMin = 0.0; // minimum y-value
	protected double yMax = 0.0; // maximum y-value
	protected int degree = 0; // degree of regression
	protected String type = ""; // description of regression
	protected String arg = ""; // definition of x
	protected String val = ""; // definition of y
	protected double match = 0.0; // match with money curve
	protected String matchName = ""; // match parameter description
	
	
	public ResultData(){
		super();
	}
	

} // End of class definition
