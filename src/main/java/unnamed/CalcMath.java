/*
 * Numeric routines for the calculator: double-based finance factors, rounding and parsing of
 * RoundedDecimal values, operator application, and factorial, permutation and combination with a
 * gamma fallback. Domain errors such as division by zero go through AppState.raiseError, which
 * throws, while range problems in clamp and the rate factors only set the static errorFlag and
 * return a substitute value. The rate factors take the rate as a percentage and share
 * logOnePlusOver for accuracy at small rates.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalcMath {
    /**
     * Set by clamp and the rate factors when they substitute a value; nothing in this class clears
     * it, so it stays set until setErrorFlag(false) is called.
     */
    private static boolean errorFlag = false;

    /**
     * NaN becomes 0 and out-of-range values are pinned to plus or minus MAGNITUDE_LIMIT, each
     * setting errorFlag; magnitudes up to 1E-300 become 0 without it, so 1E-301 returns 0.0 with
     * the flag unchanged.
     */
    static double clamp(double x) {
        if (Double.isNaN(x)) {
            setErrorFlag(true); x = 0.0;
        } else if (x > RoundedDecimal.MAGNITUDE_LIMIT) {
            setErrorFlag(true); x = RoundedDecimal.MAGNITUDE_LIMIT;
        } else if (x < -RoundedDecimal.MAGNITUDE_LIMIT) {
            setErrorFlag(true); x = -RoundedDecimal.MAGNITUDE_LIMIT;
        } else if (Math.abs(x) <= 1E-300) { x = 0.0; }
        return x;
    }

    /**
     * Returns (1 - (1 + r)^-N) / r with r = ratePct / 100, or N when the rate is zero. Example:
     * ratePct 10, N 2 gives (1 - 1/1.21) / 0.1 = 1.7355. Rates at or below -100 percent set
     * errorFlag and return MAGNITUDE_LIMIT.
     */
    static double presentValueFactor(double ratePct, double N) {
        double r = ratePct / 100.0, factor = N;
        if (r != 0) {
            if (r > -1)
                factor = (1.0 - Math.exp(-N * CalcMath.logOnePlusOver(r))) / r;
            else {
                setErrorFlag(true); factor = RoundedDecimal.MAGNITUDE_LIMIT;
            }
        }
        return factor;
    }

    /**
     * Adds half a unit of the last kept digit, scales by 10^displayDigits and floors. Example:
     * 1.236 with 2 digits gives floor(124.1) / 100 = 1.24. displayDigits must be 0 to 12, the
     * length of both tables; magnitudes above 1E12 pass through and those below 5E-12 become 0.
     */
    public static double roundToDigits(double d, int displayDigits) {
        double [] power1 = {0.5, 0.05, 0.005, 0.0005, 0.00005, 0.000005, 0.0000005,
                            0.00000005, 0.000000005, 0.0000000005, 0.00000000005,
                            0.000000000005, 0.0000000000005};
        double [] power2 = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000,
                            1000000000, 10000000000D, 100000000000D, 1000000000000D};
        double absD = Math.abs(d);
        if (absD > 1000000000000D) { return d; }
        if (absD < 0.000000000001 * 5) { return 0; }
        return Math.floor((d + power1[displayDigits]) * power2[displayDigits]) / power2[displayDigits];
    }

    static int sign(RoundedDecimal x) { return x.getValue().signum(); }

    private static BigDecimal roundHalfUp(BigDecimal x, int d) {
        return (x.setScale(d, RoundingMode.HALF_UP)); }

    /**
     * Maps the Unicode minus sign to '-', drops every comma whatever the group separator setting,
     * then parses the rest truncated toward zero to 12 significant digits, so "1,234.5" parses as
     * 1234.5. Text that fails to parse leaves the value at zero; isNegative negates afterwards.
     */
    static RoundedDecimal parseNumber(String s, boolean isNegative) {
        int write = 0;
        final char [] src = s.toCharArray();
        char [] dst = new char[src.length];
        for (int read = 0; read < src.length; read++) {
            switch (src[read]) {
                case '\u2212': dst[write] = '-'; ++write; break;
                case ',': break;
                default: dst[write] = src[read]; ++write; break;
            }
        }
        /* Truncate to 12 significant digits */
        final MathContext mathContext = new MathContext(12, RoundingMode.DOWN);
        BigDecimal value = BigDecimal.ZERO;
        try { value = new BigDecimal(dst, 0, write, mathContext); } catch (final Exception ignored) {}
        return new RoundedDecimal(isNegative ? value.negate() : value);
    }

    /**
     * Values whose exponent() is 12 or more are returned unchanged; smaller ones are rounded half
     * up to places decimals.
     */
    public static RoundedDecimal roundTo(RoundedDecimal r, int places) {
        if (r.exponent() < 12) {
            return (new RoundedDecimal(r.getValue().setScale(places, RoundingMode.HALF_UP)));
        }
        return r;
    }

    /**
     * Each operand must be a non-negative whole number, and is rejected when exponent() exceeds 2
     * with a mantissa of at least 2; n below r is rejected too. Valid input gives n! / (n - r)!,
     * e.g. n 5, r 2 gives 120 / 6 = 20.
     */
    static RoundedDecimal permutation(RoundedDecimal n, RoundedDecimal r) {
        if (!CalcMath.isWholeNumber(n) || sign(n) < 0 ||
                (n.exponent() > 2 && (n.mantissa().doubleValue() >= ((double)2)))) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_N);
        }
        if (!CalcMath.isWholeNumber(r) || sign(r) < 0 ||
                (r.exponent() > 2 && (r.mantissa().doubleValue() >= ((double)2)))) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_R);
        }
        if (n.getDoubleValue() < r.getDoubleValue()) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_NR);
        }
        return CalcMath.factorial(n).divide(CalcMath.factorial(n.subtract(r)));
    }

    /**
     * The result goes into accum.value; the operators are '+', the en dash for subtraction, the
     * multiplication and division signs, and '^', and any other character stores zero.
     */
    static void applyOperator(RoundedDecimal a, char op,
                              RoundedDecimal b, NumberHolder accum) {
        switch (op) {
            case '+': accum.value = a.add(b); break;
            case '\u2013': accum.value = a.subtract(b); break;
            case '\u00D7': accum.value = a.multiply(b); break;
            case '\u00F7':
                // A zero divisor raises a different error for 0 / 0 than for a nonzero numerator,
                // and accum.value is left untouched in both cases.
                if (b.isZero()) {
                    if (!a.isZero()) {
                        AppState.raiseError(R.string.MATH_ERROR_DIV_ZERO);
                    } else {
                        AppState.raiseError(R.string.MATH_ERROR_ZERO_DIV_ZERO);
                    }
                } else {
                    accum.value = a.divide(b);
                }
                break;
            case '^':
                if (sign(a) < 0 && !CalcMath.isWholeNumber(b)) {
                    AppState.raiseError(R.string.MATH_ERROR_NEG_POW_NON);
                } else if (a.isZero() && b.isZero()) {
                    AppState.raiseError(R.string.MATH_ERROR_ZERO_POW_ZERO);
                } else if (a.isZero() && sign(b) < 0) {
                    AppState.raiseError(R.string.MATH_ERROR_ZERO_POW_NEG);
                } else {
                    accum.value = new RoundedDecimal(Math.pow(a.getValue()
                            .doubleValue(), b.getValue().doubleValue()));
                }
                break;
            default: accum.value = RoundedDecimal.zero(); break;
        }
    }

    static void setErrorFlag(boolean value) { errorFlag = value; }
    static boolean getErrorFlag() { return errorFlag; }

    static boolean isNumberChar(char ch) {
        return (Character.isDigit(ch) || CalcMath.isLetter(ch) ||
                ch == Settings.getDecimalSeparator() ||
                ch == Settings.getGroupSeparator() || ch == 'E' || ch == '\u2212');
    }
    /**
     * Returns (1 + r)^-N, or 1 when the rate or N is zero; 10 percent over 2 periods gives 1 /
     * 1.21 = 0.8264. Rates at or below -100 percent set errorFlag and return MAGNITUDE_LIMIT.
     */
    static double discountFactor(double ratePct, double N) {
        double r = ratePct / 100.0, factor = 1;
        if (r != 0 && N != 0) {
            if (r > -1) factor = Math.exp(CalcMath.logOnePlusOver(r) * -N);
            else {
                setErrorFlag(true); factor = RoundedDecimal.MAGNITUDE_LIMIT;
            }
        }
        return factor;
    }

    /**
     * Subtracts the value truncated toward zero, so -3.75 gives -0.75 and the sign follows x;
     * exponent() of 11 or more returns zero and a negative exponent() returns x as it is.
     */
    static RoundedDecimal fractionalPart(RoundedDecimal x) {
        int digits = x.exponent();
        if (digits >= 0) {
            if (digits < 11) {
                return new RoundedDecimal(x.getValue().subtract(x.getValue()
                        .setScale(0, RoundingMode.DOWN)));
            }
            return (RoundedDecimal.zero());
        }
        return x;
    }

    static RoundedDecimal roundValue(RoundedDecimal x, int d) {
        return (new RoundedDecimal(roundHalfUp(x.mantissa(), d)));
    }

    /**
     * Validated exactly as permutation, then n! / r! / (n - r)!, e.g. n 5, r 2 gives 120 / 2 / 6 =
     * 10.
     */
    static RoundedDecimal combination(RoundedDecimal n, RoundedDecimal r) {
        if (!CalcMath.isWholeNumber(n) || sign(n) < 0 ||
                (n.exponent() > 2 && (n.mantissa().doubleValue() >= ((double)2)))) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_N);
        }
        if (!CalcMath.isWholeNumber(r) || sign(r) < 0 ||
                (r.exponent() > 2 && (r.mantissa().doubleValue() >= ((double)2)))) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_R);
        }
        if (n.getDoubleValue() < r.getDoubleValue()) {
            AppState.raiseError(R.string.PERMUTATION_ERROR_NR);
        }
        return CalcMath.factorial(n).divide(CalcMath.factorial(r))
                .divide(CalcMath.factorial(n.subtract(r)));
    }

    static boolean isLetter(char ch) {
        return (((ch >= 'a') && (ch <= 'z')) ||
                ((ch >= 'A') && (ch <= 'Z')));
    }

    public static boolean isInteger(double d) { return (Math.floor(d) == d);}

    /**
     * Computes ln(1 + x) as ln(y1) * x / (y1 - 1), which cancels the rounding made when forming y1
     * = 1 + x. When y1 rounds to exactly 1, x itself is returned, and x at or below -1 returns 0.
     */
    static double logOnePlusOver(double x) {
        double y1 = 1.0 + x;
        if (x <= -1) return (0);
        if (y1 == 1) return (x);
        return (Math.log(y1) * x / (y1 - 1));
    }

    /**
     * Returns (1 + r)^N, or 1 when the rate or N is zero; 10 percent over 2 periods gives 1.21.
     * Rates at or below -100 percent fall back to Math.pow without setting errorFlag.
     */
    static double compoundFactor(double ratePct, double N) {
        double r = ratePct / 100.0, factor = 1;
        if (r != 0 && N != 0) {
            if (r > -1) factor = Math.exp(CalcMath.logOnePlusOver(r) * N);
            else factor = Math.pow(1 + r, N);
        }
        return factor;
    }

    /**
     * Drops the fraction toward zero when exponent() is 0 to 10, e.g. -3.75 gives -3; a negative
     * exponent() yields zero and 11 or more leaves x unchanged.
     */
    static RoundedDecimal truncate(RoundedDecimal x) {
        int digits = x.exponent();
        if (digits < 0) x = RoundedDecimal.zero();
        else if (digits < 11) {
            x = (new RoundedDecimal(x.getValue().setScale(0, RoundingMode.DOWN)));
        }
        return (x);
    }

    public static boolean isOperator(char ch) {
        return (ch == '+' || ch == '\u2013' || ch == '\u00D7' || ch == '\u00F7' || ch == '^');
    }

    /**
     * Zero and negative input raise an error that throws; values below 1.0001 go through log1p(x -
     * 1) to keep precision near 1.
     */
    static double naturalLog(double x) {
        if (x == 0.0) { AppState.raiseError(R.string.MATH_ERROR_LOG_ZERO); }
        else if (x < 0.0) { AppState.raiseError(R.string.MATH_ERROR_LOG_NEG); }
        if (x < 1.0001) {
            return Math.log1p(x - 1.0);
        }
        return Math.log(x);
    }

    public static double power(double a, double b) {
        if (Math.signum(a) < 0.0 && !isInteger(b)) {
            AppState.raiseError(R.string.MATH_ERROR_NEG_POW_NON);
        } else if (a == 0.0 && b == 0.0) {
            AppState.raiseError(R.string.MATH_ERROR_ZERO_POW_ZERO);
        } else if (a == 0.0 && Math.signum(b) < 0.0) {
            AppState.raiseError(R.string.MATH_ERROR_ZERO_POW_NEG);
        }
        return Math.pow(a, b);
    }

    /**
     * exponent() above 11 counts as whole without checking; from 0 to 11 the value must equal its
     * truncation, and a negative exponent() means not whole.
     */
    static boolean isWholeNumber(RoundedDecimal r) {
        boolean result = true;
        int digits = r.exponent();
        if (digits <= 11) {
            if (digits >= 0) {
                if (r.getValue().compareTo(r.getValue()
                        .setScale(0, RoundingMode.DOWN)) != 0) {
                    result = false;
                }
            } else result = false;
        }
        return result;
    }

    static double reciprocal(double x) {
        if (x == 0.0) { AppState.raiseError((R.string.MATH_ERROR_DIV_ZERO)); }
        return (1.0 / x);
    }

    static RoundedDecimal squareRoot(RoundedDecimal x) {
        return (new RoundedDecimal(Math.sqrt(x.getValue().doubleValue())));
    }

    // Lanczos approximation of the gamma function
    private static double gammaFunction(double z) {
        final double[] lc = {76.18009172947146, -86.50532032941678,
                24.01409824083091, -1.231739572450155,
                0.001208650973866179, -5.395239384953e-06};
        double xx, tt, y = z, series = 1.000000000190015;
        xx = z + 5.5;
        tt = xx - (z + 0.5) * Math.log(xx);
        for (int j = 0; j <= 5; ) {
            series += lc[j++] / ++y;
        }
        return (Math.exp(Math.log(2.5066282746310007 * series / z) - tt));
    }

    /**
     * When exponent() is 0 and the value lies between 0 and 1.0001, the log goes through
     * logOnePlusOver(value - 1) for accuracy near 1; otherwise Math.log is used directly.
     */
    public static RoundedDecimal ln(RoundedDecimal a) {
        final double ND = a.getValue().doubleValue();
        return ((a.exponent() == 0) && (ND > 0 && ND < 1.0001)
                ? new RoundedDecimal(CalcMath.logOnePlusOver(ND - 1))
                : new RoundedDecimal(Math.log(ND)));
    }

    static RoundedDecimal log10(RoundedDecimal a) {
        final double ND = a.getValue().doubleValue();
        return ((a.exponent() == 0) && (ND > 0 && ND < 1.0001)
                ? (new RoundedDecimal(CalcMath.logOnePlusOver(ND - 1)
                / Math.log(10.0)))
                : (new RoundedDecimal(Math.log10(ND))));
    }

    public static RoundedDecimal exp(RoundedDecimal a) {
        return (new RoundedDecimal(Math.exp(a.getValue().doubleValue())));
    }

    /**
     * Non-whole, negative or out-of-range n goes to gammaNumber(n + 1), since Gamma(n + 1) equals
     * n!. Whole n up to 33 reads the table; larger n starts from entry 33 and multiplies by 34
     * through N, so N 35 gives entry 33 times 34 times 35.
     */
    static RoundedDecimal factorial(RoundedDecimal n) {
        RoundedDecimal result;
        final double [] smallFactorial = {1, 1, 2, 6, 24, 120, 720, 5040, 40320,
                362880, 3628800, 39916800, 479001600, 6227020800D,
                87178291200D, 1307674368000D, 20922789888000D, 355687428096000D,
                6402373705728000D, 121645100408832000D, 2432902008176640000D,
                5.109094217170944E19, 1.1240007277776077E21, 2.585201673888498E22,
                6.204484017332394E23, 1.5511210043330986E25, 4.0329146112660565E26,
                1.0888869450418352E28, 3.0488834461171387E29, 8.841761993739702E30,
                2.6525285981219107E32, 8.222838654177922E33, 2.631308369336935E35,
                8.683317618811886E36};
        if (!isWholeNumber(n) || sign(n) < 0 ||
                (n.exponent() > 2 && (n.mantissa().doubleValue() >= ((double)2)))) {
            result = gammaNumber(n.add(RoundedDecimal.one()));
        } else {
            final int N = (int)n.getValue().doubleValue();
            if (N <= 33) { return new RoundedDecimal(smallFactorial[N]); }
            double bigFactorial = smallFactorial[33];
            for (int j = 34; j <= N; ++j) { bigFactorial *= j; }
            result = (new RoundedDecimal(bigFactorial));
        }
        return result;
    }

    /**
     * Positive arguments use gammaFunction directly; zero and negative ones are evaluated through
     * 1 - ND, which is positive.
     */
    private static RoundedDecimal gammaNumber(RoundedDecimal a) {
        RoundedDecimal result;
        final double ND = a.getValue().doubleValue();
        if (ND > 0.0) {
            double g = gammaFunction(ND);
            result = (new RoundedDecimal(g));
        } else {
            // Reflection formula for non-positive arguments
            result = (new RoundedDecimal(Math.PI / (Math.sin(Math.PI * (1.0 - ND)) * gammaFunction(1.0 - ND))));
        }
        return result;
    }
}
