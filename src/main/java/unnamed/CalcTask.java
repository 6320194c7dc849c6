/*
 * Runs a BrentSolver over a CompoundFunction on an AsyncTask background thread. Back on the UI
 * thread, it stores the root as the I/YR value or shows a status message, then redraws the view.
 * AppState's cancel flag is cleared before the solve, and its solving flag is true only while the
 * solve runs.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class CalcTask extends AsyncTask {
    View view;
    CalcTask(View v) {
        view=v;
    }
    /**
     * Any solver status other than NORMAL passes through unchanged. Otherwise a value outside the
     * open range -100 to 2000 becomes MANY_NO_SOLN, so 2500 is rejected and 0.01 is accepted.
     */
    protected Sample compute(Void... dummies) {
        CompoundFunction f = new CompoundFunction();
        BrentSolver s = new BrentSolver(f);
        AppState.setSolving(true);
        AppState.setCancelRequested(false);
        NumberHolder nh = new NumberHolder();
        // The solver writes its root into nh and returns a string resource id as its status.
        int status = s.solve(nh,AppState.getScaleFactor());
        AppState.setSolving(false);
        Sample res = new Sample();
        res.value = nh.value.getDoubleValue();
        if (status!=R.string.NORMAL)
            // bubble up status from solver
            res.count = status;
        else if (res.value>-100.0 && res.value<2000.0)
            res.count = R.string.NORMAL;
        else
            res.count = R.string.MANY_NO_SOLN;
        return res;
    }
    protected void showResult(Sample result) {
        if (result.count==R.string.NORMAL) {
            // The solved value is multiplied by the P/YR setting before rounding, e.g. 0.005
            // with 12 per year stores 0.06.
            TvmSolver.setIy(new RoundedDecimal(result.value*Settings.getPaymentsPerYear()));
            // The accumulator refers to the same RoundedDecimal that was just stored as the rate.
            CalculatorEngine.accumulator=TvmSolver.getIy();
            CalculatorEngine.applyValue(R.string.LABEL_IYR, TvmSolver.getIy());
        }
        else
            CalculatorEngine.showMessageText(result.count);
        // The view is invalidated on both paths, so either the new rate or the message gets drawn.
        view.invalidate();
    }
    @Override
    protected Object doInBackground(Object[] params) {
        // compute is called with an empty varargs array, and the result comes back to
        // onPostExecute as an Object.
        return compute();
    }
    @Override
    protected void onPostExecute(Object result) {
        showResult((Sample)result);
    }
}
