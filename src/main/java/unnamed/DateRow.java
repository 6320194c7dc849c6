/*
 * Holds one date as two ordered parts, a day field and a weekday index. It formats and ranks that
 * date according to the date-format setting, which decides which part comes first.
 */
package unnamed;

import android.content.Context;

import com.zalvaren.fc10bapro.R;

final class DateRow {

    private final String separator = "-";
    private int weekday;
    private int day;
    private int first;
    private int second;

    DateRow(int x, int y, int z, int dow) {
        first = x;
        second = y;
        day = z;
        weekday = dow;
    }

    int getFirst() {
        return first;
    }

    String format(Context c) {
        String[] dow = c.getResources().getStringArray(R.array.dow);
        if (Settings.getDateFormat() == 0) {
            // The second part is padded with a leading zero below 10, and the weekday name comes
            // from the dow string array.
            return "" + first + separator +
                    (second < 10 ? "0" : "") + second + separator + day +
                    "   " + dow[weekday];
        } else {
            return "" + second + separator +
                    (first < 10 ? "0" : "") + first + separator + day +
                    "   " + dow[weekday];
        }
    }

    int getSecond() {
        return second;
    }

    int getDay() {
        return day;
    }

    public double sortKey() {
        if (Settings.getDateFormat() == 0) {
            // For example, with format 0, first 3, second 7 and day 15: 3 + 0.07 + 0.000015 =
            // 3.070015. Comparing keys therefore orders by the leading part, then the other part,
            // then day, as long as the parts stay under 100.
            return first + second / 100d + day / 1000000d;
        } else {
            return second + first / 100d + day / 1000000d;
        }
    }
}
