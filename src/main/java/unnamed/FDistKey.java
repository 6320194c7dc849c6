/*
 * Computes either the F-distribution cumulative probability or its inverse, selected by mode, from
 * two degrees of freedom and a third value. Each press evaluates pending input and then reads
 * ValueHistory. With one value stored, that value and the accumulator are validated as degrees and
 * the accumulator is shown under tag 12 or 13. Once the history has changed, previous is nu1,
 * current is nu2 and the accumulator is the third argument. The three inputs are written to
 * CalcHistory as one line, the labelled result goes to the engine, and ValueHistory is reset.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class FDistKey extends ButtonLayout {

    public FDistKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    /**
     * Both degrees are floored, so only values whose floor is at least 1 pass. For example, d1 =
     * 2.7 and d2 = 0.4 give nu1 = 2 and nu2 = 0, which raises DIST_ERROR_NU.
     */
    private void checkDfs(final double d1, final double d2) {
        final var nu1 = Math.floor(d1);
        final var nu2 = Math.floor(d2);
        if (nu1 <= 0 || nu2 <= 0) {
            AppState.raiseError(R.string.DIST_ERROR_NU);
        }
    }

    private void computeF(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            // isChanged is tested first, so the isInitialized branch is reached only when the
            // history has not changed.
            if (ValueHistory.isChanged()) {
                //All arguments are satisfied, calculate results
                final var nu1 = ValueHistory.getPrevious();
                final var nu2 = ValueHistory.getCurrent();
                final var f = CalculatorEngine.accumulator;
                final var fDist = new FDistribution();
                // The argument order is f, nu1, nu2: the accumulator first, then the degrees in
                // the order they were entered.
                final var result = fDist.cdf(f.getDoubleValue(), nu1.getDoubleValue(), nu2.getDoubleValue());

                //Display result
                CalcHistory.recordText(context, (context.getString(R.string.LABEL_NU1) + NumberFormatter.formatPlain(nu1) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_NU2) + NumberFormatter.formatPlain(nu2) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_F) + NumberFormatter.formatPlain(f)));

                CalculatorEngine.applyValue(R.string.LABEL_FCDF, new RoundedDecimal(result));
                ValueHistory.reset();
            } else if (ValueHistory.isInitialized()) {
                // The stored value and the accumulator are checked as nu1 and nu2 before the
                // accumulator is shown as the second argument.
                checkDfs(ValueHistory.getCurrent().getDoubleValue(), CalculatorEngine.accumulator.getDoubleValue());

                //Is a second argument
                DisplayState.set(CalculatorEngine.accumulator, 12);
                CalculatorEngine.updateDisplay();
            } else {
                // With neither condition true, the press only shows INVALID_INPUT, and no degrees
                // are validated.
                CalculatorEngine.showMessageText(R.string.INVALID_INPUT);
            }
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    /**
     * This is the same three-press flow as computeF, but with tag 13. The accumulator is passed
     * first to inverseCdf. History labels it LABEL_FCDF and the result LABEL_FVALUE.
     */
    private void computeInvF(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            if (ValueHistory.isChanged()) {
                //All arguments are satisfied, show result
                final var nu1 = ValueHistory.getPrevious();
                final var nu2 = ValueHistory.getCurrent();
                final var f = CalculatorEngine.accumulator;
                final var fDist = new FDistribution();
                // As in computeF, the accumulator goes first and the two stored degrees follow in
                // entry order.
                final var result = new RoundedDecimal(fDist.inverseCdf(f.getDoubleValue(), nu1.getDoubleValue(), nu2.getDoubleValue()));

                //Display result
                CalcHistory.recordText(context, (context.getString(R.string.LABEL_NU1) + NumberFormatter.formatPlain(nu1) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_NU2) + NumberFormatter.formatPlain(nu2) + context.getString(R.string.LABEL_SEPARATOR) + context.getString(R.string.LABEL_FCDF) + NumberFormatter.formatPlain(f)));

                CalculatorEngine.applyValue(R.string.LABEL_FVALUE, result);
                ValueHistory.reset();
            } else if (ValueHistory.isInitialized()) {
                checkDfs(ValueHistory.getCurrent().getDoubleValue(), CalculatorEngine.accumulator.getDoubleValue());

                //Is a second argument
                DisplayState.set(CalculatorEngine.accumulator, 13);
                CalculatorEngine.updateDisplay();
            } else {
                CalculatorEngine.showMessageText(R.string.INVALID_INPUT);
            }
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_STAT_INV_F, R.string.CONTENT_STAT_INV_F, R.string.TITLE_STAT_F, R.string.CONTENT_STAT_F);
    }

    @Override
    public void onBindView(final View view, final int code) {
        final var context = view.getContext();

        // Mode 0 runs the CDF without touching the mode. The listed modes reset to 0 and run the
        // inverse, mode 27 ignores the press, and any other mode resets to 0 and runs the CDF.
        switch (Settings.getMode()) {
            case 0 -> computeF(context);
            case 1, 7, 9, 10, 22, 24, 26 -> {
                Settings.setMode(0);
                computeInvF(context);
            }
            case 27 -> {
            }
            default -> {
                Settings.setMode(0);
                computeF(context);
            }
        }
    }
}
