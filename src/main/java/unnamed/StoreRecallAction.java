/*
 * Outside mode 27, runs the base press handling, calls Settings.getValidMode without using its
 * return value, and passes the press to the key for code 16. In mode 27 the press is ignored, base
 * handling included.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StoreRecallAction extends ButtonLayout {
    public StoreRecallAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STO, R.string.CONTENT_STO, R.string.TITLE_RCL, R.string.CONTENT_RCL);
    }

    @Override
    public void onBindView(View view, int i) {
        if (Settings.getMode() != 27) {
            super.onBindView(view, i);
            Settings.getValidMode();
            KeyRegistry.createKey(16).onBindView(view, i);
        }
    }
}
