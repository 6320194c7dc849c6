/*
 * A static store for preferences and UI state, set to defaults at class load and persisted to the
 * app-private file named by settingsFileName. save writes a fixed sequence of fields with
 * DataOutputStream, and load reads the same sequence back. Any failure while loading resets
 * everything to defaults. mode, subMode, lastIndex, showHints and inputActive are never written,
 * and load sets board and editor to 0, so those values last only for the current run.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class Settings {
    private static boolean inputActive, showSign, keyClick, keepScreenOn, showHints;
    /**
     * historyLimit gets 5 here, before the static block runs, and reset does not touch it. It
     * keeps its current value across resets, including a value load read just before failing.
     */
    private static int dataEntry, precision, formatMode, paymentTiming, angleMode, vibrateLevel, dateFormat,
            highlight, dayCountBasis, couponFrequency, editor, lastIndex, mode, subMode, board, paymentsPerYear, historyLimit = 5;
    private static long timestamp;
    private static char decimalSeparator, groupSeparator;
    private static StringBuffer expression;
    private static String settingsFileName = "10b-mode";

    static {
        // Makes the defaults available before any caller reads a setting.
        reset();
    }

    public static void reset() {
        precision = 2;
        paymentsPerYear = 12;
        formatMode = 0;
        paymentTiming = 1;
        decimalSeparator = '.';
        groupSeparator = ',';
        highlight = 0;
        keepScreenOn = false;
        Settings.dataEntry = 1;
        angleMode = 0;
        showSign = true;
        vibrateLevel = 0;
        dateFormat = 1;
        dayCountBasis = 1;
        couponFrequency = 0;
        keyClick = true;
        expression = new StringBuffer();
        timestamp = 0;
        board = 0;
        editor = 0;
        mode = 0;
        subMode = 1;
        lastIndex = -1;
        showHints = true;
        inputActive = true;
    }

    /**
     * Sets mode 4 only while an exponent is being typed and subMode is 0, and mode 0 in every
     * other case.
     */
    static void updateMode() {
        // if in exponent typing state...
        if (CalculatorEngine.inExponent && getSubMode() == 0)
            setMode(4);
        else
            setMode(0);
    }

    /**
     * Modes 17 to 20 do not survive this read: they are replaced by 0 and stored, unlike a plain
     * getMode call.
     */
    static int getValidMode() {
        switch (mode) {
            case 17:
            case 18:
            case 19:
            case 20:
                mode = 0;
                break;
            default:
                break;
        }
        return mode;
    }

    static int getEditor() {
        return editor;
    }

    public static void setDecimalSeparator(char decimalSeparator) {
        Settings.decimalSeparator = decimalSeparator;
    }

    public static void setEditor(int editor) {
        Settings.editor = editor;
    }

    static void setTimestamp(long timestamp) {
        Settings.timestamp = timestamp;
    }

    /**
     * The fields are serialized into memory before the file is opened, so an exception during
     * serialization leaves any earlier file as it was. Errors here are caught and not reported to
     * the caller. The field order must match load exactly.
     */
    public static void save(Context context) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(baos);
            outputStream.writeInt(precision);
            outputStream.writeInt(paymentsPerYear);
            outputStream.writeInt(formatMode);
            outputStream.writeInt(paymentTiming);
            outputStream.writeInt(vibrateLevel);
            outputStream.writeChar(decimalSeparator);
            outputStream.writeChar(groupSeparator);
            outputStream.writeBoolean(Settings.showSign);
            outputStream.writeBoolean(Settings.keyClick);
            outputStream.writeInt(highlight);
            outputStream.writeBoolean(Settings.keepScreenOn);
            outputStream.writeInt(Settings.dataEntry);
            outputStream.writeInt(angleMode);
            outputStream.writeInt(dateFormat);
            outputStream.writeInt(dayCountBasis);
            outputStream.writeInt(couponFrequency);
            outputStream.writeLong(timestamp);
            outputStream.writeInt(historyLimit);
            // writeUTF stores a length prefix and modified UTF-8. An expression over 65535 encoded
            // bytes throws, which ends the save before the file is opened.
            outputStream.writeUTF(expression.toString());
            outputStream.flush();
            FileOutputStream file = context.openFileOutput(settingsFileName, Context.MODE_PRIVATE);
            file.write(baos.toByteArray());
            file.close();
            baos.close();
            outputStream.close();
        } catch (Exception ignored) {

        }
    }

    public static void setExpression(String s) {
        // Reuses the one buffer by emptying it before appending, so getExpression reflects only s.
        Settings.expression.setLength(0);
        Settings.expression.append(s);
    }

    public static void setKeepScreenOn(boolean keepScreenOn) {
        Settings.keepScreenOn = keepScreenOn;
    }

    static int getCouponFrequency() {
        return couponFrequency;
    }

    public static void setGroupSeparator(char groupSeparator) {
        Settings.groupSeparator = groupSeparator;
    }

    static void setCouponFrequency(int couponFrequency) {
        Settings.couponFrequency = couponFrequency;
    }

    /**
     * Reads the fields in the same order save wrote them. Any exception, such as a missing or
     * truncated file, calls reset, which also overwrites fields already read in this call.
     */
    public static void load(Context context) {

        FileInputStream file = null;
        try {
            file = context.openFileInput(settingsFileName);
            BufferedInputStream buffer = new BufferedInputStream(file);
            DataInputStream reader = new DataInputStream(buffer);
            precision = reader.readInt();
            paymentsPerYear = reader.readInt();
            formatMode = reader.readInt();
            paymentTiming = reader.readInt();
            vibrateLevel = reader.readInt();
            decimalSeparator = reader.readChar();
            groupSeparator = reader.readChar();
            Settings.showSign = reader.readBoolean();
            Settings.keyClick = reader.readBoolean();
            Settings.highlight = reader.readInt();
            Settings.keepScreenOn = reader.readBoolean();
            Settings.dataEntry = reader.readInt();
            angleMode = reader.readInt();
            dateFormat = reader.readInt();
            dayCountBasis = reader.readInt();
            couponFrequency = reader.readInt();
            timestamp = reader.readLong();
            historyLimit = reader.readInt();
            // The buffer is emptied first so the stored expression replaces, rather than extends,
            // the current one.
            expression.setLength(0);
            expression.append(reader.readUTF());
            // board and editor are not in the file and always restart at 0 after a load.
            board = 0;
            editor = 0;
            reader.close();
            buffer.close();
        } catch (Exception ex) {
            reset();
        } finally {
            // The underlying file stream is closed on success and failure alike, and a failing
            // close is ignored.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ignored) {
            }

        }
    }

    public static void setKeyClick(boolean keyClick) {
        Settings.keyClick = keyClick;
    }

    static int getDayCountBasis() {
        return dayCountBasis;
    }

    static void setDayCountBasis(int dayCountBasis) {
        Settings.dayCountBasis = dayCountBasis;
    }

    public static void setShowHints(boolean showHints) {
        Settings.showHints = showHints;
    }

    public static int getDateFormat() {
        return dateFormat;
    }

    public static void setDateFormat(int dateFormat) {
        Settings.dateFormat = dateFormat;
    }

    public static void setActive(boolean inputActive) {
        Settings.inputActive = inputActive;
    }

    static int getAngleMode() {
        return angleMode;
    }

    static void setAngleMode(int angleMode) {
        Settings.angleMode = angleMode;
    }

    public static int getDataEntry() {
        return dataEntry;
    }

    public static void setDataEntry(int dataEntry) {
        Settings.dataEntry = dataEntry;
    }

    public static void setHighlight(int highlight) {
        Settings.highlight = highlight;
    }

    public static boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public static int getHighlight() {
        return highlight;
    }

    public static void setBoard(int board) {
        Settings.board = board;
    }

    public static void setSubMode(int subMode) {
        Settings.subMode = subMode;
    }

    public static boolean isKeyClick() {
        return keyClick;
    }

    public static int getBoard() {
        return board;
    }

    public static void setMode(int mode) {
        Settings.mode = mode;
    }

    public static int getSubMode() {
        return subMode;
    }

    static void setPaymentsPerYear(int paymentsPerYear) {
        Settings.paymentsPerYear = paymentsPerYear;
    }

    static int getMode() {
        return mode;
    }

    static void setPaymentTiming(int paymentTiming) {
        Settings.paymentTiming = paymentTiming;
    }

    static int getPaymentsPerYear() {
        return paymentsPerYear;
    }

    public static void setPrecision(int precision) {
        Settings.precision = precision;
    }

    public static int getPaymentTiming() {
        return paymentTiming;
    }

    public static void setFormatMode(int formatMode) {
        Settings.formatMode = formatMode;
    }

    public static char getDecimalSeparator() {
        return decimalSeparator;
    }

    public static void setLastIndex(int index) {
        Settings.lastIndex = index;
    }

    public static char getGroupSeparator() {
        return groupSeparator;
    }

    public static void setVibrateLevel(int vibrateLevel) {
        Settings.vibrateLevel = vibrateLevel;
    }

    public static int getPrecision() {
        return precision;
    }

    public static int getFormatMode() {
        return formatMode;
    }

    public static int getLastIndex() {
        return lastIndex;
    }

    public static boolean isShowHints() {
        return showHints;
    }

    public static int getVibrateLevel() {
        return vibrateLevel;
    }

    public static int getHistoryLimit() {
        return historyLimit;
    }

    public static void decrementHistoryLimit() {
        // Counts down by one and stops at 0: 5 becomes 4, and 0 stays 0.
        historyLimit = historyLimit > 0 ? historyLimit - 1 : 0;
    }

    static long getTimestamp() {
        return timestamp;
    }

    public static boolean isActive() {
        return inputActive;
    }

    /**
     * toString returns a new String, so later setExpression calls do not change a value already
     * returned.
     */
    public static String getExpression() {
        return expression.toString();
    }
}
