/*
 * Forwards presses to other keys after forcing the mode to 1. Modes 1, 7, 9, 10, 22, 24 and 26 go
 * to the key for code 11, and mode 0 and all other modes go to the key for code 10. Mode 27
 * returns at once. Unlike most keys here, it never calls the base onBindView.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class PercentChangeAction extends ButtonLayout {
    public PercentChangeAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_PERCENT_CHANGE, R.string.CONTENT_PERCENT_CHANGE, R.string.TITLE_STAT_SWAP, R.string.CONTENT_STAT_SWAP);
    }

    @Override
    public void onBindView(View view, int i) {
        switch (Settings.getMode()) {
            case 0:
                Settings.setMode(1);
                KeyRegistry.createKey(10).onBindView(view, i);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(1);
                KeyRegistry.createKey(11).onBindView(view, i);
                return;
            case 27:
                return;
            default:
                Settings.setMode(1);
                KeyRegistry.createKey(10).onBindView(view, i);
                return;
        }
    }
}
