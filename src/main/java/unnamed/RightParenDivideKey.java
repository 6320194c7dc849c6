package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Right Parenthesis/Divide Key, accepting touches
and delegating them to the right parenthesis or the divide key, according to the current mode.
*/
final class RightParenDivideKey extends ButtonLayout {

	// Constructors
public RightParenDivideKey (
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
R.string.TITLE_RIGHT_PARENTHESIS, 
R.string.CONTENT_FX_RIGHT_PARENTHESIS, 
R.string.TITLE_DIVIDE, 
R.string.CONTENT_DIVIDE );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
super.onBindView ( view, touchMode );
// Mode 1 goes to key 19 and mode 2 to key 24, both without changing the mode. Any other mode is
// reset to 0 and then goes to key 24.
switch ( Settings.getMode () ) {
case 1 : {
	KeyRegistry.createKey ( 19 ).onBindView ( view, touchMode );
} break;
case 2 : {
	KeyRegistry.createKey ( 24 ).onBindView ( view, touchMode );
} break;
default : {
	Settings.setMode ( 0 );
	KeyRegistry.createKey ( 24 ).onBindView ( view, touchMode ); 
}}
}

}
