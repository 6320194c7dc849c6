/*
 * Holds a decimal number kept to 12 significant digits in a BigDecimal, with a cached double copy.
 * Both constructors round with the shared MathContext, strip trailing zeros and clamp: decimal
 * exponents below -299 become zero, and those above 299 become the signed limit. The double
 * constructor also maps NaN and positive infinity to the positive limit and negative infinity to
 * the negative one. Arithmetic and negate build new instances through the BigDecimal constructor,
 * so every result is rounded and clamped the same way.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;

public class RoundedDecimal {

    static final double MAGNITUDE_LIMIT = 9.99999999999 * Math.pow(10, 299);
    private static final MathContext MATH_CONTEXT = new MathContext(12);
    private BigDecimal value;
    private double doubleValue;

    public RoundedDecimal(double input) {

        if (Double.compare(input, Double.POSITIVE_INFINITY) == 0) {
            setPositiveLimit();
        } else if (Double.compare(input, Double.NEGATIVE_INFINITY) == 0) {
            setNegativeLimit();
        } else {
            // Double.compare treats NaN as equal to NaN, so this test works where == would not. In
            // the next test, Math.abs also catches -0.0, so both zeros store BigDecimal.ZERO.
            if (Double.compare(input, Double.NaN) == 0) {
                setPositiveLimit();
            } else if (Math.abs(input) == 0) {
                setZero();
            } else {
                value = BigDecimal.valueOf(input);
                // Rounding to 12 significant digits turns 1234567.891234567 into 1234567.89123,
                // and stripping turns 100.0 into 1E+2.
                value = value.round(MATH_CONTEXT).stripTrailingZeros();
                double log10 = Math.log10(Math.abs(value.doubleValue()));
                if (Double.compare(log10, Double.NEGATIVE_INFINITY) == 0) {
                    setZero();
                } else if (Double.compare(log10, Double.NaN) == 0 || Double.compare(log10, Double.POSITIVE_INFINITY) == 0) {
                    setPositiveLimit();
                } else {
                    int exp = (int) Math.floor(log10);
                    if (exp < -299) {
                        setZero();
                    } else if (exp > 299) {
                        if (Math.signum(input) > 0) {
                            setPositiveLimit();
                        } else {
                            setNegativeLimit();
                        }
                    }
                }
            }
        }
        // Set after every branch, so getDoubleValue matches the stored, possibly clamped, value.
        doubleValue = value.doubleValue();
    }

    RoundedDecimal(String string) {
        this(new BigDecimal(string));
    }

    public static RoundedDecimal zero() {
        return new RoundedDecimal(0);
    }

    public static RoundedDecimal one() {
        return new RoundedDecimal(1.0);
    }

    static RoundedDecimal cent() {
        return new RoundedDecimal(0.01);
    }

    static RoundedDecimal hundred() {
        return new RoundedDecimal(100.0);
    }

    RoundedDecimal(BigDecimal value) {
        this.value = value.round(MATH_CONTEXT).stripTrailingZeros();
        double log10 = Math.log10(Math.abs(this.value.doubleValue()));
        if (Double.compare(log10, Double.NEGATIVE_INFINITY) == 0) {
            setZero();
        } else if (Double.compare(log10, Double.NaN) == 0) {
            setPositiveLimit();
        } else {
            int exp = (int) Math.floor(log10);
            if (exp < -299) {
                setZero();
            } else if (exp > 299) {
                if (value.signum() > 0) {
                    setPositiveLimit();
                } else {
                    setNegativeLimit();
                }
            }
        }
        doubleValue = this.value.doubleValue();

    }

    private void setZero() {
        value = BigDecimal.ZERO;
    }

    private void setPositiveLimit() {
        value = new BigDecimal(MAGNITUDE_LIMIT, MATH_CONTEXT);
    }

    private void setNegativeLimit() {
        value = new BigDecimal(-MAGNITUDE_LIMIT, MATH_CONTEXT);
    }

    public boolean isZero() {
        return value.compareTo(BigDecimal.ZERO) == 0;
    }

    /**
     * compareTo ignores scale, so 2.0 and 2 compare equal.
     */
    boolean equalsValue(RoundedDecimal other) {
        return value.compareTo(other.getValue()) == 0;
    }

    public BigDecimal getValue() {
        return value;
    }

    public RoundedDecimal add(RoundedDecimal other) {
        return new RoundedDecimal(value.add(other.getValue(), MATH_CONTEXT));
    }

    public String toScientificString() {
        BigDecimal coefficient = mantissa();
        // A whole-number mantissa, such as 5 from 5E+3, has scale 0 and gets a trailing '.',
        // giving "5.E3"; 1234.5 gives "1.2345E3".
        if (coefficient.scale() <= 0) {
            return coefficient + ".E" + String.valueOf(exponent());
        }
        return coefficient + "E" + String.valueOf(exponent());
    }

    public RoundedDecimal subtract(RoundedDecimal other) {
        return new RoundedDecimal(value.subtract(other.getValue(), MATH_CONTEXT));
    }

    public int exponent() {
        // Takes the floor of log10 of the magnitude, or 0 for zero: 0.00345 gives -3 and 1234.5
        // gives 3.
        return (value.compareTo(BigDecimal.ZERO)) == 0 ? 0 : (int) (Math.floor(Math.log10(Math.abs(value.doubleValue()))));
    }

    RoundedDecimal multiply(RoundedDecimal other) {
        return new RoundedDecimal(value.multiply(other.getValue(), MATH_CONTEXT));
    }

    BigDecimal mantissa() {
        // Shifts the decimal point so one digit is left of it: 1234.5 becomes 1.2345.
        return value.scaleByPowerOfTen(-exponent()).stripTrailingZeros();
    }


    RoundedDecimal divide(RoundedDecimal other) {
        return new RoundedDecimal(value.divide(other.getValue(), MATH_CONTEXT));
    }


    public RoundedDecimal negate() {
        return new RoundedDecimal(value.negate());
    }


    public double getDoubleValue() {
        return doubleValue;
    }

    @Override
    public String toString() {
        return value.toString();
    }

}
