/*
 * Holds one random generator per key instance. Modes 1, 7, 9, 22, 24 and 26 draw the next double
 * into the accumulator. Mode 10 replaces the generator with one seeded from the evaluated
 * accumulator. Mode 27 stops after the base handling, and other modes go to the key for code 17.
 */
package unnamed;

import android.view.View;

import com.zalvaren.fc10bapro.R;

final class RandomStatAction extends ButtonLayout {
    /**
     * Null until the first draw or reseed. Both paths use this one field, so a reseed changes
     * every later draw from this key.
     */
    private RandomGenerator randomSeed;

    public RandomStatAction(int i, int i2, int i3, int i4) {
        super(i, i2, i3, i4);
        this.randomSeed = null;
        setKind(1);
    }

    private void generateRandom(View view) {
        // Created lazily with the fixed seed 173, so draws made before any reseed always follow
        // the same sequence.
        if (this.randomSeed == null) {
            this.randomSeed = new RandomGenerator(173L);
        }
        CalculatorEngine.commitInput();
        Settings.setSubMode(1);
        CalculatorEngine.accumulator = new RoundedDecimal(this.randomSeed.nextDouble());
        CalculatorEngine.refreshInput();
        CalculatorEngine.updateDisplay();
        CalcHistory.recordTitled(view.getContext(), R.string.LABEL_RANDOM, NumberFormatter.formatDefault(CalculatorEngine.accumulator));
    }

    private void reseedRandom(View view) {
        try {
            CalculatorEngine.evaluateAll();
            this.randomSeed = null;
            if (CalculatorEngine.accumulator.isZero()) {
                // A zero accumulator seeds from the current time in milliseconds. Any other value
                // is cast to long, which drops the fraction, so 42.9 and 42 give the same
                // sequence, and -42.9 gives the sequence for -42.
                this.randomSeed = new RandomGenerator(System.currentTimeMillis());
            } else {
                this.randomSeed = new RandomGenerator((long) CalculatorEngine.accumulator.getDoubleValue());
            }
            CalculatorEngine.updateDisplay();
            CalcHistory.recordTitled(view.getContext(), R.string.LABEL_SEED, CalculatorEngine.getSignedInput());
        } catch (KeyException calcException) {
            CalculatorEngine.showMessageText(calcException.getCode());
        }
    }

    @Override
    public void onAttachView(View view) {
        showPopupForMode(view, R.string.TITLE_STAT_RANDOM, R.string.CONTENT_STAT_RANDOM, R.string.TITLE_MEM, R.string.CONTENT_MEM);
    }

    @Override
    public void onBindView(View view, int i) {
        super.onBindView(view, i);
        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 22:
            case 24:
            case 26:
                Settings.setMode(0);
                generateRandom(view);
                return;
            case 10:
                Settings.setMode(0);
                reseedRandom(view);
                return;
            case 27:
                return;
            default:
                KeyRegistry.createKey(17).onBindView(view, i);
                return;
        }
    }
}
