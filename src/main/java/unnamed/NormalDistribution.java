/*
 * Computes the standard normal CDF and quantile through the complementary error function. erfc is
 * evaluated by summing a Chebyshev series, and its inverse starts from a rational approximation
 * refined by two iterative steps. Out-of-range inputs are reported through AppState.raiseError.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

class NormalDistribution {
    // Chebyshev coefficients for the complementary error function
    private double[] chebyshevCoefficients = {
            -1.3026537197817094, 0.6419697923564902, 0.019476473204185836,
            -0.00956151478680863e0, -0.000946595344482036e0,
            0.000366839497852761e0, 0.0000425233248069070e0,
            -0.0000202785781125340e0, -0.00000162429000464700e0,
            0.00000130365583558000e0, 0.0000000156264417220000e0,
            -0.0000000852380959150000e0, 0.000000006529054439e0,
            0.000000005059343495e0, -0.000000000991364156e0,
            -0.000000000227365122e0, 0.000000000096467911e0,
            0.000000000002394038e0, -0.000000000006886027e0,
            0.000000000000894487e0, 0.000000000000313092e0,
            -0.000000000000112708e0, 0.000000000000000381e0,
            0.000000000000007106e0, -0.000000000000001523e0,
            -0.000000000000000094e0, 0.000000000000000121e0,
            -0.000000000000000028e0};

    /**
     * Uses a Clenshaw recurrence over the coefficients from last down to index 1, with t = 2/(2+x)
     * mapping x in [0, ∞) onto (0, 1] and tT2 onto (-2, 2]. The series gives the exponent
     * correction, which is multiplied by t. x is expected to be non-negative, and erfc sends
     * negative arguments through the reflection below.
     */
    private double erfcScaled(double x) {
        int i;
        double d = 0.0, d2 = 0.0, tT2, t, y;
        int nTerms = chebyshevCoefficients.length;
        if (x < 0.0)
            AppState.raiseError(R.string.INVALID_INPUT);
        t = 2.0 / (2.0 + x);
        tT2 = 4.0 * t - 2.0;
        for (i = nTerms - 1; i > 0; i--) {
            y = tT2 * d - d2 + chebyshevCoefficients[i];
            d2 = d;
            d = y;
        }
        return Math.exp(-x * x + 0.5 * (chebyshevCoefficients[0] + tT2 * d) - d2) * t;
    }

    private double erfc(double x) { // complementary error function
        // Uses the reflection erfc(-x) = 2 - erfc(x), so erfcScaled only ever sees x >= 0.
        return (x >= 0.0) ? erfcScaled(x) : 2.0 - erfcScaled(-x);
    }

    /**
     * p at or beyond the ends of (0, 2) is clamped to ±100 instead of infinity. Inside the range
     * it solves for u = min(p, 2-p) <= 1 and negates the root when p > 1.
     */
    private double inverseErfc(double p) {
        double result, x, t, u, err;

        if (p >= 2.0)
            result = -100.0;
        else if (p <= 0.0)
            result = 100.0;
        else {
            u = (p < 1.0) ? p : 2.0 - p;
            t = Math.sqrt(-2.0 * Math.log(u / 2.0));
            x = -0.70711 * ((2.30753 + t * 0.27061) /
                    (1.0 + t * (0.99229 + t * 0.04481)) - t);
            for (int j = 0; j < 2; j++) {
                err = erfc(x) - u;
                // 1.1283791670955126 is 2/√π, the size of erfc's derivative. Subtracting x·err
                // adds the second-derivative term, which makes each pass a Halley step rather than
                // a plain Newton step.
                x += err / (1.1283791670955126 * Math.exp(-(x * x)) - x * err);
            }
            result = (p < 1.0) ? x : -x;
        }
        return result;
    }

    double normalCdf(double x) {
        double invsqrt2 = -0.7071067811865475244008443621048490;
        // Computes Φ(x) = erfc(-x/√2)/2; for example x = 0 gives erfc(0)/2 = 0.5.
        return 0.5 * erfc(invsqrt2 * x);
    }

    double normalQuantile(double p) {
        double xp, sqrt2 = 1.414213562373095048801688724;
        if (p <= 0.0 || p >= 1.0)
            AppState.raiseError(R.string.DIST_ERROR_PROB1);
        // Computes Φ⁻¹(p) = -√2 · erfc⁻¹(2p); for example p = 0.5 asks for erfc⁻¹(1), which is
        // about 0, so the result is about 0.
        xp = -sqrt2 * inverseErfc(2.0 * p);
        return xp;
    }
}
