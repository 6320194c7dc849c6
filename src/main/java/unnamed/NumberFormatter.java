/*
 * Turns numbers into display strings using the Settings format mode, precision and separators.
 * formatDefault sends mode 1 to formatPlain and any other mode to formatSignificant, which picks
 * scientific, small-decimal or large-decimal output by the decimal exponent. Each path first
 * formats in US form and then passes through localizeSeparators, so the configured characters
 * replace '.', ',' and '-' as the last step. localizeDecimal maps display text back for a given
 * locale.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

    /**
     * US symbols guarantee '.' and ',' in the output for localizeSeparators to replace. This
     * pattern groups thousands and shows up to 11 fraction digits; the next one shows the same
     * digits without grouping.
     */
    private static final DecimalFormat groupedFormat = new DecimalFormat("#,##0." + repeatChar('#', 11), new DecimalFormatSymbols(Locale.US));
    private static final DecimalFormat plainFormat = new DecimalFormat("0." + repeatChar('#', 11), new DecimalFormatSymbols(Locale.US));

    private static String repeatChar(char ch, int count) {
        char[] buffer = new char[count];
        for (int i = 0; i < count; i++) {
            buffer[i] = ch;
        }
        return new String(buffer);
    }

    public static String format(double value) {
        RoundedDecimal rounded = new RoundedDecimal(value);
        return formatDefault(rounded);
    }

    /**
     * Swaps one character for one, so the length is kept: '.' becomes the Settings decimal
     * separator, ',' the group separator and '-' character 8722.
     */
    private static String localizeSeparators(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '.') {
                chars[i] = Settings.getDecimalSeparator();
            } else if (chars[i] == ',') {
                chars[i] = Settings.getGroupSeparator();
            } else if (chars[i] == '-') {
                chars[i] = (char) 8722;
            }
        }
        return new String(chars);
    }

    /**
     * Settings decimal separators become the locale's decimal separator and Settings group
     * separators are dropped. With decimal ',' and group '.', "1.234,5" under Locale.US gives
     * "1234.5".
     */
    static String localizeDecimal(String text, Locale decimalLocale) {
        char decimalSeparator = new DecimalFormatSymbols(decimalLocale).getDecimalSeparator();
        char[] source = text.toCharArray();
        char[] buffer = new char[source.length];
        int pos = 0;
        for (char ch : source) {
            if (ch == Settings.getDecimalSeparator()) {
                buffer[pos++] = decimalSeparator;
            } else {
                if (ch != Settings.getGroupSeparator()) {
                    buffer[pos++] = ch;
                }
            }
        }
        return new String(buffer, 0, pos);
    }

    /**
     * Inserts group separators into unsigned US-form digits ahead of '.', or ahead of 'E' when
     * there is no point. For "1234567.5": decimalIndex is 7, remainder 1 and groupCount 2, so
     * separators go before indices 1 and 4, giving "1,234,567.5" in Settings separators. The text
     * must be non-empty, because chars[0] is copied unconditionally.
     */
    static String groupDigits(String text, boolean negative) {
        int length = text.length();
        int decimalIndex = text.indexOf('.');
        if (decimalIndex < 0) {
            decimalIndex = text.indexOf('E');
            if (decimalIndex < 0) {
                decimalIndex = length;
            }
        }
        int remainder = decimalIndex % 3;
        int groupCount = decimalIndex < 1 ? 0 : (decimalIndex - 1) / 3;
        char[] chars = text.toCharArray();
        int out = 0;
        char[] buffer;
        if (!negative) {
            buffer = new char[length + groupCount];
            buffer[out++] = chars[0];
        } else {
            buffer = new char[length + groupCount + 1];
            buffer[out++] = (char) 8722;
            buffer[out++] = chars[0];
        }
        for (int i = 1; i < decimalIndex; i++) {
            if (i % 3 == remainder) {
                buffer[out++] = Settings.getGroupSeparator();
            }
            buffer[out++] = chars[i];
        }
        // the first character is always copied above
        int i = decimalIndex < 1 ? 1 : decimalIndex;
        if (i < length && chars[i] == '.') {
            buffer[out++] = Settings.getDecimalSeparator();
            i++;
        }
        while (i < length) {
            if (chars[i] == 'E') {
                buffer[out++] = 'E';
            } else if (chars[i] == '-') {
                buffer[out++] = (char) 8722;
            } else {
                buffer[out++] = chars[i];
            }
            i++;
        }
        return new String(buffer);
    }

    /**
     * Mode 1, and magnitudes strictly between 0 and 1, go through formatDefault. Everything else,
     * zero included, is rounded to the Settings precision and shown by formatPlain.
     */
    static String formatAuto(RoundedDecimal value) {
        RoundedDecimal current = value;
        double magnitude = Math.abs(current.getDoubleValue());
        if (Settings.getFormatMode() != 1 && !(magnitude > 0 && magnitude < 1.0)) {
            current = CalcMath.roundTo(current, Settings.getPrecision());
            return formatPlain(current);
        }
        return formatDefault(current);
    }

    /**
     * Exponents from -11 to 11 stay positional. Negative ones, such as 0.00345 (exponent -3), go
     * to formatSmallDecimals and the rest to formatLargeDecimals.
     */
    static String formatSignificant(RoundedDecimal value, int precision) {
        int exponent = value.exponent();
        boolean scientific = exponent <= -12 || exponent >= 12;
        return scientific ? formatScientific(value, precision) : exponent < 0 ? formatSmallDecimals(value, precision) : formatLargeDecimals(value, precision);
    }

    /**
     * Applies the same test as formatAuto, but returns the caller's fallback where formatAuto
     * would call formatDefault.
     */
    static String formatOr(RoundedDecimal value, String fallback) {
        RoundedDecimal current = value;
        double magnitude = Math.abs(current.getDoubleValue());
        if (Settings.getFormatMode() != 1 && !(magnitude > 0 && magnitude < 1.0)) {
            current = CalcMath.roundTo(current, Settings.getPrecision());
            return formatPlain(current);
        }
        return fallback;
    }

    public static String formatDefault(RoundedDecimal value) {
        int mode = Settings.getFormatMode();
        String result;
        switch (mode) {
            default:
                result = formatSignificant(value, Settings.getPrecision());
                break;
            case 1:
                result = formatPlain(value);
        }
        return result;
    }

    private static String formatScientific(RoundedDecimal value, int precision) {
        RoundedDecimal current = CalcMath.roundValue(value, precision);
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(precision);
        format.setMinimumFractionDigits(precision);
        String result;
        // With precision 0, the else branch adds '.' before "E" so the mantissa keeps a point. In
        // both branches the exponent adds the rounded value's own exponent to the original one.
        if (precision > 0) {
            result = format.format(current.mantissa().doubleValue()) + "E" + String.valueOf(value.exponent() + current.exponent());
        } else {
            result = format.format(current.mantissa().doubleValue()) + "." + "E" + String.valueOf(value.exponent() + current.exponent());
        }
        return localizeSeparators(result);
    }

    static String formatPlain(RoundedDecimal value) {
        int exponent = value.exponent();
        if (exponent <= -12 || exponent >= 12) {
            return localizeSeparators(value.toScientificString());
        }
        if (exponent >= 0) {
            return localizeSeparators(groupedFormat.format(value.getDoubleValue()));
        }
        // Negative exponents stay positional only when the plain text fits in 13 characters:
        // 0.000123 (8 characters) stays plain, while 0.00000000012345 (16) goes scientific.
        String text = value.getValue().toPlainString();
        if (text.length() > 13) {
            return localizeSeparators(value.toScientificString());
        }
        return localizeSeparators(plainFormat.format(value.getDoubleValue()));
    }

    private static String formatSmallDecimals(RoundedDecimal value, int precision) {
        RoundedDecimal current = value;
        int currentPrecision = precision;
        int exponent = -current.exponent();
        // When the first significant digit lies past the requested places, the places widen toward
        // it. With precision 2, 0.003 (mantissa 3) gets 3 places and 0.007 (mantissa 7) stays at
        // 2.
        if (exponent > currentPrecision) {
            double firstDigit = Math.abs(current.mantissa().doubleValue());
            currentPrecision = firstDigit >= 5 ? exponent - 1 : exponent;
        }
        double rounded = CalcMath.roundToDigits(current.getDoubleValue(), currentPrecision);
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(currentPrecision);
        format.setMinimumFractionDigits(currentPrecision);
        // With no places left, a '.' is appended so the number still ends with a point.
        String result = currentPrecision > 0 ? localizeSeparators(format.format(rounded)) : localizeSeparators(format.format(rounded) + ".");
        return result;
    }

    private static String formatLargeDecimals(RoundedDecimal value, int precision) {
        int currentPrecision = precision;
        int digits = value.isZero() ? 1 : value.exponent() + 1;
        // Integer digits plus places are capped at 12: 123456789 (9 digits) with precision 5 drops
        // to 3 places, and 12 or more digits get none.
        if (digits + currentPrecision > 12) {
            currentPrecision = digits <= 12 ? 12 - digits : 0;
        }
        double rounded = CalcMath.roundToDigits(value.getDoubleValue(), currentPrecision);
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(currentPrecision);
        format.setMinimumFractionDigits(currentPrecision);
        String result = currentPrecision > 0 ? localizeSeparators(format.format(rounded)) : localizeSeparators(format.format(rounded) + ".");
        return result;
    }
}
