/*
 * Computes either a chi-square cumulative probability or its inverse, chosen by the calculator
 * mode, from two values entered on separate presses. A press first evaluates pending input and
 * then branches on ValueHistory. When ValueHistory is not initialized, the accumulator is checked
 * as degrees of freedom and shown under tag 10 or 11. Otherwise the current history value serves
 * as the degrees and the accumulator as the second argument. The inputs are recorded in
 * CalcHistory, the labelled result goes to the engine, and any KeyException is shown by its code.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ChiSquareKey extends ButtonLayout {

    public ChiSquareKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    /**
     * Degrees are floored before the test. 0.7 (floor 0) and -0.5 (floor -1) raise DIST_ERROR_NU,
     * while 1.2 (floor 1) passes.
     */
    private void checkDegrees(final double degrees) {
        if (Math.floor(degrees) <= 0) {
            AppState.raiseError(R.string.DIST_ERROR_NU);
        }
    }

    private void computeChiSquare(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            if (!ValueHistory.isInitialized()) {
                //First argument satisfied
                checkDegrees(CalculatorEngine.accumulator.getDoubleValue());
                DisplayState.set(CalculatorEngine.accumulator, 10);
                CalculatorEngine.updateDisplay();
            } else {
                //All arguments are satisfied, calculate results
                final var cs = new ChiSquare();
                // The accumulator is passed first and the stored degrees second, which is the
                // reverse of the order they were entered.
                final var result = new RoundedDecimal(cs.chiSquareCdf(CalculatorEngine.accumulator.getDoubleValue(), ValueHistory.getCurrent().getDoubleValue()));

                //Display result
                CalcHistory.recordTitledRange(context, R.string.LABEL_NU, ValueHistory.getCurrent(), R.string.LABEL_CHISQUARE, CalculatorEngine.accumulator);
                CalculatorEngine.applyValue(R.string.LABEL_CHISQUARE, result);
                // The reset comes after the result is applied, so if anything above throws, the
                // stored degrees are kept.
                ValueHistory.reset();
            }
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    private void computeInvChiSquare(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            if (!ValueHistory.isInitialized()) {
                //First argument satisfied
                checkDegrees(CalculatorEngine.accumulator.getDoubleValue());
                DisplayState.set(CalculatorEngine.accumulator, 11);
                CalculatorEngine.updateDisplay();
            } else {
                //All arguments are satisfied, calculate results
                final var cs = new ChiSquare();
                final var result = new RoundedDecimal(cs.chiSquareInv(CalculatorEngine.accumulator.getDoubleValue(), ValueHistory.getCurrent().getDoubleValue()));

                //Display result
                CalcHistory.recordTitledRange(context, R.string.LABEL_NU, ValueHistory.getCurrent(), R.string.LABEL_CHISQUARE, CalculatorEngine.accumulator);
                CalculatorEngine.applyValue(R.string.LABEL_CSVALUE, result);
                ValueHistory.reset();
            }

        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_STAT_INV_CHI_SQUARE, R.string.CONTENT_STAT_INV_CHI_SQUARE, R.string.TITLE_STAT_CHI_SQUARE, R.string.CONTENT_STAT_CHI_SQUARE);
    }

    @Override
    public void onBindView(final View view, final int code) {
        final var context = view.getContext();

        // Mode 0 gives the CDF and the listed modes give the inverse. Mode 27 ignores the press,
        // and any other mode falls back to the CDF. Every branch except 0 and 27 sets mode 0
        // before computing, so the mode is cleared even when the computation then reports an
        // error.
        switch (Settings.getMode()) {
            case 0 -> computeChiSquare(context);
            case 1, 7, 9, 10, 22, 24, 26 -> {
                Settings.setMode(0);
                computeInvChiSquare(context);
            }
            case 27 -> {
            }
            default -> {
                Settings.setMode(0);
                computeChiSquare(context);
            }
        }
    }
}
