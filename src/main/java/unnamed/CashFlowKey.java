/*
 * Acts as a calculator key whose action depends on the current mode from Settings. In mode 0 and
 * unlisted modes it adds the evaluated entry to the cash-flow store, either on its own or paired
 * with a value held in ValueHistory. In modes 1, 7, 9, 10, 22, 24 and 26 it overwrites the current
 * flow. Modes 3, 17 to 20 open the cash-flow editor or store, show or compute the break-even
 * variable cost. Each branch evaluates or reads values through CalculatorEngine, writes them to
 * the stores held by AppState and then chooses the next mode; a KeyException code is shown as a
 * message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class CashFlowKey extends ButtonLayout {

    public CashFlowKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    private void openCfloEditor(Context paramContext) {
        // The display is updated before the emptiness check, so the store is only checked after
        // any pending screen refresh.
        CalculatorEngine.updateDisplay();
        // With no flows stored, the editor is not opened and mode 3 is never requested; only the
        // empty-store message appears.
        if (AppState.getCashFlowStore(paramContext).isEmpty()) {
            CalculatorEngine.showMessageText(R.string.CFLO_ERROR_EMPTY);
			return;
        }
        ((MainActivity) paramContext).switchMode(3);
    }
	private void storeVarCost(Context paramContext) {
		try {
			CalculatorEngine.evaluateAll();
			AppState.getBreakEvenStore(paramContext).setVarCost(CalculatorEngine.accumulator);
			// The boolean from applyValue chooses the next mode: true gives 8 and false gives 0.
			boolean setmode = CalculatorEngine.applyValue(R.string.LABEL_VAR_COST, AppState.getBreakEvenStore(paramContext).getVarCost());
			int o = 0;
			if(setmode){o = 8;}
			Settings.setMode(o);
		}catch(KeyException i){CalculatorEngine.showMessageText(i.getCode());}
	}
	private void loadVarCost(Context paramContext){
		try {
			// If calculateVarCost throws, the assignment never happens, so the accumulator keeps
			// its earlier value.
			CalculatorEngine.accumulator = (AppState.getBreakEvenStore(paramContext).calculateVarCost());
			CalculatorEngine.applyValue(R.string.LABEL_VAR_COST, CalculatorEngine.accumulator);
		}catch(KeyException i){CalculatorEngine.showMessageText(i.getCode());}
	}

	private void toggleVarCostMemory(Context paramContext) {
		try{
			CalculatorEngine.evaluateAll();
			// With no held value, the accumulator is appended as a new flow and showCashFlowEntry
			// gets true. Otherwise the held value and the accumulator go to addFlow together, and
			// the history is reset so the next press starts without a held value.
			if(!ValueHistory.isInitialized()) {
				AppState.getCashFlowStore(paramContext).appendFlow(CalculatorEngine.accumulator);
				CalculatorEngine.refreshInput();
				CalculatorEngine.showCashFlowEntry(paramContext, true);
				return;
			}
			AppState.getCashFlowStore(paramContext).addFlow(ValueHistory.getCurrent(), CalculatorEngine.accumulator);
			ValueHistory.reset();
			CalculatorEngine.refreshInput();
			CalculatorEngine.showCashFlowEntry(paramContext, false);
		}catch(KeyException i){CalculatorEngine.showMessageText(i.getCode());}
	}
    private void clearVarCost(Context paramContext) {
		try{
			CalculatorEngine.evaluateAll();
			// The evaluated entry replaces the current flow instead of adding a new one.
			AppState.getCashFlowStore(paramContext).setCurrentFlow(CalculatorEngine.accumulator);
			CalculatorEngine.refreshInput();
			CalculatorEngine.showCashFlowEntry(paramContext, false);
		}catch(KeyException i){CalculatorEngine.showMessageText(i.getCode());}
    }

    @Override
    public void onAttachView(View paramView) {
        showPopupForLayout(paramView, R.string.TITLE_NJ, R.string.CONTENT_NJ, R.string.TITLE_VAR_COST, R.string.CONTENT_VAR_COST, R.string.TITLE_CFJ, R.string.CONTENT_CFJ);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
		// ds is the mode set after overwriting a flow or loading the variable cost, and the mode
		// chosen in mode 18 when applyValue returns true.
		int ds = 8;
		int o = 0;
        Context localContext = paramView.getContext();
        super.onBindView(paramView, paramInt);
        switch (Settings.getMode()) {
            default:
                // Unlisted modes first drop back to mode 0 and then act exactly like mode 0.
                Settings.setMode(o);
                toggleVarCostMemory(localContext);
                return;
            case 0:
                toggleVarCostMemory(localContext);
                return;
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
				clearVarCost(localContext);
				Settings.setMode(ds);
                return;
            case 3:
                Settings.setMode(o);
                openCfloEditor(localContext);
                return;
            case 18:
                // Mode 18 shows the stored variable cost without evaluating the entry, unlike
                // modes 17 and 19, which store the entry first.
                boolean g = CalculatorEngine.applyValue(R.string.LABEL_VAR_COST, AppState.getBreakEvenStore(localContext).getVarCost());
                if(g){o = ds;}
                Settings.setMode(o);
                return;
			case 17:
			case 19:
				storeVarCost(localContext);
                return;
			case 20:
				// The mode becomes 8 even when loadVarCost caught an error.
				loadVarCost(localContext);
				Settings.setMode(ds);
				return;
        }
    }
}
