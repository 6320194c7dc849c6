/*
 * In most modes, appends two zeros to the current entry. In mode 7 it reads the evaluated entry as
 * a license key number instead. Modes 4 and 0x1B do nothing beyond the base class's onBindView. A
 * failed digit entry clears the whole calculator before showing the message, while a failed
 * license check only shows the message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class HundredButton extends ButtonLayout {

    public HundredButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(0);
    }

    /**
     * Appends two zeros to the current entry.
     */
    private void resetCalc() {
        try {
            // Room for both digits is checked before either is appended, so a nearly full entry
            // throws here and no single zero is added.
            CalculatorEngine.checkInputFullBy(2);
            CalculatorEngine.beginNewEntry();
            CalculatorEngine.beginNewEntry();
            Settings.setSubMode(0);
            CalculatorEngine.appendChar('0');
            CalculatorEngine.appendChar('0');
            CalculatorEngine.updateDisplay();
        } catch (KeyException keyException) {
            // clearEverything runs before the message is shown, so a failed append leaves the
            // calculator fully cleared.
            CalculatorEngine.clearEverything();
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Checks the entered number as a license key and stores it when valid.
     */
    private void checkLicense(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            // When Settings.getLastIndex is 1, the check stops after evaluation with no message
            // and no stored key.
            if (Settings.getLastIndex() == 1) {
                return;
            }
            // The cast drops any fraction, e.g. 12345.9 becomes 12345, and Java narrowing clamps
            // values beyond int range to its limits.
            int n = (int) CalculatorEngine.accumulator.getDoubleValue();
            LicenseManager licenseManager = new LicenseManager(context);
            // An invalid key is ignored without a message; only a valid one is stored and shown.
            if (licenseManager.verifyKey(n)) {
                licenseManager.storeKey(n);
                CalculatorEngine.applyValue(R.string.LABEL_LICENSE_OK, CalculatorEngine.accumulator);
            }
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View panel) {
        showPopup(panel, R.string.TITLE_HUNDRED, R.string.CONTENT_HUNDRED);
    }

    @Override
    public void onBindView(View panel, int index) {
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            case 4, 0x1B -> {
            }
            // License key entry
            case 7 -> {
                Settings.setMode(0);
                checkLicense(panel.getContext());
            }
            default -> {
                Settings.setMode(0);
                resetCalc();
            }
        }
    }
}
