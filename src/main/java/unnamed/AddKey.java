/*
 * A calculator key whose press is routed by Settings.getMode(). In mode 0 and unlisted modes it
 * pushes a '+' operator, in mode 2 it switches to STO+ (mode 12), and in mode 4 it feeds '+' as a
 * character. In the listed shift modes it squares the accumulator. onAttachView picks the help
 * popup that matches the current mode.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the add and square functions. Keys 66 and 107 hand their presses to it.
 */
final class AddKey extends ButtonLayout {

    public AddKey(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    /**
     * Commits any pending entry first, so the square acts on the number just typed (12 becomes
     * 144). It then refreshes the input and display and records the unary step in the history.
     */
    private void applySquare() {
        CalculatorEngine.commitInput();
        Settings.setSubMode(1);
        CalculatorEngine.accumulator = CalculatorEngine.accumulator.multiply(CalculatorEngine.accumulator);
        CalculatorEngine.refreshInput();
        CalculatorEngine.updateDisplay();
        CalcHistory.applyUnary(UnaryOperation.SQUARE);
    }

    @Override
    public void onAttachView(View v) {
        showPopupForMode(v, R.string.TITLE_SQUARE, R.string.CONTENT_SQUARE, R.string.TITLE_ADD, R.string.CONTENT_ADD);
    }

    @Override
    public void onBindView(View v, int code) {
        super.onBindView(v, code);
        switch (Settings.getMode()) {
            case 0:
                // Level is reset to 0 before the operator is queued.
                CalcState.setLevel(0);
                CalculatorEngine.handleOperatorKey(new Operator('+', 0));
                break;
            case 2:
                // STO+
                Settings.setMode(12);
                break;
            case 4:
                CalculatorEngine.handleOperatorChar('+');
                break;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                CalcState.setLevel(0);
                Settings.setMode(0);
                applySquare();
                break;
            // Mode 27 ignores the key; neither the level nor the mode changes.
            case 27:
                break;
            // Unlisted modes fall back to addition, like mode 0, after resetting level and mode.
            default:
                CalcState.setLevel(0);
                Settings.setMode(0);
                CalculatorEngine.handleOperatorKey(new Operator('+', 0));
                break;
        }
    }
}
