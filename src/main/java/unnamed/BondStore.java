/*
 * Holds the bond registers, stores them as seven UTF strings in a private file, and computes
 * price, accrued interest and yield from them. Every computation starts with schedule, which
 * counts the coupons left between settlement and maturity and finds where settlement falls within
 * its coupon period. priceFromYield turns that into a clean price. solvePrice and computeAccrual
 * run on the UI thread. solveYtm wraps priceFromYield in YieldFunction and hands it to a Brent
 * solver on a background task, which writes the yield into ytm and onto the display.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Bond registers. Settlement and maturity are decimal dates as CalendarDateUtils reads them; coupon
 * and yield are annual percents; call value, price and accrual are per 100 of face value. The day
 * count is Settings.getDayCountBasis() (0 = 30/360, 1 = actual) and the coupon frequency
 * Settings.getCouponFrequency() (0 = semiannual, 1 = annual).
 */
class BondStore {
    private RoundedDecimal settlement;
    private RoundedDecimal maturity;
    private RoundedDecimal coupon;
    private RoundedDecimal value;
    private RoundedDecimal ytm;
    private RoundedDecimal price;
    private RoundedDecimal accrual;
    /**
     * Name of the private file that load and save both use.
     */
    private final String storageName = "10b-bond";

    BondStore() {
        this.reset();
    }

    /**
     * Reads in the order save writes. Any failure, including a missing file, resets all registers.
     */
    public void load(Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(this.storageName);
            BufferedInputStream buffer = new BufferedInputStream(fis);
            DataInputStream data = new DataInputStream(buffer);

            this.settlement = new RoundedDecimal(data.readUTF());
            this.maturity = new RoundedDecimal(data.readUTF());
            this.coupon = new RoundedDecimal(data.readUTF());
            this.value = new RoundedDecimal(data.readUTF());
            this.ytm = new RoundedDecimal(data.readUTF());
            this.price = new RoundedDecimal(data.readUTF());
            this.accrual = new RoundedDecimal(data.readUTF());
            data.close();
            buffer.close();
        } catch (Exception unused) {
            this.reset();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void save(Context context) {
        try {
            // Serialized to memory first; the file is opened only once the buffer is complete.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(this.settlement.toScientificString());
            dos.writeUTF(this.maturity.toScientificString());
            dos.writeUTF(this.coupon.toScientificString());
            dos.writeUTF(this.value.toScientificString());
            dos.writeUTF(this.ytm.toScientificString());
            dos.writeUTF(this.price.toScientificString());
            dos.writeUTF(this.accrual.toScientificString());
            dos.flush();

            // Mode 0 is Context.MODE_PRIVATE, which replaces the file's contents instead of
            // appending to them.
            FileOutputStream fos = context.openFileOutput(this.storageName, 0);
            fos.write(bos.toByteArray());
            fos.close();
            bos.close();
            dos.close();
        } catch (Exception unused) {
        }
    }

    /**
     * The call value starts at 100, redemption at par.
     */
    public void reset() {
        this.settlement = RoundedDecimal.zero();
        this.maturity = RoundedDecimal.zero();
        this.coupon = RoundedDecimal.zero();
        this.value = RoundedDecimal.hundred();
        this.ytm = RoundedDecimal.zero();
        this.price = RoundedDecimal.zero();
        this.accrual = RoundedDecimal.zero();
    }

    RoundedDecimal getSettlement() {
        return this.settlement;
    }

    void setSettlement(RoundedDecimal val) {
        this.settlement = val;
    }

    RoundedDecimal getMaturity() {
        return this.maturity;
    }

    void setMaturity(RoundedDecimal val) {
        this.maturity = val;
    }

    RoundedDecimal getCoupon() {
        return this.coupon;
    }

    void setCoupon(RoundedDecimal val) {
        this.coupon = val;
    }

    RoundedDecimal getValue() {
        return this.value;
    }

    void setValue(RoundedDecimal val) {
        this.value = val;
    }

    RoundedDecimal getYtm() {
        return this.ytm;
    }

    void setYtm(RoundedDecimal val) {
        this.ytm = val;
    }

    RoundedDecimal getPrice() {
        return this.price;
    }

    void setPrice(RoundedDecimal val) {
        this.price = val;
    }

    RoundedDecimal getAccrual() {
        return this.accrual;
    }

    private static int frequency() {
        return Settings.getCouponFrequency() == 1 ? 1 : 2;
    }

    /**
     * Coupon dates run back from maturity in steps of 12/f months (a maturity on a month's last
     * day keeps coupons on last days). Returns {N, A/E, DSC/E}: N coupons left after settlement,
     * A days from the previous coupon to settlement, E days in that coupon period (360/f under
     * 30/360) and DSC = E − A.
     */
    private double[] schedule() {
        CalendarDateUtils dates = new CalendarDateUtils();
        // Settlement becomes a Julian day number so it can be compared with, and subtracted from,
        // the coupon dates.
        long settle = dates.decimalToJulianDay(this.settlement.getDoubleValue());
        DateRow end = dates.fromDecimalDate(this.maturity.getDoubleValue());
        long next = dates.toJulianDay(end.getFirst(), end.getSecond(), end.getDay());
        // A settlement on or after maturity leaves no coupon period.
        if (settle >= next) {
            AppState.raiseError(R.string.BOND_ERROR_DATES);
        }
        // 6 months between coupons when semiannual, 12 when annual.
        int step = 12 / frequency();
        int day = dates.isLastDayOfMonth(end.getFirst(), end.getSecond(), end.getDay()) ? 31 : end.getFirst();
        // months packs end.getDay() × 12 + end.getSecond() − 1 into one count, so subtracting step
        // crosses year boundaries; % 12 + 1 and / 12 unpack it.
        int months = end.getDay() * 12 + end.getSecond() - 1;
        int count = 0;
        long previous = next;
        // Walks back one coupon at a time until a coupon falls on or before settlement. Afterwards
        // previous and next bracket settlement, and count is the number of coupon dates after it.
        // Example: semiannual, with settlement 15 months before maturity M, gives count 3,
        // previous at M − 18 months and next at M − 12 months.
        while (previous > settle) {
            next = previous;
            count++;
            months -= step;
            previous = dates.toJulianDaySafe(day, months % 12 + 1, months / 12);
        }
        double accrued;
        if (Settings.getDayCountBasis() == 0) {
            // Under 30/360 the fraction is the days counted by daysBetween from the previous
            // coupon, divided by 30 × step (180 for semiannual); 90 days gives 0.5.
            accrued = dates.daysBetween(new RoundedDecimal(dates.fromJulianDay(previous).sortKey()), this.settlement) / (30.0 * step);
        } else {
            // On the actual basis, actual days since the previous coupon are divided by the actual
            // length of the period; 91 of 182 days gives 0.5.
            accrued = (double) (settle - previous) / (next - previous);
        }
        // Both are fractions of the period, so A/E and DSC/E always add up to 1.
        return new double[]{count, accrued, 1.0 - accrued};
    }

    /**
     * Clean price per 100 from the annual yield in percent, with i = yield/f per period and
     * v = 1/(1 + i/100):
     * call·v^(N−1+DSC/E) + (cpn/f)·Σ(k=1..N) v^(k−1+DSC/E) − (cpn/f)·A/E, or in the last coupon
     * period (call + cpn/f)/(1 + (DSC/E)·i/100) − (cpn/f)·A/E.
     */
    private static double priceFromYield(double yieldPct, double cpn, double call, int f, double[] s) {
        double i = yieldPct / f;
        double c = cpn / f;
        // With one coupon left, simple interest applies over the remaining fraction. Example: call
        // 100, coupon 6 semiannual (c 3), yield 6 (i 3), DSC/E 0.5 and A/E 0.5 give 103/1.015 −
        // 1.5 ≈ 99.98.
        if (s[0] == 1) {
            return (call + c) / (1.0 + s[2] * i / 100.0) - c * s[1];
        }
        // Redemption is discounted over N − 1 + DSC/E periods. The coupon term multiplies the
        // N-period factor by the factor for s[2] − 1, so the first coupon falls DSC/E of a period
        // away, as in the formula above.
        return call * CalcMath.discountFactor(i, s[0] - 1 + s[2])
                + c * CalcMath.discountFactor(i, s[2] - 1) * CalcMath.presentValueFactor(i, s[0]) - c * s[1];
    }

    void solvePrice() {
        double[] s = schedule();
        // Checked after schedule, so date errors are reported before rate errors.
        if (this.ytm.getDoubleValue() / frequency() <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }
        this.price = new RoundedDecimal(priceFromYield(this.ytm.getDoubleValue(),
                this.coupon.getDoubleValue(), this.value.getDoubleValue(), frequency(), s));
    }

    /**
     * Accrued interest per 100 = (cpn/f)·A/E.
     */
    void computeAccrual() {
        double[] s = schedule();
        // Coupon 6, semiannual, with A/E 0.5 gives 1.5.
        this.accrual = new RoundedDecimal(this.coupon.getDoubleValue() / frequency() * s[1]);
    }

    /**
     * Checks the dates and the price, then solves for the yield off the UI thread; the task shows
     * and stores the result.
     */
    void solveYtm(View view) {
        double[] s = schedule();
        // A zero or negative price has no yield.
        if (this.price.getDoubleValue() <= 0.0) {
            AppState.raiseError(R.string.NO_SOLUTION);
        }
        new YtmTask(view, new YieldFunction(this.price.getDoubleValue(),
                this.coupon.getDoubleValue(), this.value.getDoubleValue(), frequency(), s)).execute();
    }

    /**
     * Price at a yield minus the stored price; its root in yieldPct is the yield. The inputs are
     * copied at construction.
     */
    private static final class YieldFunction extends ValueFunction {
        /**
         * target is the stored price, which the solver tries to match.
         */
        private final double target, cpn, call;
        private final int f;
        private final double[] s;

        YieldFunction(double target, double cpn, double call, int f, double[] s) {
            this.target = target;
            this.cpn = cpn;
            this.call = call;
            this.f = f;
            this.s = s;
        }

        @Override
        public double evaluate(double yieldPct) {
            return priceFromYield(yieldPct, cpn, call, f, s) - target;
        }
    }

    private final class YtmTask extends AsyncTask<Void, Void, Sample> {
        private final View view;
        private final YieldFunction function;

        YtmTask(View view, YieldFunction function) {
            this.view = view;
            this.function = function;
        }

        @Override
        protected Sample doInBackground(Void... parameters) {
            BrentSolver solver = new BrentSolver(function);
            // Marks the solve as running and clears any earlier cancel request before the solver
            // starts; the flag is dropped as soon as it returns.
            AppState.setSolving(true);
            AppState.setCancelRequested(false);
            NumberHolder solution = new NumberHolder();
            // The coupon rate is the first guess.
            int status = solver.solve(solution, function.cpn);
            AppState.setSolving(false);
            Sample result = new Sample();
            result.value = solution.value.getDoubleValue();
            // A normal status still counts as a failure unless the yield lies strictly between
            // −100 and 2000 percent; outside that range MANY_NO_SOLN is reported.
            if (status != R.string.NORMAL)
                result.count = status;
            else if (result.value > -100.0 && result.value < 2000.0)
                result.count = R.string.NORMAL;
            else
                result.count = R.string.MANY_NO_SOLN;
            return result;
        }

        @Override
        protected void onPostExecute(Sample result) {
            if (result.count == R.string.NORMAL) {
                // Runs on the UI thread. The ytm register, the accumulator and the display all
                // receive the same value.
                BondStore.this.ytm = new RoundedDecimal(result.value);
                CalculatorEngine.accumulator = BondStore.this.ytm;
                CalculatorEngine.applyValue(R.string.LABEL_YTM, BondStore.this.ytm);
            } else {
                CalculatorEngine.showMessageText(result.count);
            }
            // Redraws the view so the result or the message appears.
            view.invalidate();
        }
    }
}
