/*
 * Solves the internal rate of return on a background thread. doInBackground runs BrentSolver over
 * a StoredRateFunction, marks AppState as solving while it works, and packs the rate and a status
 * resource id into a Sample. onPostExecute then runs on the UI thread and either stores and shows
 * the annualized rate as I/YR or shows the status message.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class IrrTask extends AsyncTask<Void, Void, Sample> {

    private View view;
    private Context context;

    IrrTask(View v) {
        view = v;
        context = view.getContext();
    }

    @Override
    protected Sample doInBackground(Void... parameters){
        StoredRateFunction func = new StoredRateFunction(context);
        BrentSolver solver = new BrentSolver(func);

        AppState.setSolving(true);
        AppState.setCancelRequested(false);
        NumberHolder NOT = new NumberHolder();
        int retry = solver.solve(NOT, AppState.getScaleFactor());
        AppState.setSolving(false);

        Sample value = new Sample();
        value.value = NOT.value.getDoubleValue();

        // A solver status other than NORMAL is passed straight through. A normal result outside
        // -100 to 2000 per period is reported as MANY_NO_SOLN.
        if (retry != R.string.NORMAL)
            value.count = retry;
        else
            if ((value.value > -100.0) && (value.value < 2000.0))
                value.count = R.string.NORMAL;
            else
                value.count = R.string.MANY_NO_SOLN;

        AppState.setScaleFactor(0);
        return value;
    }

    @Override protected void onPostExecute(Sample value){
        if (value.count == R.string.NORMAL) {
            // Annualizes the per-period rate; for example, 1 per period with 12 payments a year
            // gives 12.
            TvmSolver.setIy(new RoundedDecimal(value.value * Settings.getPaymentsPerYear()));
            CalculatorEngine.accumulator = TvmSolver.getIy();
            CalculatorEngine.applyValue(R.string.LABEL_IRR, TvmSolver.getIy());
        } else {
            CalculatorEngine.showMessageText(value.count);
        }

        view.invalidate();
    }
}
