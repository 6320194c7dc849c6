/*
 * Solves the time-value-of-money relation among period count, annual rate, present value, payment
 * and future value, kept as static RoundedDecimal fields shared by the whole app. Each solve
 * method reads the other stored values and divides the annual percentage rate by the periods per
 * year passed in. Timing 0 multiplies each payment by one period's growth, the payments-at-start
 * form. Conversions between per-year and per-period rates sit beside the solvers. save and load
 * persist all six fields to a private file in a fixed order, and a failed load resets them to
 * zero.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class TvmSolver {
    private static RoundedDecimal n;
    private static RoundedDecimal iy;
    private static RoundedDecimal pv;
    private static RoundedDecimal pmt;
    private static RoundedDecimal fv;
    /**
     * py is stored and persisted, but the solvers take periods per year as an argument instead of
     * reading it.
     */
    private static RoundedDecimal py;

    static {
        // Fields start at zero, so solvers and save never see null before load runs.
        reset();
    }

    static RoundedDecimal solveN(int py, int timing) {
        double iPerN = iy.getDoubleValue() / py;
        double pmtValue = pmt.getDoubleValue();
        double pvValue = pv.getDoubleValue();
        double fvValue = fv.getDoubleValue();

        // A per-period rate of -100% or lower makes 1+i nonpositive, where the logarithm below has
        // no real value.
        if (iPerN <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        double value;
        if (iPerN == 0.0) {
            if (pmt.isZero()) {
                if (pv.add(fv).isZero()) {
                    AppState.raiseError(R.string.MANY_NO_SOLN);
                } else {
                    AppState.raiseError(R.string.NO_SOLUTION);
                }
            }
            // With zero interest the balance is linear in N, PV + N*PMT + FV = 0: PV 1000, FV 0,
            // PMT -100 gives N 10.
            value = -(pvValue + fvValue) / pmtValue;
        } else {
            // Timing 0 scales the payment by (1+i), matching payments at the start of each period.
            double multiplier = (timing == 0) ? 1.0 : 0.0;
            double numerator = pmtValue + multiplier * iPerN * pmtValue / 100.0 - iPerN * fvValue / 100.0;
            double denominator = pmtValue + multiplier * iPerN * pmtValue / 100.0 + iPerN * pvValue / 100.0;

            if (denominator == 0.0) {
                if (numerator == 0.0) {
                    AppState.raiseError(R.string.MANY_NO_SOLN);
                } else {
                    AppState.raiseError(R.string.NO_SOLUTION);
                }
            } else if (numerator / denominator <= 0.0) {
                AppState.raiseError(R.string.NO_SOLUTION);
            }
            // logOnePlusOver gets the per-period rate as a fraction, so 6% per period passes 0.06.
            value = Math.log(numerator / denominator) / CalcMath.logOnePlusOver(iPerN / 100.0);
        }

        return new RoundedDecimal(value);
    }

    static RoundedDecimal solveRatePerYear(RoundedDecimal finalValue,
                                           double divisor) {
        // Periods per year must lie in 1 to 999 inclusive, the same range solveRatePeriods checks.
        if (divisor < 1 || divisor > 999) {
            AppState.raiseError(R.string.TVM_ERROR_PMT_RANGE);
        }

        double i = finalValue.getDoubleValue() / divisor;

        if (i <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        // Splits the nominal percentage into divisor periods, scales logOnePlusOver of that share
        // by divisor, exponentiates and converts back to a percentage.
        double value = Math.exp(CalcMath.logOnePlusOver(i / 100.0) * divisor) * 100.0 - 100.0;
        return new RoundedDecimal(value);
    }

    static RoundedDecimal solveRatePeriods(RoundedDecimal monthlyRate, int nYear) {
        if (nYear < 1 || nYear > 999) {
            AppState.raiseError(R.string.TVM_ERROR_PMT_RANGE);
        }

        double i = monthlyRate.getDoubleValue();

        if (i <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        // The reverse direction divides logOnePlusOver of the given rate by nYear, exponentiates
        // and rescales by nYear into a nominal percentage.
        double value = (Math.exp(CalcMath.logOnePlusOver(i / 100.0) / nYear) * nYear - nYear) * 100.0;
        return new RoundedDecimal(value);
    }

    public static void reset() {
        n = RoundedDecimal.zero();
        iy = RoundedDecimal.zero();
        pv = RoundedDecimal.zero();
        pmt = RoundedDecimal.zero();
        fv = RoundedDecimal.zero();
        py = RoundedDecimal.zero();
    }

    public static void save(Context context) {
        try {
            ByteArrayOutputStream memory = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(memory);
            out.writeUTF(n.toScientificString());
            out.writeUTF(iy.toScientificString());
            out.writeUTF(pv.toScientificString());
            out.writeUTF(pmt.toScientificString());
            out.writeUTF(fv.toScientificString());
            out.writeUTF(py.toScientificString());
            out.flush();
            // The file name must match load; fields are written as N, I/Y, PV, PMT, FV, P/Y and
            // read back in that order.
            FileOutputStream fout = context.openFileOutput("10b-tvm", Context.MODE_PRIVATE);
            fout.write(memory.toByteArray());
            fout.close();
            memory.close();
            out.close();
        } catch (Exception e) {
        }
    }

    static void startSolve(View view) {
        double nValue = n.getDoubleValue();
        // N is accepted only above 0.99999 and below 1E10.
        if (nValue <= 0.99999 || nValue >= 1E10) {
            AppState.raiseError(R.string.TVM_ERROR_INVALID_N);
        } else if (pmt.isZero() && pv.isZero() && fv.isZero()) {
            AppState.raiseError(R.string.MANY_NO_SOLN);
        }

        // The solve itself runs in a CalcTask built on the view, started after the checks above.
        new CalcTask(view).execute();
    }

    public static void setN(RoundedDecimal n) {
        TvmSolver.n = n;
    }

    public static RoundedDecimal getN() {
        return n;
    }

    static RoundedDecimal solvePmt(int py, int timing) {
        double i = iy.getDoubleValue() / py;
        double pvValue = pv.getDoubleValue();
        double fvValue = fv.getDoubleValue();
        double nValue = n.getDoubleValue();
        if (i <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        double value;
        if (i == 0.0) {
            // With zero rate, PMT = -(PV+FV)/N; for example PV 1000, FV 0, N 10 gives -100. When N
            // is 0 as well, PV = -FV means many solutions and anything else means none.
            if (nValue == 0.0) {
                if (pvValue == (-fvValue)) {
                    AppState.raiseError(R.string.MANY_NO_SOLN);
                } else {
                    AppState.raiseError(R.string.NO_SOLUTION);
                }
            }
            value = -(pvValue + fvValue) / nValue;
        } else {
            double t = (timing == 0) ? 1.0 : 0.0;
            // Both CalcMath factors take the per-period rate as a percentage, for example 1 for
            // 1%, not 0.01.
            double numerator = -(pvValue + fvValue * CalcMath.discountFactor(i, nValue));
            double denominator = (1.0 + t * i / 100.0) * CalcMath.presentValueFactor(i, nValue);

            if (denominator == 0.0) {
                if (numerator == 0.0) {
                    AppState.raiseError(R.string.MANY_NO_SOLN);
                } else {
                    AppState.raiseError(R.string.NO_SOLUTION);
                }
            }

            value = numerator / denominator;
        }

        return new RoundedDecimal(value);
    }

    static void setIy(RoundedDecimal iy) {
        TvmSolver.iy = iy;
    }

    public static RoundedDecimal getIy() {
        return iy;
    }

    static RoundedDecimal solvePv(int py, int timing) {
        double t = (timing == 0) ? 1.0 : 0.0;
        double i = iy.getDoubleValue() / py;
        double nValue = n.getDoubleValue();

        if (i <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        double value;
        if (i == 0.0) {
            // The zero-rate form of the same relation is PV = -N*PMT - FV: N 10, PMT -100, FV 0
            // gives PV 1000.
            value = -nValue * pmt.getDoubleValue() - fv.getDoubleValue();
        } else {
            value = -(1.0 + t * i / 100.0) * pmt.getDoubleValue() * CalcMath.presentValueFactor(i, nValue) -
                    fv.getDoubleValue() * CalcMath.discountFactor(i, nValue);
        }

        return new RoundedDecimal(value);
    }

    public static void setPv(RoundedDecimal pv) {
        TvmSolver.pv = pv;
    }

    public static RoundedDecimal getPv() {
        return pv;
    }

    static RoundedDecimal solveFv(int py, int timing) {
        double r = iy.getDoubleValue() / py;

        if (r <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        double value;
        if (r == 0.0) {
            // Zero rate: FV = -PV - N*PMT, so PV 1000, N 10, PMT -100 gives FV 0.
            value = -pv.getDoubleValue() - n.getDoubleValue() * pmt.getDoubleValue();
        } else {
            double t = (timing == 0) ? 1.0 : 0.0;
            // discountFactor receives -N here, whereas solvePv and solvePmt pass N.
            double discountFactor = CalcMath.discountFactor(r, -n.getDoubleValue());
            // From here i is a fraction, not a percentage, so (discountFactor - 1)/i builds the
            // payment term and t = 1 applies the start-of-period factor.
            double i = r / 100.0;
            value = -pv.getDoubleValue() * discountFactor - (1.0 + t * i) *
                    pmt.getDoubleValue() * (discountFactor - 1.0) / i;
        }

        return new RoundedDecimal(value);
    }

    static void setPmt(RoundedDecimal pmt) {
        TvmSolver.pmt = pmt;
    }

    public static RoundedDecimal getPmt() {
        return pmt;
    }

    static void setFv(RoundedDecimal fv) {
        TvmSolver.fv = fv;
    }

    static RoundedDecimal getFv() {
        return fv;
    }

    static void setPy(RoundedDecimal py) {
        TvmSolver.py = py;
    }

    static RoundedDecimal getPy() {
        return py;
    }

    public static void load(Context context) {
        FileInputStream fin = null;
        try {
            fin = context.openFileInput("10b-tvm");
            BufferedInputStream memory = new BufferedInputStream(fin);
            DataInputStream in = new DataInputStream(memory);
            n = new RoundedDecimal(in.readUTF());
            iy = new RoundedDecimal(in.readUTF());
            pv = new RoundedDecimal(in.readUTF());
            pmt = new RoundedDecimal(in.readUTF());
            fv = new RoundedDecimal(in.readUTF());
            py = new RoundedDecimal(in.readUTF());
            in.close();
            memory.close();
        } catch (Exception e) {
            // Any read failure zeroes all six fields, including those already read.
            reset();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {

                }
            }
        }
    }
}
