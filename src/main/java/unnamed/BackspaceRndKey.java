/*
 * A key that deletes the last entered character in most modes and, in the listed shift modes,
 * rounds the accumulator to the display precision instead. Modes 0 and 4 are kept; any other mode
 * is reset to 0 before the backspace.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the backspace and round functions. Keys 46 and 82 hand their presses to it.
 */
final class BackspaceRndKey extends ButtonLayout {

    public BackspaceRndKey(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    /**
     * Rounds the accumulator to the display precision. The floating display (precision -1)
     * shows every digit, so there the value stays as it is.
     */
    private void applyRound() {
        // The entry is committed first so rounding acts on the typed number; with precision 2,
        // 3.14159 becomes 3.14.
        CalculatorEngine.commitInput();
        Settings.setSubMode(1);
        if (Settings.getPrecision() >= 0) {
            CalculatorEngine.accumulator = CalcMath.roundTo(CalculatorEngine.accumulator, Settings.getPrecision());
        }
        CalculatorEngine.refreshInput();
        CalculatorEngine.updateDisplay();
        // Recorded as a function step so the round appears in the history.
        CalcHistory.applyFunction(FunctionType.ROUND);
    }

    @Override
    public void onAttachView(View v) {
        showPopupForMode(v, R.string.TITLE_RND, R.string.CONTENT_RND, R.string.TITLE_BACKSPACE, R.string.CONTENT_BACKSPACE);
    }

    @Override
    public void onBindView(View v, int code) {
        super.onBindView(v, code);
        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                applyRound();
                break;
            // Mode 4 is kept: removing the "E" of an exponent entry returns to mode 0 by itself.
            case 0:
            case 4:
                CalculatorEngine.onBackspace();
                break;
            default:
                Settings.setMode(0);
                CalculatorEngine.onBackspace();
                break;
        }
    }
}
