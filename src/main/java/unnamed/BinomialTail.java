package unnamed;

import com.zalvaren.fc10bapro.R;

/*
       p = probability of success for a single test,
       n = number of total tests, k = number of successful tests
*/

class BinomialTail {


    private IncompleteBeta beta;

    BinomialTail() {
        beta = new IncompleteBeta();
    }


    /**
     * Arguments are floored first. Example: n=10.7, k=3.2 become 10 and 3, giving
     * 1 - incompleteBeta(4, 7, p), the cumulative P(X <= 3).
     */
    double tailProbability(double n, double k, double p) {

        n = Math.floor(n);
        k = Math.floor(k);

        if (p <= 0.0 || p >= 1.0) AppState.raiseError(R.string.DIST_ERROR_PROB1);
        if (n <= 0.0) AppState.raiseError(R.string.DIST_ERROR_BIN_N);
        if (k < 0.0 || k > n) AppState.raiseError(R.string.DIST_ERROR_BIN_K);

        // k == n returns 1.0 directly, because n - k would be 0 as the second argument.
        return k == n ? 1.0 : 1 - beta.incompleteBeta(1 + k, n - k, p);

    }

}
