/*
 * Computes the chi-square cumulative probability and its inverse for v degrees of freedom. v is
 * first truncated to an integer, then the work is passed to the IncompleteBeta object's functions
 * with shape v/2 and the argument halved.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

class ChiSquare {

  private IncompleteBeta gamma = new IncompleteBeta(); // Used for chi square dist. and inv.

  double chiSquareCdf(double x, double v) {
    
    v = Math.floor(v);
    
    if (v <= 0)
      AppState.raiseError(R.string.DIST_ERROR_NU);
    
    if (x < 0)
      AppState.raiseError(R.string.DIST_ERROR_CHI);

    return gamma.cdf(0.5 * v, 0.5 * x);
  }
  
  double chiSquareInv(double prob, double v) {

    v = Math.floor(v);
    
    if (v <= 0)
      AppState.raiseError(R.string.DIST_ERROR_NU);
    
    if (prob < 0 || prob >=1)
      AppState.raiseError(R.string.DIST_ERROR_PROB2);
    
    return gamma.inverseCdf(prob, 0.5*v) * 2;
  
   }
  
}
