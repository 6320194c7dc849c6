/*
 * Passes attach and touch on to key 0x22 from KeyRegistry, with kind 0 set in the constructor.
 */
package unnamed;

import android.view.View;

final class FxSubtractKey
        extends ButtonLayout {

    public FxSubtractKey(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    @Override
    public void onAttachView(View panel) {
        Settings.setMode(0);
        // Attaching always resets the mode to 0 before key 0x22 shows its popup.
        KeyRegistry.createKey(0x22).onAttachView(panel);
    }

    @Override
    public void onBindView(View panel, int index) {
        // Only mode 2 carries into key 0x22. Every other mode is reset to 0 before delegating.
        if (Settings.getMode() != 2) {
            Settings.setMode(0);
        }
        KeyRegistry.createKey(0x22).onBindView(panel, index);
    }
}
