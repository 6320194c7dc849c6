/*
 * Evaluates the pending entry and writes the accumulator into the cell currently selected in the
 * statistics table (editor 1) or the cash-flow table (editor 2). The selected cell index gives
 * both the row (index divided by cells per row) and the column (the remainder). After each write,
 * the row's stored values are read back into a history line and MainActivity.initSecondaryMode is
 * called. A KeyException during evaluation is shown as a message, and one from the store write is
 * passed to AppState.raiseError.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class EditorInputKey extends ButtonLayout {

    public EditorInputKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super(paramInt1, paramInt2, paramInt3, paramInt4);
        setKind(0);
    }

    private void dispatchEditorInput(Context paramContext) {
		try {
			// Evaluating first makes the accumulator hold the result of any pending expression
			// before it is stored.
			CalculatorEngine.evaluateAll();
			CalculatorEngine.updateDisplay();
			switch (Settings.getEditor()) {
				default:
					return;
				case 1:
					addXyInput(paramContext);
					return;
				case 2:
					addCfloInput(paramContext);
					return;	
			}
		}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());
		}
	}

    private void addCfloInput(Context paramContext) {
			try {
			int i = CashFlowView.getSelectedIndex();
			// Three cells per row; the remainder picks the column being edited
			int f = i/3;
			// Column 1 sends the value through editFlow's first pair of arguments; columns 0 and 2
			// use the last pair. For example, cell 4 is row 1, column 1, and cell 5 is row 1,
			// column 2.
			if (i%3 == 1) {
				AppState.getCashFlowStore(paramContext).editFlow(CalculatorEngine.accumulator, f, null, -1);
			}else {
				AppState.getCashFlowStore(paramContext).editFlow(null, -1, CalculatorEngine.accumulator, f);
			}
			// The history text reads the flow and count back from the store, so it shows what was
			// stored rather than the raw accumulator.
			CalcHistory.recordText(
				paramContext, paramContext.getString(R.string.LABEL_CFLO) + f + paramContext.getString(R.string.LABEL_EQUAL) +
				(NumberFormatter.formatDefault(AppState.getCashFlowStore(paramContext).getFlow(f))) + paramContext.getString(R.string.LABEL_SEPARATOR) +
				paramContext.getString(R.string.LABEL_TIMES) + f + paramContext.getString(R.string.LABEL_EQUAL) + AppState.getCashFlowStore(paramContext).getAmount(f));
			((MainActivity) paramContext).initSecondaryMode();
		}catch(KeyException w){
			AppState.raiseError(w.getCode());}
    }
	
    private void addXyInput(Context paramContext) {
		try {
			int whatitis = DataTableView.getSelectedIndex();
			if (AppState.getStatisticsStore(paramContext).getVariableCount() == 1) {
				// With one variable, each row has two cells and the value always goes to x. For
				// example, cell 3 gives row 1, recorded as row 2.
				int a = whatitis / 2;
				AppState.getStatisticsStore(paramContext).editPair(CalculatorEngine.accumulator, a, null, -1);
				CalcHistory.recordText(
					paramContext, paramContext.getString(R.string.LABEL_XDATA) + (a + 1) + paramContext.getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(AppState.getStatisticsStore(paramContext).getXValue(a)));
			}
			else {
				int twttt = whatitis/3;
				// With three cells per row, column 1 edits x and columns 0 and 2 edit y.
				if (whatitis%3 == 1) {
					AppState.getStatisticsStore(paramContext).editPair(CalculatorEngine.accumulator, twttt, null, -1);
				}
				else {
					AppState.getStatisticsStore(paramContext).editPair(null, -1, CalculatorEngine.accumulator, twttt);
				}
				CalcHistory.recordText(paramContext, paramContext.getString(R.string.LABEL_XDATA) + (twttt + 1) + paramContext.getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(AppState.getStatisticsStore(paramContext).getXValue(twttt)) + paramContext.getString(R.string.LABEL_SEPARATOR) + paramContext.getString(R.string.LABEL_YDATA) + (twttt + 1) + paramContext.getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(AppState.getStatisticsStore(paramContext).getYValue(twttt)));
			}
			((MainActivity) paramContext).initSecondaryMode();
		}catch(KeyException i){AppState.raiseError(i.getCode());}
	}


    @Override
    public void onAttachView(View paramView) {
        Settings.updateMode();
        showPopup(paramView, R.string.TITLE_EDITOR_INPUT, R.string.CONTENT_EDITOR_INPUT);
    }

    @Override
    public void onBindView(View paramView, int paramInt) {
        super.onBindView(paramView, paramInt);
        dispatchEditorInput(paramView.getContext());
    }
}
