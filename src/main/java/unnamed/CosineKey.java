/*
 * Handles each tap on this key by reading the shared mode from Settings. Mode 0 and unlisted modes
 * enter the digit 5 through the inherited key-input handler. Modes 1/7/9/10, 21/22, 23/24 and
 * 25/26 reset the mode to 0 and then apply cos, acos, cosh or acosh to the shared CalculatorEngine
 * accumulator. Each compute helper runs in the same order: commit pending input, set sub-mode 1,
 * replace the accumulator, refresh the input text and display, then record the function in
 * CalcHistory.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the CoSine/ArcCosine Key, accepting touches;
and applying the cosine family of functions to the accumulator register,
then showing the result; otherwise entering the digit 5.
*/
final class CosineKey extends KeyInputHandler {
	
	// Constructors
public CosineKey (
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

private void computeCos () {
try {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	// The function reads the accumulator only after commitInput and the sub-mode change have run.
	CalculatorEngine.accumulator =
	new TrigFunctions ().cos ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.COS );
} catch ( final KeyException e ) {
	// If the trig call throws, the accumulator keeps its prior value and the history entry is
	// skipped, because both later steps are inside the try.
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

private void computeAcos () {
try {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().acos ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.ACOS );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

private void computeCosh () {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().cosh ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.COSH );
}

private void computeAcosh () {
try {
	CalculatorEngine.commitInput ();
	Settings.setSubMode ( 1 );
	CalculatorEngine.accumulator =
	new TrigFunctions ().acosh ( CalculatorEngine.accumulator );
	CalculatorEngine.refreshInput ();
	CalculatorEngine.updateDisplay ();
	CalcHistory.applyFunction ( FunctionType.ACOSH );
} catch ( final KeyException e ) {
	CalculatorEngine.showMessageText ( e.getCode () );
}
}

@Override
public void onAttachView ( final View view ) {
showPopupForMode ( view, 
R.string.TITLE_COS, 
R.string.CONTENT_COS, 
R.string.TITLE_FIVE, 
R.string.CONTENT_FIVE );
}

@Override
public void onBindView ( final View view, final int touchMode ) {
// The superclass handler runs before the mode is read, and before it may be reset to 0.
super.onBindView ( view, touchMode );
switch ( Settings.getMode () ) {
case 0 : {
	handleKeyInput ( view.getContext (), '5' ); 
} break;
case 1 :
case 7 :
case 9 :
case 10 : {
	// The mode goes back to 0 before computing, so the next tap enters a digit even if this
	// computation fails.
	Settings.setMode ( 0 );
	computeCos ();
} break;
case 21 :
case 22 : {
	Settings.setMode ( 0 );
	computeAcos ();
} break;
case 23 :
case 24 : {
	Settings.setMode ( 0 );
	computeCosh ();
} break;
case 25 :
case 26 : {
	Settings.setMode ( 0 );
	computeAcosh ();
} break;
// Unlisted modes enter 5 like mode 0, and they leave the mode unchanged.
default : {
	handleKeyInput ( view.getContext (), '5' ); 
}}}
}
