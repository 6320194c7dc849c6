/*
 * Runs an amortization schedule on a background task in one of two ways: calculate fills the
 * AppState lists for the table screen, and calculateInView sums a range of periods for display in
 * mode 11. Both go through start, which snapshots the TVM registers on the calling thread, cancels
 * any running task and launches the new one. When a range finishes, onPostExecute records it as
 * shown and sets step to 0. Each later cancel call then steps the display through range, interest,
 * principal and balance, until refresh or release resets step to -1.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.zalvaren.fc10bapro.AmrtTableActivity;
import com.zalvaren.fc10bapro.R;

import java.util.ArrayList;

/**
 * The amortization engine. It reads I/YR, PV and PMT, P/YR (Settings.getPaymentsPerYear) and BEGIN
 * (payment timing 0) when asked, then runs the periods off the UI thread. Each period's interest,
 * principal and balance are rounded to the display precision, and the payment is -PMT rounded the
 * same way, so a loan (PV > 0, PMT < 0) gives positive interest, principal and balance. The
 * balance after the last period keeps what the rounded payments leave over; AmrtTableActivity
 * adds that to the last payment. Example: N 12, I/YR 12, P/YR 12, PV 1000, PMT -88.8487886783
 * (END, 2 digits) pays 88.85: period 1 is 10.00, 78.85, 921.15, and period 12 is 0.88, 87.97,
 * -0.01, so the table's last payment is 88.84.
 */
final class AmortizationEngine {
    /**
     * The running task, if any. onPostExecute and release clear it, and start replaces it, so only
     * one schedule runs at a time.
     */
    private Amortization task = null;
    /**
     * -1 while no range is shown; otherwise what the display shows: 0 the range, 1 interest,
     * 2 principal, 3 balance.
     */
    private int step = -1;
    /**
     * The last finished range task, which show reads. It keeps its sums after the task has ended.
     */
    private Amortization shown = null;

    /**
     * Builds the whole schedule, (int) N periods, into the AppState lists and opens the table.
     */
    void calculate(final Activity activity) {
        // The cast truncates, so N 12.7 gives 12 periods.
        final int count = (int) TvmSolver.getN().getDoubleValue();
        if (count < 1) {
            AppState.raiseError(R.string.TVM_ERROR_INVALID_N);
        }
        step = -1;
        start(new Amortization(1, count, activity, null));
    }

    /**
     * Amortizes periods firstPeriod to lastPeriod and shows the range in mode 11. The display shows
     * the cash-flow signs of PMT and PV: interest and principal paid are negative for a loan.
     */
    void calculateInView(final View view, final RoundedDecimal firstPeriod,
                         final RoundedDecimal lastPeriod) {
        final double first = firstPeriod.getDoubleValue();
        final double last = lastPeriod.getDoubleValue();
        // Periods must be whole numbers with 1 ≤ first ≤ last; 1.5, 0, or first 3 with last 2 are
        // rejected.
        if (first != Math.floor(first) || last != Math.floor(last) || first < 1 || last < first) {
            AppState.raiseError(R.string.INVALID_INPUT);
        }
        ValueHistory.reset();
        step = -1;
        start(new Amortization((int) first, (int) last, null, view));
    }

    /**
     * "=" in mode 11: shows the next of range, interest, principal and balance.
     */
    void cancel() {
        if (step < 0) {
            Settings.setMode(0);
            return;
        }
        // Wraps after the balance: step 3 goes back to 0, which shows the range again.
        step = (step + 1) % 4;
        show();
    }

    void refresh() {
        step = -1;
        // Only mode 11 is left; any other mode is kept.
        if (Settings.getMode() == 11) Settings.setMode(0);
    }

    void release() {
        // cancel(false) lets the loop stop at its next isCancelled check without interrupting the
        // thread. A cancelled AsyncTask never reaches onPostExecute, so task is cleared here.
        if (task != null) task.cancel(false);
        task = null;
        step = -1;
    }

    private void start(final Amortization work) {
        // The registers are read on the calling thread before the task starts, so later edits to
        // I/YR, PV or PMT do not change a schedule that is already running.
        work.readRegisters();
        // The previous task is cancelled first so that its onPostExecute never runs and a stale
        // result cannot overwrite the new one.
        if (task != null) task.cancel(false);
        task = work;
        work.execute();
    }

    private void show() {
        switch (step) {
            case 0:
                LabelOverlay.clearText();
                CalculatorEngine.showPeriodRange(shown.first, shown.last);
                break;
            case 1:
                CalculatorEngine.applyValue(R.string.interest_header,
                        new RoundedDecimal(-shown.interestSum));
                break;
            case 2:
                CalculatorEngine.applyValue(R.string.principal_header,
                        new RoundedDecimal(-shown.principalSum));
                break;
            case 3:
                CalculatorEngine.applyValue(R.string.balance_header,
                        new RoundedDecimal(shown.balance));
                break;
        }
    }

    private final class Amortization extends AsyncTask<Void, Void, Void> {
        final int first, last;
        final Activity activity;
        final View view;
        double rate, payment, balance, interestSum, principalSum;
        int precision;
        boolean begin;
        final ArrayList<Double> interests = new ArrayList<>();
        final ArrayList<Double> principals = new ArrayList<>();
        final ArrayList<Double> balances = new ArrayList<>();

        Amortization(int first, int last, Activity activity, View view) {
            this.first = first;
            this.last = last;
            this.activity = activity;
            this.view = view;
        }

        void readRegisters() {
            // Periodic rate in percent: I/YR 12 with 12 P/YR gives 1, which is stored as 0.01.
            final double ratePct = TvmSolver.getIy().getDoubleValue() / Settings.getPaymentsPerYear();
            if (ratePct <= -100.0) {
                AppState.raiseError(R.string.TVM_ERROR_ILESS100);
            }
            rate = ratePct / 100.0;
            // A floating display (negative precision) rounds to 9 digits.
            precision = Settings.getPrecision() >= 0 ? Settings.getPrecision() : 9;
            payment = CalcMath.roundToDigits(-TvmSolver.getPmt().getDoubleValue(), precision);
            balance = TvmSolver.getPv().getDoubleValue();
            begin = Settings.getPaymentTiming() == 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Periods before first still have to run, because each balance depends on the periods
            // before it. The loop stops early if the task is cancelled.
            for (long period = 1; period <= last && !isCancelled(); period++) {
                // With BEGIN the first payment falls before any interest.
                final double interest = (begin && period == 1) ? 0.0 :
                        CalcMath.roundToDigits(balance * rate, precision);
                // Each value is rounded as it is computed, so the balance carries the rounded
                // amounts forward rather than an exact schedule.
                final double principal = CalcMath.roundToDigits(payment - interest, precision);
                balance = CalcMath.roundToDigits(balance - principal, precision);
                // Only periods first..last feed the sums. For calculate, first is 1, so the sums
                // cover the whole schedule.
                if (period >= first) {
                    interestSum += interest;
                    principalSum += principal;
                }
                // The per-period lists are built only for the table, so a range request builds no
                // lists.
                if (activity != null) {
                    interests.add(interest);
                    principals.add(principal);
                    balances.add(balance);
                }
            }
            // The sums are rounded again because adding rounded doubles can leave binary noise in
            // the low digits.
            interestSum = CalcMath.roundToDigits(interestSum, precision);
            principalSum = CalcMath.roundToDigits(principalSum, precision);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The task has finished, so nothing is running any more.
            task = null;
            if (activity != null) {
                // The old table values are cleared first, so the new lists replace them instead of
                // being appended.
                AppState.clearValues();
                AppState.primaryValues.addAll(interests);
                AppState.secondaryValues.addAll(principals);
                AppState.tertiaryValues.addAll(balances);
                CalculatorEngine.clearEntry();
                activity.startActivity(new Intent(activity, AmrtTableActivity.class));
            } else {
                // Keeps this task for show. With step 0 the range is shown first, and mode 11
                // makes later "=" presses step through the results.
                shown = this;
                step = 0;
                Settings.setMode(11);
                show();
                view.invalidate();
            }
        }
    }
}
