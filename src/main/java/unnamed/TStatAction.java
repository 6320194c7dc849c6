/*
 * Works the Student t distribution in two presses. The first press checks the degrees of freedom
 * in the accumulator and passes them to DisplayState. The second press, with those degrees held in
 * ValueHistory, uses the accumulator as the other argument. Mode 0 and the default branch compute
 * cdf, modes 1, 7, 9, 10, 22, 24 and 26 compute inverseCdf, and mode 27 does nothing. The base
 * onBindView is never called.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class TStatAction extends ButtonLayout {
    public TStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * The value is floored before the test, so 0.5 fails while 1.2 passes. Anything whose floor is
     * 0 or below raises DIST_ERROR_NU.
     */
    private void validateDegreesOfFreedom(double df) {
        if (Math.floor(df) <= 0.0) {
            AppState.raiseError(R.string.DIST_ERROR_NU);
        }
    }

    private void computeStudentT(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                validateDegreesOfFreedom(CalculatorEngine.accumulator.getDoubleValue());
                DisplayState.set(CalculatorEngine.accumulator, 8);
                CalculatorEngine.updateDisplay();
                return;
            }
            StudentTDistribution tDistribution = new StudentTDistribution();
            // cdf takes the accumulator first and the degrees of freedom second. The history
            // records them the other way round, nu then t.
            RoundedDecimal bigNumber = new RoundedDecimal(tDistribution.cdf(CalculatorEngine.accumulator.getDoubleValue(), ValueHistory.getCurrent().getDoubleValue()));
            CalcHistory.recordTitledRange(context, R.string.LABEL_NU, ValueHistory.getCurrent(), R.string.LABEL_T, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_STUDENT, bigNumber);
            ValueHistory.reset();
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    private void computeTValue(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                validateDegreesOfFreedom(CalculatorEngine.accumulator.getDoubleValue());
                // The only first-press difference from computeStudentT is DisplayState code 9
                // instead of 8.
                DisplayState.set(CalculatorEngine.accumulator, 9);
                CalculatorEngine.updateDisplay();
                return;
            }
            StudentTDistribution tDistribution = new StudentTDistribution();
            // inverseCdf gets its arguments in the same order as cdf. Here the accumulator is
            // recorded under the Student label, and the result under the t value label.
            RoundedDecimal bigNumber = new RoundedDecimal(tDistribution.inverseCdf(CalculatorEngine.accumulator.getDoubleValue(), ValueHistory.getCurrent().getDoubleValue()));
            CalcHistory.recordTitledRange(context, R.string.LABEL_NU, ValueHistory.getCurrent(), R.string.LABEL_STUDENT, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_TVALUE, bigNumber);
            ValueHistory.reset();
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_T, R.string.CONTENT_STAT_T, R.string.TITLE_STAT_STUDENT_T, R.string.CONTENT_STAT_STUDENT_T);
    }

    @Override
    public void onBindView(View view, int i) {
        Context context = view.getContext();
        switch (Settings.getMode()) {
            case 0:
                computeStudentT(context);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                computeTValue(context);
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                computeStudentT(context);
                return;
        }
    }
}
