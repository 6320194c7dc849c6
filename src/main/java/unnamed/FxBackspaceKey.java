/*
 * Shows its own two-function popup on attach and sends every touch to key 14 with the shared mode
 * untouched.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Random/Backspace Key, accepting touches
and delegating them to the key registered under index 14.
*/
final class FxBackspaceKey extends ButtonLayout {
	
	// Constructors
public FxBackspaceKey (
	final int row, 
	final int col, 
	final int width, 
	final int height ) {

	super (
		row, 
		col, 
		width, 
		height );
		
	// Kind 1 here, where the key 39, 29, 37 and 0x22 relays set kind 0.
	setKind ( 1 );
}

@Override
public void onAttachView ( final View view ) {
// The popup is this key's own RND and backspace pairs, not key 14's. Unlike the other relays,
// attaching does not reset the mode.
showPopupForMode ( view, 
R.string.TITLE_RND, 
R.string.CONTENT_RND, 
R.string.TITLE_BACKSPACE, 
R.string.CONTENT_FX_BACKSPACE );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
	// super.onBindView is not called here. The touch, in every mode, goes straight to key 14, and
	// the mode is left for that key to read.
	KeyRegistry.createKey ( 14 ).onBindView ( view, touchMode );
}
}
