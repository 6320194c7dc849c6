/*
 * Stateless wrappers over commons-math3 special functions and distributions. Each inverse builds a
 * new distribution object on every call, using the fixed accuracy field.
 */
package unnamed;

import org.apache.commons.math3.distribution.BetaDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.special.Beta;
import org.apache.commons.math3.special.Gamma;

/**
 * Regularized incomplete beta I_x(a,b) and regularized incomplete gamma P(a,x), Q(a,x), with their
 * inverses, handed on to commons-math3. The callers check the arguments, so nothing is raised here.
 */
class IncompleteBeta {
    // Absolute accuracy of the inverses, near double precision for results in [0, 1] and above.
    private final double accuracy = 1e-15;

    /**
     * I_x(a,b) = B(x;a,b)/B(a,b); exactly 0 at x = 0 and exactly 1 at x = 1.
     */
    double incompleteBeta(double a, double b, double x) {
        // Arguments outside (0, 1) are clamped without calling the library. For example, x = −0.5
        // gives 0 and x = 1.5 gives 1.
        if (x <= 0.0) return 0.0;
        if (x >= 1.0) return 1.0;
        return Beta.regularizedBeta(x, a, b);
    }

    /**
     * The x in [0,1] with I_x(a,b) = p; p = 1 gives 1 and p = 0 gives 0.
     */
    double inverseIncompleteBeta(double p, double a, double b) {
        return new BetaDistribution(a, b, accuracy).inverseCumulativeProbability(p);
    }

    /**
     * P(a,x) = γ(a,x)/Γ(a), with P(a,0) = 0.
     */
    double cdf(double a, double x) {
        return Gamma.regularizedGammaP(a, x);
    }

    /**
     * The x ≥ 0 with P(a,x) = p; p = 0 gives 0.
     */
    double inverseCdf(double p, double a) {
        // The scale is 1.0, so the result is for the standard gamma distribution that P(a,x)
        // describes.
        return new GammaDistribution(a, 1.0, accuracy).inverseCumulativeProbability(p);
    }

    /**
     * Q(a,x) = 1 − P(a,x).
     */
    double regularizedGammaQ(double a, double x) {
        return Gamma.regularizedGammaQ(a, x);
    }

    double square(double x) {
        // A plain product, which overflows to infinity for |x| above about 1.34e154.
        return x * x;
    }
}
