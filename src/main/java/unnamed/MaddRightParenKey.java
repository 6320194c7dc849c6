/*
 * Handles the right parenthesis and M+ key, chosen by the shared Settings mode after the base
 * handler has run. Shifted modes reset to 0, set CalcState's level to 0 and call
 * CalculatorEngine.onEvaluate. Mode 0 and unlisted modes add the current value to the memory
 * store, and mode 0x1B does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class MaddRightParenKey extends ButtonLayout {

    public MaddRightParenKey(int x, int y, int w, int h) {
        super(x, y, w, h);
        // Kind 1, as for the other keys here that have a static label.
        setKind(1);
    }

    /**
     * Adds the current value to memory.
     */
    private void addToMemory(Context context) {
        // A KeyException is swallowed: memory stays unchanged and no message appears.
        try {
            RoundedDecimal d = CalculatorEngine.currentValue();
            RoundedDecimal dd = AppState.getMemoryStore(context).getLast();
            // Memory grows by the current value, e.g. 10 in memory plus 2.5 gives 12.5.
            dd = dd.add(d);
            // The sum is written back only after both reads and the add have succeeded.
            AppState.getMemoryStore(context).setLast(dd);
            CalculatorEngine.updateDisplay();
        } catch (KeyException keyException) {
        }
    }

    @Override
    public void onAttachView(View panel) {
        // The pairs are ordered right parenthesis first, then M+.
        showPopupForMode(
            panel,
                R.string.TITLE_RIGHT_PARENTHESIS, R.string.CONTENT_RIGHT_PARENTHESIS,
                R.string.TITLE_MADD, R.string.CONTENT_MADD
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        // The base handler runs before the mode is read.
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            // Mode 0x1B ignores the key and keeps its mode.
            case 0x1B -> {
            }
            case 1, 7, 9, 0xA, 0x16, 0x18, 0x1A -> {
                Settings.setMode(0);
                // The level is reset to 0 before evaluating, so evaluation starts from level 0.
                CalcState.setLevel(0);
                CalculatorEngine.onEvaluate();
            }
            case 0 -> {
                addToMemory(panel.getContext());
            }
            default -> {
                // Unlisted modes are reset to 0 and then add to memory, exactly as mode 0 does.
                Settings.setMode(0);
                addToMemory(panel.getContext());
            }
        }
    }
}
