/*
 * Converts between calendar dates, Julian day numbers and the calculator's decimal date values,
 * and derives weekdays, month lengths and 30/360 day counts. A decimal date is read from the text
 * of a double: an integer part, then two digits, then four digits. Settings.getDateFormat()
 * decides whether the integer part is the day (0) or the month (1). decimalToJulianDay,
 * fromDecimalDate and validateDecimalDate all parse it the same way. Date arithmetic turns a
 * decimal date into a Julian day number, shifts that number, and fromJulianDay rebuilds a DateRow.
 * Each conversion checks isValidDate, which accepts Gregorian dates from 15 October 1582 through
 * 25 November 4046, and reports failure through AppState.raiseError.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

final class CalendarDateUtils {
    /**
     * Month lengths indexed by month number 1 to 12, with index 0 as padding; every reader of
     * month 2 substitutes 29 in leap years instead of using this 28.
     */
    private final int[] t = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private boolean isLeapYear(int year) {
        return year % 400 == 0 || (year % 4 == 0 && year % 100 != 0);
    }

    /**
     * Zeller-style count with March as month 4, and January and February as months 14 and 15 of
     * the previous year; the result runs 0 for Sunday to 6 for Saturday. For 1 Jan 2000: adjMonth
     * 14, adjYear 1999, (1 + 36 + 1999 + 499 - 19 + 4 + 6) % 7 = 6, a Saturday.
     */
    private int dayOfWeek(int day, int month, int year) {
        int adjMonth;
        int adjYear = year;
        if (month < 3) {
            adjMonth = month + 13;
            adjYear = year - 1;
        } else {
            adjMonth = month + 1;
        }
        int weekday = (day + (adjMonth * 26) / 10 + adjYear + adjYear / 4 - adjYear / 100 + adjYear / 400 + 6) % 7;
        return weekday;
    }

    private boolean isValidDate(int day, int month, int year) {
        boolean valid = true;
        // Field ranges are checked first, so the lookup in t below never goes outside indexes 1 to
        // 12.
        if (day < 1 || day > 31 || month < 1 || month > 12 || year < 1) {
            return false;
        }
        // 15 Oct 1582 passes and 14 Oct 1582 fails; the upper bound below works the same way, so
        // 25 Nov 4046 passes and 26 Nov 4046 fails.
        if (year < 1582 || (year == 1582 && month < 10) || (year == 1582 && month == 10 && day < 15)) {
            return false;
        }
        if (year > 4046 || (year == 4046 && month > 11) || (year == 4046 && month == 11 && day > 25)) {
            return false;
        }
        if (month != 2) {
            if (day > this.t[month]) {
                valid = false;
            }
        } else if (isLeapYear(year)) {
            if (day > 29) {
                valid = false;
            }
        } else if (day > 28) {
            valid = false;
        }
        return valid;
    }

    /**
     * True only for the last day of February, 28 Feb 2023 or 29 Feb 2024, so daysBetween can treat
     * a February month-end like day 30; any other month gives false.
     */
    private boolean isLeapDay(int day, int month, int year) {
        if (month != 2) {
            return false;
        }
        return isLeapYear(year) ? day == 29 : day == 28;
    }

    /**
     * Applies the same checks as isValidDate, returning -1 on failure, but caps an overlong day at
     * the month length instead of rejecting it: 31 April gives 30, and 30 Feb 2023 gives 28.
     */
    private int clampDay(int day, int month, int year) {
        if (day < 1 || day > 31 || month < 1 || month > 12 || year < 1) {
            return -1;
        }
        if (year < 1582 || (year == 1582 && month < 10) || (year == 1582 && month == 10 && day < 15)) {
            return -1;
        }
        if (year > 4046 || (year == 4046 && month > 11) || (year == 4046 && month == 11 && day > 25)) {
            return -1;
        }
        int maxDays = month == 2 ? (isLeapYear(year) ? 29 : 28) : this.t[month];
        return day > maxDays ? maxDays : day;
    }

    /**
     * Expects month 1 to 12, the only indexes t holds besides its padding at 0.
     */
    int daysInMonth(int month, int year) {
        if (month == 2 && isLeapYear(year)) {
            return 29;
        }
        return this.t[month];
    }

    /**
     * Builds the day number with the floor formula on a year that starts in March. For 1 Jan 2000:
     * y 1999, m 14, 730134 + 428 + 1 + 1720995 = 2451558. The correction then adds 4 + (2 - 19),
     * giving 2451545.
     */
    long toJulianDay(int day, int month, int year) {
        int y;
        int y2;
        int m;
        if (!isValidDate(day, month, year)) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        if (year < 0) {
            y2 = year + 1;
        } else {
            y2 = year;
        }
        if (month > 2) {
            m = month + 1;
            y = y2;
        } else {
            y = y2 - 1;
            m = month + 13;
        }
        long jd = (long) (Math.floor(365.25d * y) + Math.floor(30.6001d * m) + day + 1720995.0d);
        // Gregorian correction for dates from 15 October 1582 on
        if (day + 31L * (month + 12L * year) >= 588829L) {
            // The century of the shifted year, 19 for y 1999, drives the leap days dropped by the
            // Gregorian rule.
            int base = (int) (y * 0.01d);
            jd = (int) (0.25d * base) + (2 - base) + jd;
        }
        return jd;
    }

    /**
     * Inverse of toJulianDay. For 2451545: c 15, a 2451558, y 2453082, x 6715, daysBeforeYear
     * 2452653, month 14, day 1, month2 1, year 2000. That gives back 1 Jan 2000.
     */
    DateRow fromJulianDay(long j) {
        long a;
        if (j >= 2299161) {
            long c = (long) (((j - 1867216) - 0.25d) / 36524.25d);
            a = 1 + j + c - ((long) (c * 0.25d));
        } else {
            // A negative day number is shifted up by whole blocks of 36525 days, and the year is
            // pulled back by 100 per block further down.
            a = j < 0 ? 36525 * (1 - (j / 36525)) + j : j;
        }
        long y = 1524 + a;
        long x = (long) (6680.0d + ((y - 2439870) - 122.1d) / 365.25d);
        long daysBeforeYear = (long) (x * 365 + 0.25d * x);
        long month = (long) ((y - daysBeforeYear) / 30.6001d);
        int day = (int) (y - daysBeforeYear - ((long) (30.6001d * month)));
        int month2 = (int) (month - 1);
        // Months 13 and 14 are January and February; only March to December take the earlier year
        // below.
        if (month2 > 12) {
            month2 -= 12;
        }
        int year = (int) (x - 4715);
        if (month2 > 2) {
            year--;
        }
        // Non-positive years move down by one, so the result never shows year 0.
        if (year <= 0) {
            year--;
        }
        if (j < 0) {
            year = (int) (year - (100 * (1 - (j / 36525))));
        }
        if (!isValidDate(day, month2, year)) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        return new DateRow(day, month2, year, dayOfWeek(day, month2, year));
    }

    DateRow addDays(RoundedDecimal day, RoundedDecimal days) {
        // Only a whole number of days within ±1476790 is accepted, so the long cast below drops
        // nothing.
        if (!CalcMath.isWholeNumber(days) || Math.abs(days.getDoubleValue()) > 1476790.0d) {
            AppState.raiseError(R.string.DATE_ERROR_NONINTEGER);
        }
        try {
            // The shift happens on the Julian day number, so month lengths and leap years come out
            // right.
            return fromJulianDay(decimalToJulianDay(day.getDoubleValue()) + ((long) days.getDoubleValue()));
        } catch (KeyException e) {
            AppState.raiseError(e.getCode());
            return null;
        }
    }

    /**
     * Only checks; it parses as the other decimal-date readers do and returns nothing.
     */
    void validateDecimalDate(double value) {
        int m = 0;
        int y = 0;
        int d = 0;
        // Zero padding keeps the month and year fields present for short values. "15.032024000000"
        // gives day 15, month 03 and year 2024. 5.1 gives "5.1000000", read as 5, 10 and 0000,
        // which then fails validation.
        String str = String.valueOf(value) + "000000";
        // 46 is the character code of '.'.
        int p2 = str.indexOf(46);
        if (p2 < 0) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        try {
            d = Integer.parseInt(str.substring(0, p2));
            m = Integer.parseInt(str.substring(p2 + 1, p2 + 3));
            y = Integer.parseInt(str.substring(p2 + 3, p2 + 7));
        } catch (Exception e) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        boolean errorInDMYFormat = Settings.getDateFormat() == 0 & (!isValidDate(d, m, y));
        if (errorInDMYFormat) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        // In month-first mode the integer part is the month and the next two digits are the day,
        // so the first two fields are swapped before checking.
        if (Settings.getDateFormat() == 1 && !isValidDate(m, d, y)) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
    }

    /**
     * Counts days on a 30/360 basis. A d1 of 31, or the last day of February, becomes 30. A d2 of
     * 31 becomes 30 only when d1 is then 30. From 31 Jan to 31 Mar of one year: d1 30, d2 30,
     * giving 0 + 2 × 30 = 60.
     */
    double daysBetween(RoundedDecimal day1, RoundedDecimal day2) {
        // Equal values give 0 without parsing either date.
        if (day1.equalsValue(day2)) {
            return 0.0d;
        }
        try {
            DateRow date1 = fromDecimalDate(day1.getDoubleValue());
            DateRow date2 = fromDecimalDate(day2.getDoubleValue());
            int d1 = date1.getFirst();
            int m1 = date1.getSecond();
            int y1 = date1.getDay();
            int d2 = date2.getFirst();
            int m2 = date2.getSecond();
            int y2 = date2.getDay();
            if (d1 == 31 || isLeapDay(d1, m1, y1)) {
                d1 = 30;
            }
            if (d1 == 30 && d2 == 31) {
                d2 = 30;
            }
            return CalcMath.clamp((((d2 - d1) + ((m2 - m1) * 30.0d)) + ((y2 - y1) * 360.0d)));
        } catch (KeyException e) {
            AppState.raiseError(e.getCode());
            return 0.0d;
        }
    }

    /**
     * Parses like decimalToJulianDay but returns the fields and weekday. In month-first mode, d
     * holds the month and m2 the day until they are swapped below.
     */
    DateRow fromDecimalDate(double value) {
        int d = 0;
        int m = 0;
        int m2 = 0;
        int p = 0;
        String str = String.valueOf(value) + "000000";
        int p2 = str.indexOf(46);
        if (p2 < 0) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        try {
            d = Integer.parseInt(str.substring(0, p2));
            m2 = Integer.parseInt(str.substring(p2 + 1, p2 + 3));
            p = Integer.parseInt(str.substring(p2 + 3, p2 + 7));
        } catch (Exception e) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        int year = 0;
        if (Settings.getDateFormat() == 0) {
            if (isValidDate(d, m2, p)) {
                m = m2;
                year = p;
            } else {
                AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
                // On an invalid date the day is zeroed, and the month and year keep their initial
                // 0.
                d = 0;
            }
        } else if (isValidDate(m2, d, p)) {
            m = d;
            year = p;
            d = m2;
        } else {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
            d = 0;
        }
        return new DateRow(d, m, year, dayOfWeek(d, m, year));
    }

    /**
     * Expects month 1 to 12, as daysInMonth does.
     */
    boolean isLastDayOfMonth(int day, int month, int year) {
        if (month != 2) {
            return day == this.t[month];
        }
        if (isLeapYear(year)) {
            return day == 29;
        }
        return day == 28;
    }

    /**
     * Real calendar days from day1 to day2, positive when day2 is later: 1 Jan 2000 to 1 Mar 2000
     * gives 60, since 2000 is a leap year.
     */
    double decimalDifference(RoundedDecimal day1, RoundedDecimal day2) {
        double day22 = decimalToJulianDay(day2.getDoubleValue());
        double day12 = decimalToJulianDay(day1.getDoubleValue());
        return day22 - day12;
    }

    /**
     * Reads the fields in the order the date format sets, checks them, and passes them on as day,
     * month and year. An invalid date leaves all three at 0 for toJulianDay.
     */
    long decimalToJulianDay(double value) {
        int d = 0;
        int m = 0;
        int y = 0;
        String str = String.valueOf(value) + "000000";
        int p2 = str.indexOf(46);
        if (p2 < 0) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        try {
            d = Integer.parseInt(str.substring(0, p2));
            m = Integer.parseInt(str.substring(p2 + 1, p2 + 3));
            y = Integer.parseInt(str.substring(p2 + 3, p2 + 7));
        } catch (Exception e) {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        int year = 0;
        int month = 0;
        int day = 0;
        boolean dayFirst = Settings.getDateFormat() == 0;
        if (dayFirst) {
            if (isValidDate(d, m, y)) {
                day = d;
                month = m;
                year = y;
            } else {
                AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
            }
        } else if (isValidDate(m, d, y)) {
            month = d;
            day = m;
            year = y;
        } else {
            AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
        }
        return toJulianDay(day, month, year);
    }

    /**
     * If toJulianDay raises a KeyException, it retries once with the day capped by clampDay. 31
     * April becomes 30 April, and 31 February of a year within range becomes 28 or 29. A date
     * clampDay rejects yields 0 after raising the format-specific error.
     */
    long toJulianDaySafe(int day, int month, int year) {
        long jd;
        try {
            jd = toJulianDay(day, month, year);
        } catch (KeyException e) {
            int clamped = clampDay(day, month, year);
            if (clamped <= 0) {
                AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
                jd = 0;
            } else {
                try {
                    jd = toJulianDay(clamped, month, year);
                } catch (KeyException e2) {
                    AppState.raiseError(Settings.getDateFormat() == 0 ? R.string.DATE_ERROR_DMY : R.string.DATE_ERROR_MDY);
                    jd = 0;
                }
            }
        }
        return jd;
    }
}
