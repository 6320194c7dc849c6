/*
 * Hands every press to key 0x10 from KeyRegistry, without calling the base class's onBindView or
 * changing the mode here; its popup covers two modes.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StoButton extends ButtonLayout {

    public StoButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForMode(panel, R.string.TITLE_STO, R.string.CONTENT_FX_STO, R.string.TITLE_RCL, R.string.CONTENT_FX_RCL);
    }

    @Override
    public void onBindView(View panel, int index) {
        KeyRegistry.createKey(0x10).onBindView(panel, index);
    }
}
