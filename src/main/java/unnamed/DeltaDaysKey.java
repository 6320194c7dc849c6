/*
 * Runs the delta-days, 360/actual and MU functions of one key, chosen by the shared Settings mode
 * that onBindView reads after the base handler has run. Mode 0 and unlisted modes store the
 * evaluated entry in the business store and show its result. Modes 1, 7, 9, 10, 22, 24 and 26 run
 * the two-press date difference through ValueHistory and CalendarDateUtils. Modes 17 to 20 toggle
 * the day-count basis, mode 3 only recalls the stored result, and mode 8 computes cost. Every
 * action works on the static CalculatorEngine.accumulator, and a KeyException from any step
 * becomes an on-screen message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the delta-days, 360/actual and MU functions.
 */
final class DeltaDaysKey extends ButtonLayout
{
	
	/**
	 * Each of the four ints is passed unchanged to ButtonLayout.
	 */
	public DeltaDaysKey(final int x, final int y, final int w, final int h)
	{
		super(x, y, w, h);
	}
	
	/**
	 * Works in two presses. With no stored first date, it validates the accumulator as a date and
	 * keeps it. With a stored date, it pairs that date with the accumulator and records both in
	 * the history.
	 */
	private void computeDeltaDays(final Context context)
	{
		try {
			// Evaluation runs before either branch, so the accumulator holds the finished entry
			// whether it becomes the first date or the second.
			CalculatorEngine.evaluateAll();
			if (!ValueHistory.isInitialized())
			{
				final CalendarDateUtils helper = new CalendarDateUtils();
				// The date is validated before DisplayState.set. If validation throws, the catch
				// shows the error and no first date is kept.
				helper.validateDecimalDate(CalculatorEngine.accumulator.getDoubleValue());
				DisplayState.set(CalculatorEngine.accumulator, 2);
				CalculatorEngine.updateDisplay();
			}
			else
			{
				// The first date is read before ValueHistory.reset runs, and the second is the
				// evaluated accumulator.
				final RoundedDecimal first = ValueHistory.getCurrent();
				final RoundedDecimal second = CalculatorEngine.accumulator;
				// The history is reset before the difference is computed, so the next press starts
				// a new pair even if this one fails.
				ValueHistory.reset();
				final CalendarDateUtils helper = new CalendarDateUtils();
				// A step count of exactly 1 selects decimalDifference and any other value selects
				// daysBetween. The 360/actual branch below flips between these.
				final RoundedDecimal result = Settings.getDayCountBasis() == 1
					? new RoundedDecimal(helper.decimalDifference(first, second))
					: new RoundedDecimal(helper.daysBetween(first, second));
				// The difference replaces the accumulator before the history lines are written,
				// and applyValue then shows it. Its boolean result is ignored here, so the mode
				// set by onBindView stays 0.
				CalculatorEngine.accumulator = result;
				// Both dates go into the history in plain format under their own labels, ahead of
				// the delta-days line that applyValue adds.
				CalcHistory.recordTitled(context, R.string.LABEL_DATE1, NumberFormatter.formatPlain(first));
				CalcHistory.recordTitled(context, R.string.LABEL_DATE2, NumberFormatter.formatPlain(second));
				CalculatorEngine.applyValue(R.string.LABEL_DELTADAYS, result);
			}
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void computeMu(final Context context)
	{
		try {
			CalculatorEngine.evaluateAll();
			// The evaluated entry is stored in the business store, and the value shown is the one
			// the store returns from getResult.
			AppState.getBusinessStore(context).setResultMode2(CalculatorEngine.accumulator);
			// When applyValue returns true the mode becomes 8, otherwise 0. Every store and recall
			// in these keys follows this pattern.
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_MU,
					AppState.getBusinessStore(context).getResult()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void clearMu(final Context context)
	{
		try {
			// Mode 8 runs computeCost on the business store and shows its result. The mode is left
			// unchanged here.
			AppState.getBusinessStore(context).computeCost();
			CalculatorEngine.applyValue(R.string.LABEL_MU, AppState.getBusinessStore(context).getResult());
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	@Override
	public void onAttachView(final View v)
	{
		// The three title and content pairs follow the key's functions in order: delta days,
		// 360/actual, MU.
		showPopupForLayout(v,
			R.string.TITLE_DELTADAYS, R.string.CONTENT_DELTADAYS,
			R.string.TITLE_360_ACTUAL, R.string.CONTENT_360_ACTUAL,
			R.string.TITLE_MU, R.string.CONTENT_MU);
	}
	
	@Override
	public void onBindView(final View view, final int code)
	{
		final Context context = view.getContext();
		// The base handler runs before the mode is read, so any mode change it makes decides the
		// branch.
		super.onBindView(view, code);
		switch (Settings.getMode()) {
			case 0:
				computeMu(context);
				break;
			case 1:
			case 7:
			case 9:
			case 10:
			case 22:
			case 24:
			case 26:
				// The mode is cleared before the computation, so an error still leaves mode 0.
				Settings.setMode(0);
				computeDeltaDays(context);
				break;
			case 3:
				// Mode 3 shows the stored result without evaluating or storing the entry.
				Settings.setMode(CalculatorEngine.applyValue(
						R.string.LABEL_MU,
					AppState.getBusinessStore(context).getResult()) ? 8 : 0);
				break;
			case 8:
				clearMu(context);
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				Settings.setMode(0);
				// Flips the step count between 1 and 0. Any value other than 1 becomes 1.
				Settings.setDayCountBasis(Settings.getDayCountBasis() != 1 ? 1 : 0);
				break;
			default:
				// Unlisted modes are reset to 0 and then behave exactly like mode 0.
				Settings.setMode(0);
				computeMu(context);
				break;
		}
	}
}
