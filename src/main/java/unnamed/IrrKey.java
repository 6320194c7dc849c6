/*
 * Acts as a key that stores or recalls a business amount, starts the IRR calculation, or toggles
 * the coupon frequency. The mode from Settings picks the branch. Storing evaluates the entry into
 * the business store and sets mode 8 when applyValue reports true. Mode 10 first sets AppState's
 * scale factor from the entry and the payments per year, then starts the cash-flow calculation.
 * KeyException codes are shown as messages.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class IrrKey extends ButtonLayout {

    public IrrKey(int x, int y, int w, int h) {
        super(x, y, w, h);
    }
	private void storeCst(Context c){
		try {
			CalculatorEngine.evaluateAll();
			AppState.getBusinessStore(c).setAmount(CalculatorEngine.accumulator);
			// applyValue's result picks the next mode: 8 when it returns true, 0 otherwise.
			boolean shown = CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
			int newMode = 0;
			if(shown){newMode = 8;}
			Settings.setMode(newMode);
			return;
		}catch(KeyException e){
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	private void loadCst(Context c){
		try {
			// computeBase runs before the amount is shown, and the mode is left unchanged.
			AppState.getBusinessStore(c).computeBase();
			CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
			return;
		}catch(KeyException e){
			CalculatorEngine.showMessageText(e.getCode());
		}
	}

	private void computeIrr(View view) {
		try {
			CalculatorEngine.evaluateAll();
			// Divides in double, so getPaymentsPerYear() may be an int without truncation. For example, 12
			// with getPaymentsPerYear() 4 gives 3.0. A zero divisor yields Infinity or NaN, not an
			// exception.
			AppState.setScaleFactor(CalculatorEngine.accumulator.getDoubleValue() / Settings.getPaymentsPerYear());
			// The mode is reset before the calculation starts, so it stays 0 even if startIrrCalc
			// fails.
			Settings.setMode(0);
			startIrrCalc(view);
		}catch(KeyException e){CalculatorEngine.showMessageText(e.getCode());}
	}
    private void startIrrCalc(View view) {
        try {
			CalculatorEngine.commitInput();
			// The "calculating" message is shown only when startCalculation returns without
			// throwing.
			AppState.getCashFlowStore(view.getContext()).startCalculation(view);
			CalculatorEngine.showMessageText(R.string.CALCULATING);
			return;
        } catch(KeyException e){
			CalculatorEngine.showMessageText(e.getCode());}
    }

    @Override
    public void onAttachView(View view) {
        showPopupForLayout(view, R.string.TITLE_IRR, R.string.CONTENT_IRR, R.string.TITLE_SEMI_ANNUAL, R.string.CONTENT_SEMI_ANNUAL, R.string.TITLE_CST, R.string.CONTENT_CST);
    }

    @Override
    public void onBindView(View view, int code) {
		// v serves as the reset mode 0 in every branch; only the coupon branch changes it, and
		// only after the mode is already set.
		int v = 0;
        Context c = view.getContext();
        super.onBindView(view, code);

        switch (Settings.getMode()) {
            // Mode 8, set after a store or show that applyValue reported true, recomputes and
            // shows the amount instead of storing again.
            case 8:
                loadCst(c);
				return;
            case 17:
            case 18:
            case 19:
            case 20:
                Settings.setMode(v);
                // Toggles the coupon frequency between 0 and 1
                if (Settings.getCouponFrequency() != 1) {
                    v = 1;
                }
                // Any coupon frequency other than 1, not just 0, becomes 1.
                Settings.setCouponFrequency(v);
                return;
            case 10:
                computeIrr(view);
				return;
            case 22:
            case 24:
            case 26:
            case 1:
            case 7:
            case 9:
                Settings.setMode(v);
                startIrrCalc(view);
				return;
            case 3:
                // Mode 3 shows the stored amount without evaluating the entry.
                boolean shown = CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
				int newMode = v;
				if(shown){newMode = 8;}
				Settings.setMode(newMode);
				return;
            case 0:
                storeCst(c);
				return;
            default:
                // Unlisted modes reset to 0 and then store, the same as mode 0.
                Settings.setMode(v);
                storeCst(c);
                return;
        }
    }
}
