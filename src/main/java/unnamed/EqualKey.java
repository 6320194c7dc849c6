package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Equal Key, accepting touches
and delegating them to the key registered under index 38.
*/
final class EqualKey extends ButtonLayout {
	
	// Constructors
public EqualKey (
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
// This is the same annunciator reset and redraw as attach on the result key, done before the
// popup.
KeyHighlighter.clearPressed (); 
	CalculatorEngine.updateDisplay ();
showPopupForMode ( view, 
R.string.TITLE_DISPLAY, 
R.string.CONTENT_DISPLAY, 
R.string.TITLE_EQUAL, 
R.string.CONTENT_FX_EQUAL );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {

	// super.onBindView is not called here. The touch, in every mode, goes straight to key 38.
	KeyRegistry.createKey ( 38 ).onBindView ( view, touchMode );
}

@Override
public boolean onPressed () {
	// Delegating also takes on any state change that key 38's onPressed makes.
	return KeyRegistry.createKey ( 38 ).onPressed ();
}

}
