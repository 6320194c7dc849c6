package unnamed;

import android.view.View;

/**
A surface without a static label accepting touches and entering the digit 4;
held, it delegates to the key registered under index 26.
*/
final class FourKey extends KeyInputHandler {
	
	// Constructors
public FourKey (
	final int row, 
	final int col, 
	final int width, 
	final int height ) {

	super (
		row, 
		col, 
		width, 
		height );
		
	setKind ( 0 );
}

@Override
public void onAttachView ( final View view ) {
	// Attaching always resets the mode to 0 before showing the popup of key 26.
	Settings.setMode ( 0 );
	KeyRegistry.createKey ( 26 ).onAttachView ( view );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
super.onBindView ( view, touchMode );
// Every path enters 4. Modes 2, 3, 5 and 12 to 15 are kept; any other mode is reset to 0 first.
switch ( Settings.getMode () ) {
case 2 :
case 3 :
case 5 :
case 12 :
case 13 :
case 14 :
case 15 : {
	handleKeyInput ( view.getContext (), '4' );
} break;
default : {
	Settings.setMode ( 0 );
	handleKeyInput ( view.getContext (), '4' );
}}
}
}
