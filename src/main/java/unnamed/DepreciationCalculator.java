/*
 * Computes one period's depreciation and the amount still left to depreciate, for straight-line,
 * declining-balance and sum-of-years'-digits schedules. Both values go to
 * ResultPair.setFromDoubles with the method's labels. Each method first checks the inputs with
 * AppState.raiseError: life must be positive and at most 1e10, the period a positive whole number,
 * and cost not below salvage. Amounts are doubles rounded to getPrecision() digits. Straight-line
 * and declining-balance replay every period up to the requested one, so rounding carries through;
 * sum-of-years'-digits uses closed forms. A period of life + 1 or more leaves both results at 0.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

final class DepreciationCalculator {
    /**
     * Format mode 1 rounds to a fixed 11 digits; otherwise the user's display precision is used.
     */
    private int getPrecision() {
        if (Settings.getFormatMode() == 1) {
            return 11;
        }
        return Settings.getPrecision();
    }

    void computeStraightLine(RoundedDecimal life, RoundedDecimal cost, RoundedDecimal salvage, RoundedDecimal period) {
        double n = life.getDoubleValue();
        double c = cost.getDoubleValue();
        double s = salvage.getDoubleValue();
        double y = period.getDoubleValue();
        if (CalcMath.sign(life) <= 0.0d || life.getDoubleValue() > 1.0E10d) {
            AppState.raiseError(R.string.DEPR_ERROR_USELIFE);
        }
        if (CalcMath.sign(period) <= 0.0d || !CalcMath.isWholeNumber(period)) {
            AppState.raiseError(R.string.DEPR_ERROR_PERIOD);
        }
        if (CalcMath.sign(cost.subtract(salvage)) < 0) {
            AppState.raiseError(R.string.DEPR_ERROR_SALVAGE);
        }
        double depreciation = 0.0d;
        double remaining = 0.0d;
        int precision = getPrecision();
        // Periods past the end of life skip the loop, so depreciation and remaining stay 0.
        if (y < 1.0d + n) {
            double rounded = CalcMath.roundToDigits((c - s) / n, precision);
            double exact = (c - s) / n;
            // One unit from the rounded amount towards the exact one, at the working precision;
            // epsilon is half such a unit.
            double roundedDown = rounded + Math.signum(exact - rounded) * Math.pow(10.0d, -precision);
            double distance1 = exact - rounded;
            double distance2 = exact - roundedDown;
            double epsilon = 5.0d * Math.pow(10.0d, -(precision + 1));
            double error = 0.0d;
            double total = 0.0d;
            double year = 1.0d;
            // Takes the other amount whenever the rounded one would let the accumulated rounding error grow too large
            while (year <= y) {
                double nextError = error + distance1;
                if (Math.abs(nextError) < epsilon) {
                    depreciation = rounded;
                } else {
                    nextError = error + distance2;
                    depreciation = roundedDown;
                }
                total += depreciation;
                year += 1.0d;
                error = nextError;
            }
            remaining = c - s - total;
            // If the rounded charges overshoot cost minus salvage, the last period absorbs the
            // excess, so remaining never goes negative.
            if (remaining < 0.0d) {
                depreciation += remaining;
                remaining = 0.0d;
            }
        }
        ResultPair.setFromDoubles(2, depreciation, remaining, R.string.LABEL_SL, R.string.LABEL_REMAINING);
    }

    void computeDecliningBalance(RoundedDecimal life, RoundedDecimal cost, RoundedDecimal salvage, RoundedDecimal rate, RoundedDecimal period) {
        double n = life.getDoubleValue();
        double c = cost.getDoubleValue();
        double s = salvage.getDoubleValue();
        double pc = rate.getDoubleValue();
        double y = period.getDoubleValue();
        if (CalcMath.sign(life) <= 0.0d || life.getDoubleValue() > 1.0E10d) {
            AppState.raiseError(R.string.DEPR_ERROR_USELIFE);
        }
        if (CalcMath.sign(period) <= 0.0d || !CalcMath.isWholeNumber(period)) {
            AppState.raiseError(R.string.DEPR_ERROR_PERIOD);
        }
        if (CalcMath.sign(cost.subtract(salvage)) < 0) {
            AppState.raiseError(R.string.DEPR_ERROR_SALVAGE);
        }
        double depreciation = 0.0d;
        double remaining = 0.0d;
        // Per-period rate from a percentage of the straight-line rate; rate 200 over life 5 gives
        // 0.4.
        double dv = pc / 100.0d / n;
        int precision = getPrecision();
        if (y < 1.0d + n) {
            depreciation = 0.0d;
            // Remaining starts at cost minus salvage, while each charge is taken from the full
            // cost.
            remaining = c - s;
            double d = 1.0d;
            while (d <= y) {
                depreciation = CalcMath.roundToDigits(c * dv * Math.pow(1.0d - dv, d - 1.0d), precision);
                // A charge larger than what is left, or any period at or past the life, takes all
                // that is left. With cost 1000, salvage 100, life 5 and rate 200: 400, 240, 144,
                // 86.4, then 29.6 in period 5, leaving 0.
                if (depreciation >= remaining || d >= n) {
                    depreciation = remaining;
                }
                remaining = CalcMath.roundToDigits(remaining - depreciation, precision);
                d += 1.0d;
            }
        }
        ResultPair.setFromDoubles(2, depreciation, remaining, R.string.LABEL_DB, R.string.LABEL_REMAINING);
    }

    void computeSumOfYearsDigits(RoundedDecimal life, RoundedDecimal cost, RoundedDecimal salvage, RoundedDecimal period) {
        double n = life.getDoubleValue();
        double c = cost.getDoubleValue();
        double s = salvage.getDoubleValue();
        double y = period.getDoubleValue();
        if (CalcMath.sign(life) <= 0.0d || life.getDoubleValue() > 1.0E10d) {
            AppState.raiseError(R.string.DEPR_ERROR_USELIFE);
        }
        if (CalcMath.sign(period) <= 0.0d || !CalcMath.isWholeNumber(period)) {
            AppState.raiseError(R.string.DEPR_ERROR_PERIOD);
        }
        if (CalcMath.sign(cost.subtract(salvage)) < 0) {
            AppState.raiseError(R.string.DEPR_ERROR_SALVAGE);
        }
        double depreciation = 0.0d;
        double remaining = 0.0d;
        double wholeLife = CalcMath.truncate(life).getDoubleValue();
        // For a whole life n this is n(n + 1), so b is the digit sum (15 for life 5); a fractional
        // life adds twice its fraction to the first factor.
        double u2 = (wholeLife + (CalcMath.fractionalPart(life).getDoubleValue() * 2.0d)) * (1.0d + wholeLife);
        double b = u2 / 2.0d;
        int precision = getPrecision();
        if (y < 1.0d + n) {
            if (y <= n) {
                // Period y charges (n - y + 1)/b of the depreciable amount. With life 5, period 2
                // takes 4/15, and 6/15 is left after periods 1 and 2.
                depreciation = CalcMath.roundToDigits(((n - y) + 1.0d) * (c - s) / b, precision);
                remaining = CalcMath.roundToDigits(((b - (n * y)) + (((y - 1.0d) * y) / 2.0d)) * (c - s) / b, precision);
            } else {
                // Reached only for a fractional life, in the extra last period (life 4.5, period
                // 5). It charges what period y - 1 left over.
                double previous = y - 1.0d;
                depreciation = CalcMath.roundToDigits(((b - (n * previous)) + ((previous * (previous - 1.0d)) / 2.0d)) * (c - s) / b, precision);
                remaining = 0.0d;
            }
        }
        ResultPair.setFromDoubles(2, depreciation, remaining, R.string.LABEL_SOYD, R.string.LABEL_REMAINING);
    }
}
