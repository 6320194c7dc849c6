/*
 * Passes attach and touch on to key 37 from KeyRegistry. A touch keeps a small set of modes and
 * resets every other mode to 0 first.
 */
package unnamed;

import android.view.View;

/**
A surface without a static label accepting touches and delegating any such event
to the key registered under index 37, according to the current mode.
*/
final class FxPointKey extends ButtonLayout {
	
	// Constructors
public FxPointKey (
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
	// Attaching always resets the mode to 0 before showing the popup of key 37.
	Settings.setMode ( 0 );
	KeyRegistry.createKey ( 37 ).onAttachView ( view );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
// Unlike the key 39, 29 and 0x22 relays, this one runs the base handler before reading the mode.
super.onBindView ( view, touchMode );
// Modes 2, 3, 5 and 12 to 15 reach key 37 unchanged. Any other mode is reset to 0 first, so key 37
// sees either a preserved mode or 0.
switch ( Settings.getMode () ) {
case 2 :
case 3 :
case 5 :
case 12 :
case 13 :
case 14 :
case 15 : {
	KeyRegistry.createKey ( 37 ).onBindView ( view, touchMode );
} break;
default : {
	Settings.setMode ( 0 );
	// Both branches make the same call. The only difference between them is the mode reset.
	KeyRegistry.createKey ( 37 ).onBindView ( view, touchMode );
}
}
}
}
