/*
 * Clears the mode to 0 on both its popup and its press, and hands the press to key 0xB from
 * KeyRegistry without calling the base class's onBindView.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class PercentButton extends ButtonLayout {

    public PercentButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    @Override
    public void onAttachView(View panel) {
        Settings.setMode(0);
        showPopup(panel, R.string.TITLE_PERCENT, R.string.CONTENT_PERCENT);
    }

    @Override
    public void onBindView(View panel, int index) {
        Settings.setMode(0);
        KeyRegistry.createKey(0xB).onBindView(panel, index);
    }
}
