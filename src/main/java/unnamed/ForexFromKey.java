package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.ForexActivity;
import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

/**
A surface without a static label accepting touches and launching the ForEx
activity for the base currency when pressed. Also hosting a feature popup window.
*/
final class ForexFromKey extends ButtonLayout {
	
	// Constructors
public ForexFromKey (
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
	// Showing the popup also resets the mode to 0.
	Settings.setMode ( 0 );
showPopup ( view, 
R.string.TITLE_FX_FROM, 
R.string.CONTENT_FX_FROM );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
	// Every touch resets the mode to 0 before launching. The view's context must be a
	// MainActivity, or the cast below throws.
	Settings.setMode ( 0 );
	ForexActivity.launch ( 
		(MainActivity) view.getContext (), ForexRates.getBaseCode (), 0 );
}

}
