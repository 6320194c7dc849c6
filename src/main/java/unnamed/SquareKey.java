/*
 * In mode 27, calls CalculatorEngine.cycleRegression(1) and leaves the mode unchanged, so repeated
 * presses keep reaching the same branch. In any other mode the press is forwarded to registry key
 * 39.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SquareKey extends ButtonLayout {

    public SquareKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_SQUARE, R.string.CONTENT_SQUARE, R.string.TITLE_ADD, R.string.CONTENT_ADD);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 27 -> CalculatorEngine.cycleRegression(1);
            default -> KeyRegistry.createKey(39).onBindView(view, code);
        }
    }
}
