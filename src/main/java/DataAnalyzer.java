/**
 * Fits a least-squares curve y = c0 + c1·x + … + cd·x^d, optionally with one more term c·x^ape, to
 * two chosen columns of a 2-D data array, and keeps statistics about that fit. Callers load the
 * data and options through the setters, then call doAnalyze. It skips rows where either chosen
 * value is NaN or infinite, records ranges and the used points, builds the normal equations and
 * solves them with GaussAlgorithm. It then computes means, the RMS residual and that residual
 * relative to the mean value. The getters only return what the last doAnalyze stored.
 */
public class DataAnalyzer{

/* Data Analyzer
 *
 * Fits a polynomial to two columns of a data array (argument and value)
 * and provides statistics about the fit and the used points.
 * */

private int rows = 0;
private int cols = 0;
private int argCol = 0;
private int valCol = 0;
private double[][] da = null; // all data
private double[][] usedPoints = null; // points used
private String type = "Poly";
private int degree = 1;
/**
 * When nonzero, adds one extra unknown for the term x^ape, which always comes last in the
 * solution.
 */
private double ape = 0.0;  // Additional Power Exponent
private double mueX = 0.0, 
	       mueY = 0.0,
	      mue = 0.0, 
	      sigma = 0.0, 
	      sigmaR = 0.0,
	      xMin = 0.0,
	      xMax = 0.0,
	      yMin = 0.0,
	      yMax = 0.0,
	      correl = 0.0;
private boolean isNumerical = false;
private boolean forceZeros = false;

/* 
 * (Default empty) Constructor
*/
public DataAnalyzer(){
}
/* 
 * Constructor
*/
public DataAnalyzer(double[][] theData){
  da = theData;
  rows = theData.length;
  // An array with no rows throws here, because the column count is read from row 0.
  cols = theData[0].length;
}

protected void setData(double[][] theData){
	da = theData;
	rows = theData.length;
	cols = theData[0].length;
}
protected void setLinear(){
	type = "Poly";
	degree = 1;
	ape = 0.0;
}
protected void setPolynomial(int d, double a){
	type = "Poly";
	degree = d;
	ape = a;
}
protected void setPolyExponential(int d){
	type = "PolyExp";
	degree = d;
}
protected void setExpPolynomial(int d){
	type = "ExpPoly";
	degree = d;
}
protected void setArgumentColumn(int column){
	argCol = column;
}
protected void setValueColumn(int column){
	valCol = column;
}
protected void setForceZeros(boolean b){
	forceZeros = b;
}
/**
 * Returns mue, sigma and sigmaR in that order.
 */
protected double[] getMueSigma(){  
    double[] prc = new double[3];  
    prc[0] = mue;
    prc[1] = sigma;
    prc[2] = sigmaR;
    return prc; 
}
protected double getMueX(){
	return mueX;
}
protected double getMueY(){
	return mueY;
}
protected double getSigma(){  
    return sigma;
}
protected double getSigmaR(){  
    return sigmaR;
}
protected double getArgMin(){
	return xMin;
}
protected double getArgMax(){
	return xMax;
}
protected double getValMin(){
	return yMin;
}
protected double getValMax(){
	return yMax;
}
protected double[] getArgMinMax(){
	double[] prc = new double[2];
	prc[0] = xMin;
	prc[1] = xMax;
	return prc;
}
protected double[] getValMinMax(){
	double[] prc = new double[2];
	prc[0] = yMin;
	prc[1] = yMax;
	return prc;
}
/**
 * Each row is {x, y} from a row that passed the finite-value filter, kept in data order.
 */
protected double[][] getPoints(){
	return usedPoints;
}
protected double getCorrelation(){
	return correl;
}
protected boolean isNumerical(){
	return isNumerical;
}
/*
 * First simple interface
 */
public double[] doAnalyze(int theArgCol, int theValCol){
	// The chosen columns stay set for later calls to the no-argument doAnalyze.
	argCol = theArgCol;
	valCol = theValCol;
	return doAnalyze();
}
/*
 * Second simple interface
 */

public double[] doAnalyze(){  
	
	Thread ct = Thread.currentThread();
	// The calling thread keeps priority 2 after this method returns, because it is never restored.
	ct.setPriority(2);

	isNumerical = true;
	xMax = Double.NEGATIVE_INFINITY;
	xMin = Double.POSITIVE_INFINITY;
	yMax = Double.NEGATIVE_INFINITY;
	yMin = Double.POSITIVE_INFINITY;
	int aCols = 0;
	int aRows = 0;

	// Degree d gives d+1 unknowns, plus one right-hand-side column. For example, degree 2 gives a
	// 3x4 system, and with ape set it gives 4x5.
	aRows = degree+1;
	aCols=aRows+1;

	if (ape != 0.0){
	  aRows++;
	  aCols++;
	}

	double[][] matrix = new double[aRows][aCols];

	for (int z = 0; z < aRows; z++){
	  for (int s = 0; s < aCols; s++){
		matrix[z][s] = 0.0;
	  }
	}

	double sx1=0.0,sy1=0.0,sx2=0.0,sy2=0.0,sxy2=0.0;
	int nc=0;
	// count points
	int pCount = 0;
	// A counting pass is needed first so that usedPoints can be sized before the second pass fills
	// it. Each loop applies the same filter, so the counts agree.
	for (int i = 0; i < rows; i++){ 
		if (!Double.isNaN(da[i][argCol]) && !Double.isNaN(da[i][valCol])){
			if (da[i][argCol] != Double.POSITIVE_INFINITY && da[i][valCol] != Double.POSITIVE_INFINITY){
				if (da[i][argCol] != Double.NEGATIVE_INFINITY && da[i][valCol] != Double.NEGATIVE_INFINITY){

					if (da[i][argCol] < xMin) xMin = da[i][argCol];
					if (da[i][argCol] > xMax) xMax = da[i][argCol];
					if (da[i][valCol] < yMin) yMin = da[i][valCol];
					if (da[i][valCol] > yMax) yMax = da[i][valCol];

					pCount++;
				}
			}
		}
	}
	usedPoints = new double[pCount][2]; 
	// collect points
	int up = 0;
	for (int i = 0; i < rows; i++){ 
		if (!Double.isNaN(da[i][argCol]) && !Double.isNaN(da[i][valCol])){
			if (da[i][argCol] != Double.POSITIVE_INFINITY && da[i][valCol] != Double.POSITIVE_INFINITY){
				if (da[i][argCol] != Double.NEGATIVE_INFINITY && da[i][valCol] != Double.NEGATIVE_INFINITY){

					usedPoints[up][0] = da[i][argCol];
					usedPoints[up][1] = da[i][valCol];
					up++;
				}
			}
		}
	}
// end of point collection

	// build the normal equations of the least squares fit
	for (int z = 0; z < aRows; z++){
	  for (int i = 0; i < rows; i++){ 
		if (!Double.isNaN(da[i][argCol]) && !Double.isNaN(da[i][valCol])){
			if (da[i][argCol] != Double.POSITIVE_INFINITY && da[i][valCol] != Double.POSITIVE_INFINITY){
				if (da[i][argCol] != Double.NEGATIVE_INFINITY && da[i][valCol] != Double.NEGATIVE_INFINITY){
					  // The plain sums for correlation are taken only on the first pass over z, so
					  // each point is counted once.
					  if (z==0){
						  sx1+=da[i][argCol];
						  sy1+=da[i][valCol];
						  sx2+=da[i][argCol]*da[i][argCol];
						  sy2+=da[i][valCol]*da[i][valCol];
						  sxy2+=da[i][argCol]*da[i][valCol];
						  nc++;
					  }

					if (type.equals("Poly")){
					  // pz is the power that row z stands for. For degree 1 with ape 0.5, the rows
					  // use powers 0, 1 and 0.5. Row 2 then sums x^0.5, x^1.5 and x^1 in its
					  // coefficient columns, and y·x^0.5 on the right.
					  double pz = (ape != 0.0 && z == aRows-1) ? ape : z; // the last row belongs to x^ape
					  if (ape == 0.0){
					    for (int s = 0; s < aCols-1; s++){
						matrix[z][s] += java.lang.Math.pow(da[i][argCol],(z+s));
					    }    
					  }else{
					      for (int s = 0; s < aCols-2; s++){
						  matrix[z][s] += java.lang.Math.pow(da[i][argCol],(pz+s));
					      }    
					      // With ape set, column aCols-2 is the coefficient column for the x^ape
					      // unknown, and aCols-1 holds the right-hand side.
					      matrix[z][aCols-2] += java.lang.Math.pow(da[i][argCol],(pz+ape));
					  }
					  matrix[z][aCols-1] += da[i][valCol]*java.lang.Math.pow(da[i][argCol],pz);
  	  				}
				}
			}
		}
	  }
	}
	// Correlation is updated only for a two-unknown system, that is, degree 1 without ape.
	// Otherwise it keeps its earlier value. If x or y has no spread, the result is NaN.
	if (aRows == 2){
	  double sxx,syy,sxy;
	  sxx=sx2-sx1*sx1/nc;
	  syy=sy2-sy1*sy1/nc;
	  sxy=sxy2-sx1*sy1/nc;
	  if (sxx == 0.0 || syy == 0.0){
	    correl=Double.NaN;
	  }else{
	    correl = sxy/Math.sqrt(sxx*syy);
	  }
	}
	GaussAlgorithm ga = new GaussAlgorithm();
	ga.setMatrix(matrix,aCols-1);
	double[][] dga = ga.gaussF();
	dga = ga.gaussB();
	dga = ga.gaussSolve();
	// Coefficient i is zeroed if its size falls below |c_j|/10000^(j+1) for any j, checked in
	// order with earlier zeros already applied. For example, with c0=200 the threshold at j=0 is
	// 0.02, so c1=0.003 becomes 0.
	if (forceZeros && type.equals("Poly")){
	  for (int i = 0; i<dga.length; i++){
	    for (int j =0; j<dga.length; j++){
	      if (java.lang.Math.abs(dga[i][0]) < java.lang.Math.abs(dga[j][0]/java.lang.Math.pow(10000.,j+1)) ){
		dga[i][0]=0.0;
	      }
	    }
	  }
	} 
	mueX = 0.0;
	mueY = 0.0;
	double pe = 0.0;
	double delta_p = 0.0;
	// Evaluates the fitted curve at each used point to sum the squared residuals. With ape set,
	// the x^ape coefficient is the last one.
	for (int i = 0; i < rows; i++){ 
		if (!Double.isNaN(da[i][argCol]) && !Double.isNaN(da[i][valCol])){
			if (da[i][argCol] != Double.POSITIVE_INFINITY && da[i][valCol] != Double.POSITIVE_INFINITY){
				if (da[i][argCol] != Double.NEGATIVE_INFINITY && da[i][valCol] != Double.NEGATIVE_INFINITY){
					pe = 0.0;
					mueX += da[i][argCol];
					mueY += da[i][valCol];
					if (ape == 0.0){
					  for (int z = 0; z < dga.length; z++){
						pe += dga[z][0] * java.lang.Math.pow(da[i][argCol],z);
					  }
					}else{
						for (int z = 0; z < dga.length-1; z++){
						  pe += dga[z][0] * java.lang.Math.pow(da[i][argCol],z);
						}
						pe += dga[dga.length-1][0] * java.lang.Math.pow(da[i][argCol],ape);
					}
					
  	  				delta_p += (da[i][valCol]-pe)*(da[i][valCol]-pe);
				}
			}
		}
	}
  	// If no usable points exist, pCount is 0 and these means and sigma become NaN.
  	mueX = mueX/pCount; // the used points only
  	mueY = mueY/pCount;
  	sigma = Math.sqrt(delta_p/pCount);
  	// If mueY is zero, this gives an infinite or NaN result.
  	sigmaR = sigma/mueY;
  	
	double[] solution = new double[dga.length];
  	for (int z = 0; z < dga.length; z++){
		solution[z] = dga[z][0];
		// A single NaN coefficient marks the whole solution as not numerical.
		if (Double.isNaN(dga[z][0])){
			isNumerical = false;
		}
  	}      
	return solution;
}
  public String roundIt(double d){

    if (d == 0.0){
	return "+0";
    }
    double s = 0.0;
    if( d < 0.0 ){
	s = -1.0; 
    }else{
	s = 1.0;
    }
    double v = Math.abs(d);
    // e is the nearest whole power of ten, and f keeps about three more decimal places. For
    // example, 1234.5 gives e=3 and f=1, so the result is "+1235.0". Likewise, 0.0456 gives e=-1
    // and f=10^4, so the result is "+0.0456".
    int e = (int)Math.rint(Math.log(v)/Math.log(10));
    double f = Math.pow(10,-e+3);
    int vi = (int)(v*f+0.5);
    v = vi/(f);
    
    if (s > 0.0){
	return "+"+v;
    }
    else{
	return "-"+v;
    }
  }

  /**
   * Uses the same rounding as roundIt, but returns a signed double instead of a string.
   */
  public double dRoundIt(double d){

    if (d == 0.0){
	return 0.0;
    }
    double s = 0.0;
    if( d < 0.0 ){
	s = -1.0; 
    }else{
	s = 1.0;
    }
    double v = Math.abs(d);
    int e = (int)java.lang.Math.rint(Math.log(v)/Math.log(10));
    double f = Math.pow(10,-e+3);
    int vi = (int)(v*f+0.5);
    v = vi/(f);
    
    return s*v;
  }

}//end of class DataAnalyzer
