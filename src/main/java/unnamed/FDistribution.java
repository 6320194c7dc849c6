/*
 * Computes the F distribution's cumulative probability and its inverse by mapping between an F
 * value and an incomplete beta variable, leaving the beta work to one IncompleteBeta helper. Both
 * methods floor the degrees of freedom to whole numbers and pass nonpositive ones to
 * AppState.raiseError.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

class FDistribution {

    private IncompleteBeta helper = new IncompleteBeta();

    // F distribution cumulative
    double cdf(double f_cdf_x, double f_cdf_v1, double f_cdf_v2) {
        double v1;
        double v2;
        double temp;

        v1 = Math.floor(f_cdf_v1);
        v2 = Math.floor(f_cdf_v2);

        if ((v1 <= 0) || (v2 <= 0)) {
            AppState.raiseError(R.string.DIST_ERROR_NU);
        }
        if (f_cdf_x < 0.0) {
            AppState.raiseError(R.string.DIST_ERROR_F);
        }

        // Maps x to v1*x/(v1*x+v2); x=2, v1=3, v2=6 gives 6/12=0.5, used with beta parameters v1/2
        // and v2/2.
        temp = (v1 * f_cdf_x);
        temp = temp / (temp + v2);
        return helper.incompleteBeta(0.5 * v1, 0.5 * v2, temp);
    }

    // F distribution inverse
    double inverseCdf(double f_inverse_p, double f_inverse_v1, double f_inverse_v2) {
        double v1;
        double v2;
        double q;

        v1 = Math.floor(f_inverse_v1);
        v2 = Math.floor(f_inverse_v2);

        if ((v1 <= 0) || (v2 <= 0)) {
            AppState.raiseError(R.string.DIST_ERROR_NU);
        }
        if ((f_inverse_p < 0.0) || (f_inverse_p >= 1.0)) {
            AppState.raiseError(R.string.DIST_ERROR_PROB2);
        }

        // A probability of exactly 0 returns 0 directly instead of going through the inverse beta.
        if (f_inverse_p == 0) {
            return 0;
        }

        q = helper.inverseIncompleteBeta(f_inverse_p, 0.5 * v1, 0.5 * v2);
        // Reverses the mapping in cdf: q=0.5 with v1=3, v2=6 gives 3/1.5=2.
        return ((q * v2) / ((1 - q) * v1));
    }
}
