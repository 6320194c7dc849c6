/*
 * In modes 17 to 20 the press sets the mode to 0 and loads getSumY from the statistics store into
 * the accumulator. It then shows the value and records its input text in the history. Mode 27
 * stops after the base handling, and other modes go to the key for code 23.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SumYStatAction extends ButtonLayout {
    public SumYStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(3);
    }

    /**
     * Both checks run after commitInput. An empty store raises STAT_ERROR_EMPTY, and a store with
     * a variable count of 1 raises STAT_ERROR_ONEVAR. A KeyException from any step is shown as a
     * message.
     */
    private void computeSumY(Context context) {
        try {
            CalculatorEngine.commitInput();
            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }
            if (AppState.getStatisticsStore(context).getVariableCount() == 1) {
                AppState.raiseError(R.string.STAT_ERROR_ONEVAR);
            }
            Settings.setSubMode(1);
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSumY();
            CalculatorEngine.refreshInput();
            CalculatorEngine.updateDisplay();
            // The text is read after refreshInput, which runs once the accumulator holds the new
            // sum.
            CalcHistory.recordTitled(context, R.string.LABEL_SUMY, CalculatorEngine.getInputText());
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForLayout(view, R.string.TITLE_RAD_DEG, R.string.CONTENT_RAD_DEG, R.string.TITLE_STAT_SUMY, R.string.CONTENT_STAT_SUMY, R.string.TITLE_NINE, R.string.CONTENT_NINE);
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
                computeSumY(view.getContext());
                return;
            case 27:
                return;
            default:
                KeyRegistry.createKey(23).onBindView(view, i);
                return;
        }
    }
}
