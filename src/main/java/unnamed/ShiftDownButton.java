/*
 * Sets mode 1 when pressed in any other mode; in mode 1 it calls Settings.updateMode instead.
 * Showing its popup clears the mode to 0 first.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

public final class ShiftDownButton
        extends ButtonLayout {

    public ShiftDownButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    @Override
    public void onAttachView(View panel) {
        Settings.setMode(0);
        showPopup(panel, R.string.TITLE_SHIFTDOWN, R.string.CONTENT_FX_SHIFTDOWN);
    }

    @Override
    public void onBindView(View panel, int index) {
        super.onBindView(panel, index);
        switch (Settings.getMode()) {
            case 1 -> {
                Settings.updateMode();
            }
            default -> {
                Settings.setMode(1);
            }
        }
    }
}
