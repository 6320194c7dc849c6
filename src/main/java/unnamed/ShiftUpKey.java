/*
 * Moves modes 0, 2, 3 and 8 to 17, 19, 18 and 20, and hands modes 17 to 20 back to
 * Settings.updateMode. Mode 27 is left alone and any other mode goes to 17. Attaching calls
 * updateMode before the popup is shown.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

public final class ShiftUpKey extends ButtonLayout {

    public ShiftUpKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(0);
    }

    @Override
    public void onAttachView(final View view) {
        Settings.updateMode();
        showPopup(view, R.string.TITLE_SHIFTUP, R.string.CONTENT_SHIFTUP);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 0 -> Settings.setMode(17);
            case 2 -> Settings.setMode(19);
            case 3 -> Settings.setMode(18);
            case 8 -> Settings.setMode(20);
            case 17, 18, 19, 20 -> Settings.updateMode();
            case 27 -> {
            }
            default -> Settings.setMode(17);
        }
    }
}
