/*
 * Types the digit 6 in mode 0 and unlisted modes. Otherwise it applies one tangent-family function
 * to the accumulator: tan in modes 1, 7, 9 and 10, atan in 21 and 22, tanh in 23 and 24, and atanh
 * in 25 and 26. HypClrKey sets modes 23 and 25, and ShiftDownKey moves 21, 23 and 25 to 22, 24 and
 * 26. Each function commits input, sets sub-mode 1, replaces the accumulator with the result,
 * refreshes the input and display, and then reports the function to CalcHistory.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class TrigKey extends KeyInputHandler {

    public TrigKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    private void applyTan() {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            //Compute tangent
            final var calc = new TrigFunctions();
            CalculatorEngine.accumulator = calc.tan(CalculatorEngine.accumulator);
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            // CalcHistory is told of the function only after the display update, once the new
            // accumulator is in place.
            CalcHistory.applyFunction(FunctionType.TAN);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    private void applyAtan() {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            //Compute arc tangent
            final var calc = new TrigFunctions();
            CalculatorEngine.accumulator = calc.atan(CalculatorEngine.accumulator);
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            CalcHistory.applyFunction(FunctionType.ATAN);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    private void applyTanh() {
        //Update calc states
        CalculatorEngine.commitInput();
        Settings.setSubMode(1);

        //Compute hyperbolic tangent
        final var calc = new TrigFunctions();
        CalculatorEngine.accumulator = calc.tanh(CalculatorEngine.accumulator);
        CalculatorEngine.refreshInput();

        //Display result
        CalculatorEngine.updateDisplay();
        CalcHistory.applyFunction(FunctionType.TANH);
    }

    private void applyAtanh() {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            //Compute inverse hyperbolic tangent
            final var calc = new TrigFunctions();
            CalculatorEngine.accumulator = calc.atanh(CalculatorEngine.accumulator);
            CalculatorEngine.refreshInput();

            //Display result
            CalculatorEngine.updateDisplay();
            CalcHistory.applyFunction(FunctionType.ATANH);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_TAN, R.string.CONTENT_TAN, R.string.TITLE_SIX, R.string.CONTENT_SIX);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        // Each function branch sets mode 0 before computing, so a failed computation still leaves
        // mode 0. There is no mode 27 case, so mode 27 falls to the default and types the digit.
        switch (Settings.getMode()) {
            case 0 -> handleKeyInput(view.getContext(), '6');
            case 1, 7, 9, 10 -> {
                Settings.setMode(0);
                applyTan();
            }
            case 21, 22 -> {
                Settings.setMode(0);
                applyAtan();
            }
            case 23, 24 -> {
                Settings.setMode(0);
                applyTanh();
            }
            case 25, 26 -> {
                Settings.setMode(0);
                applyAtanh();
            }
            default -> handleKeyInput(view.getContext(), '6');
        }
    }
}
