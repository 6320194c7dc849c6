package unnamed;

import android.content.Context;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

public class CalcHistory {

    private static boolean pendingResult;
    private static boolean historyLoaded;
    private static String historyFileName = "10ba-history";
    /**
     * These arrays are indexed by enum ordinals: Token here, FunctionType and UnaryOperation
     * below. Their order must match the order of the enum constants.
     */
    private static String[] punctuation = {"(", ")", " = ", "0"};
    private static String[] functionNames = {"SIN", "COS", "TAN", "ASIN", "ACOS", "ATAN", "SINH", "COSH", "TANH", "ASINH", "ACOSH", "ATANH", "EXP", "LN", "LOG", "SQRT", "1/", "RND"};
    private static String[] postfixOps = {"^2", "!", "%"};
    private static List<String> history = new ArrayList();
    private static Stack<Character> operatorStack = new Stack();
    private static Stack<String> expressionStack = new Stack();
    private static StringBuffer display = new StringBuffer();

    /*
     * Static initializer; clears all state when the class is loaded:
     */
    static {
        reset();
    }

    /*
     * Method to reset the history list, the operation stacks and the display:
     */
    static void reset() {
        history.clear();
        operatorStack.clear();
        expressionStack.clear();
        display.setLength(0);
    }

    /*
     * Method to remove a selected history entry:
     */
    public static void removeHistory(int selectedIndex) {
        // Out-of-range indexes are ignored.
        if (selectedIndex >= 0 && selectedIndex < history.size()) {
            history.remove(selectedIndex);
        }
    }

    /*
     * Method to push an operator onto the operator stack:
     */
    static void pushOperator(Operator op) {
        operatorStack.push(op.symbol);
    }

    /*
     * Method to generate history text for a postfix operation:
     */
    static void applyUnary(UnaryOperation op) {
        pendingResult = true;
        // A postfix operator or function applied to an empty display is shown as acting on "0".
        if (display.length() == 0) {
            display.append(punctuation[Token.ZERO.ordinal()]);
        }
        display.append(postfixOps[op.ordinal()]);
    }

    /*
     * Method to generate history text for a function:
     */
    static void applyFunction(FunctionType type) {
        pendingResult = true;
        if (display.length() == 0) {
            display.append(punctuation[Token.ZERO.ordinal()]);
        }
        // A display that already starts with "(" only gets the function name in front. For
        // example, "(2+3)" becomes "SIN(2+3)" rather than "SIN((2+3))".
        if (display.charAt(0) == punctuation[Token.LEFT_PARENTHESIS.ordinal()].charAt(0)) {
            display.insert(0, functionNames[type.ordinal()]);
        } else {
            display.insert(0, punctuation[Token.LEFT_PARENTHESIS.ordinal()]);
            display.insert(0, functionNames[type.ordinal()]);
            display.append(punctuation[Token.RIGHT_PARENTHESIS.ordinal()]);
        }
    }

    /*
     * Method to save the serialized history list to a private file:
     */
    public static void saveHistory(Context ctx) {
        // Saving is skipped until the history has been loaded, so the saved file is never replaced
        // by only this session's entries.
        if (historyLoaded) {
            try {
                ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
                DataOutputStream dataOS = new DataOutputStream(byteOS);
                // Entries are written oldest first because loadHistory re-adds each one at index
                // 0. Reading back A, B, C gives the list C, B, A, which is the original
                // newest-first order.
                ListIterator<String> historyIter = history.listIterator(history.size());
                while (historyIter.hasPrevious()) {
                    String next = historyIter.previous();
                    dataOS.writeUTF(next);
                }
                // The whole list is encoded in memory before the file is opened, so an encoding
                // failure leaves the previous file untouched. For example, writeUTF throws on an
                // entry longer than 65535 encoded bytes.
                FileOutputStream fileOS = ctx.openFileOutput(historyFileName, Context.MODE_PRIVATE);
                fileOS.write(byteOS.toByteArray());
                fileOS.close();
                byteOS.close();
                dataOS.close();
            } catch (Exception expIgnored) {
            }
        }
    }

    /*
     * Method to generate a history entry from a resource string and a text:
     */
    static void recordTitled(Context ctx, int labelID, String result) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        addHistory(ctx.getResources().getString(labelID) + result);
        display.setLength(0);
    }

    /*
     * Method to generate a history entry from a resource string and a formatted number:
     */
    static void recordTitledNumber(Context ctx, int labelID, RoundedDecimal value) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        addHistory(ctx.getResources().getString(labelID) + NumberFormatter.formatAuto(value));
        display.setLength(0);
    }

    /*
     * Method to generate a history entry from two labelled, formatted numbers on the same line:
     */
    static void recordTitledRange(Context ctx, int labelID, RoundedDecimal value1, int labelID2, RoundedDecimal value2) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        addHistory(ctx.getString(labelID) + NumberFormatter.formatAuto(value1) + ctx.getString(R.string.LABEL_SEPARATOR) + ctx.getString(labelID2) + NumberFormatter.formatAuto(value2));
        display.setLength(0);
    }

    /*
     * Method to generate a history entry from a text:
     */
    static void recordText(Context ctx, String result) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        addHistory(result);
        display.setLength(0);
    }

    /*
     * Method to generate a history entry from two concatenated texts:
     */
    static void recordConcat(Context ctx, String expr, String result) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        addHistory(expr + result);
        display.setLength(0);
    }

    /*
     * Method to return a history entry by index:
     */
    public static String getHistoryEntry(int index) {
        // An out-of-range index throws IndexOutOfBoundsException.
        return history.get(index);
    }

    /*
     * Method to set the display only if it is empty:
     */
    static void setIfEmpty(String text) {
        if (display.length() == 0) {
            display.append(text);
        }
    }

    /*
     * Method to push the display onto a stack and then clear the display for a new operand:
     */
    static void pushOperation(Operator op) {
        expressionStack.push(display.toString());
        operatorStack.push(op.symbol);
        display.setLength(0);
    }

    /*
     * Method to load the serialized history list:
     */
    public static void loadHistory(Context ctx) {
        // The flag is set before reading, so a missing or unreadable file is not retried. Later
        // saves will then replace it.
        historyLoaded = true;
        try {
            FileInputStream fileIS = ctx.openFileInput(historyFileName);
            BufferedInputStream byteIS = new BufferedInputStream(fileIS);
            DataInputStream dataIS = new DataInputStream(byteIS);
            try {
                // readUTF throws EOFException at the end of the file, and that is the only way
                // this loop ends.
                while (true) {
                    addHistory(dataIS.readUTF());
                }
            } catch (Exception exitLoop) {
            }
            dataIS.close();
            byteIS.close();
            fileIS.close();
        } catch (Exception expIgnored) {
        }
    }

    /*
     * Method to generate a history entry from the pending calculation and its result:
     */
    static void commitResult(Context ctx, String value) {
        if (!historyLoaded) {
            loadHistory(ctx);
        }
        // An entry is added only while a pending calculation exists. The display is cleared in
        // either case.
        if (pendingResult) {
            pendingResult = false;
            addHistory(display + punctuation[Token.EQUAL.ordinal()] + value);
        }
        display.setLength(0);
    }

    /*
     * Method to add a new entry to the calculation history and limit its size:
     */
    private static void addHistory(String result) {
        // The newest entry is always at index 0 and the list never holds more than 3000 entries.
        // When the list is full, the oldest entry at index 2999 is dropped first.
        if (history.size() < 3000) {
            history.add(0, result);
        } else {
            history.remove(2999);
            history.add(0, result);
        }
    }

    /*
     * Method to return the loaded state of the history list:
     */
    public static boolean isHistoryLoaded() {
        return historyLoaded;
    }

    /*
     * Method to clear the operation stacks:
     */
    static void clearStacks() {
        operatorStack.clear();
        expressionStack.clear();
    }

    /*
     * Method to join the previous operand and operator into the display, push it with a new operator and clear the display:
     */
    static void pushOperationAndClear(Operator op) {
        // This folds the stacked operand and operator in front of the display. For example, stack
        // "2", operator '+' and display "3" push "2+3" with the new operator. Both stacks must be
        // non-empty here, or pop throws EmptyStackException.
        String expr = expressionStack.pop();
        char temp = operatorStack.pop();
        display.insert(0, temp);
        display.insert(0, expr);
        expressionStack.push(display.toString());
        operatorStack.push(op.symbol);
        display.setLength(0);
    }

    /*
     * Method to clear the display (C):
     */
    static void clearDisplay() {
        display.setLength(0);
    }

    /*
     * Method to generate history text for a unary minus:
     */
    static void toggleSign() {
        if (display.length() > 0) {
            // The minus sign is U+2013 (en dash), not '-'. Applying it twice removes it again, and
            // an empty display is left unchanged.
            if (display.charAt(0) == '\u2013') {
                display.deleteCharAt(0);
            } else {
                display.insert(0, '\u2013');
            }
        }
    }

    /*
     * Method to join the previous operand and an operator into the display, then wrap it in parentheses:
     */
    static void completeBinary(Operator op) {
        String expr = expressionStack.pop();
        display.insert(0, op.symbol);
        display.insert(0, expr);
        wrapInParentheses();
    }

    /*
     * Method to push the display onto a stack:
     */
    static void pushDisplay() {
        expressionStack.push(display.toString());
        display.setLength(0);
    }

    /*
     * Method to return the top of the expressionStack:
     */
    static String popExpression() {
        // An empty stack yields "" instead of throwing.
        return expressionStack.empty() ? "" : expressionStack.pop();
    }

    /*
     * Method to pop the top of the operator stack if it isn't empty:
     */
    static void popOperator() {
        if (!operatorStack.empty()) {
            operatorStack.pop();
        }
    }

    /*
     * Method to wrap the current display in parenthesis, then pop the operator stack:
     */
    static void wrapInParentheses() {
        // With no operator on the stack, the display is left unwrapped.
        if (!operatorStack.empty()) {
            operatorStack.pop();
            display.insert(0, punctuation[Token.LEFT_PARENTHESIS.ordinal()]);
            display.append(punctuation[Token.RIGHT_PARENTHESIS.ordinal()]);
        }
    }

    /*
     * Method to restore the last operand as the display:
     */
    static void restoreLastOperand() {
        // Both stacks must be non-empty, or pop throws EmptyStackException.
        String expr = expressionStack.pop();
        char temp = operatorStack.pop();
        display.insert(0, temp);
        display.insert(0, expr);
    }

    /*
     * Method to restore the last operator to the display:
     */
    static void restoreLastOperator() {
        // Both stacks must be non-empty, or pop throws EmptyStackException.
        String expr = expressionStack.pop();
        char temp = operatorStack.pop();
        display.insert(0, temp);
        display.insert(0, expr);
    }

    /*
     * Method to update the pendingResult state:
     */
    static void updatePending() {
        // Once set, pendingResult stays true until commitResult clears it. Here it is only raised,
        // when both stacks hold something.
        pendingResult = pendingResult || (!expressionStack.empty() && (!operatorStack.empty()));
    }

    public static int getHistorySize() {
        return history.size();
    }
}
