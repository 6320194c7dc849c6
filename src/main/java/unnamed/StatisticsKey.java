/*
 * In mode 0 or any unlisted mode, the key commits input, asks the statistics store for an estimate
 * from the accumulator, and shows ResultPair's first label and value. In modes 1, 7, 9, 10, 22, 24
 * and 26 it loads the store's intercept into the accumulator, and mode 27 is ignored. Every branch
 * except 0 and 27 resets the mode to 0 first.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StatisticsKey extends ButtonLayout {
    // key 72

    public StatisticsKey(int width, int height, int title, int x) {
        super(width, height, title, x);

        this.setKind(1);
    }


    private void showStatB(Context context) {
        try {
            // Runs before estimateY, so the store reads the accumulator only after the pending
            // entry is committed.
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            AppState.getStatisticsStore(context).estimateY(CalculatorEngine.accumulator);
            // Records the signed input under the x label before the display is updated from
            // ResultPair.
            CalcHistory.recordTitled(context, R.string.LABEL_X, CalculatorEngine.getSignedInput());
            CalculatorEngine.applyValue(ResultPair.getLabelA(), ResultPair.getValueA());

        } catch (KeyException x) {
            CalculatorEngine.showMessageText(x.getCode());
        }
    }

    private void recallStoredValue(Context context) {
        try {
            // The intercept is read before commitInput, so if reading it throws KeyException, the
            // pending entry stays uncommitted and the code is shown.
            RoundedDecimal value = AppState.getStatisticsStore(context).getIntercept();

            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            CalculatorEngine.accumulator = value;
            CalculatorEngine.applyValue(R.string.LABEL_INTERCEPT, value);

        } catch (KeyException x) {
            CalculatorEngine.showMessageText(x.getCode());
        }
    }


    // -------
    // events

    @Override
    public void onAttachView(View v) {
        this.showPopupForMode(v, R.string.TITLE_STAT_B, R.string.CONTENT_STAT_B, R.string.TITLE_STAT_YM, R.string.CONTENT_STAT_YM);
    }

    @Override
    public void onBindView(View view, int cursor) {
        super.onBindView(view, cursor);

        switch (Settings.getMode()) {
            case 0:
                this.showStatB(view.getContext());
                break;

            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                this.recallStoredValue(view.getContext());
                break;

            case 27:
                break;

            default:
                Settings.setMode(0);
                this.showStatB(view.getContext());
                break;
        }
    }
}
