package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

/**
A surface rendering the static label of the Currency Refresh/Convert Key, accepting touches;
and asking the main activity to refresh the ForEx rates, or converting the accumulator
register with the current rate and recording the conversion.
*/
final class CurrencyRefreshKey extends ButtonLayout {

	// Constructors
public CurrencyRefreshKey (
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

/**
 * The view's context must be a MainActivity, or this cast throws ClassCastException.
 */
private void openMainMenu ( final View view ) {
	( (MainActivity) view.getContext () ).refreshForex ();
}

private void convertCurrency ( final View view ) {
final Context style = 
view.getContext ();
CalculatorEngine.commitInput ();
Settings.setSubMode ( 1 );
// The input text is captured before the multiplication so the journal shows the original amount
// beside the converted one.
final String initial =
CalculatorEngine.getInputText ();
CalculatorEngine.accumulator =
CalculatorEngine.accumulator.multiply ( new RoundedDecimal ( ForexRates.getRate () ) );
CalculatorEngine.refreshInput ();
CalculatorEngine.updateDisplay ();
final String from =
ForexRates.getFromCode ();
final String to =
ForexRates.getToCode ();
CalcHistory.recordText ( style, 
from +
style.getString ( R.string.LABEL_SPACE ) +  
initial + 
style.getString ( R.string.LABEL_EQUAL ) + 
to + 
style.getString ( R.string.LABEL_SPACE ) +  
CalculatorEngine.getInputText () );
}

@Override
public void onAttachView ( final View view ) {
showPopupForMode ( view, 
R.string.TITLE_FX_REFRESH, 
R.string.CONTENT_FX_REFRESH, 
R.string.TITLE_FX_CONVERT, 
R.string.CONTENT_FX_CONVERT );
}

@Override
public void onBindView ( final View view, 
final int touchMode ) {
super.onBindView ( view, touchMode );
// Only mode 1 refreshes rates; every other mode converts. Both paths reset the mode to 0 first.
switch ( Settings.getMode () ) {
case 1 : {
	Settings.setMode ( 0 );
	openMainMenu ( view );
} break;
default : {
	Settings.setMode ( 0 );
	convertCurrency ( view );
}
}
}

}
