package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class StatXyKey extends ButtonLayout {

    public StatXyKey(final int x, final int y, final int code, final int style) {
        super(x, y, code, style);
        setKind(1);
    }

    /**
     * Input is committed before showMeans. The value and its label are then read from ResultPair,
     * not from a return value.
     */
    private void loadFirstStat(final Context context) {
        try {
            //Update calc states
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            //Compute result
            AppState.getStatisticsStore(context).showMeans();
            CalculatorEngine.accumulator = ResultPair.getValueA();
            CalculatorEngine.applyValue(ResultPair.getLabelA(), CalculatorEngine.accumulator);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    /**
     * Here getWeightedMean runs before commitInput. If it throws, the input stays uncommitted and the
     * sub-mode stays unchanged.
     */
    private void loadSecondStat(final Context context) {
        try {
            //Compute result
            final var y = AppState.getStatisticsStore(context).getWeightedMean();

            //Update calc states
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);

            //Display result
            CalculatorEngine.accumulator = y;
            CalculatorEngine.applyValue(R.string.LABEL_XW, CalculatorEngine.accumulator);
        } catch (KeyException e) {
            CalculatorEngine.showMessageText(e.getCode());
        }
    }

    @Override
    public void onAttachView(final View view) {
        showPopupForMode(view, R.string.TITLE_STAT_XW, R.string.CONTENT_STAT_XW, R.string.TITLE_STAT_XY, R.string.CONTENT_STAT_XY);
    }

    @Override
    public void onBindView(final View view, final int code) {
        super.onBindView(view, code);
        // Mode 0 loads directly without touching the mode. Unlisted modes reset to 0 first. Mode
        // 27 does nothing.
        switch (Settings.getMode()) {
            case 0 -> loadFirstStat(view.getContext());
            case 1, 7, 9, 10, 22, 24, 26 -> {
                Settings.setMode(0);
                loadSecondStat(view.getContext());
            }
            case 27 -> {
            }
            default -> {
                Settings.setMode(0);
                loadFirstStat(view.getContext());
            }
        }
    }
}
