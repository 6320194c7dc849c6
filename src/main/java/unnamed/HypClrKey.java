/*
 * A digit key built on KeyInputHandler. Depending on mode, it types the digit 7, moves to mode 23
 * or 25, or clears the engine together with the bond store. The base onBindView runs before the
 * mode switch on every press.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class HypClrKey extends KeyInputHandler {

    public HypClrKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForLayout(view, R.string.TITLE_HYP, R.string.CONTENT_HYP, R.string.TITLE_CLR_BOND, R.string.CONTENT_CLR_BOND, R.string.TITLE_SEVEN, R.string.CONTENT_SEVEN);
    }

    @Override
    public void onBindView(final View view, final int code) {
        final var context = view.getContext();
        super.onBindView(view, code);
        switch (Settings.getMode()) {
            case 0 -> handleKeyInput(context, '7');
            // Pending input is committed and the display redrawn before the switch to mode 23,
            // which TrigKey turns into a tanh press.
            case 1, 7, 9, 10, 24, 26 -> {
                CalculatorEngine.commitInput();
                CalculatorEngine.updateDisplay();
                Settings.setMode(23);
            }
            case 17, 18, 19, 20 -> {
                Settings.setMode(0);
                CalculatorEngine.clearEverything();
                // The bond store is reset after the engine is cleared and before the bond summary
                // is redrawn, so the summary reflects the reset store.
                AppState.getBondStore(context).reset();
                CalculatorEngine.showBondSummary();
            }
            case 21, 22 -> Settings.setMode(25);
            default -> handleKeyInput(context, '7');
        }
    }
}
