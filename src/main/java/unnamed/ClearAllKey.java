package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Clear All Key, accepting touches
and delegating them to the key registered under index 13.
*/
final class ClearAllKey extends ButtonLayout {
	
	// Constructors
public ClearAllKey (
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

@Override
public void onAttachView ( final View view ) {
showPopupForMode ( view, 
R.string.TITLE_CLEARALL, 
R.string.CONTENT_CLEAR_ALL, 
R.string.TITLE_C, 
R.string.CONTENT_FX_C );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
	// super.onBindView is not called here. The touch, in every mode, goes straight to key 13, and
	// the mode is left for that key to read.
	KeyRegistry.createKey ( 13 ).onBindView ( view, touchMode );
}

}
