/*
 * A key whose press is routed by Settings.getMode(). Unlisted modes clear the calculator. The
 * listed shift modes clear everything and reset every store. Modes 17 to 20 store, show or solve
 * the break-even fixed cost. Break-even work goes through AppState.getBreakEvenStore(context), and
 * a KeyException becomes a displayed message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the C, clear all and break-even fixed cost functions. Keys 45 and 81 hand their
 * presses to it.
 */
final class ClearKey extends ButtonLayout {

    public ClearKey(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    /**
     * Stores the entered fixed cost and shows it.
     */
    private void storeFixedCost(Context context) {
        try {
            // The pending expression is evaluated first, so the stored fixed cost is its result.
            CalculatorEngine.evaluateAll();
            AppState.getBreakEvenStore(context).setFixedCost(CalculatorEngine.accumulator);
            // applyValue's result chooses the next mode: 8 when it returns true, otherwise 0.
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_FIXED_COST, AppState.getBreakEvenStore(context).getFixedCost()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Solves for the fixed cost and shows it. If the solve throws, the accumulator keeps its
     * previous value.
     */
    private void solveFixedCost(Context context) {
        try {
            // The store's register and the accumulator end up with the same value, so later keys
            // work with the solved cost.
            CalculatorEngine.accumulator = AppState.getBreakEvenStore(context).solveFixedCost();
            CalculatorEngine.applyValue(R.string.LABEL_FIXED_COST, CalculatorEngine.accumulator);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View v) {
        showPopupForLayout(v,
                R.string.TITLE_CLEARALL, R.string.CONTENT_CLEAR_ALL,
                R.string.TITLE_FIXED_COST, R.string.CONTENT_FIXED_COST,
                R.string.TITLE_C, R.string.CONTENT_C);
    }

    @Override
    public void onBindView(View v, int code) {
        Context context = v.getContext();
        super.onBindView(v, code);
        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                // Every store is reset after the engine is cleared; the message comes last. A
                // shown message is left first, as clearEverything alone would only leave it.
                Settings.setMode(0);
                if (Settings.getSubMode() == 2) CalculatorEngine.clearEntry();
                CalculatorEngine.clearEverything();
                AppState.resetAll(context);
                CalculatorEngine.showAllCleared();
                break;
            case 17:
            case 19:
                storeFixedCost(context);
                break;
            case 18:
                // Only shows the stored value; nothing is stored.
                Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_FIXED_COST, AppState.getBreakEvenStore(context).getFixedCost()) ? 8 : 0);
                break;
            case 20:
                // Set to 8 even when the solve failed.
                solveFixedCost(context);
                Settings.setMode(8);
                break;
            default:
                Settings.setMode(0);
                // Unlisted modes return to mode 0 before clearing.
                CalculatorEngine.clearEverything();
                break;
        }
    }
}
