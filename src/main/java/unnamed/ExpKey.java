/*
 * Handles the digit 1 key and its shifted functions, chosen by the shared Settings mode after the
 * base handler has run. Mode 0 and unlisted modes pass the character '1' to handleKeyInput. The
 * shifted modes reset to 0 and replace the accumulator with e^x. Modes 17 to 20 clear all
 * calculator state and the TVM registers.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Digit 1 key; second functions are e^x and clearing the TVM registers.
 */
class ExpKey extends KeyInputHandler
{
	
	public ExpKey(final int x, final int y, final int w, final int h)
	{
		super(x, y, w, h);
	}
	
	private void applyExp()
	{
		// Input is committed first, so the accumulator holds the typed number when exp is applied.
		CalculatorEngine.commitInput();
		// The sub-mode is set before the accumulator changes, so refreshInput sees the new state.
		Settings.setSubMode(1);
		CalculatorEngine.accumulator = CalcMath.exp(CalculatorEngine.accumulator);
		CalculatorEngine.refreshInput();
		CalculatorEngine.updateDisplay();
		// The EXP entry goes into the history only after the result has been shown.
		CalcHistory.applyFunction(FunctionType.EXP);
	}
	
	@Override
	public void onAttachView(final View v)
	{
		showPopupForLayout(v,
			R.string.TITLE_EX, R.string.CONTENT_EX,
			R.string.TITLE_CLR_TVM, R.string.CONTENT_CLR_TVM,
			R.string.TITLE_ONE, R.string.CONTENT_ONE);
	}
	
	@Override
	public void onBindView(final View view, final int code)
	{
		super.onBindView(view, code);
		switch (Settings.getMode()) {
			case 0:
				// Mode 0 types the digit and keeps its mode.
				handleKeyInput(view.getContext(), '1');
				break;
			case 1:
			case 7:
			case 9:
			case 10:
			case 22:
			case 24:
			case 26:
				// The mode is reset before e^x is applied, so the next press is unshifted.
				Settings.setMode(0);
				applyExp();
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				Settings.setMode(0);
				// All state is cleared before the TVM registers are reset. The confirmation is
				// shown only after both steps.
				CalculatorEngine.clearEverything();
				TvmSolver.reset();
				CalculatorEngine.showTvmCleared();
				break;
			default:
				// Unlisted modes enter the digit 1 without resetting the mode.
				handleKeyInput(view.getContext(), '1');
				break;
		}
	}
	
}
