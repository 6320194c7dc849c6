/*
 * In modes 17 to 20, resets the mode to 0 and loads the statistics store's sum of x into the
 * accumulator, then redraws and records it. Mode 27 does nothing, and any other mode forwards the
 * press to registry key 22. A load that fails still leaves mode 0.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SumXKey extends ButtonLayout {

    public SumXKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(3);
    }

    private void storeSumX(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            // The emptiness test runs after commitInput and before the sub-mode change, so an
            // empty store leaves the sub-mode unchanged only if the raised error ends the method.
            if (AppState.getStatisticsStore(context).isEmpty()) {
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
            }
            Settings.setSubMode(1);

            //Load sum of x
            CalculatorEngine.accumulator = AppState.getStatisticsStore(context).getSumX();
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            // History is written last, from the input text as it stands after refreshInput and
            // updateDisplay have run.
            CalcHistory.recordTitled(context, R.string.LABEL_SUMX, CalculatorEngine.getInputText());
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForLayout(view, R.string.TITLE_INV, R.string.CONTENT_INV, R.string.TITLE_STAT_SUMX, R.string.CONTENT_STAT_SUMX, R.string.TITLE_EIGHT, R.string.CONTENT_EIGHT);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 17, 18, 19, 20 -> {
                Settings.setMode(0);
                storeSumX(view.getContext());
            }
            case 27 -> {
            }
            default -> KeyRegistry.createKey(22).onBindView(view, code);
        }
    }
}
