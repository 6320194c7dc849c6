/*
 * Acts as a key that types a decimal point in mode 0 and unlisted modes, takes log10 of the entry
 * in modes 1, 7, 9, 10, 22, 24 and 26, and resets number formatting in mode 5. Modes 4 and 27 do
 * nothing. The log path commits the entry, checks the domain, replaces the accumulator and records
 * the function in CalcHistory.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class LogKey extends ButtonLayout {

    public LogKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
        setKind(1);
    }
	private void checkLogDomain(RoundedDecimal paramBigNumber) {
        // Negatives are tested before zero, so each gets its own error message.
        if (CalcMath.sign(paramBigNumber) < 0.0D) {
            AppState.raiseError(R.string.MATH_ERROR_LOG_NEG);
			return;
        }
        if (paramBigNumber.isZero()) {
            AppState.raiseError(R.string.MATH_ERROR_LOG_ZERO);
        }
    }

    private void applyLog() {
		try {
			// The entry is committed first so the domain check sees the value just typed.
			CalculatorEngine.commitInput();
			checkLogDomain(CalculatorEngine.accumulator);
			// Sub-mode 1 is set only after the domain check passes; resetLog refreshes the input
			// only when this sub-mode is set.
			Settings.setSubMode(1);
			CalculatorEngine.accumulator = CalcMath.log10(CalculatorEngine.accumulator);
			CalculatorEngine.refreshInput();
			CalculatorEngine.updateDisplay();
			CalcHistory.applyFunction(FunctionType.LOG);
		}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());
		}
    }

    
    private void resetLog() {
        // Format mode 1 with precision -1 is set before the value is committed and redrawn.
        Settings.setFormatMode(1);
        Settings.setPrecision(-1);
        CalculatorEngine.commitInput();
        if (Settings.getSubMode() == 1) {
			CalculatorEngine.refreshInput();
		}
        CalculatorEngine.rebuildExpression();
        CalculatorEngine.updateDisplay();
    }

    @Override
    public void onAttachView(View paramView) {
        showPopupForMode(paramView, R.string.TITLE_LOG, R.string.CONTENT_LOG, R.string.TITLE_DECIMAL, R.string.CONTENT_DECIMAL);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
        super.onBindView(paramView, paramInt);
        switch (Settings.getMode()) {
            default:
				// After resetting the mode and adding the decimal point, execution falls through
				// into case 4's return.
				Settings.setMode(0);
                    CalculatorEngine.onDecimalPoint();
            case 4:
                return;
            case 5:
                Settings.setMode(0);
				resetLog();
                return;
            case 0:
                CalculatorEngine.onDecimalPoint();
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
                Settings.setMode(0);
                applyLog();
				return;
        }
    }
}
