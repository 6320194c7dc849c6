/*
 * Serves three roles chosen by mode in onBindView. It stores and shows the bond store's maturity
 * date, toggles BEG/END payment timing, and stores or solves MAR in the business store. Stores are
 * reached through AppState with the panel's context. Storing and showing handlers set mode 8 when
 * applyValue or applyFunctionResult returns true and 0 otherwise; clearMar and toggleBegEnd leave
 * the mode alone. KeyException is shown as a message in every handler except toggleBegEnd, which
 * catches nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class MaturityButton extends ButtonLayout {

    public MaturityButton(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    /**
     * Shows the stored maturity date.
     */
    private void checkMaturity(Context context) {
        try {
            // The stored maturity number is converted back to a date row for display, and any
            // KeyException from that conversion is shown by the catch.
            Settings.setMode(CalculatorEngine.applyFunctionResult(R.string.LABEL_MATURITY,
                new CalendarDateUtils().fromDecimalDate(AppState.getBondStore(context).getMaturity()
                .getDoubleValue())) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Stores the entered maturity date and shows it.
     */
    private void handleMaturity(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            // The entry is converted to a date row before anything is stored, so if the conversion
            // throws, the bond store keeps its old maturity.
            DateRow res = new CalendarDateUtils().fromDecimalDate(CalculatorEngine.accumulator.getDoubleValue());
            CalculatorEngine.applyResult(res);
            // setMaturity runs after applyResult and reads the accumulator as it stands at that
            // point.
            AppState.getBondStore(context).setMaturity(CalculatorEngine.accumulator);
            Settings.setMode(CalculatorEngine.applyFunctionResult(R.string.LABEL_MATURITY, res) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Toggles between BEG and END.
     */
    private void toggleBegEnd() {
        // Payment timing flips between 0 and 1; any value other than 0 becomes 0.
        Settings.setPaymentTiming(Settings.getPaymentTiming() == 0 ? 1 : 0);
        // The amortization engine is released because the payment timing has changed.
        AppState.releaseAmortizationEngine();
        CalculatorEngine.updateDisplay();
    }

    /**
     * Stores the entry through setResultMode1, shows the business store's result value under the
     * MAR label, and then sets mode 8 or 0 from applyValue's return value.
     */
    private void handleMar(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            AppState.getBusinessStore(context).setResultMode1(CalculatorEngine.accumulator);
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_MAR, AppState.getBusinessStore(context).getResultValue()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Solves MAR from CST and PRC and shows the new value. The mode is left unchanged.
     */
    private void clearMar(Context context) {
        try {
            // computeRate updates the store's result value, which is then read back for display.
            AppState.getBusinessStore(context).computeRate();
            CalculatorEngine.applyValue(R.string.LABEL_MAR, AppState.getBusinessStore(context).getResultValue());
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForLayout(
            panel,
                R.string.TITLE_BEGEND, R.string.CONTENT_BEGEND,
                R.string.TITLE_MATURITY, R.string.CONTENT_MATURITY,
                R.string.TITLE_MAR, R.string.CONTENT_MAR
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        Context context = panel.getContext();
        super.onBindView(panel, index);
        switch (Settings.getMode()) {
            case 0x11, 0x13, 0x14 -> {
                handleMaturity(context);
            }
            case 0x12 -> {
                checkMaturity(context);
            }
            case 1, 7, 9, 0xA, 0x16, 0x18, 0x1A -> {
                // This branch changes the mode through Settings.updateMode before toggling, while
                // the other branches set it directly.
                Settings.updateMode();
                toggleBegEnd();
            }
            case 0 -> {
                handleMar(context);
            }
            // Mode 8 solves MAR instead of storing the entry.
            case 8 -> {
                clearMar(context);
            }
            case 3 -> {
                // Mode 3 shows the stored MAR value without storing the entry.
                Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_MAR, AppState.getBusinessStore(context).getResultValue()) ? 8 : 0);
            }
            default -> {
                // Any other mode is cleared to 0 and then handled like mode 0.
                Settings.setMode(0);
                handleMar(context);
            }
        }
    }
}
