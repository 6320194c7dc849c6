/*
 * In modes 17 to 20 the press sets the mode to 0 and loads getSumYSquared from the statistics
 * store into the accumulator. It then shows the value and records its input text in the history.
 * Mode 27 stops after the base handling, and other modes go to the key for code 28.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class TanAction extends ButtonLayout {
    public TanAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(3);
    }

    /**
     * Both checks run after commitInput. An empty store raises STAT_ERROR_EMPTY, and a store with
     * a variable count of 1 raises STAT_ERROR_ONEVAR. A KeyException from any step is shown as a
     * message.
     */
    private void computeSumY2(Context context) {
        try {
            CalculatorEngine.commitInput();
            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }
            if (AppState.getStatisticsStore(context).getVariableCount() == 1) {
                AppState.raiseError(R.string.STAT_ERROR_ONEVAR);
            }
            Settings.setSubMode(1);
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSumYSquared();
            CalculatorEngine.refreshInput();
            CalculatorEngine.updateDisplay();
            // The text is read after refreshInput, which runs once the accumulator holds the new
            // value.
            CalcHistory.recordTitled(context, R.string.LABEL_SUMY2, CalculatorEngine.getInputText());
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForLayout(view, R.string.TITLE_TAN, R.string.CONTENT_TAN, R.string.TITLE_STAT_SUMY2, R.string.CONTENT_STAT_SUMY2, R.string.TITLE_SIX, R.string.CONTENT_SIX);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 17:
            case 18:
            case 19:
            case 20:
                Settings.setMode(0);
                computeSumY2(view.getContext());
                return;
            case 27:
                return;
            default:
                KeyRegistry.createKey(28).onBindView(view, i);
                return;
        }
    }
}
