/*
 * Computes discrete-distribution results. Mode 0 and unlisted modes give the binomial tail
 * probability over p, n and k, entered in that order. Modes 1, 7, 9, 10, 22, 24 and 26 give the
 * Poisson CDF over lambda and k. Both paths evaluate pending input, branch on ValueHistory, and
 * validate each new argument before it is shown under tag 6 or 7. On completion the inputs go to
 * CalcHistory, the labelled result goes to the engine, and ValueHistory is reset. Any KeyException
 * is shown by its code.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StatDistKey extends ButtonLayout {

    public StatDistKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    /**
     * Unlike the degree checks in the other distribution keys, lambda is not floored. 0.5 passes,
     * while 0 and negatives raise DIST_ERROR_POI_LAMBDA.
     */
    private void checkLambda(final double lambda) {
        if (lambda <= 0) {
            AppState.raiseError(R.string.DIST_ERROR_POI_LAMBDA);
        }
    }

    /**
     * n is floored, so 0.9 fails and 1.5 passes. p must lie strictly inside (0, 1), so 0.25 passes
     * and both 0 and 1 fail.
     */
    private void checkBinomial(final double p, final double n) {
        if (Math.floor(n) <= 0) {
            AppState.raiseError(R.string.DIST_ERROR_BIN_N);
        }

        if (p <= 0 || p >= 1) {
            AppState.raiseError(R.string.DIST_ERROR_PROB1);
        }
    }

    private void computeBinomial(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            if (ValueHistory.isChanged()) {
                //All arguments are satisfied, show result
                final var p = ValueHistory.getPrevious();
                final var n = ValueHistory.getCurrent();
                final var k = CalculatorEngine.accumulator;

                //Compute result
                final var binom = new BinomialTail();
                // BinomialTail receives n, k, p, which differs from the p, n, k entry order. The
                // rounded result replaces the accumulator before it is applied.
                CalculatorEngine.accumulator = new RoundedDecimal(binom.tailProbability(n.getDoubleValue(), k.getDoubleValue(), p.getDoubleValue()));

                //Display result
                CalcHistory.recordText(context, (context.getString(R.string.LABEL_P) + NumberFormatter.formatDefault(p) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_N) + NumberFormatter.formatPlain(n) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_K) + NumberFormatter.formatPlain(k)));
                CalculatorEngine.applyValue(R.string.LABEL_BINOMIAL, CalculatorEngine.accumulator);
                ValueHistory.reset();
            } else if (ValueHistory.isInitialized()) {
                // At this step the stored value is p and the accumulator is n; k has not been
                // entered yet.
                checkBinomial(ValueHistory.getCurrent().getDoubleValue(), CalculatorEngine.accumulator.getDoubleValue());

                //First argument satisfied
                DisplayState.set(CalculatorEngine.accumulator, 6);
                CalculatorEngine.updateDisplay();
            } else {
                CalculatorEngine.showMessageText(R.string.INVALID_INPUT);
            }
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    private void computePoisson(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            if (!ValueHistory.isInitialized()) {
                //First argument satisfied
                checkLambda(CalculatorEngine.accumulator.getDoubleValue());
                DisplayState.set(CalculatorEngine.accumulator, 7);
                CalculatorEngine.updateDisplay();
            } else {
                //All arguments are satisfied, show result
                final var poisson = new PoissonDistribution();
                // The accumulator (k) is passed first and the stored lambda second.
                final var result = new RoundedDecimal(poisson.poissonCdf(CalculatorEngine.accumulator.getDoubleValue(), ValueHistory.getCurrent().getDoubleValue()));

                //Display result
                CalcHistory.recordTitledRange(context, R.string.LABEL_LAMBDA, ValueHistory.getCurrent(), R.string.LABEL_K, CalculatorEngine.accumulator);
                CalculatorEngine.applyValue(R.string.LABEL_POISSON, result);
                ValueHistory.reset();
            }
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_STAT_POISSON, R.string.CONTENT_STAT_POISSON, R.string.TITLE_STAT_BINOMIAL, R.string.CONTENT_STAT_BINOMIAL);
    }

    @Override
    public void onBindView(final View view, final int code) {
        final var context = view.getContext();

        // Only mode 0 runs without resetting the mode, and mode 27 ignores the press.
        switch (Settings.getMode()) {
            case 0 -> computeBinomial(context);
            case 1, 7, 9, 10, 22, 24, 26 -> {
                Settings.setMode(0);
                computePoisson(context);
            }
            case 27 -> {
            }
            default -> {
                Settings.setMode(0);
                computeBinomial(context);
            }
        }
    }
}
