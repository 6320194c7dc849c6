package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Left Parenthesis/9 Key, accepting touches;
and delegating to the left parenthesis key or entering the digit 9,
depending on the current mode.
*/
final class LeftParenNineKey extends KeyInputHandler {
	
	
	// Constructors
public LeftParenNineKey (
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
R.string.TITLE_LEFT_PARENTHESIS, 
R.string.CONTENT_FX_LEFT_PARENTHESIS, 
R.string.TITLE_NINE, 
R.string.CONTENT_NINE );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
super.onBindView ( view, touchMode );
// Mode 1 goes to key 18 without resetting the mode. Modes 2, 3, 5 and 12 to 15 enter 9 and keep
// the mode. Any other mode resets to 0 and then enters 9.
switch ( Settings.getMode () ) {
case 1 : {
	KeyRegistry.createKey ( 18 ).onBindView ( view, touchMode );
} break;
case 2 : 
case 3 : 
case 5 : 
case 12 : 
case 13 : 
case 14 : 
case 15 : {
	handleKeyInput ( view.getContext (), '9' ); 
} break;
default : {
	Settings.setMode ( 0 );
	handleKeyInput ( view.getContext (), '9' );
}}
}
}
