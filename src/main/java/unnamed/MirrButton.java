/*
 * Serves three roles chosen by mode. It computes MIRR from a stored rate and the entry, computes
 * declining-balance depreciation for an entered year from the TVM values, and stores the current
 * value in memory. When ValueHistory holds no value, a MIRR press only shows the entry with
 * display mode 0xE. Once a value is stored, the press computes the result and marks the history
 * uninitialized. Depreciation results come back through ResultPair, whose first value and label
 * are then shown. Mode 0x1B does nothing beyond the base class's onBindView.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class MirrButton extends ButtonLayout {

    public MirrButton(int x, int y, int w, int h) {
        super(x, y, w, h);
        setKind(3);
    }

    /**
     * Computes MIRR from the stored value and the current entry.
     */
    private void handleMirr(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            if (!ValueHistory.isInitialized()) {
                DisplayState.set(CalculatorEngine.accumulator, 0xE);
                CalculatorEngine.updateDisplay();
                return;
            }
            // Both values are divided by Settings.getPaymentsPerYear and the result is multiplied back,
            // e.g. with 100, entries 10 and 12 pass 0.1 and 0.12. A zero divisor gives infinite or
            // NaN inputs rather than an exception.
            double i1 = ValueHistory.getCurrent().getDoubleValue() / Settings.getPaymentsPerYear();
            double i2 = CalculatorEngine.accumulator.getDoubleValue() / Settings.getPaymentsPerYear();
            // The cash-flow store's calculateIrr gets the two per-period rates, and its result is
            // scaled back by the same divisor.
            double m = AppState.getCashFlowStore(context).calculateIrr(i1, i2) * Settings.getPaymentsPerYear();
            CalculatorEngine.accumulator = new RoundedDecimal(m);
            CalculatorEngine.applyValue(R.string.LABEL_MIRR, CalculatorEngine.accumulator);
            // Clearing the flag means the next MIRR press needs a newly stored value rather than
            // reusing this one.
            ValueHistory.setInitialized(false);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Stores the current value in memory.
     */
    private void storeMem(Context context) {
        try {
            // currentValue is used instead of evaluateAll, and a KeyException here is dropped
            // without any message.
            RoundedDecimal d = CalculatorEngine.currentValue();
            AppState.getMemoryStore(context).setLast(d);
            CalculatorEngine.applyValue(R.string.LABEL_MEM, d);
        } catch (KeyException keyException) {
        }
    }

    /**
     * Computes declining balance depreciation for the entered year.
     */
    private void computeDecliningBalance(View panel) {
        try {
            CalculatorEngine.evaluateAll();
            // The stored N, PV, FV and I/Y values from TvmSolver are passed in along with the
            // entry; the results are read afterwards from ResultPair, not from a return value.
            new DepreciationCalculator().computeDecliningBalance(
                TvmSolver.getN(), TvmSolver.getPv(), TvmSolver.getFv(), TvmSolver.getIy(), CalculatorEngine.accumulator
            );
            // The year is recorded in history before the accumulator is replaced by the result, so
            // the entered year is the one logged.
            CalcHistory.recordTitledNumber(panel.getContext(), R.string.LABEL_YEAR, CalculatorEngine.accumulator);
            CalculatorEngine.accumulator = ResultPair.getValueA();
            CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForLayout(
            panel,
            R.string.TITLE_MIRR, R.string.CONTENT_MIRR,
            R.string.TITLE_DEC_BALANCE, R.string.CONTENT_DEC_BALANCE,
            R.string.TITLE_MEM, R.string.CONTENT_MEM
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            case 0x1B -> {
            }
            case 0x11, 0x12, 0x13, 0x14 -> {
                computeDecliningBalance(panel);
                // Mode 8 is set even when the depreciation call failed and showed a message.
                Settings.setMode(8);
            }

            // Store to memory
            case 0 -> {
                storeMem(panel.getContext());
                Settings.setMode(8);
            }

            // MIRR
            case 1, 7, 9, 0xA, 0x16, 0x18, 0x1A -> {
                handleMirr(panel.getContext());
                // MIRR always returns the mode to 0, whether or not a value was stored.
                Settings.setMode(0);
            }

            // Otherwise, store to memory
            default -> {
                storeMem(panel.getContext());
                Settings.setMode(8);
            }

        }
    }
}
