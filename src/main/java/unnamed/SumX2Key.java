/*
 * In modes 17 to 20, resets the mode to 0 and loads the statistics store's sum of x squared into
 * the accumulator, then displays and records it. Mode 27 ignores the press, and any other mode
 * forwards it to registry key 27. Because the reset comes before loading, a failed load still
 * leaves mode 0.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SumX2Key extends ButtonLayout {

    public SumX2Key(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(3);
    }

    private void storeSumX2(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            // Input is committed before the empty check, so pending entry is committed even when
            // the store turns out to be empty.
            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }
            Settings.setSubMode(1);

            //Load sum of x squared
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSumXSquared();
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            // History is recorded last, from the input text as it stands after refreshInput and
            // updateDisplay.
            CalcHistory.recordTitled(context, R.string.LABEL_SUMX2, CalculatorEngine.getInputText());
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForLayout(view, R.string.TITLE_COS, R.string.CONTENT_COS, R.string.TITLE_STAT_SUMX2, R.string.CONTENT_STAT_SUMX2, R.string.TITLE_FIVE, R.string.CONTENT_FIVE);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 17, 18, 19, 20 -> {
                Settings.setMode(0);
                storeSumX2(view.getContext());
            }
            case 27 -> {
            }
            default -> KeyRegistry.createKey(27).onBindView(view, code);
        }
    }
}
