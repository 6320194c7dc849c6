/*
 * Forwards presses to keys from KeyRegistry: in mode 1 to key 0x11, in any other mode to key 0xF.
 * The mode is cleared to 0 before either call.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class FxMemButton extends ButtonLayout {

    public FxMemButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForMode(panel, R.string.TITLE_FX_MEM, R.string.CONTENT_FX_MEM, R.string.TITLE_PLUSMINUS, R.string.CONTENT_PLUSMINUS);
    }

    @Override
    public void onBindView(View panel, int index) {
        super.onBindView(panel, index);
        switch (Settings.getMode()) {
            case 1 -> {
                Settings.setMode(0);
                // Because the mode is reset before delegating, the delegated key always runs in
                // mode 0.
                KeyRegistry.createKey(0x11).onBindView(panel, index);
            }
            default -> {
                Settings.setMode(0);
                KeyRegistry.createKey(0xF).onBindView(panel, index);
            }
        }
    }
}
