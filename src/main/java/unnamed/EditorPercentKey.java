/*
 * Passes both attach and touch on to key 11 from KeyRegistry, resetting the shared Settings mode
 * before each call. This key's own kind is set to 0 in the constructor.
 */
package unnamed;

import android.view.View;

/**
 * Forces mode 0 before delegating, so key 11 always acts as in mode 0.
 */
final class EditorPercentKey extends ButtonLayout {

    public EditorPercentKey(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    @Override
    public void onAttachView(View view) {
        Settings.setMode(0);
        KeyRegistry.createKey(11).onAttachView(view);
    }

    @Override
    public void onBindView(View view, int code) {
        Settings.setMode(0);
        KeyRegistry.createKey(11).onBindView(view, code);
    }
}
