package unnamed;

import android.view.View;

/**
 * Forces mode 0 before delegating, so key 11 always acts as in mode 0.
 */
final class SecondaryKey extends ButtonLayout {

    public SecondaryKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
        setKind(0);
    }

    @Override
    public void onAttachView(View paramView) {
        Settings.setMode(0);
        KeyRegistry.createKey(11).onAttachView(paramView);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
        Settings.setMode(0);
        KeyRegistry.createKey(11).onBindView(paramView, paramInt);
    }
}
