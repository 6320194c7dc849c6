/*
 * A key whose press is routed by Settings.getMode(). In the listed shift modes it starts exponent
 * entry, and in mode 4 or unlisted modes it toggles the sign. In modes 17 to 20 it computes
 * straight-line depreciation for the entered year. onAttachView shows the three-function popup for
 * the current layout.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the exponent entry, straight-line depreciation and sign change functions.
 */
final class ChangeSignKey extends ButtonLayout
{
	
	public ChangeSignKey(final int x, final int y, final int w, final int h)
	{
		super(x, y, w, h);
	}
	
	private void computeStraightLine(final View view)
	{
		try {
			// Pending operations are evaluated first, so the year is their result; 2 + 1 gives
			// year 3.
			CalculatorEngine.evaluateAll();
			// Reads N, PV and FV from the TVM registers and takes the evaluated accumulator as the
			// year. The result is read back from ResultPair.
			new DepreciationCalculator().computeStraightLine(
				TvmSolver.getN(),
				TvmSolver.getPv(),
				TvmSolver.getFv(),
				CalculatorEngine.accumulator);
			// The year is recorded before the accumulator is replaced by the depreciation result.
			CalcHistory.recordTitledNumber(view.getContext(), R.string.LABEL_YEAR, CalculatorEngine.accumulator);
			CalculatorEngine.accumulator = ResultPair.getValueA();
			CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
		} catch (KeyException e) {
			// A KeyException is shown as a message in place of a result.
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	@Override
	public void onAttachView(final View v)
	{
		showPopupForLayout(v,
			R.string.TITLE_EXPONENT, R.string.CONTENT_EXPONENT,
			R.string.TITLE_STRAIGHT, R.string.CONTENT_STRAIGHT,
			R.string.TITLE_PLUSMINUS, R.string.CONTENT_PLUSMINUS);
	}
	
	@Override
	public void onBindView(final View view, final int code)
	{
		super.onBindView(view, code);
		switch (Settings.getMode()) {
			case 1:
			case 7:
			case 9:
			case 10:
			case 22:
			case 24:
			case 26:
				// The mode is set to 4 here. In mode 4 a later press toggles the sign without
				// resetting the mode.
				Settings.setMode(4);
				CalculatorEngine.onExponent();
				break;
			case 4:
				CalculatorEngine.onToggleSign();
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				computeStraightLine(view);
				// The mode becomes 8 even if computeStraightLine failed.
				Settings.setMode(8);
				break;
			default:
				Settings.setMode(0);
				// Unlisted modes are reset to 0 before the sign is toggled.
				CalculatorEngine.onToggleSign();
				break;
		}
	}
	
}
