/*
 * A key with no computation of its own. Each press builds registry key 14 and forwards the same
 * view and code to it. Attaching shows a popup chosen from two title and content pairs.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class BackspaceKey extends ButtonLayout {

    public BackspaceKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_RND, R.string.CONTENT_RND, R.string.TITLE_BACKSPACE, R.string.CONTENT_BACKSPACE);
    }

    @Override
    public void onBindView(final View view, final int code) {
        KeyRegistry.createKey(14).onBindView(view, code);
    }
}
