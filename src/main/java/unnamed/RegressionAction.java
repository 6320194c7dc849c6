/*
 * Mode 0 and the default branch ask the statistics store for an estimate, using the accumulator as
 * input. Modes 1, 7, 9, 10, 22, 24 and 26 switch to mode 27 and start regression cycling from the
 * store's current regression type. In mode 27 this key does nothing beyond the base handling;
 * SquareRootAction calls cycleRegression(-1) in that mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class RegressionAction extends ButtonLayout {
    public RegressionAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * If commitInput or estimateX throws a KeyException, no history entry is written and no result
     * is applied; only the error code is shown.
     */
    private void computeRegression(Context context) {
        try {
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);
            // The accumulator is the value given to estimateX. The result is read back from ResultPair
            // label A and value A.
            AppState.getStatisticsStore(context).estimateX(CalculatorEngine.accumulator);
            CalcHistory.recordTitled(context, R.string.LABEL_X, CalculatorEngine.getSignedInput());
            CalculatorEngine.applyValue(ResultPair.getLabelA(), ResultPair.getValueA());
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_REGR, R.string.CONTENT_STAT_REGR, R.string.TITLE_STAT_XR, R.string.CONTENT_STAT_XR);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 0:
                computeRegression(view.getContext());
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                // The mode is set to 27 before cycling starts. Most keys here check for 27 and
                // stand aside while it holds.
                Settings.setMode(27);
                CalculatorEngine.setRegressionIndex(AppState.getStatisticsStore(view.getContext()).getRegressionType());
                CalculatorEngine.cycleRegression(0);
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                computeRegression(view.getContext());
                return;
        }
    }
}
