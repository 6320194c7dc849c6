/*
 * The key has three behaviours chosen by mode. Modes 1, 7, 9, 10, 22, 24 and 26 load π into the
 * accumulator; modes 17 to 20 clear the engine and the cash flow store; every other mode, 0
 * included, enters the digit 0. Each non-digit branch first resets the mode to 0.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class PiClearKey extends KeyInputHandler {
    // key 36

    public PiClearKey(int width, int height, int title, int x) {
        super(width, height, title, x);
    }


    private void applyPi() {
        // Passes the π symbol to history before the pending input is committed.
        CalcHistory.setIfEmpty(String.valueOf('π'));

        CalculatorEngine.commitInput();
        Settings.setSubMode(1);

        // The literal equals Math.PI.
        CalculatorEngine.accumulator = new RoundedDecimal(3.141592653589793);

        CalculatorEngine.refreshInput();
        CalculatorEngine.updateDisplay();
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopupForLayout(v, R.string.TITLE_PI, R.string.CONTENT_PI, R.string.TITLE_CLR_CFLO, R.string.CONTENT_CLR_CFLO, R.string.TITLE_ZERO, R.string.CONTENT_ZERO);
    }

    @Override
    public void onBindView(View view, int cursor) {
        super.onBindView(view, cursor);

        switch (Settings.getMode()) {
            case 0:
                this.handleKeyInput(view.getContext(), '0');
                break;

            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                this.applyPi();
                break;

            case 17:
            case 18:
            case 19:
            case 20:
                Settings.setMode(0);
                CalculatorEngine.clearEverything();
                // The cash flow store is reset after the engine is cleared, and the summary is
                // shown only after both are cleared.
                AppState.getCashFlowStore(view.getContext()).reset();
                CalculatorEngine.showCashFlowSummary();
                break;

            default:
                this.handleKeyInput(view.getContext(), '0');
                break;
        }
    }
}
