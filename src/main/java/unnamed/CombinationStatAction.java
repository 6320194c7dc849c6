/*
 * Runs a two-operand count in two presses. The first press checks the accumulator as n and passes
 * it to DisplayState. A later press, once ValueHistory is initialized, uses ValueHistory's current
 * value as n and the accumulator as r. Mode 0 and the default branch compute permutations, modes
 * 1, 7, 9, 10, 22, 24 and 26 compute combinations, and mode 27 does nothing further. A
 * KeyException from any step is shown as a message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class CombinationStatAction extends ButtonLayout {
    public CombinationStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * With ValueHistory uninitialized, this press only validates n and hands it to DisplayState
     * with code 5. Otherwise both operands go to the history before the result is applied.
     * ValueHistory.reset then readies the key for a new pair.
     */
    private void computePermutation(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                validateN(CalculatorEngine.accumulator);
                DisplayState.set(CalculatorEngine.accumulator, 5);
                CalculatorEngine.updateDisplay();
                return;
            }
            RoundedDecimal permutation = CalcMath.permutation(ValueHistory.getCurrent(), CalculatorEngine.accumulator);
            CalcHistory.recordTitledRange(context, R.string.LABEL_N, ValueHistory.getCurrent(), R.string.LABEL_R, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_PERMUTATION, permutation);
            ValueHistory.reset();
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    /**
     * n must be whole, not negative, and not too large. A value fails when its exponent is above 2
     * and its mantissa is at least 2. For example, exponent 3 with mantissa 2.5 fails, while any
     * value with exponent 2 passes this test. A failure is reported through AppState.raiseError.
     */
    private void validateN(RoundedDecimal n) {
        boolean valid = CalcMath.isWholeNumber(n)
                && CalcMath.sign(n) >= 0
                && !(n.exponent() > 2.0 && n.mantissa().doubleValue() >= 2.0);
        if (!valid) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_N);
        }
    }

    /**
     * Follows the same two-press flow as computePermutation. The differences are that the first
     * press uses DisplayState code 4 and the result comes from CalcMath.combination. Both paths
     * share validateN, so n has the same limits in each.
     */
    private void computeCombination(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                validateN(CalculatorEngine.accumulator);
                DisplayState.set(CalculatorEngine.accumulator, 4);
                CalculatorEngine.updateDisplay();
                return;
            }
            RoundedDecimal combination = CalcMath.combination(ValueHistory.getCurrent(), CalculatorEngine.accumulator);
            CalcHistory.recordTitledRange(context, R.string.LABEL_N, ValueHistory.getCurrent(), R.string.LABEL_R, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_COMBINATION, combination);
            ValueHistory.reset();
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_COMBINATION, R.string.CONTENT_STAT_COMBINATION, R.string.TITLE_STAT_PERMUTATION, R.string.CONTENT_STAT_PERMUTATION);
    }

    @Override
    public void onBindView(View view, int i) {
        Context context = view.getContext();
        super.onBindView(view, i);
        // Mode 0 keeps its mode. The combination modes and the default branch set the mode to 0
        // before computing.
        switch (Settings.getMode()) {
            case 0:
                computePermutation(context);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                computeCombination(context);
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                computePermutation(context);
                return;
        }
    }
}
