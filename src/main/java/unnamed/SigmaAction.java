/*
 * Adds a data point to the statistics store, removes one, or opens a separate data screen. Mode 0
 * and the default branch add, modes 1, 7, 9, 10, 22, 24 and 26 remove, and mode 3 switches
 * MainActivity to mode 4. Mode 27 does nothing further. When ValueHistory is initialized, a point
 * pairs ValueHistory's current value with the accumulator and the store is set to two variables.
 * Otherwise the accumulator is paired with zero.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class SigmaAction extends ButtonLayout {
    public SigmaAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * The context is cast to MainActivity, so a view hosted in any other context would throw
     * ClassCastException. An empty store shows STAT_ERROR_EMPTY directly, without going through
     * raiseError.
     */
    private void openDataEntry(Context context) {
        if (AppState.getStatisticsStore(context).isEmpty()) {
            CalculatorEngine.showMessageText(R.string.STAT_ERROR_EMPTY);
        } else {
            ((MainActivity) context).switchMode(4);
        }
    }

    /**
     * For example, with ValueHistory holding 3 and the accumulator at 5, the store gets (3, 5).
     * With ValueHistory uninitialized and the accumulator at 3, it gets (3, 0).
     */
    private void addSigmaPoint(Context context) {
        try {
            RoundedDecimal current;
            CalculatorEngine.evaluateAll();
            RoundedDecimal bigNumberZero;
            if (!ValueHistory.isInitialized()) {
                current = CalculatorEngine.accumulator;
                bigNumberZero = RoundedDecimal.zero();
            } else {
                bigNumberZero = CalculatorEngine.accumulator;
                current = ValueHistory.getCurrent();
                AppState.getStatisticsStore(context).setVariableCount(2);
            }
            AppState.getStatisticsStore(context).addPair(current, bigNumberZero);
            CalculatorEngine.updateDisplay();
            // ValueHistory.isInitialized() is read before ValueHistory.reset, so showDataSummary
            // is told which form of point was added.
            CalculatorEngine.showDataSummary(context, ValueHistory.isInitialized());
            ValueHistory.reset();
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    private void removeSigmaPoint(Context context) {
        try {
            RoundedDecimal current;
            CalculatorEngine.evaluateAll();
            // An empty store resets ValueHistory before raising the error, so the held value is
            // discarded here too.
            if (AppState.getStatisticsStore(context).getCount() <= 0) {
                ValueHistory.reset();
                AppState.raiseError(R.string.STAT_ERROR_EMPTY);
                return;
            }
            RoundedDecimal bigNumberZero;
            if (!ValueHistory.isInitialized()) {
                current = CalculatorEngine.accumulator;
                bigNumberZero = RoundedDecimal.zero();
            } else {
                bigNumberZero = CalculatorEngine.accumulator;
                current = ValueHistory.getCurrent();
                // Unlike addSigmaPoint, ValueHistory is reset before the store call, so the held
                // value is dropped even when the point is not found.
                ValueHistory.reset();
                AppState.getStatisticsStore(context).setVariableCount(2);
            }
            if (!AppState.getStatisticsStore(context).removePair(current, bigNumberZero)) {
                AppState.raiseError(R.string.DATA_NOT_FOUND);
            }
            // The history entry follows the store's variable count: with one variable only x is
            // recorded, otherwise x and y.
            if (AppState.getStatisticsStore(context).getVariableCount() == 1) {
                CalcHistory.recordTitledNumber(context, R.string.LABEL_SIGMASUB, current);
            } else {
                CalcHistory.recordTitledRange(context, R.string.LABEL_SIGMASUB, current, R.string.LABEL_Y, bigNumberZero);
            }
            // The accumulator shown here is y when a pair was removed and x otherwise, because of
            // how current and bigNumberZero were assigned above.
            CalculatorEngine.applyValueWithLabel(R.string.LABEL_DELETED, CalculatorEngine.accumulator);
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_SIGMA_SUBTRACT, R.string.CONTENT_STAT_SIGMA_SUBTRACT, R.string.TITLE_STAT_SIGMA_ADD, R.string.CONTENT_STAT_SIGMA_ADD);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 0:
                addSigmaPoint(view.getContext());
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                removeSigmaPoint(view.getContext());
                return;
            case 3:
                Settings.setMode(0);
                openDataEntry(view.getContext());
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                addSigmaPoint(view.getContext());
                return;
        }
    }
}
