/*
 * Evaluates the present value of the shared cash-flow store at a rate, refreshing its periods once
 * when constructed.
 */
package unnamed;

import android.content.Context;

final class StoredRateFunction extends ValueFunction {
    private Context context;
    StoredRateFunction(Context context) {
        AppState.getCashFlowStore(context).updatePeriods();
        this.context = context;
    }
    @Override
    public double evaluate(double rate) {
        return AppState.getCashFlowStore(context).presentValue(rate);
    }
}
