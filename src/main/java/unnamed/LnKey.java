/*
 * Handles the digit 2 key, whose shifted function is ln. Mode 0 and unlisted modes type '2'
 * through handleKeyInput. The shifted modes reset to 0, check the argument, and replace the
 * accumulator with its natural logarithm. A domain error becomes an on-screen message.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

class LnKey extends KeyInputHandler {
    // keys 32, 100

    public LnKey(int x, int y, int w, int h) {
        super(x, y, w, h);

        // Kind 1, the same as the other keys here that have a static label.
        this.setKind(1);
    }


    /**
     * Validates that the input argument to the natural logarithm is > 0.
     * Negative and zero arguments are mathematically undefined.
     */
    private void checkLogArgument(RoundedDecimal value) {
        // Sign is tested first, so a negative value gets the negative message and only zero
        // reaches the second test.
        if (CalcMath.sign(value) < 0) {
            AppState.raiseError(R.string.MATH_ERROR_LOG_NEG);
        } else if (value.isZero()) {
            AppState.raiseError(R.string.MATH_ERROR_LOG_ZERO);
        }
    }

    /**
     * Computes the natural logarithm (ln) of the current accumulator value.
     * Both negative and zero inputs are mathematically undefined,
     * so a domain error is raised via checkLogArgument.
     */
    private void applyLn() {
        try {
            // The entry is committed first, so the check sees the typed number.
            CalculatorEngine.commitInput();

            // Runs before setSubMode and ln, so a KeyException from a bad argument stops both.
            checkLogArgument(CalculatorEngine.accumulator);
            Settings.setSubMode(1);

            CalculatorEngine.accumulator = CalcMath.ln(CalculatorEngine.accumulator);
            CalculatorEngine.refreshInput();
            CalculatorEngine.updateDisplay();

            // The LN entry goes into the history only after a successful result has been shown.
            CalcHistory.applyFunction(FunctionType.LN);

        } catch (KeyException x) {
            // On error the accumulator keeps the committed value and the sub-mode is left as it
            // was.
            CalculatorEngine.showMessageText(x.getCode());
        }
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        // There are two pairs, ln and the digit two.
        this.showPopupForMode(v, R.string.TITLE_LN, R.string.CONTENT_LN, R.string.TITLE_TWO, R.string.CONTENT_TWO);
    }

    @Override
    public void onBindView(View view, int cursor) {
        // The base handler runs before the mode is read.
        super.onBindView(view, cursor);

        // Mode 0 and unlisted modes both type the digit 2 and keep their mode. Only the listed
        // modes reset to 0 and take ln.
        switch (Settings.getMode()) {
            case 0:
                this.handleKeyInput(view.getContext(), '2');
                break;

            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                // The mode is reset before applyLn, so even a domain error leaves mode 0.
                Settings.setMode(0);
                this.applyLn();
                break;

            default:
                this.handleKeyInput(view.getContext(), '2');
                break;
        }
    }
}
