/*
 * Handles each tap on this key by reading the shared mode from Settings. Mode 0 and unlisted modes
 * enter the digit 4. Modes 1/7/9/10, 21/22, 23/24 and 25/26 reset the mode to 0 and apply sin,
 * asin, sinh or asinh to the CalculatorEngine accumulator. Modes 17 to 20 clear everything and
 * reset the break-even store. Each compute helper commits input, sets sub-mode 1, replaces the
 * accumulator, refreshes and records the function.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Sine/ArcSine Key, accepting touches;
and applying the sine family of functions to the accumulator register,
then showing the result; otherwise entering the digit 4.
*/
final class SineKey extends KeyInputHandler {
	
	// Constructors
public SineKey (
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

private void computeSin () {
try {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().sin ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	// This step is recorded only when the sine call did not throw, because it sits inside the try.
	CalcHistory.applyFunction ( FunctionType.SIN );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

private void computeSinh () {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().sinh ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.SINH );
}

private void computeAsinh () {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().asinh ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.ASINH );
}

private void computeAsin () {
try {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().asin ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.ASIN );
} catch ( final KeyException e ) {
	// On failure, the accumulator keeps its prior value and only the message code is shown.
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

@Override
public void onAttachView ( final View view ) {
showPopupForLayout ( view, 
R.string.TITLE_SIN, 
R.string.CONTENT_SIN, 
R.string.TITLE_CLR_BRK, 
R.string.CONTENT_CLR_BRK, 
R.string.TITLE_FOUR, 
R.string.CONTENT_FOUR );
}

@Override
public void onBindView ( final View view, final int touchMode ) {
// The superclass handler runs before the mode is read or reset.
super.onBindView ( view, touchMode );
switch ( Settings.getMode () ) {
case 0 : {
	handleKeyInput ( view.getContext (), '4' ); 
} break;
case 1 :
case 7 :
case 9 :
case 10 : {
	// The mode returns to 0 before computing, so the next tap enters a digit even if this fails.
	Settings.setMode ( 0 );
	computeSin ();
} break;
case 17 :
case 18 :
case 19 :
case 20 : {
	Settings.setMode ( 0 );
	// Clears the calculator first, then resets the break-even store for this context, then shows
	// the now-empty break-even summary.
	CalculatorEngine.clearEverything ();
	AppState.getBreakEvenStore ( view.getContext () ).reset ();
	CalculatorEngine.showBreakEvenSummary ();
} break;
case 21 :
case 22 : {
	Settings.setMode ( 0 );
	computeAsin ();
} break;
case 23 :
case 24 : {
	Settings.setMode ( 0 );
	computeSinh ();
} break;
case 25 :
case 26 : {
	Settings.setMode ( 0 );
	computeAsinh ();
} break;
// Unlisted modes enter 4 without resetting the mode, like mode 0.
default : {
	handleKeyInput ( view.getContext (), '4' ); 
}}}
}
