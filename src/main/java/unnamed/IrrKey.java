package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class IrrKey extends ButtonLayout {

    public IrrKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
    }
	private void storeCst(Context c){
		try {
			CalculatorEngine.evaluateAll();
			AppState.getBusinessStore(c).setAmount(CalculatorEngine.accumulator);
			boolean boooo = CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
			int y = 0;
			// The mode becomes 8 only when applyValue reports true, otherwise 0.
			if(boooo){y = 8;}
			Settings.setMode(y);
			return;
		}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());
		}
	}
	private void loadCst(Context c){
		try {
			// The returned value is unused; the cost is read back from the store.
			AppState.getBusinessStore(c).computeBase();
			CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
			return;
		}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());
		}
	}

	private void computeIrr(View paramView) {
		try {
			CalculatorEngine.evaluateAll();
			// Divides in double, so getPaymentsPerYear() may be an int without truncation. For example, 12
			// with getPaymentsPerYear() 4 gives 3.0. A zero divisor yields Infinity or NaN, not an
			// exception.
			AppState.setScaleFactor(CalculatorEngine.accumulator.getDoubleValue() / Settings.getPaymentsPerYear());
			// Mode is cleared before the calculation starts, so it begins from mode 0.
			Settings.setMode(0);
			startIrrCalc(paramView);
		}catch(KeyException i){CalculatorEngine.showMessageText(i.getCode());}
	}
    private void startIrrCalc(View paramView) {
        try {
			// "Calculating" is shown only when startCalculation does not throw.
			CalculatorEngine.commitInput();
			AppState.getCashFlowStore(paramView.getContext()).startCalculation(paramView);
			CalculatorEngine.showMessageText(R.string.CALCULATING);
			return;
        } catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());}
    }

    @Override
    public void onAttachView(View paramView) {
        showPopupForLayout(paramView, R.string.TITLE_IRR, R.string.CONTENT_IRR, R.string.TITLE_SEMI_ANNUAL, R.string.CONTENT_SEMI_ANNUAL, R.string.TITLE_CST, R.string.CONTENT_CST);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
		int v = 0;
        Context c = paramView.getContext();
        super.onBindView(paramView, paramInt);

        switch (Settings.getMode()) {
            case 8:
                loadCst(c);
				return;
            case 17:
            case 18:
            case 19:
            case 20:
                Settings.setMode(v);
                // Toggles the offset between 0 and 1
                if (Settings.getCouponFrequency() != 1) {
                    v = 1;
                }
                // Any offset other than 1, not just 0, becomes 1.
                Settings.setCouponFrequency(v);
                return;
            case 10:
                computeIrr(paramView);
				return;
            case 22:
            case 24:
            case 26:
            case 1:
            case 7:
            case 9:
                Settings.setMode(v);
                startIrrCalc(paramView);
				return;
            case 3:
                // Only shows the stored cost; nothing is stored.
                boolean l = CalculatorEngine.applyValue(R.string.LABEL_CST, AppState.getBusinessStore(c).getAmount());
				int o = v;
				if(l){o = 8;}
				Settings.setMode(o);
				return;
            case 0:
                storeCst(c);
				return;
            // Unlisted modes are cleared to 0, then store as mode 0 does.
            default:
                Settings.setMode(v);
                storeCst(c);
                return;
        }
    }
}
