/*
 * The key dispatches on mode. Modes 1, 9, 10, 22, 24 and 26 take the square root of the
 * accumulator; mode 7 evaluates all pending work; mode 2 moves to mode 13; mode 4 passes a minus
 * character; mode 27 is ignored; mode 0 and any other mode push a subtraction operator at level 0.
 * Engine errors arrive as KeyException and are shown as message text rather than propagated.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class SquareRootKey extends ButtonLayout {
    // key 34

    public SquareRootKey(int width, int height, int title, int x) {
        super(width, height, title, x);

        this.setKind(1);
    }


    private void checkSpecialValue(Context context) {
        try {
            CalculatorEngine.evaluateAll();

            // After full evaluation, one exact accumulator value makes the host activity, which
            // must be a MainActivity, query purchases.
            if (CalculatorEngine.accumulator.getDoubleValue() == 29011408) {
                ((MainActivity) context).queryPurchases();
            }

        } catch (KeyException x) {
            CalculatorEngine.showMessageText(x.getCode());
        }
    }

    private void checkNonNegative(RoundedDecimal value) {
        if (CalcMath.sign(value) < 0) {
            AppState.raiseError(R.string.MATH_ERROR_SQRT_NEG);
        }
    }

    private void applySquareRoot() {
        try {
            CalculatorEngine.commitInput();

            // The sign is tested on the committed value, before the submode or the accumulator
            // changes.
            checkNonNegative(CalculatorEngine.accumulator);
            Settings.setSubMode(1);

            CalculatorEngine.accumulator = CalcMath.squareRoot(CalculatorEngine.accumulator);
            CalculatorEngine.refreshInput();
            CalculatorEngine.updateDisplay();

            CalcHistory.applyFunction(FunctionType.SQRT);
        } catch (KeyException x) {
            CalculatorEngine.showMessageText(x.getCode());
        }
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopupForMode(v, R.string.TITLE_SQUAREROOT, R.string.CONTENT_SQUAREROOT, R.string.TITLE_SUBTRACT, R.string.CONTENT_SUBTRACT);
    }

    @Override
    public void onBindView(View view, int cursor) {
        super.onBindView(view, cursor);

        switch (Settings.getMode()) {
            case 0:
                CalcState.setLevel(0);
                // This branch uses an en dash character, while mode 4 passes the minus sign U+2212
                // through handleOperatorChar.
                CalculatorEngine.handleOperatorKey(new Operator('–', 0));
                break;

            case 2:
                Settings.setMode(13);
                break;

            case 4:
                CalculatorEngine.handleOperatorChar('−');
                break;

            case 7:
                Settings.setMode(0);
                this.checkSpecialValue(view.getContext());
                break;

            case 1:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                CalcState.setLevel(0);
                Settings.setMode(0);
                this.applySquareRoot();
                break;

            case 27:
                break;

            default:
                CalcState.setLevel(0);
                Settings.setMode(0);
                CalculatorEngine.handleOperatorKey(new Operator('–', 0));
                break;
        }
    }
}
