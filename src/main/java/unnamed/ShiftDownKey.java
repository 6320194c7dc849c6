/*
 * Maps the current mode to another on each press. Modes 1, 7, 9, 10, 22, 24 and 26 are handed back
 * to Settings.updateMode, mode 27 is left as it is, and any unlisted mode becomes 1. Attaching the
 * view also calls updateMode before the popup is shown.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

public final class ShiftDownKey extends ButtonLayout {

    public ShiftDownKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(0);
    }

    @Override
    public void onAttachView(final View view) {
        Settings.updateMode();
        showPopup(view, R.string.TITLE_SHIFTDOWN, R.string.CONTENT_SHIFTDOWN);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 0 -> Settings.setMode(1);
            case 1, 7, 9, 10, 22, 24, 26 -> Settings.updateMode();
            case 2 -> Settings.setMode(10);
            case 3 -> Settings.setMode(7);
            case 8 -> Settings.setMode(9);
            case 21 -> Settings.setMode(22);
            case 23 -> Settings.setMode(24);
            case 25 -> Settings.setMode(26);
            case 27 -> {
            }
            default -> Settings.setMode(1);
        }
    }
}
