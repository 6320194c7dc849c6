/*
 * Routes a character key from the calculator keypad according to the current Settings mode. By
 * default the character starts a new entry. Other modes use the key's digit value (token - 48, 0
 * to 9 for '0' to '9') to store to or recall from a memory slot, set the display precision, or
 * apply a memory operation. A mode that consumes a digit is reset to 0, so the following key goes
 * back to normal entry; mode 27 ignores keys. On entry failures it clears the calculator and shows
 * the KeyException's message code.
 */
package unnamed;

import android.content.Context;

class KeyInputHandler extends ButtonLayout {
    /**
     * Passes the key's bounding rectangle to ButtonLayout.
     */
    KeyInputHandler(int x1, int y1, int x2, int y2) {
        super(x1, y1, x2, y2);
    }

    private static void handleCharInput(char token) {
        try {
            // A full input raises before anything changes; the catch then clears all state and
            // shows the error.
            CalculatorEngine.checkInputFull();
            CalculatorEngine.beginNewEntry();
            Settings.setSubMode(0);
            Settings.setMode(0);
            CalculatorEngine.appendChar(token);
            CalculatorEngine.updateDisplay();
        } catch (KeyException e) {
            CalculatorEngine.clearEverything();
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    static void handleKeyInput(Context context, char token) {
        switch (Settings.getMode()) {
            case 0:
                handleCharInput(token);
                return;
            case 2:
                Settings.setMode(0);
                // The slot is chosen by the key's digit value.
                storeCurrentValue(context, token - 48);
                CalculatorEngine.updateDisplay();
                return;
            case 3:
                Settings.setMode(0);
                Settings.setSubMode(1);
                // Sub-mode 1 is set before the recall, so the recalled value is treated like the
                // refreshed input that mode 5 checks for.
                recallValue(context, token - 48);
                CalculatorEngine.updateDisplay();
                return;
            case 4:
                appendChar(token);
                return;
            case 5:
                Settings.setMode(0);
                Settings.setFormatMode(0);
                // Precision comes from the digit key; format mode 0 drops any fixed 11-digit
                // rounding set by format mode 1.
                Settings.setPrecision(token - 48);
                CalculatorEngine.commitInput();
                if (Settings.getSubMode() == 1) {
                    CalculatorEngine.refreshInput();
                }
                CalculatorEngine.rebuildExpression();
                CalculatorEngine.updateDisplay();
                return;
            case 12:
            case 13:
            case 14:
            case 15:
                CalculatorEngine.applyMemoryOp(token - 48);
                Settings.setMode(0);
                return;
            case 27:
                return;
            default:
                handleCharInput(token);
                return;
        }
    }

    /**
     * A failure to read the current value is ignored, so the slot keeps its old contents.
     */
    private static void storeCurrentValue(Context context, int index) {
        try {
            RoundedDecimal value = CalculatorEngine.currentValue();
            AppState.getMemoryStore(context).setSlot(index, value);
        } catch (KeyException e) {
        }
    }

    private static void appendChar(char ch) {
        try {
            CalculatorEngine.checkInputFull();
            // Characters rejected by canAppendChar are dropped silently, and the display is left
            // as it was.
            if (CalculatorEngine.canAppendChar(ch)) {
                CalculatorEngine.appendDigit(ch);
                CalculatorEngine.updateDisplay();
            }
        } catch (KeyException e) {
            CalculatorEngine.clearEverything();
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    private static void recallValue(Context context, int index) {
        CalculatorEngine.commitInput();
        // Pending input is committed first, so overwriting the accumulator does not lose what was
        // being typed.
        CalculatorEngine.accumulator = AppState.getMemoryStore(context).getSlot(index);
        CalculatorEngine.refreshInput();
        CalcHistory.clearDisplay();
        CalcHistory.setIfEmpty(CalculatorEngine.getSignedInput());
    }
}
