package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Finance Key, accepting touches;
and storing or solving the future value, the call value or an amortization
depending on the current mode.
*/
final class FinanceKey extends ButtonLayout {
	
	// Constructors
public FinanceKey (
	final int row, 
	final int col, 
	final int width, 
	final int height ) {

	super (
		row, 
		col, 
		width, 
		height );
}

/**
 * Evaluates pending input and stores the accumulator in the history store. The mode becomes 8 when
 * applyValue returns true, otherwise 0.
 */
private void computeCall ( final Context context ) {
try {
	CalculatorEngine.evaluateAll ();
	AppState.getBondStore ( context ).setValue ( CalculatorEngine.accumulator );
	Settings.setMode ( CalculatorEngine.applyValue (
		R.string.LABEL_CALL, AppState.getBondStore ( context ).getValue () )
	? 8 : 0 );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

private void runCalculation ( final Context c ) {
try {
	CalculatorEngine.evaluateAll ();
	// The context must be an Activity, or this cast throws ClassCastException.
	AppState.getAmortizationEngine ().calculate ( (Activity) c );
	CalculatorEngine.showMessageText ( R.string.CALCULATING );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

private void runCalculationView ( final View view ) {
try {
	CalculatorEngine.evaluateAll ();
	AppState.getAmortizationEngine ().calculateInView ( 
		view, 
		ValueHistory.getCurrent (), 
		CalculatorEngine.accumulator );
	CalculatorEngine.showMessageText ( R.string.CALCULATING );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

/**
 * Evaluates pending input and stores it as FV. The mode becomes 8 when applyValue returns true,
 * otherwise 0.
 */
private void computeFutureValue () {
try {
	CalculatorEngine.evaluateAll ();
	TvmSolver.setFv ( CalculatorEngine.accumulator );
	Settings.setMode ( CalculatorEngine.applyValue ( R.string.LABEL_FV, TvmSolver.getFv () ) 
	? 8 : 0 );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

/**
 * Solves FV from the other stored inputs using the current P/YR and payment timing. The result is
 * stored as FV, and the mode is left unchanged.
 */
private void computeFvFromInputs () {
try {
	CalculatorEngine.accumulator =
	TvmSolver.solveFv ( 
		Settings.getPaymentsPerYear (), 
		Settings.getPaymentTiming () );
	TvmSolver.setFv ( CalculatorEngine.accumulator );
	CalculatorEngine.applyValue ( R.string.LABEL_FV, TvmSolver.getFv () );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

@Override
public void onAttachView ( final View view ) {
	showPopupForLayout ( view, 
	R.string.TITLE_AMRT, 
	R.string.CONTENT_AMRT, 
	R.string.TITLE_CALL, 
	R.string.CONTENT_CALL, 
	R.string.TITLE_FV, 
	R.string.CONTENT_FV );
}

@Override
public void onBindView ( final View view, final int touchMode ) {
super.onBindView ( view, touchMode );
final Context c = view.getContext ();
// Modes 3 and 18 only redisplay the stored value, with no evaluation. Mode 0 and unlisted modes
// store FV and then release the amortization engine.
switch ( Settings.getMode () ) {
case 0 : {
	computeFutureValue ();
	AppState.releaseAmortizationEngine ();
} break;
case 1 :
case 9 :
case 10 : {
	runCalculationView ( view );
} break;
case 3 : {
	// This is equivalent to applyValue(...) ? 8 : 0.
	Settings.setMode ( !CalculatorEngine.applyValue ( R.string.LABEL_FV, TvmSolver.getFv () ) ? 0 : 8 );
} break;
case 7 : {
	Settings.setMode ( 0 );
	runCalculation ( c ); 
} break;
case 8 : {
	computeFvFromInputs ();
} break;
case 17 : 
case 19 : 
case 20 : {
	computeCall ( c );
} break;
case 18 : {
	Settings.setMode ( 
	!CalculatorEngine.applyValue ( 
		R.string.LABEL_CALL, 
		AppState.getBondStore ( c ).getValue () )
	? 0 : 8 );
} break;
default : {
	Settings.setMode ( 0 );
	computeFutureValue ();
	AppState.releaseAmortizationEngine ();
}}}
}
