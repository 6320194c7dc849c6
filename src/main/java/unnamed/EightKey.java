/*
 * Acts as the digit 8 key, whose meaning depends on the mode. Mode 0 and unlisted modes type the
 * digit, modes 23 and 24 move to mode 25, and modes 1, 7, 9, 10, 22 and 26 commit the entry,
 * refresh the display and enter mode 21.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class EightKey extends KeyInputHandler {

    public EightKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
        setKind(1);
    }

    @Override
    public void onAttachView(View paramView) {
        showPopupForMode(paramView, R.string.TITLE_INV, R.string.CONTENT_INV, R.string.TITLE_EIGHT, R.string.CONTENT_EIGHT);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
        Context localContext = paramView.getContext();
        super.onBindView(paramView, paramInt);
        switch (Settings.getMode()) {
            default:
                // Unlike keys that reset unlisted modes to 0, this one types the digit and leaves
                // the mode as it is.
                handleKeyInput(localContext, '8');
                return;
            case 23:
            case 24:
                Settings.setMode(25);
                return;
            case 0:
                handleKeyInput(localContext, '8');
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 26:
                // The entry is committed before the mode changes, so mode 21 starts from a settled
                // value.
                CalculatorEngine.commitInput();
                CalculatorEngine.updateDisplay();
                Settings.setMode(21);
                return;

        }
    }
}
