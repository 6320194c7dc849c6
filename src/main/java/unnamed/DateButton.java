/*
 * Handles date entry. Depending on the mode read in onBindView, a press stores the entry in
 * ValueHistory, checks an entered date, adds a number of days to a stored date, or recalls the
 * stored value. ValueHistory links the steps: storeDate fills it, handleDateInput reads and resets
 * it when it computes a date, and toggleDateMode reads it back into the accumulator. Every branch
 * except mode 0 sets the mode to 0 before acting. In handleDateInput and storeDate, a KeyException
 * is shown as a message code instead of being thrown on.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class DateButton extends ButtonLayout {

    public DateButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(1);
    }

    /**
     * Validates the entered date or, when a start date is stored, adds the entered
     * number of days to it and shows the resulting date.
     */
    private void handleDateInput(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                // With no stored start date the entry is only checked as a date; if the check
                // throws KeyException, display mode 3 is never set and the catch below shows the
                // code.
                new CalendarDateUtils().validateDecimalDate(CalculatorEngine.accumulator.getDoubleValue());
                DisplayState.set(CalculatorEngine.accumulator, 3);
                CalculatorEngine.updateDisplay();
            } else {
                RoundedDecimal date1 = ValueHistory.getCurrent();
                RoundedDecimal date2 = CalculatorEngine.accumulator;

                DateRow res = new CalendarDateUtils().addDays(date1, date2);
                // The stored start date is cleared before the result is shown, so the next press
                // validates a date again instead of adding to the old one.
                ValueHistory.reset();
                // The accumulator takes the result date's sort key so later operations work on it
                // as a number.
                CalculatorEngine.accumulator = new RoundedDecimal(res.sortKey());

                CalcHistory.recordTitled(context, R.string.LABEL_DATE1, NumberFormatter.formatPlain(date1));
                CalcHistory.recordTitledNumber(context, R.string.LABEL_NDAYS, date2);
                CalculatorEngine.applyFunctionResult(R.string.LABEL_DATE, res);
            }
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Recalls the stored input value, if any.
     */
    private void toggleDateMode() {
        // commitInput runs whether or not a value is stored, so a pending entry is ended even when
        // nothing is recalled.
        CalculatorEngine.commitInput();
        if (!ValueHistory.isInitialized()) {
            CalculatorEngine.updateDisplay();
            return;
        }
        CalculatorEngine.accumulator = ValueHistory.getCurrent();
        CalculatorEngine.applyValue(R.string.LABEL_INPUT, CalculatorEngine.accumulator);
    }

    /**
     * Stores the entered value as the input value.
     */
    private void storeDate() {
        try {
            CalculatorEngine.evaluateAll();
            ValueHistory.setCurrent(CalculatorEngine.accumulator);
            CalculatorEngine.applyValueWithLabel(R.string.LABEL_INPUT, CalculatorEngine.accumulator);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForMode(
            panel,
                R.string.TITLE_DATE, R.string.CONTENT_DATE,
                R.string.TITLE_INPUT, R.string.CONTENT_INPUT
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        Context context = panel.getContext();
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            // Mode 0 stores the entry and leaves the mode unchanged.
            case 0 -> {
                storeDate();
            }

            // Date mode
            case 1, 7, 9, 0xA, 0x16, 0x18, 0x1A -> {
                Settings.setMode(0);
                handleDateInput(context);
            }
            case 3 -> {
                Settings.setMode(0);
                toggleDateMode();
            }

            default -> {
                // Any other mode is cleared to 0 and then handled like mode 0.
                Settings.setMode(0);
                storeDate();
            }
        }
    }
}
