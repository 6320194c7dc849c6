package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the M+/8 Key, accepting touches;
and delegating to the key registered under index 19 or entering the digit 8,
depending on the current mode.
*/
final class MaddEightKey extends KeyInputHandler {
	
	// Constructors
public MaddEightKey (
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
R.string.TITLE_FX_MADD, 
R.string.CONTENT_FX_MADD, 
R.string.TITLE_EIGHT, 
R.string.CONTENT_EIGHT );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
super.onBindView ( view, touchMode );
// Mode 1 resets to 0 and delegates to key 19. Modes 2, 3, 5 and 12 to 15 enter 8 and keep the
// mode. Any other mode resets to 0 and then enters 8.
switch ( Settings.getMode () ) {
case 1 : {
	Settings.setMode ( 0 );
	KeyRegistry.createKey ( 19 ).onBindView ( view, touchMode );
} break;
case 2 :
case 3 :
case 5 :
case 12 :
case 13 :
case 14 :
case 15 : {
	handleKeyInput ( view.getContext (), '8' );
} break;
default : {
	Settings.setMode ( 0 );
	handleKeyInput ( view.getContext (), '8' );
}}
}

}
