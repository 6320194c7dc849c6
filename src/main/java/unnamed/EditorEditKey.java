/*
 * Inserts or deletes a row in the statistics table (editor 1) or the cash-flow table (editor 2).
 * Modes 1, 7, 9 and 10 delete; every other mode inserts. The row is derived from the cell index
 * selected in the table view divided by the number of cells per row. After the store changes, a
 * history line describes the row and MainActivity.initSecondaryMode is called. Removing the last
 * row raises the matching empty-store error.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

final class EditorEditKey extends ButtonLayout {
	
    public EditorEditKey(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super(paramInt1, paramInt2, paramInt3, paramInt4);
		setKind(1);
    }
	
    /**
     * Unlike dispatchDelete, this has no try, so a KeyException from insert is not caught here.
     */
    private void dispatchInsert(Context paramContext) {
		// Editor values other than 1 and 2 leave everything unchanged.
		switch (Settings.getEditor()) {
			default:
				return;
			case 2:
				insertCflo(paramContext);
				return;
			case 1:
				insertXy(paramContext);
				return;
		}
	}
	
    private void dispatchDelete(Context paramContext) {
	
    	// A KeyException thrown while deleting, including one from the empty-store error, is shown
    	// as a message instead of propagating.
    	try {
			switch (Settings.getEditor()) {
				default:
					return;
				case 1:
					deleteXy(paramContext);
					return;
				case 2:
					deleteCflo(paramContext);
					return;			
			}
			
    	}catch(KeyException i){
			CalculatorEngine.showMessageText(i.getCode());}
    }

    private void insertCflo(Context paramContext) {
		int i = CashFlowView.getSelectedIndex();
		// Three cells per row: for example, cell 7 gives row 2. Cash-flow rows appear 0-based in
		// the history text, unlike statistics rows.
		int f = i / 3;
		AppState.getCashFlowStore(paramContext).insertFlow(f);
		// The history line reports the new row as a flow of zero with a count of one.
		CalculatorEngine.clearEntry();
		CalcHistory.recordText(
			paramContext, paramContext.getString(R.string.LABEL_INSERTED_CFLO) + f + paramContext.getString(R.string.LABEL_EQUAL) +
			(NumberFormatter.formatDefault(RoundedDecimal.zero())) + paramContext.getString(R.string.LABEL_SEPARATOR) + 
			paramContext.getString(R.string.LABEL_TIMES) + f + paramContext.getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(RoundedDecimal.one()));
		((MainActivity) paramContext).initSecondaryMode();
    }
	
    private void deleteCflo(Context paramContext) {
		// With an empty store nothing is read or removed, so no index lookup happens.
		if (!AppState.getCashFlowStore(paramContext).isEmpty()) {
			int i = CashFlowView.getSelectedIndex();
			int k = i/3;
			// The flow and count are read before removeFlow, because afterwards index k refers to
			// the next row.
			RoundedDecimal bignum = AppState.getCashFlowStore(paramContext).getFlow(k);
			int u = AppState.getCashFlowStore(paramContext).getAmount(k);
			String d = paramContext.getString(R.string.LABEL_EQUAL);
			AppState.getCashFlowStore(paramContext).removeFlow(k);
			CalcHistory.recordText(paramContext, paramContext.getString(R.string.LABEL_DELETED_CFLO) + k + d + (NumberFormatter.formatDefault(bignum)) + paramContext.getString(R.string.LABEL_SEPARATOR) + paramContext.getString(R.string.LABEL_TIMES) + k + d + u);
			((MainActivity) paramContext).initSecondaryMode();
			// The empty error is raised only after the removal and its history entry are done, so
			// both persist.
			if (AppState.getCashFlowStore(paramContext).isEmpty()) {
			AppState.raiseError(R.string.CFLO_ERROR_EMPTY);}	
		}
    }
	
    private void deleteXy(Context paramContext) {
		if (!AppState.getStatisticsStore(paramContext).isEmpty()) {
			int i = DataTableView.getSelectedIndex();
			int y = AppState.getStatisticsStore(paramContext).getVariableCount();
			// Mode 1 has two cells per row, other modes three. Values are read before removePairAt,
			// and rows are shown 1-based.
			if (y == 1) {
				// For example, cell 5 gives row 2, which is recorded as row 3.
				int k = i / 2;
				RoundedDecimal ds = AppState.getStatisticsStore(paramContext).getXValue(k);
				AppState.getStatisticsStore(paramContext).removePairAt(k);
				CalcHistory.recordText(paramContext,paramContext.getString(R.string.LABEL_DELETEDX) + (k+1) + paramContext.getString(R.string.LABEL_EQUAL) + (NumberFormatter.formatDefault(ds)));
			}
			else {
				int j = i/3;
				RoundedDecimal numb = AppState.getStatisticsStore(paramContext).getXValue(j);
				RoundedDecimal number = AppState.getStatisticsStore(paramContext).getYValue(j);	
				AppState.getStatisticsStore(paramContext).removePairAt(j);
				String d = paramContext.getString(R.string.LABEL_EQUAL);
				CalcHistory.recordText(paramContext, paramContext.getString(R.string.LABEL_DELETEDX) + (j+1) + d + NumberFormatter.formatDefault(numb) + paramContext.getString(R.string.LABEL_SEPARATOR) + paramContext.getString(R.string.LABEL_YDATA) +(j+1) + d + NumberFormatter.formatDefault(number));
			}
			((MainActivity) paramContext).initSecondaryMode();
			if (AppState.getStatisticsStore(paramContext).isEmpty()) {
				AppState.raiseError(R.string.STAT_ERROR_EMPTY);
			}
		}
    }


    private void insertXy(Context paramContext) {
		String d = paramContext.getString(R.string.LABEL_EQUAL);
		int p = DataTableView.getSelectedIndex();
		String d1 = paramContext.getString(R.string.LABEL_SEPARATOR);
        // Uses the same layout rule as deleteXy: two cells per row with one variable and three
        // otherwise. For example, cell 7 gives row 3 or row 2.
        if (AppState.getStatisticsStore(paramContext).getVariableCount() == 1) {
            int i = p / 2;
            AppState.getStatisticsStore(paramContext).insertPairAt(i);
            CalcHistory.recordText(paramContext, paramContext.getString(R.string.LABEL_INSERTEDX) + (i + 1) + d + (NumberFormatter.formatDefault(RoundedDecimal.zero())));
        } 
		else {
            int k = p/3;
            AppState.getStatisticsStore(paramContext).insertPairAt(k);
            CalcHistory.recordText(paramContext, paramContext.getString(R.string.LABEL_INSERTEDX) + (k + 1) + d + (NumberFormatter.formatDefault(
                RoundedDecimal.zero())) + d1 + paramContext.getString(R.string.LABEL_YDATA) + (k + 1) + d + NumberFormatter.formatDefault(RoundedDecimal.zero()));
			}
        // The entry is cleared only after the store and history are updated.
        CalculatorEngine.clearEntry();
        ((MainActivity) paramContext).initSecondaryMode();
    }
	
    @Override
    public void onAttachView(View paramView) {
        showPopupForMode(paramView, R.string.TITLE_EDITOR_DELETE, R.string.CONTENT_EDITOR_DELETE, R.string.TITLE_EDITOR_INSERT, R.string.CONTENT_EDITOR_INSERT);
    }
	
    @Override
    public void onBindView(View paramView, int paramInt) {
			Context c = paramView.getContext();
			super.onBindView(paramView, paramInt);
			// Only modes 1, 7, 9 and 10 are reset to 0, and they delete; insertion leaves the mode
			// unchanged.
			switch (Settings.getMode()) {
				default:
					dispatchInsert(c);
					return;
				case 1:
				case 7:
				case 9:
				case 10:
					Settings.setMode(0);
					dispatchDelete(c);
					return;
			}
	}
}
