/*
 * Serves three roles chosen by mode. It can end the entry and set up mode 0x10, perform a swap
 * whose kind comes from ResultPair, or store, show and recall the break-even store's units value.
 * The swap kind selects the engine's exchange, a swap of the accumulator with ValueHistory, or a
 * swap of the two ResultPair values. Units handlers set mode 8 when applyValue returns true and 0
 * otherwise, while loadUnits leaves the mode to its caller. KeyException in the units handlers is
 * shown as a message code.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SwapUnitsButton extends ButtonLayout {

    public SwapUnitsButton(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    /**
     * Stores the entered units value and shows it.
     *
     * @param context The view context.
     */
    private void handleUnits(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            AppState.getBreakEvenStore(context).setUnits(CalculatorEngine.accumulator);
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_UNITS, AppState.getBreakEvenStore(context).getUnits()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Recalls the units value and shows it.
     *
     * @param context The view context.
     */
    private void loadUnits(Context context) {
        try {
            CalculatorEngine.accumulator = AppState.getBreakEvenStore(context).recallUnits();
            CalculatorEngine.applyValue(R.string.LABEL_UNITS, CalculatorEngine.accumulator);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Ends the current entry and sets mode 16 at levels 0 and 1.
     */
    private void handleSwapMode() {
        CalculatorEngine.commitInput();
        CalculatorEngine.updateDisplay();
        // At levels 0 and 1 the next mode is 0x10; at any other level Settings.updateMode chooses
        // it.
        if (CalcState.getLevel() == 0 || CalcState.getLevel() == 1) {
            Settings.setMode(0x10);
        } else {
            Settings.updateMode();
        }

    }

    /**
     * Dispatches the swap according to the current state kind.
     */
    private void dispatchSwap() {
        // Kinds other than 0, 1 and 2 match no case, so nothing happens and the display is not
        // refreshed.
        switch (ResultPair.getKind()) {

            case 0 -> {
                CalculatorEngine.onExchange();
            }

            case 1 -> {
                swapWithStack();
            }

            case 2 -> {
                loadUnitsValue();
            }
        }
    }

    /**
     * Swaps the current value with the stored value, if any.
     */
    private void swapWithStack() {
        // With no stored value nothing is swapped, but the display is still refreshed below.
        if (ValueHistory.isInitialized()) {
            // The stored value is read before setCurrent replaces it; reversing these lines would
            // lose it.
            RoundedDecimal value = ValueHistory.getCurrent();
            ValueHistory.setCurrent(CalculatorEngine.accumulator);
            CalculatorEngine.accumulator = value;
            CalculatorEngine.refreshInput();
        }
        CalculatorEngine.updateDisplay();
    }

    /**
     * Swaps the two state values and shows the first one.
     */
    private void loadUnitsValue() {
        ResultPair.swapValues();
        // The accumulator is set from ResultPair after the swap so it matches the value shown.
        CalculatorEngine.accumulator = ResultPair.getValueA();
        CalculatorEngine.applyValue(ResultPair.getLabelA(), ResultPair.getValueA());
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForLayout(
            panel,
            R.string.TITLE_SWAP, R.string.CONTENT_SWAP,
            R.string.TITLE_UNITS, R.string.CONTENT_UNITS,
            R.string.TITLE_K, R.string.CONTENT_K
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        Context context = panel.getContext();
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            case 0x00 -> {
                handleSwapMode();
            }

            case 1, 7, 9, 0x0a, 0x16, 0x18, 0x1a -> {
                // The mode is cleared before the swap, so every swap kind runs in mode 0.
                Settings.setMode(0);
                dispatchSwap();
            }
            case 0x12 -> {
                // Mode 0x12 only shows the stored units without storing the entry.
                Settings.setMode(!CalculatorEngine.applyValue(R.string.LABEL_UNITS, AppState.getBreakEvenStore(context).getUnits()) ? 0 : 8);
            }
            case 0x11, 0x13 -> {
                handleUnits(context);
            }
            case 0x14 -> {
                loadUnits(context);
                // Mode 8 is set even when recallUnits failed and showed a message.
                Settings.setMode(8);
            }

            default -> {
                // Any other mode is handled like mode 0.
                handleSwapMode();
            }
        }
    }
}
