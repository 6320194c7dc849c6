/*
 * Acts as a key that enters a division operator in mode 0 and unlisted modes, and replaces the
 * entry with its reciprocal in modes 1, 7, 9, 10, 22, 24 and 26. Mode 2 moves to mode 15 and mode
 * 27 does nothing. Every branch that acts sets the CalcState level to 0 first.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ReciprocalKey extends ButtonLayout {

    public ReciprocalKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
        setKind(1);
    }

    private void checkDivZero(RoundedDecimal paramBigNumber) {
        if (paramBigNumber.isZero()) {
            AppState.raiseError(R.string.MATH_ERROR_DIV_ZERO);
        }
    }

    private void applyReciprocal() {
		try {
			CalculatorEngine.commitInput();
			// The zero test runs before divide, so zero produces the division-by-zero message
			// instead of reaching divide.
			checkDivZero(CalculatorEngine.accumulator);
			Settings.setSubMode(1);
			// For example, an entry of 4 gives 0.25.
			CalculatorEngine.accumulator = RoundedDecimal.one().divide(CalculatorEngine.accumulator);
			CalculatorEngine.refreshInput();
			CalculatorEngine.updateDisplay();
			CalcHistory.applyFunction(FunctionType.RECIPROCAL);
		}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());
		}
    }

    @Override
    public void onAttachView(View paramView) {
        showPopupForMode(paramView, R.string.TITLE_RECIPROCAL, R.string.CONTENT_RECIPROCAL, R.string.TITLE_DIVIDE, R.string.CONTENT_DIVIDE);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
        super.onBindView(paramView, paramInt);
        switch (Settings.getMode()) {
            default:
                CalcState.setLevel(0);
                // Unlisted modes also reset to 0, which mode 0 itself skips.
                Settings.setMode(0);
                CalculatorEngine.handleOperatorKey(new Operator('÷', 1));
                return;
            case 0:
                CalcState.setLevel(0);
                CalculatorEngine.handleOperatorKey(new Operator('÷', 1));
				return;
            case 2:
                // Mode 2 only changes the mode to 15, with no calculation.
                Settings.setMode(15);
				return;
            case 27:
				return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                CalcState.setLevel(0);
                Settings.setMode(0);
                applyReciprocal();
                return;
        }
    }
}
