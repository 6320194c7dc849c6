/*
 * Computes the Poisson CDF P(X ≤ k) as the regularized upper incomplete gamma Q(floor(k)+1, λ). It
 * checks λ > 0 and k ≥ 0 through AppState.raiseError.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

class PoissonDistribution {
    private IncompleteBeta gamma;

    PoissonDistribution() {
        gamma = new IncompleteBeta(); // for gamma function call
    }

    double poissonCdf(double k, double lambda) {
        // A fractional k is floored, so k = 2.7 counts the outcomes 0, 1 and 2.
        double d = Math.floor(k);
        if (lambda <= 0.0)
            AppState.raiseError(R.string.DIST_ERROR_POI_LAMBDA);
        if (d < 0.0)
            AppState.raiseError(R.string.DIST_ERROR_POI_K);
        return gamma.regularizedGammaQ(d + 1.0, lambda);
    }
}
