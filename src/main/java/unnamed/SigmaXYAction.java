/*
 * Asks the statistics store for a result and shows value A from ResultPair. Mode 0 and the default
 * branch call showStdDev, and modes 1, 7, 9, 10, 22, 24 and 26 call showPopulationStdDev.
 * ResultPair is read only after the store call, so that order must be kept. Mode 27 does nothing
 * beyond the base handling.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SigmaXYAction extends ButtonLayout {
    public SigmaXYAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * commitInput and setSubMode(1) run first. If the store call throws a KeyException, the
     * accumulator is never assigned and only the error code is shown.
     */
    private void computeSigmaXSigmaY(Context context) {
        try {
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);
            AppState.getStatisticsStore(context).showStdDev();
            // Value A and label A are read from ResultPair after showStdDev, so that call must
            // come first.
            CalculatorEngine.accumulator = ResultPair.getValueA();
            CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    /**
     * Differs from computeSigmaXSigmaY only in which store method is called.
     */
    private void computeSxy(Context context) {
        try {
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);
            AppState.getStatisticsStore(context).showPopulationStdDev();
            // Reads ResultPair after showPopulationStdDev in the same way. Moving the read above the
            // call would show a stale value.
            CalculatorEngine.accumulator = ResultPair.getValueA();
            CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_SIGMAX_SIGMAY, R.string.CONTENT_STAT_SIGMAX_SIGMAY, R.string.TITLE_STAT_SXSY, R.string.CONTENT_STAT_SXSY);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 0:
                computeSigmaXSigmaY(view.getContext());
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                computeSxy(view.getContext());
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                computeSigmaXSigmaY(view.getContext());
                return;
        }
    }
}
