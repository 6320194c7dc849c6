/*
 * Outside mode 27, runs the base press handling, calls Settings.getValidMode without using its
 * return value, and passes the press to the key for code 15. In mode 27 the press is ignored, base
 * handling included.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ExponentAction extends ButtonLayout {
    public ExponentAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_EXPONENT, R.string.CONTENT_EXPONENT, R.string.TITLE_PLUSMINUS, R.string.CONTENT_PLUSMINUS);
    }

    @Override
    public void onBindView(View view, int i) {
        if (Settings.getMode() != 27) {
            super.onBindView(view, i);
            Settings.getValidMode();
            KeyRegistry.createKey(15).onBindView(view, i);
        }
    }
}
