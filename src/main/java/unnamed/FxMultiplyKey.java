/*
 * Passes attach and touch on to key 29 from KeyRegistry. Attach always resets the shared mode, and
 * a touch resets it unless the mode is 2.
 */
package unnamed;

import android.view.View;

/**
A surface without a static label accepting touches and delegating any such event
to the key registered under index 29.
*/
final class FxMultiplyKey extends ButtonLayout {
	
	// Constructors
public FxMultiplyKey (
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
	// Attaching always resets the mode to 0 before showing the popup of key 29.
	Settings.setMode ( 0 );
	KeyRegistry.createKey ( 29 ).onAttachView ( view );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
// Only mode 2 reaches key 29 unchanged; every other mode is reset to 0 first.
if ( Settings.getMode () 
!= 2 ) {
	Settings.setMode ( 0 );
}
	// super.onBindView is not called, so only key 29 handles the touch.
	KeyRegistry.createKey ( 29 ).onBindView ( view, touchMode );
}

}
