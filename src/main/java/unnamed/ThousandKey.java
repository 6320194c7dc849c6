/*
 * In every mode except 4 and 27, which ignore it, the key resets the mode to 0 and appends three
 * zeros to the current entry.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ThousandKey extends ButtonLayout {
    // keys 35, 62, 103

    public ThousandKey(int width, int height, int title, int x) {
        super(width, height, title, x);

        this.setKind(0);
    }


    /**
     * Appends three zeros to the current input (×1000).
     */
    private void enterThousand() {
        try {
            // Room for three characters is checked before anything changes. If this check or a
            // later step throws KeyException, the whole calculator is cleared and the code is
            // shown.
            CalculatorEngine.checkInputFullBy(3);
            CalculatorEngine.beginNewEntry();
            CalculatorEngine.beginNewEntry();
            CalculatorEngine.beginNewEntry();
            // Sets submode 0 here, whereas function keys such as square root set 1 after
            // committing input.
            Settings.setSubMode(0);

            CalculatorEngine.appendChar('0');
            CalculatorEngine.appendChar('0');
            CalculatorEngine.appendChar('0');
            CalculatorEngine.updateDisplay();
        } catch (KeyException x) {
            CalculatorEngine.clearEverything();
            CalculatorEngine.showMessageText(x.getCode());
        }
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopup(v, R.string.TITLE_THOUSAND, R.string.CONTENT_THOUSAND);
    }

    @Override
    public void onBindView(View view, int cursor) {
        super.onBindView(view, cursor);

        switch (Settings.getMode()) {
            case 4:
            case 27:
                break;

            default:
                Settings.setMode(0);
                this.enterThousand();
                break;
        }
    }
}
