/*
 * Applies a normal distribution function to the accumulator in a single press. Mode 0 and the
 * default branch use normalQuantile, modes 1, 7, 9, 10, 22, 24 and 26 use normalCdf, and mode 27
 * does nothing. Each press commits input, sets sub-mode 1, records the argument and applies the
 * result. The base onBindView is never called.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class ZStatAction extends ButtonLayout {
    public ZStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        setKind(1);
    }

    /**
     * The argument is recorded before applyValue, so the history holds the input and the display
     * then shows the result. A KeyException before the record skips both steps and shows the error
     * code instead.
     */
    private void computeZ(Context context) {
        try {
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);
            NormalDistribution normalDistribution = new NormalDistribution();
            RoundedDecimal bigNumber = new RoundedDecimal(normalDistribution.normalQuantile(CalculatorEngine.accumulator.getDoubleValue()));
            CalcHistory.recordTitledNumber(context, R.string.LABEL_Z, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_NORMAL, bigNumber);
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    /**
     * Same steps as computeZ, but with normalCdf and the NZ and Z value labels.
     */
    private void computeNonZ(Context context) {
        try {
            CalculatorEngine.commitInput();
            Settings.setSubMode(1);
            NormalDistribution normalDistribution = new NormalDistribution();
            RoundedDecimal bigNumber = new RoundedDecimal(normalDistribution.normalCdf(CalculatorEngine.accumulator.getDoubleValue()));
            CalcHistory.recordTitledNumber(context, R.string.LABEL_NZ, CalculatorEngine.accumulator);
            CalculatorEngine.applyValue(R.string.LABEL_ZVALUE, bigNumber);
        } catch (KeyException calc) {
            CalculatorEngine.showMessageText(calc.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_Z, R.string.CONTENT_STAT_Z, R.string.TITLE_STAT_NORMAL, R.string.CONTENT_STAT_NORMAL);
    }

    @Override
    public void onBindView(View view, int i) {
        Context context = view.getContext();
        switch (Settings.getMode()) {
            case 0:
                computeZ(context);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                computeNonZ(context);
                return;
            case 27:
                return;
            default:
                Settings.setMode(0);
                computeZ(context);
                return;
        }
    }
}
