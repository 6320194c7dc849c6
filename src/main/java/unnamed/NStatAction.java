/*
 * In modes 17 to 20 the press sets the mode to 0 and loads the size of the statistics store into
 * the accumulator. It then shows that value and records it in the history. Mode 27 stops after the
 * base handling, and other modes go to the key for code 21.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class NStatAction extends ButtonLayout {
    public NStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(3);
    }

    /**
     * commitInput runs before the empty check, so input is committed even when the store turns out
     * to be empty. An empty store raises STAT_ERROR_EMPTY. A KeyException from any step skips the
     * rest and is shown as a message.
     */
    private void computeN(Context context) {
        try {
            CalculatorEngine.commitInput();
            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }
            Settings.setSubMode(1);
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSize();
            CalculatorEngine.refreshInput();
            CalculatorEngine.updateDisplay();
            // The count is recorded with formatPlain rather than the input text used by the sum
            // keys.
            CalcHistory.recordTitled(context, R.string.LABEL_N, NumberFormatter.formatPlain(CalculatorEngine.accumulator));
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForLayout(view, R.string.TITLE_HYP, R.string.CONTENT_HYP, R.string.TITLE_STAT_N, R.string.CONTENT_STAT_N, R.string.TITLE_SEVEN, R.string.CONTENT_SEVEN);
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
                computeN(view.getContext());
                return;
            case 27:
                return;
            default:
                KeyRegistry.createKey(21).onBindView(view, i);
                return;
        }
    }
}
