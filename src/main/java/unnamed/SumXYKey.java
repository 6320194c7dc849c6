/*
 * In modes 17 to 20, resets the mode to 0 and loads the statistics store's sum of x times y into
 * the accumulator, then redraws and records it. Mode 27 ignores the press, and any other mode goes
 * to registry key 26. Pending input is committed before the store is checked.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SumXYKey extends ButtonLayout {

    public SumXYKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(3);
    }

    private void storeSumXY(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.commitInput();

            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }

            // The sum needs more than one variable, so a store reporting a single variable raises
            // STAT_ERROR_ONEVAR. This test comes after the emptiness test.
            if (AppState.getStatisticsStore(context).getVariableCount() == 1) {
                AppState.raiseError(R.string.STAT_ERROR_ONEVAR);
            }

            Settings.setSubMode(1);

            //Load sum of xy
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSumXY();
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            // The history text is read after refreshInput and updateDisplay, so it is taken from
            // the input as it stands once the sum is loaded.
            CalcHistory.recordTitled(context, R.string.LABEL_SUMXY, CalculatorEngine.getInputText());
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForLayout(view, R.string.TITLE_SIN, R.string.CONTENT_SIN, R.string.TITLE_STAT_SUMXY, R.string.CONTENT_STAT_SUMXY, R.string.TITLE_FOUR, R.string.CONTENT_FOUR);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 17, 18, 19, 20 -> {
                Settings.setMode(0);
                storeSumXY(view.getContext());
            }
            case 27 -> {
            }
            default -> KeyRegistry.createKey(26).onBindView(view, code);
        }
    }
}
