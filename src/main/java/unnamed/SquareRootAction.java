/*
 * The base onBindView runs first. In mode 27 the press calls cycleRegression(-1) on the cycle that
 * RegressionAction started. In other modes it passes the press to the key for code 34.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class SquareRootAction extends ButtonLayout {
    public SquareRootAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_SQUAREROOT, R.string.CONTENT_SQUAREROOT, R.string.TITLE_SUBTRACT, R.string.CONTENT_SUBTRACT);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 27:
                CalculatorEngine.cycleRegression(-1);
                return;
            default:
                KeyRegistry.createKey(34).onBindView(view, i);
                return;
        }
    }
}
