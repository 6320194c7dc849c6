/*
 * Built on KeyInputHandler. In mode 1 a press delegates to key 0x12 from KeyRegistry; otherwise it
 * enters the digit 7. Modes 2, 3, 5 and 0xC to 0xF enter the digit without changing the mode, and
 * every other mode is first cleared to 0.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class FxRmButton
        extends KeyInputHandler {

    public FxRmButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForMode(panel, R.string.TITLE_FX_RM, R.string.CONTENT_FX_RM, R.string.TITLE_SEVEN, R.string.CONTENT_SEVEN);
    }

    @Override
    public void onBindView(View panel, int index) {
        super.onBindView(panel, index);
        switch (Settings.getMode()) {
            case 1 -> {
                Settings.setMode(0);
                // The mode is cleared before delegating, so key 0x12 runs in mode 0.
                KeyRegistry.createKey(0x12).onBindView(panel, index);
            }
            case 2, 3, 5, 0xC, 0xD, 0xE, 0xF -> {
                handleKeyInput(panel.getContext(), '7');
            }
            default -> {
                Settings.setMode(0);
                handleKeyInput(panel.getContext(), '7');
            }
        }
    }
}
