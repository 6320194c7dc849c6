/*
 * Outside modes 17 to 20, this key only moves between modes: 0 goes to 3, 1 and 9 go to 2, and 3,
 * 7 and 10 go through updateMode. In modes 17 to 20 it runs a sum-of-years-digits depreciation
 * from the TVM solver's N, PV and FV plus the accumulator, then sets mode 8. The result and its
 * label are read from ResultPair and applied to the engine.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StoRclKey extends ButtonLayout {

    public StoRclKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
    }

    private void computeSumOfYearsDigits(final View view) {
        try {
            //Update calc states
            CalculatorEngine.evaluateAll();

            //Compute result
            final var calc = new DepreciationCalculator();
            // The accumulator is the fourth argument, and the same value is recorded under
            // LABEL_YEAR just below.
            calc.computeSumOfYearsDigits(
                TvmSolver.getN(),
                TvmSolver.getPv(),
                TvmSolver.getFv(),
                CalculatorEngine.accumulator
            );

            //Display result
            CalcHistory.recordTitledNumber(view.getContext(), R.string.LABEL_YEAR, CalculatorEngine.accumulator);
            // The shown value is read back from ResultPair, not from the accumulator passed in.
            // The history entry therefore keeps the value as it was before this reload.
            CalculatorEngine.accumulator = ResultPair.getValueA();
            CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForLayout(view, R.string.TITLE_STO, R.string.CONTENT_STO, R.string.TITLE_SOYD, R.string.CONTENT_SOYD, R.string.TITLE_RCL, R.string.CONTENT_RCL);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);

        switch (Settings.getMode()) {

            case 0 -> Settings.setMode(3);
            case 1, 9 -> Settings.setMode(2);
            case 3, 7, 10 -> Settings.updateMode();
            case 17, 18, 19, 20 -> {
                // Mode 8 is set after this call whether or not it succeeded, because the catch
                // inside does not rethrow.
                computeSumOfYearsDigits(view);
                Settings.setMode(8);
            }
            case 27 -> {
            }
            default -> Settings.setMode(3);
        }
    }
}
