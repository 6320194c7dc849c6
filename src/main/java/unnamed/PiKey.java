/*
 * Key 104 ignores presses in mode 27. Otherwise, after base handling, it defers to the PiClearKey
 * held in registry slot 36, so both keys share that key's mode switch.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class PiKey extends ButtonLayout {
    // key 104

    public PiKey(int width, int height, int title, int x) {
        super(width, height, title, x);

        this.setKind(1);
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopupForMode(v, R.string.TITLE_PI, R.string.CONTENT_PI, R.string.TITLE_ZERO, R.string.CONTENT_ZERO);
    }

    @Override
    public void onBindView(View view, int cursor) {
        if (Settings.getMode() == 27) {
            return;
        }

        super.onBindView(view, cursor);
        Settings.getValidMode();
        // hand the press on to the key in slot 36
        KeyRegistry.createKey(36).onBindView(view, cursor);
    }
}
