/*
 * Completes the pending two-operand operation when this key is tapped, choosing the action from
 * the Settings mode. In mode 0 and unlisted modes, calculate recalls the result, evaluates pending
 * work, then branches on DisplayState.getIndex(). The stored DisplayState value acts as the first
 * operand and the accumulator as the second. Each case records its inputs in CalcHistory and shows
 * a labelled result. DisplayState.reset() runs only when no KeyException was thrown. Other modes
 * commit input, restore the last result, cancel the amortization run or hand off to
 * CalculatorEngine.onEquals. A long press in mode 5 switches to mode 6 and shows precision.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the result Equal Key, accepting touches;
completing the pending two-operand function selected in the display state,
storing its result in the accumulator register and recording it.
*/
final class ResultKey extends ButtonLayout {
	
	// Constructors
public ResultKey (
	final int row, 
	final int col, 
	final int width, 
	final int height ) {

	super (
		row, 
		col, 
		width, 
		height );
		
	setKind ( 1 );
}

private void calculate ( final View view ) {
	final Context context = 
	view.getContext ();
try {
	// recallResult and evaluateAll both run before the index is read, so every case sees the
	// evaluated accumulator as its second operand.
	CalculatorEngine.recallResult ();
	CalculatorEngine.evaluateAll ();
	switch ( DisplayState.getIndex () ) {
		case 0 : {
			CalculatorEngine.updateDisplay ();
			CalculatorEngine.resetDisplay ();
		} break;
		case 1 : {
			// Percent change from the stored old value to the accumulator. For example, old 80 and
			// new 100 give (100 - 80) / 80 * 100 = 25.
			final RoundedDecimal percentChange =
			CalculatorEngine.accumulator
			.subtract ( DisplayState.getValue () )
			.divide ( DisplayState.getValue () )
			.multiply ( RoundedDecimal.hundred () );
			CalcHistory.recordTitled ( context,
				R.string.LABEL_OLD, 
				NumberFormatter.formatAuto ( 
				DisplayState.getValue () ) );
			CalcHistory.recordTitled ( context,
				R.string.LABEL_NEW, 
				NumberFormatter.formatAuto ( 
				CalculatorEngine.accumulator ) );
			CalculatorEngine.applyValue ( R.string.LABEL_CHG, percentChange );
		} break;
		case 2 : {
			// computeDeltaDays reports its own date errors through AppState.raiseError, so those
			// errors never reach this method's catch.
			final RoundedDecimal deltaDays =
			computeDeltaDays ();
			CalcHistory.recordTitled ( context,
				R.string.LABEL_DATE1, 
				NumberFormatter.formatPlain ( 
				DisplayState.getValue () ) );
			CalcHistory.recordTitled ( context,
				R.string.LABEL_DATE2, 
				NumberFormatter.formatPlain ( 
				CalculatorEngine.accumulator ) );
			CalculatorEngine.applyValue ( R.string.LABEL_DELTADAYS, deltaDays );
		} break;
		case 3 : {
			// Date errors are handled inside computeDatePlusDays in the same way as for the day
			// difference.
			final DateRow date =
			computeDatePlusDays ();
			CalcHistory.recordTitled ( context,
				R.string.LABEL_DATE1, 
				NumberFormatter.formatPlain ( 
				DisplayState.getValue () ) );
			// The second operand here is a day count, so it is recorded as a number rather than as
			// a plain-formatted date.
			CalcHistory.recordTitledNumber ( context,
				R.string.LABEL_NDAYS, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyFunctionResult ( 
				R.string.LABEL_DATE, date );
		} break;
		case 4 : {
			final RoundedDecimal combinations =
			CalcMath.combination (
				DisplayState.getValue (), CalculatorEngine.accumulator );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_N, 
				DisplayState.getValue (), 
				R.string.LABEL_R, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_COMBINATION, combinations );
		} break;
		case 5 : {
			final RoundedDecimal permutations =
			CalcMath.permutation (
				DisplayState.getValue (), CalculatorEngine.accumulator );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_N, 
				DisplayState.getValue (), 
				R.string.LABEL_R, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_PERMUTATION, permutations );
		} break;
		case 6 : {
			// The binomial case takes three operands: p from ValueHistory, n from the display
			// state and k from the accumulator. ValueHistory is cleared after the result is shown.
			final RoundedDecimal p =
				ValueHistory.getCurrent ();
			final RoundedDecimal n =
				DisplayState.getValue ();
			final RoundedDecimal k =
				CalculatorEngine.accumulator;
			final double pk =
			new BinomialTail ().tailProbability (
				n.getDoubleValue (), 
				k.getDoubleValue (), 
				p.getDoubleValue () );
			CalcHistory.recordText ( context,
				context.getString ( R.string.LABEL_P ) +
				NumberFormatter.formatDefault ( p ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_N ) +
				NumberFormatter.formatPlain ( n ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_K ) +
				NumberFormatter.formatPlain ( k ) );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_BINOMIAL, 
				new RoundedDecimal ( pk ) );
			ValueHistory.reset ();
		} break;
		case 7 : {
			// The accumulator (k) is passed first and the display value (lambda) second, matching
			// the labels recorded below.
			final double p =
			new PoissonDistribution ().poissonCdf (
				CalculatorEngine.accumulator.getDoubleValue (),  
				DisplayState.getValue ().getDoubleValue () );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_LAMBDA, 
				DisplayState.getValue (), 
				R.string.LABEL_K, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_POISSON, 
				new RoundedDecimal ( p ) );
		} break;
		case 8 : {
			// The accumulator holds t and the display value holds the degrees of freedom nu.
			final double p =
			new StudentTDistribution ().cdf (
				CalculatorEngine.accumulator.getDoubleValue (), 
				DisplayState.getValue ().getDoubleValue () );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_NU, 
				DisplayState.getValue (), 
				R.string.LABEL_T, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_STUDENT, 
				new RoundedDecimal ( p ) );
		} break;
		case 9 : {
			// For the inverse, the accumulator holds the probability and the display value holds
			// nu. The result is the t value.
			final double tValue =
			new StudentTDistribution ().inverseCdf (
				CalculatorEngine.accumulator.getDoubleValue (), 
				DisplayState.getValue ().getDoubleValue () );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_NU, 
				DisplayState.getValue (), 
				R.string.LABEL_STUDENT, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_TVALUE, 
				new RoundedDecimal ( tValue ) );
		} break;
		case 10 : {
			// The accumulator holds the chi-square statistic and the display value holds nu.
			final double p =
			new ChiSquare ().chiSquareCdf (
				CalculatorEngine.accumulator.getDoubleValue (), 
				DisplayState.getValue ().getDoubleValue () );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_NU, 
				DisplayState.getValue (), 
				R.string.LABEL_CHI2, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_CHISQUARE, 
				new RoundedDecimal ( p ) );
		} break;
		case 11 : {
			// For the inverse, the accumulator holds the probability and the result is the
			// chi-square value.
			final double csValue =
			new ChiSquare ().chiSquareInv (
				CalculatorEngine.accumulator.getDoubleValue (), 
				DisplayState.getValue ().getDoubleValue () );
			CalcHistory.recordTitledRange ( context,
				R.string.LABEL_NU, 
				DisplayState.getValue (), 
				R.string.LABEL_CHISQUARE, 
				CalculatorEngine.accumulator );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_CSVALUE, 
				new RoundedDecimal ( csValue ) );
		} break;
		case 12 : {
			// The F cases take nu1 from ValueHistory, nu2 from the display state and the statistic
			// or probability from the accumulator. Both cases clear ValueHistory afterwards.
			final RoundedDecimal nu1 =
				ValueHistory.getCurrent ();
			final RoundedDecimal nu2 =
				DisplayState.getValue ();
			final RoundedDecimal f =
				CalculatorEngine.accumulator;
			final double p =
			new FDistribution ().cdf (
				f.getDoubleValue (), 
				nu1.getDoubleValue (), 
				nu2.getDoubleValue () );
			CalcHistory.recordText ( context,
				context.getString ( R.string.LABEL_NU1 ) +
				NumberFormatter.formatPlain ( nu1 ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_NU2 ) +
				NumberFormatter.formatPlain ( nu2 ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_F ) +
				NumberFormatter.formatPlain ( f ) );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_FCDF, 
				new RoundedDecimal ( p ) );
			ValueHistory.reset ();
		} break;
		case 13 : {
			final RoundedDecimal nu1 =
				ValueHistory.getCurrent ();
			final RoundedDecimal nu2 =
				DisplayState.getValue ();
			final RoundedDecimal f =
				CalculatorEngine.accumulator;
			final double fValue =
			new FDistribution ().inverseCdf (
				f.getDoubleValue (), 
				nu1.getDoubleValue (), 
				nu2.getDoubleValue () );
			CalcHistory.recordText ( context,
				context.getString ( R.string.LABEL_NU1 ) +
				NumberFormatter.formatPlain ( nu1 ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_NU2 ) +
				NumberFormatter.formatPlain ( nu2 ) +
				context.getString ( R.string.LABEL_SEPARATOR ) +
				context.getString ( R.string.LABEL_FCDF ) +
				NumberFormatter.formatPlain ( f ) );
			CalculatorEngine.applyValue ( 
				R.string.LABEL_FVALUE, 
				new RoundedDecimal ( fValue ) );
			ValueHistory.reset ();
		} break;
		case 14 : {
			// Rates are scaled down before the MIRR computation and the result scaled back
			final double initial = DisplayState.getValue ().getDoubleValue () / Settings.getPaymentsPerYear ();
			final double finalP = CalculatorEngine.accumulator.getDoubleValue () / Settings.getPaymentsPerYear ();
			// The existing rate scaling also applies to the result: the calculateIrr value is
			// multiplied back by Settings.getPaymentsPerYear().
			final double mirr =
			AppState.getCashFlowStore ( context )
			.calculateIrr (
				initial, 
				finalP ) * Settings.getPaymentsPerYear ();
			// For example, with 12 payments per year, inputs 6 and 9 enter calculateIrr as 0.5 and
			// 0.75, and a returned 0.8 becomes 9.6. Only this case also writes its result into the
			// accumulator.
			CalculatorEngine.accumulator = new RoundedDecimal ( mirr );
			CalculatorEngine.applyValue ( R.string.LABEL_MIRR, CalculatorEngine.accumulator );
		} break;
		default : {
			CalculatorEngine.updateDisplay ();
			CalculatorEngine.resetDisplay ();
		}
	}
	// Clears the pending operation so the next tap starts fresh. A KeyException skips this step.
	DisplayState.reset ();
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

/**
 * Commits input, then replaces the accumulator with AppState's last result. It then clears the
 * history display and seeds it with the signed input if it is empty.
 */
private void resetState () {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator = 
	AppState.getLastResult ();
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.clearDisplay ();
	CalcHistory.setIfEmpty ( CalculatorEngine.getSignedInput () );
}

private DateRow computeDatePlusDays () {
	// Stays null when addDays throws; the error code goes to AppState.raiseError rather than the
	// message display.
	DateRow date = null;
try {
	final RoundedDecimal d1 = 
		DisplayState.getValue ();
	final RoundedDecimal days = 
		CalculatorEngine.accumulator;
	date =
	new CalendarDateUtils ().addDays ( 
		d1, 
		days );
} catch ( final KeyException ex ) {
	AppState.raiseError ( ex.getCode () );
}
	return date;
}

private RoundedDecimal computeDeltaDays () {
	RoundedDecimal deltaDays =
		null;
try {
	final RoundedDecimal d1 = 
		DisplayState.getValue ();
	final RoundedDecimal d2 = 
		CalculatorEngine.accumulator;
	final CalendarDateUtils c =
	new CalendarDateUtils ();
	// Day-count basis 1 uses decimalDifference; every other basis uses daysBetween.
	deltaDays =
	(
	Settings.getDayCountBasis ()
	== 1
	)
	? new RoundedDecimal ( c.decimalDifference ( d1, d2 ) )
	: new RoundedDecimal ( c.daysBetween ( d1, d2 ) ); 
} catch ( final KeyException ex ) {
	AppState.raiseError ( ex.getCode () );
}
	return deltaDays;
}

@Override
public void onAttachView ( final View view ) {
// Clears the pressed highlight and refreshes the display before showing the popup for the current
// mode.
KeyHighlighter.clearPressed (); 
	CalculatorEngine.updateDisplay ();
showPopupForMode ( view, 
R.string.TITLE_DISPLAY, 
R.string.CONTENT_DISPLAY, 
R.string.TITLE_EQUAL, 
R.string.CONTENT_EQUAL );
}

@Override
public void onBindView ( final View view, final int touchMode ) {
super.onBindView ( view, touchMode );
// Mode 0 calculates without touching the mode, while unlisted modes reset it to 0 first.
switch ( Settings.getMode () ) {
case 0 : calculate ( view ); break;
case 1 : 
case 7 : 
case 9 : 
case 10 : {
	CalculatorEngine.commitInput ();
	CalculatorEngine.updateDisplay ();
	// After this, a long press in mode 5 moves to mode 6 via onPressed, and a tap in mode 6 marks
	// the highlighter released.
	Settings.setMode ( 5 );
} break;
case 3 : {
	Settings.setMode ( 0 );
	resetState ();
} break;
case 6 : {
	KeyHighlighter.setReleased ( true ); 
} break;
case 11 : {
	AppState.getAmortizationEngine ().cancel ();
} break;
case 16 : {
	Settings.setMode ( 0 );
	CalculatorEngine.onEquals ();
} break;
// Mode 27 ignores the tap, skipping even the mode reset that the default branch does.
case 27 : break;
default : {
	Settings.setMode ( 0 );
	calculate ( view );
}
}
}

@Override
public boolean onPressed () {
// Only mode 5 is intercepted, and it consumes the press by returning true. Every other mode defers
// to the superclass.
switch ( Settings.getMode () ) {
case 5 : {
	Settings.setMode ( 6 ); 
	CalculatorEngine.showPrecision ();
	return true;
}
}
	return super.onPressed ();
}

}
