/*
 * Handles a key press that depends on the current mode. In modes 17 to 20 it sets the mode to 0
 * and wipes the statistics data, in mode 27 it stops after the base handling, and in any other
 * mode it passes the press to the key created for code 31.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ClearStatAction extends ButtonLayout {
    public ClearStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(3);
    }

    /**
     * The steps run in this order: reset the statistics store, clear the engine, then show the
     * statistics summary. It is reached only from the mode 17 to 20 branch, after the mode is
     * already back at 0.
     */
    private void clearStatistics(Context context) {
        AppState.getStatisticsStore(context).reset();
        CalculatorEngine.clearEverything();
        CalculatorEngine.showStatisticsSummary();
    }

    @Override
    public void onAttachView(View view) {
        showPopupForLayout(view, R.string.TITLE_EX, R.string.CONTENT_EX, R.string.TITLE_STAT_CLR, R.string.CONTENT_STAT_CLR, R.string.TITLE_ONE, R.string.CONTENT_ONE);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 17:
            case 18:
            case 19:
            case 20:
                Settings.setMode(0);
                clearStatistics(view.getContext());
                return;
            case 27:
                return;
            default:
                KeyRegistry.createKey(31).onBindView(view, i);
                return;
        }
    }
}
