/*
 * Opens the foreign exchange screen. The popup and the press both clear the mode to 0 first; the
 * press then launches ForexActivity with the current ForexRates and the argument 1.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.ForexActivity;
import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class ForexToButton
        extends ButtonLayout {

    public ForexToButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    @Override
    public void onAttachView(View panel) {
        Settings.setMode(0);
        showPopup(panel, R.string.TITLE_FX_TO, R.string.CONTENT_FX_TO);
    }

    @Override
    public void onBindView(View panel, int index) {
        Settings.setMode(0);
        // The cast requires the panel's context to be a MainActivity; any other context throws
        // ClassCastException.
        ForexActivity.launch((MainActivity) panel.getContext(), ForexRates.getRates(), 1);
    }
}
