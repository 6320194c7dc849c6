/*
 * Calls Settings.updateMode each time its popup is shown. Outside mode 27 it passes every press
 * straight to the key for code 20, without running the base onBindView.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

public final class ShiftUpAction extends ButtonLayout {
    public ShiftUpAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(0);
    }

    @Override
    public void onAttachView(View view) {
        Settings.updateMode();
        showPopup(view, R.string.TITLE_SHIFTUP, R.string.CONTENT_STAT_SHIFTUP);
    }

    @Override
    public void onBindView(View view, int i) {
        if (Settings.getMode() != 27) {
            KeyRegistry.createKey(20).onBindView(view, i);
        }
    }
}
