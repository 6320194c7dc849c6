/*
 * In modes 1, 7, 9, 10, 22, 24 and 26, the key resets the mode to 0 and replaces the accumulator
 * with its factorial; in every other mode it enters the digit 3.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class FactorialKey extends KeyInputHandler {
    // keys 33, 101

    public FactorialKey(int width, int height, int title, int x) {
        super(width, height, title, x);

        this.setKind(1);
    }


    private void applyFactorial() {
        // Pending input is committed first so the factorial acts on the entered number; the
        // history step is recorded last, after the display update.
        CalculatorEngine.commitInput();
        Settings.setSubMode(1);

        CalculatorEngine.accumulator = CalcMath.factorial(CalculatorEngine.accumulator);

        CalculatorEngine.refreshInput();
        CalculatorEngine.updateDisplay();

        CalcHistory.applyUnary(UnaryOperation.FACTORIAL);
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopupForMode(v, R.string.TITLE_FACTORIAL, R.string.CONTENT_FACTORIAL, R.string.TITLE_THREE, R.string.CONTENT_THREE);
    }

    @Override
    public void onBindView(View view, int cursor) {
        super.onBindView(view, cursor);

        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                this.applyFactorial();
                break;

            default:
                this.handleKeyInput(view.getContext(), '3');
                break;
        }
    }
}
