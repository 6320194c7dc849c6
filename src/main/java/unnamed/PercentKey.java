/*
 * Routes a press by mode to registry key 5 or 11, or in mode 27 saves the engine's regression
 * index into the statistics store. The base onBindView runs first. Every branch except mode 0 then
 * sets mode 0, so mode 27 lasts for only one press of this key.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class PercentKey extends ButtonLayout {

    public PercentKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    /**
     * The engine's current regression index is copied into the statistics store, then the display is
     * redrawn under sub-mode 1.
     */
    private void storePercent(final Context context) {
        // The sub-mode is set before the store is updated and the display redrawn, so the redraw
        // already uses sub-mode 1.
        Settings.setSubMode(1);
        AppState.getStatisticsStore(context).setRegressionType(CalculatorEngine.getRegressionIndex());
        CalculatorEngine.updateDisplay();
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_STAT_PERCENT, R.string.CONTENT_STAT_PERCENT, R.string.TITLE_STAT_INPUT, R.string.CONTENT_STAT_INPUT);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            // Mode 0 and any unlisted mode both reach key 5; the only difference is that unlisted
            // modes are first reset to 0.
            case 0 -> KeyRegistry.createKey(5).onBindView(view, code);
            case 1, 7, 9, 10, 22, 24, 26 -> {
                Settings.setMode(0);
                KeyRegistry.createKey(11).onBindView(view, code);
            }
            case 27 -> {
                Settings.setMode(0);
                storePercent(view.getContext());
            }
            default -> {
                Settings.setMode(0);
                KeyRegistry.createKey(5).onBindView(view, code);
            }
        }
    }
}
