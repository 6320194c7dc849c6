package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zalvaren.fc10bapro.R;

/**
 * CalculatorEngine: entry and display logic of the calculator. Holds the entry buffer, the
 * pending expression text and the operator/operand stacks, evaluates the expression and
 * renders the main display line.
 */
public final class CalculatorEngine {

    /**
     * Maximum number of characters shown on the main display line.
     */
    private static final int MAX_DISPLAY_CHARS = 18;

    /**
     * Maximum number of characters allowed in the input / expression buffers.
     */
    private static final int MAX_INPUT_CHARS = 256;

    /**
     * Shows the "all cleared" message.
     */
    static void showAllCleared()
    {
        String str = context.getResources().getString(R.string.LABEL_ALL);
        str = str + context.getResources().getString(R.string.LABEL_CLEARED);
        LabelOverlay.setText(str);
    }

    /**
     * Shows the "TVM cleared" message together with the current setting and the begin/end mode.
     */
    static void showTvmCleared() {
        // Notation 0 selects the begin label. Any other value selects the end label.
        final String which = (Settings.getPaymentTiming() == 0) ? CalculatorEngine.context.getResources().getString(R.string.LABEL_BEGIN)
                : CalculatorEngine.context.getResources().getString(R.string.LABEL_END);
        final String msg = CalculatorEngine.context.getResources().getString(R.string.LABEL_TVM)
                + CalculatorEngine.context.getResources().getString(R.string.LABEL_CLEARED)
                + Settings.getPaymentsPerYear() + which;
        LabelOverlay.setText(msg);
    }

    /**
     * The value currently shown in the display.
     *
     * Any pending entry is committed first. If the entry buffer is empty the top operand
     * of the stack is used; if there is none either an error is raised.
     *
     * @return the value currently shown in the display
     */
    static RoundedDecimal currentValue()
    {
        NumberHolder numberHolder = new NumberHolder();
        RoundedDecimal result = RoundedDecimal.zero();

        commitInput();

        // commitInput has just moved a non-empty entry into the accumulator, so the accumulator
        // holds the shown value.
        if (input.length() > 0)
        {
            result = accumulator;
        }
        else if (operandStack.tryPeekInto(numberHolder))
        {
            result = numberHolder.value;
        }
        else
        {
            AppState.raiseError(R.string.INVALID_INPUT);
        }

        return result;
    }

    /**
     * Whether the operand stack is empty.
     *
     * @return whether no operands are currently queued on the number stack
     */
    static boolean isOperandStackEmpty()
    {
        return operandStack.isEmpty();
    }

    /**
     * Whether both the operator and the operand stacks are empty.
     *
     * @return whether both stacks are empty
     */
    public static boolean areStacksEmpty()
    {
        return operatorStack.isEmpty() && operandStack.isEmpty();
    }

    /**
     * Removes the last character of the entry buffer.
     *
     * Removing the {@code "E"} of an exponent leaves exponent entry and restores the
     * saved cursor position.
     */
    static void deleteLastChar()
    {
        int lastIndex = input.length();

        if (lastIndex > 0)
        {
            char lastChar = input.charAt(lastIndex - 1);

            // Inside the exponent every character except "E" counts toward the exponent cursor.
            if (lastChar != 'E')
            {
                cursorPos--;
            }
            else
            {
                // Removing "E" leaves exponent mode 4 and returns to the mantissa cursor saved by
                // onExponent.
                Settings.setMode(0);
                inExponent = false;
                cursorPos = savedCursorPos;
            }

            input = input.substring(0, lastIndex - 1);
            updateDisplay();
        }
    }

    /**
     * Backspace: undo the last entered digit.
     *
     * Depending on {@link Settings#getSubMode()}: for a shown result the entry is cleared;
     * for a shown message the entry is restored; otherwise the last digit, exponent
     * character or sign is removed, or, with an empty entry, the last parenthesis or
     * operator is taken back from the expression and the stacks.
     */
    static void onBackspace()
    {
        Operator operator = new Operator();
        String trailingParen;

        int submode = Settings.getSubMode();
        switch (submode)
        {
            case 1:
                Settings.setSubMode(0);
                Settings.setMode(0);
                clearAll();

                // With no pending operator the repeat-equals state is dropped as well, so a later
                // equals cannot replay an old operation.
                if(!operatorStack.tryPeekInto(operator))
                {
                    ValueHistory.reset();
                    DisplayState.reset();
                    CalcState.setLevel(0);
                }

                CalcHistory.clearDisplay();
                updateDisplay();
                break;

            // A message only needs to be left. The value behind it is kept.
            case 2:
                clearEntry();
                break;

            default:
                if (inExponent)
                {
                    deleteLastChar();
                    break;
                }
                else if (input.length() > 0)
                {
                    // The cursor is not moved when only a bare decimal point is being removed,
                    // because the point is not counted as a digit.
                    if (cursorPos > 0 && fractionDigits != 0)
                    {
                        cursorPos--;
                    }

                    if (fractionDigits < 0)
                    {
                        input = input.substring(0, cursorPos);
                    }
                    else if (fractionDigits == 0)
                    {
                        fractionDigits -= 1;
                        input = input.substring(0, cursorPos);
                    }
                    else
                    {
                        fractionDigits -= 1;
                        // When fractionDigits is above 0, the decimal point sits in the buffer but
                        // is not counted in cursorPos, hence the +1. For example, "0.00" with
                        // cursorPos 3 becomes cursorPos 2 and the buffer becomes "0.0".
                        input = input.substring(0, cursorPos + 1);
                    }
                }
                else if (negated)
                {
                    negated = false;
                }
                else
                {
                    NumberHolder numberHolder = new NumberHolder();

                    int exprLen = expression.length();
                    int i = exprLen - 1;

                    if (i >= 0)
                    {
                        if (expression.charAt(i) == '(')
                        {
                            operatorStack.tryPopInto(operator);
                            expression = expression.substring(0, i);
                            CalcHistory.popOperator();
                        }
                        else if(CalcMath.isOperator(expression.charAt(i)))
                        {
                            operatorStack.tryPopInto(operator);
                            expression = expression.substring(0, i);
                            operandStack.tryPopInto(numberHolder);

                            trimExpressionTail();

                            input = NumberFormatter.formatDefault(numberHolder.value);
                            accumulator = numberHolder.value;
                            Settings.setSubMode(1);
                            CalcHistory.popOperator();
                            trailingParen = CalcHistory.popExpression();
                            CalcHistory.setIfEmpty(trailingParen);
                        }
                        else
                        {
                            operandStack.tryPopInto(numberHolder);

                            while (i >= 0 && CalcMath.isNumberChar(expression.charAt(i)))
                            {
                                i--;
                            }

                            if (i >= 0)
                            {
                                expression = expression.substring(0, i + 1);
                            }

                            CalcHistory.popExpression();
                        }
                    }
                }

                updateDisplay();
                break;
        }
    }

    /**
     * Recalls the most recent result back into the entry area.
     *
     * Only applies when the last calculation left level 2 or 3 and both stacks are empty;
     * the stored operator is applied again and the recomputed value becomes the result.
     */
    static void recallResult()
    {
        Operator operator = new Operator();
        NumberHolder numberHolder = new NumberHolder();

        // Repeat only applies when equals left a remembered operation and nothing is queued. A
        // pending chain is evaluated normally instead.
        if ((CalcState.getLevel() == 2 || CalcState.getLevel() == 3) && !operatorStack.tryPeekInto(operator) && !operandStack.tryPeekInto(numberHolder))
        {
            // This pushes the current value and the remembered operator onto the stacks. The
            // accumulator is then replaced with the remembered operand, so the next equals repeats
            // the last operation on the new value.
            handleOperatorKey(CalcState.getToken());
            Settings.setSubMode(1);
            accumulator = computeCurrent();
            input = NumberFormatter.formatDefault(accumulator);
        }
    }

    /**
     * Handles the equals key pressed.
     *
     * The top operator and, at level 0, the current value are remembered for a later
     * recall, then the whole remaining expression is evaluated. A {@link KeyException}
     * from evaluation resets to level 0 and is shown on the message display.
     */
    static void onEquals()
    {
        Operator operator = new Operator();

        if (!operatorStack.tryPeekInto(operator))
        {
            CalcState.setLevel(0);
        }
        else
        {
            CalcState.setToken(operator);
            // Level transitions: 0 goes to 2 and remembers the operand, 1 (set by percent) goes to
            // 3, and any other level goes back to 0. No operator on the stack also resets the
            // level to 0.
            switch (CalcState.getLevel())
            {
                case 0:
                    CalcState.setLevel(2);

                    // In entry mode the operand is taken from the buffer. Otherwise the shown
                    // accumulator is used.
                    if (Settings.getSubMode() == 0)
                    {
                        CalcState.getHolder().value = parseInputValue();
                    }
                    else
                    {
                        CalcState.getHolder().value = accumulator;
                    }

                    break;

                case 1:
                    CalcState.setLevel(3);
                    break;

                default:
                    CalcState.setLevel(0);
                    break;
            }
        }

        try
        {
            evaluateAll();
            updateDisplay();
            resetDisplay();
        }
        catch (final KeyException keyEx)
        {
            CalcState.setLevel(0);
            showMessageText(keyEx.getCode());
        }
    }

    /**
     * Exchanges the current value with the operand on top of the stack.
     *
     * If no operand is queued, a previously stored value is swapped in instead.
     */
    static void onExchange()
    {
        if(input.length() != 0)
        {

            commitInput();
            final NumberHolder previousHolder = new NumberHolder();

            // With no queued operand, the current value is exchanged with a stored value instead.
            if (!operandStack.tryPopInto(previousHolder))
            {
                exchangeWithStoredValue();
            }
            else
            {
                trimExpressionTail();
                // The current value replaces the top operand, and that operand becomes the shown
                // value. The expression is rebuilt from the stacks to match.
                operandStack.push(new NumberHolder(accumulator));
                accumulator = previousHolder.value;
                input = NumberFormatter.formatDefault(accumulator);
                rebuildExpression();

                updateDisplay();

                final String trailingParen = CalcHistory.popExpression();
                CalcHistory.pushDisplay();
                CalcHistory.setIfEmpty(trailingParen);
            }
        }
    }

    /**
     * Handle percent key pressed
     *
     * With a pending '+' or '\u2013' operator the current value is multiplied by the
     * preceding operand and by {@link RoundedDecimal#cent()}; otherwise the current value
     * is only multiplied by {@link RoundedDecimal#cent()}.
     */
    static void onPercent()
    {
        final Operator operator = new Operator();
        final NumberHolder previousHolder = new NumberHolder();

        if(operatorStack.tryPeekInto(operator) && (operator.symbol == '+' || operator.symbol == '\u2013'))
        {
            commitInput();

            if(input.length() == 0)
            {
                return;
            }
            if(operandStack.tryPeekInto(previousHolder))
            {
                // The first percent remembers the value before scaling and sets level 1. Equals
                // then moves to level 3, so a recall can recompute the percentage.
                if(CalcState.getLevel() == 0)
                {
                    CalcState.setLevel(1);
                    CalcState.setHolder(new NumberHolder(accumulator));
                }

                accumulator = accumulator.multiply(previousHolder.value).multiply(RoundedDecimal.cent());
                refreshInput();
                rebuildExpression();
            }

            updateDisplay();
        }
        else
        {
            commitInput();

            if (input.length() == 0)
                return;

            if (CalcState.getLevel() == 0)
            {
                CalcState.setLevel(1);
                CalcState.setHolder(new NumberHolder(accumulator));
            }

            accumulator = accumulator.multiply(RoundedDecimal.cent());
            refreshInput();

            updateDisplay();
        }

        CalcHistory.applyUnary(UnaryOperation.PERCENT);
    }

    /** Text currently shown on the main display line. */
    private static String displayText = "";
    /** Pending expression text shown in front of the entry. */
    private static String expression = "";
    /** Entry buffer. */
    private static String input = "";
    /** Pending operators and operands. */
    private static OperatorStack operatorStack = new OperatorStack();
    private static NumberStack operandStack = new NumberStack();
    private static Paint paint;
    /** Current value. */
    public static RoundedDecimal accumulator = RoundedDecimal.zero();
    /** Scaled x/y positions of the display text. */
    private static float[] xPositions;
    private static float[] yPositions;
    /** Main entry text size and the smaller size used for message/status text. */
    private static float mainTextSize;
    private static float messageTextSize;
    /** Max-width clamp used to shrink text so it always fits the display. */
    private static int maxTextWidth;
    /** Entry state flags. */
    private static boolean negated;
    static boolean inExponent;
    private static int cursorPos;
    private static int savedCursorPos;
    private static int regressionType;
    private static Context context;

    /**
     * Creates the paint used to draw the display text.
     */
    private static void initPaint()
    {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(mainTextSize);
        paint.setTextScaleX(1.0f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        paint.setTypeface(typeface);
    }

    /**
     * Dispatches expression evaluation according to the data entry setting: {@code 0} for the
     * simple evaluator (one operator at a time), otherwise the full evaluator.
     */
    private static void evaluateExpression()
    {
        if(Settings.getDataEntry() == 0)
            evaluateSimple();
        else
            evaluateFull();
    }

    /**
     * Full (multi-operator) expression evaluator: pops deferred operators and operands
     * until an open-paren marker is reached.
     *
     * Each popped operand is combined with the current value using its operator; the
     * result becomes the next {@code current}. On failure the operand and operator are
     * pushed back before rethrowing. At the end the open paren is removed and the result
     * becomes the current value.
     */
    private static void evaluateFull()
    {
        if(input.length() == 0)
        {
            AppState.raiseError(R.string.INVALID_INPUT);
        }

        final Operator operator = new Operator();
        final NumberHolder operandHolder = new NumberHolder();
        final NumberHolder accHolder = new NumberHolder();

        RoundedDecimal current = Settings.getSubMode() == 0 ? parseInputValue() : accumulator;
        CalcHistory.setIfEmpty(NumberFormatter.formatAuto(current));

        // The loop stops at an open-paren marker, so only the innermost parenthesized level is
        // reduced per call.
        if(operatorStack.tryPeekInto(operator) && operator.symbol != '(')
        {
            do
            {
                try
                {
                    operandStack.popInto(operandHolder);
                    operatorStack.tryPopInto(operator);
                    CalcMath.applyOperator(operandHolder.value, operator.symbol, current, accHolder);
                    CalcHistory.restoreLastOperator();
                }
                catch(KeyException keyEx)
                {
                    // Putting the operand and operator back keeps the stacks as they were, so a
                    // failed evaluation can be retried or taken back.
                    operandStack.push(operandHolder);
                    operatorStack.push(operator);
                    throw keyEx;
                }

                current = accHolder.value;
            }
            while (operatorStack.tryPeekInto(operator) && operator.symbol != '(');
        }
        else
        {
            accHolder.value = current;
        }

        Settings.setSubMode(1);
        // This removes the '(' marker the loop stopped at. With an empty stack nothing is popped.
        operatorStack.tryPopInto(operator);
        CalcHistory.wrapInParentheses();
        removeLastParen();
        input = NumberFormatter.formatDefault(accHolder.value);
        accumulator = accHolder.value;
    }

    /**
     * Simple (chain-of-one) expression evaluator.
     *
     * Only the top operator is applied against the current value; on failure the operand
     * and operator are pushed back before rethrowing.
     */
    private static void evaluateSimple()
    {

        if(input.length() == 0)
        {
            AppState.raiseError(R.string.INVALID_INPUT);
        }

        final Operator operator = new Operator();
        final NumberHolder operandHolder = new NumberHolder();
        final NumberHolder accHolder = new NumberHolder();
        RoundedDecimal current = Settings.getSubMode() == 0 ? parseInputValue() : accumulator ;
        CalcHistory.setIfEmpty(getSignedInput());
        CalcHistory.popOperator();

        // An operator popped here that is '(' is consumed without being applied, which closes that
        // parenthesis level.
        if(operatorStack.tryPopInto(operator) && operator.symbol != '(')
        {
            try
            {
                operandStack.popInto(operandHolder);
                CalcMath.applyOperator(operandHolder.value, operator.symbol, current, accHolder);
                CalcHistory.completeBinary(operator);
                operatorStack.tryPopInto(operator);
            }
            catch(KeyException keyEx)
            {
                operandStack.push(operandHolder);
                operatorStack.push(operator);
                throw keyEx;
            }

        }
        else
        {
            accHolder.value = current;
        }

        Settings.setSubMode(1);
        removeLastParen();
        input = NumberFormatter.formatDefault(accHolder.value);

        accumulator = accHolder.value;
    }

    /**
     * Truncates the expression at the last open paren.
     */
    private static void removeLastParen()
    {
        // For example, "(1+(2" becomes "(1+". With no '(' the whole expression is cleared.
        final int parenPos = expression.lastIndexOf('(');
        expression = parenPos < 0 ? "" : expression.substring(0, parenPos);
    }

    /** Resets the entry to zero and the entry state flags to their defaults. */
    private static void resetState()
    {
        input = NumberFormatter.formatDefault(new RoundedDecimal(0.0));
        accumulator = RoundedDecimal.zero();
        negated = false;
        inExponent = false;
        // The reset zero is treated as an entry with Settings.getPrecision() fraction digits. With
        // precision 2, fractionDigits is 2 and cursorPos is 3, the digit count without the point.
        fractionDigits = Settings.getPrecision();
        cursorPos = Settings.getPrecision() + 1;
    }

    /** Decimal-point state of the entry ({@code -1} = no point yet). */
    private static int fractionDigits;

    /**
     * Formats the current input buffer for display. Returns an empty string for empty input.
     *
     * @return the formatted input buffer
     */
    private static String formatInputText()
    {
        return input.length() <= 0 ? "" : NumberFormatter.groupDigits(input, negated);
    }

    /**
     * Truncates the expression before its last numeric token, removing any trailing
     * characters after it as well.
     */
    private static void trimExpressionTail()
    {
        // This skips trailing non-number characters, then the number itself. For example, "12+34×"
        // becomes "12+".
        final char[] chars = expression.toCharArray();
        int end = chars.length - 1;

        while (end >= 0 && !CalcMath.isNumberChar(chars[end]))
        {
            end--;
        }

        while (end >= 0 && CalcMath.isNumberChar(chars[end]))
        {
            end--;
        }

        expression = expression.substring(0, end + 1);
    }

    /**
     * Recomputes the value stored for a later recall.
     *
     * @return the stored value, or at level 3 the percentage computed from it
     */
    private static RoundedDecimal computeCurrent()
    {
        // At level 2 the remembered operand is returned as is. Only level 3, reached through
        // percent, is recomputed.
        if (CalcState.getLevel() != 3)
        {
            return CalcState.getHolder().value;
        }

        RoundedDecimal result;
        NumberHolder operandHolder = new NumberHolder();

        if(!operandStack.tryPeekInto(operandHolder))
            result = RoundedDecimal.zero();

        else if(CalcState.getToken().symbol == '+' || CalcState.getToken().symbol == '\u2013')
            result = CalcState.getHolder().value.multiply(operandHolder.value).multiply(RoundedDecimal.cent());

        else
            result = CalcState.getHolder().value.multiply(RoundedDecimal.cent());

        return result;
    }

    /** Exchanges the current value with a previously stored value. */
    private static void exchangeWithStoredValue()
    {
        final RoundedDecimal restored;

        // The value history takes priority. The display state is used only when its index is
        // non-zero. Otherwise nothing is exchanged.
        if (ValueHistory.isInitialized())
        {
            restored = ValueHistory.getCurrent();
            ValueHistory.setCurrent(accumulator);
            accumulator = restored;
            input = NumberFormatter.formatDefault(accumulator);
        }
        else if(DisplayState.getIndex() != 0)
        {
            restored = DisplayState.getValue();
            DisplayState.set(accumulator, DisplayState.getIndex());
            accumulator = restored;
            input = NumberFormatter.formatDefault(accumulator);
        }

        updateDisplay();
    }

    /**
     * Scales {@code baseSize} down so that {@code content} fits within the display
     * width; returns baseSize unchanged if it already fits.
     *
     * @param baseSize
     *            starting (maximum) text size
     * @param content
     *            string whose width must fit {@link #maxTextWidth}
     * @return a text size at which {@code content} fits the width
     */
    private static float fitTextSize(float baseSize, final String content)
    {
        paint.setTextSize(baseSize);
        float width = paint.measureText(content);

        if (width > maxTextWidth)
        {
            // The size is scaled in proportion to the overflow. For example, size 40 measuring 800
            // against a 650 limit gives 32.5.
            baseSize = baseSize * maxTextWidth / width;
        }

        return baseSize;
    }

    /**
     * Raises {@code INSUF_MEMORY} if the input buffer is at capacity.
     */
    static void checkInputFull()
    {
        if(input.length() >= MAX_INPUT_CHARS)
        {
            AppState.raiseError(R.string.INSUF_MEMORY);
        }
    }

    /**
     * Raises {@code INSUF_MEMORY} if the input buffer would exceed capacity after
     * the given number of additional characters.
     *
     * @param extraChars
     *            characters about to be appended
     */
    static void checkInputFullBy(final int extraChars)
    {
        // The total must stay below the limit. For example, 250 characters plus 6 more already
        // raises the error.
        if(input.length() + extraChars >= MAX_INPUT_CHARS)
        {
            AppState.raiseError(R.string.INSUF_MEMORY);
        }
    }

    /**
     * Looks up a string resource.
     */
    private static String getString(final int resource)
    {
        return context.getResources().getString(resource);
    }

    /**
     * Shows a two-period range as a message in the display (e.g. {@code Periods 1 - 5}).
     *
     * @param low
     *            first value
     * @param high
     *            last value
     */
    static void showPeriodRange(final int low, final int high)
    {
        displayText = "Periods " + low + " - " + high;
        Settings.setSubMode(2);
    }

    /**
     * Formats the holder's value and appends it to the expression buffer, guarding
     * against {@link CalculatorEngine#MAX_INPUT_CHARS}.
     *
     * @param holder
     *            operand holding the value to append
     */
    private static void appendToExpression(final NumberHolder holder)
    {
        final String formatted = NumberFormatter.formatDefault(holder.value);

        // The error is raised before appending, so a rejected operand leaves the expression
        // unchanged.
        if (formatted.length() + expression.length() >= MAX_INPUT_CHARS)
        {
            AppState.raiseError(R.string.INSUF_MEMORY);
        }
        else
        {
            expression += formatted;
        }
    }

    /**
     * Applies a pressed operator key, using the simple handler when the data entry setting
     * is {@code 0} and the precedence-aware handler otherwise.
     *
     * @param operator
     *            newly pressed operator key
     */
    static void handleOperatorKey(final Operator operator)
    {
        if(Settings.getDataEntry() == 0)
            applyOperatorInOrder(operator);
        else
            applyOperatorByPrecedence(operator);
    }

    /** Initializes the engine against the Android context and resets entry modes. */
    public static void init(final Context ctx)
    {
        // The context must be set first, because the size, paint and string lookups read it.
        // initSizes must run before initPaint, which uses mainTextSize.
        CalculatorEngine.context = ctx;
        // maxTextWidth has to be set before anything is drawn or fitted.
        maxTextWidth = ScreenScaler.unscaleX(650);
        initSizes(ctx);
        initPaint();
        refreshInput();
        updateDisplay();
        Settings.setSubMode(1);
    }

    /**
     * Shows the statistics data point just entered.
     *
     * @param ctx     the calling Activity's context
     * @param hasYVar {@code true} when the entry is the y value of the point
     */
    static void showDataSummary(final Context ctx, final boolean hasYVar)
    {
        // count is shown as the 1-based point number, while the stored x and y values are read at
        // count - 1.
        final int count = AppState.getStatisticsStore(ctx).getCount();
        final String msg;

        if (AppState.getStatisticsStore(ctx).getVariableCount() == 1)
        {
            msg = getString(R.string.LABEL_XDATA) + (count) + getString(R.string.LABEL_EQUAL);
            CalcHistory.recordConcat(CalculatorEngine.context, msg, CalculatorEngine.input);
        }
        else if (hasYVar)
        {
            msg = getString(R.string.LABEL_YDATA) + (count) + getString(R.string.LABEL_EQUAL);
            CalcHistory.recordText(CalculatorEngine.context, getString(R.string.LABEL_XDATA) + (count)
                    + getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(AppState.getStatisticsStore(ctx).getXValue(count - 1))
                    + getString(R.string.LABEL_SEPARATOR) + msg + CalculatorEngine.input);
        }
        else
        {
            msg = getString(R.string.LABEL_XDATA) + (count) + getString(R.string.LABEL_EQUAL);
            CalcHistory.recordText(CalculatorEngine.context, msg + CalculatorEngine.input
                    + getString(R.string.LABEL_SEPARATOR) + getString(R.string.LABEL_YDATA) + (count)
                    + getString(R.string.LABEL_EQUAL) + NumberFormatter.formatDefault(AppState.getStatisticsStore(ctx).getYValue(count - 1)));
        }
        LabelOverlay.setText(msg);
    }

    /**
     * Draws the display text into the supplied canvas.
     *
     * The active sub-mode decides whether an entry underscore may be drawn and which text
     * size is used; the size is shrunk with {@link #fitTextSize} to fit the width.
     *
     * @param canvas   the canvas to draw into
     * @param blinking {@code true} to append the blinking entry underscore
     */
    public static void draw(Canvas canvas, boolean blinking)
    {
        switch (Settings.getSubMode())
        {
            case 0:
                // The size is fitted with the underscore included, so the text does not change
                // size as the underscore blinks.
                paint.setTextSize(fitTextSize(mainTextSize, displayText + "_"));
                if (blinking)
                {
                    canvas.drawText(displayText + "_", xPositions[0], yPositions[0], paint);
                }
                else
                {
                    canvas.drawText(displayText, xPositions[0], yPositions[0], paint);
                }
                break;

            case 1:
                paint.setTextSize(fitTextSize(mainTextSize, displayText));
                canvas.drawText(displayText, xPositions[0], yPositions[0], paint);
                break;

            case 2:
                paint.setTextSize(fitTextSize(messageTextSize, displayText));
                canvas.drawText(displayText, xPositions[0], yPositions[0], paint);
                break;

            // Any other sub-mode draws nothing.
            default:
                break;
        }
    }

    /**
     * Shows a computed {@link DateRow} result as a message.
     *
     * @param result the result to show
     */
    public static void applyResult(final DateRow result)
    {
        input = result.format(context);
        Settings.setSubMode(2);
        updateDisplay();
    }

    /**
     * Sets the accumulator to a computed result and switches the interface to a
     * value display, committing any in-progress entry first.
     *
     * @param result new accumulator value
     */
    static void setAccumulator(final RoundedDecimal result)
    {
        Settings.setSubMode(1);
        commitInput();
        accumulator = result;
        refreshInput();
        updateDisplay();
    }

    /**
     * Tests whether another character could be appended to the current entry buffer
     * while keeping the value within the representable magnitude range.
     *
     * @param c
     *            candidate character
     * @return whether the candidate keeps the value within range
     */
    static boolean canAppendChar(final char c)
    {
        final String candidate = input + c;
        double value;

        try
        {
            // Double.parseDouble accepts only the ASCII minus, so the display minus sign U+2212 is
            // replaced first.
            value = Double.parseDouble(candidate.replace('\u2212', '-'));
        }
        catch (final Exception ex)
        {
            return false;
        }

        // A candidate that parses to 0 or to a magnitude of 1E-300 or less is rejected, as is one
        // at or above MAGNITUDE_LIMIT or one that does not parse.
        return Math.abs(value) > 1E-300 && Math.abs(value) < RoundedDecimal.MAGNITUDE_LIMIT;
    }

    /**
     * Applies a {@link DateRow} result. With empty stacks the formatted result is shown as
     * a titled message and recorded in the history; otherwise it becomes the current value.
     *
     * @param messageRes function title string resource
     * @param result     function result value
     * @return whether the result was shown as a titled message
     */
    static boolean applyFunctionResult(final int messageRes, final DateRow result)
    {
        boolean titled;
        commitInput();

        // With both stacks empty, the result is shown as a titled message in sub-mode 2. Otherwise
        // it becomes the current value for the pending chain.
        if (areStacksEmpty())
        {
            Settings.setSubMode(2);
            accumulator = new RoundedDecimal(result.sortKey());
            input = result.format(context);
            displayText = input;
            CalcHistory.recordTitled(context, messageRes, input);
            LabelOverlay.setText(context.getResources().getString(messageRes));
            titled = true;
        }
        else
        {
            Settings.setSubMode(1);
            accumulator = new RoundedDecimal(result.sortKey());
            input = NumberFormatter.formatDefault(accumulator);
            updateDisplay();
            titled = false;
        }

        return titled;
    }

    /**
     * Writes a function result into the accumulator. With empty stacks it is shown with
     * its title and recorded in the history.
     *
     * @param messageRes function title string resource
     * @param result     function result value
     * @return whether the result was shown with its title
     */
    static boolean applyValue(final int messageRes, final RoundedDecimal result)
    {
        boolean titled;
        commitInput();

        if (areStacksEmpty())
        {
            Settings.setSubMode(1);
            accumulator = result;
            input = NumberFormatter.formatDefault(accumulator);

            displayText = input;
            LabelOverlay.setText(context.getResources().getString(messageRes));
            CalcHistory.recordTitled(context, messageRes, input);
            titled = true;
        }
        else
        {
            Settings.setSubMode(1);
            accumulator = result;
            input = NumberFormatter.formatDefault(accumulator);
            updateDisplay();

            CalcHistory.clearDisplay();
            CalcHistory.setIfEmpty(getSignedInput());

            titled = false;
        }

        return titled;
    }

    /**
     * Counts a new digit of the entry, clearing a shown value first when not in
     * value-entry mode.
     */
    static void beginNewEntry()
    {
        // The first digit typed over a shown value or a message clears it and starts a fresh
        // entry.
        if(Settings.getSubMode() != 0 && input.length() > 0)
        {
            clearAll();
            CalcHistory.clearDisplay();
        }

        // Fraction digits are counted only once a point exists. -1 means no point yet.
        if(fractionDigits >= 0)
        {
            fractionDigits += 1;
        }

        cursorPos += 1;
    }

    /**
     * Appends a digit to the entry and advances the cursor.
     *
     * @param c
     *            digit to append
     */
    static void appendDigit(final char c)
    {
        cursorPos += 1;
        input += c;
    }

    /**
     * Shows information message on the display; a second line of the message, if any,
     * goes to the label.
     *
     * @param messageRes
     *            information message resource id
     */
    static void showMessageText(final int messageRes)
    {
        commitInput();

        // TextUtils.split returns an empty array for an empty string, which is handled below. Only
        // the first two lines of the message are used.
        final String[] message = TextUtils.split(getString(messageRes), "\n");

        if (message.length == 0)
        {
            displayText = "";
            LabelOverlay.setText(null);
        }
        else if (message.length == 1)
        {
            displayText = message[0];
            LabelOverlay.setText(null);
        }
        else
        {
            displayText = message[0];
            LabelOverlay.setText(message[1]);
        }

        Settings.setSubMode(2);
        Settings.setMode(0);
    }

    /**
     * Handles an operator key with operator precedence.
     *
     * The current value is combined with queued operators that do not have lower
     * precedence than the pressed one, then the result and the pressed operator are
     * queued. On a {@link KeyException} a message is shown.
     *
     * @param operator newly pressed operator key
     */
    private static void applyOperatorByPrecedence(final Operator operator)
    {
        final RoundedDecimal currentValue;

        if(Settings.getSubMode() == 1)
        {
            currentValue = accumulator;
        }
        else if(input.length() > 0)
        {
            currentValue = parseInputValue();
        }
        else
        {
            return;
        }

        CalcHistory.setIfEmpty(NumberFormatter.formatAuto(currentValue));
        // The value has already been captured, so the entry buffer can be cleared before the
        // stacks are changed.
        clearAll();
        RoundedDecimal newValue = currentValue;

        final NumberHolder accHolder = new NumberHolder();
        final Operator topOperator = new Operator();

        // Queued operators are reduced only while they do not have lower precedence than the
        // pressed key. For example, with "2+3×" pending, pressing '+' reduces 3×current first and
        // then 2+ that result.
        if(operatorStack.tryPeekInto(topOperator) && topOperator.symbol != '(' && !topOperator.hasLowerPrecedence(operator))
        {
            do
            {
                operatorStack.tryPopInto(topOperator);
                NumberHolder operandHolder = new NumberHolder();

                try
                {
                    operandStack.popInto(operandHolder);
                }
                catch(KeyException keyEx)
                {
                    // The popped operator is put back, so a missing operand leaves the stacks
                    // unchanged.
                    operatorStack.push(topOperator);
                    showMessageText(keyEx.getCode());

                    return;
                }

                try
                {
                    CalcMath.applyOperator(operandHolder.value, topOperator.symbol, newValue, accHolder);
                    CalcHistory.restoreLastOperand();
                }
                catch(KeyException keyEx)
                {
                    operatorStack.push(topOperator);
                    operandStack.push(operandHolder);
                    showMessageText(keyEx.getCode());

                    return;
                }

                newValue = accHolder.value;
                // This drops the consumed operand's text from the expression. The combined result
                // is appended again below.
                trimExpressionTail();
            }
            while(operatorStack.tryPeekInto(topOperator) && !topOperator.hasLowerPrecedence(operator));
        }
        else
        {
            accHolder.value = newValue;
        }

        operandStack.push(accHolder);
        operatorStack.push(operator);
        CalcHistory.pushOperation(operator);

        try
        {
            appendToExpression(accHolder);
            appendOperatorText(operator);
            Settings.setSubMode(0);
            updateDisplay();
        }
        catch(KeyException keyEx)
        {
            // By this point the stacks already hold the new operand and operator, but the
            // expression text could not take them. Everything is cleared so that the stacks and
            // the display text stay in step.
            clearEverything();
            showMessageText(keyEx.getCode());
        }
    }

    /**
     * Reads the text sizes and display positions from the dimension resources, converting
     * them via {@link ScreenScaler}.
     *
     * @param ctx
     *            Android context supplying the resolved dimension values
     */
    private static void initSizes( final Context ctx)
    {
        mainTextSize = ScreenScaler.unscaleX(ctx.getResources().getDimensionPixelSize(R.dimen.mainDisplayTextSize));
        messageTextSize = ScreenScaler.unscaleX(ctx.getResources().getDimensionPixelSize(R.dimen.messageTextSize));
        xPositions = new float[]
                {
                        ScreenScaler.unscaleOffsetX(ctx.getResources().getDimensionPixelSize(R.dimen.mainDisplayXPos)),
                        ScreenScaler.unscaleOffsetY(ctx.getResources().getDimensionPixelSize(R.dimen.mainDisplayXPos))
                };
        yPositions = new float[]
                {
                        ScreenScaler.unscaleOffsetY(ctx.getResources().getDimensionPixelSize(R.dimen.mainDisplayYPos)),
                        ScreenScaler.unscaleOffsetY(ctx.getResources().getDimensionPixelSize(R.dimen.mainDisplayYPos))
                };
    }

    /**
     * Shows the cash flow entry just made: the cash flow amount, or its repeat count.
     *
     * @param ctx    the calling Activity's context
     * @param hasCfl {@code true} when the entry is the cash flow amount
     */
    static void showCashFlowEntry(final Context ctx, final boolean hasCfl)
    {
        final int count = AppState.getCashFlowStore(ctx).getIndex();
        final String msg;

        if (hasCfl)
        {
            msg = CalculatorEngine.context.getResources().getString(R.string.LABEL_CFLO)
                    + String.valueOf(count) + CalculatorEngine.context.getResources().getString(R.string.LABEL_EQUAL);
            CalcHistory.recordConcat(CalculatorEngine.context, msg, input);
        }
        else
        {
            msg = CalculatorEngine.context.getResources().getString(R.string.LABEL_TIMES) + String.valueOf(count)
                    + CalculatorEngine.context.getResources().getString(R.string.LABEL_EQUAL);
            // Before the repeat count, the amount stored at the current index is recorded with its
            // own label.
            CalcHistory.recordConcat(CalculatorEngine.context, CalculatorEngine.context.getResources().getString(R.string.LABEL_CFLO)
                    + String.valueOf(count) + CalculatorEngine.context.getResources().getString(R.string.LABEL_EQUAL),
                    NumberFormatter.formatDefault(AppState.getCashFlowStore(ctx).getFlow(AppState.getCashFlowStore(ctx).getIndex())));
            CalcHistory.recordConcat(CalculatorEngine.context, msg, input);
        }

        displayText = input;
        LabelOverlay.setText(msg);
    }

    /**
     * Sets a value as the new accumulator; with empty stacks the matching label is shown
     * in the title area.
     *
     * @param labelRes label message resource id
     * @param value    new accumulator value
     */
    static boolean applyValueWithLabel(final int labelRes, final RoundedDecimal value)
    {
        boolean labelled;
        commitInput();

        if (areStacksEmpty())
        {
            Settings.setSubMode(1);
            accumulator = value;
            input = NumberFormatter.formatDefault(accumulator);

            displayText = input;
            LabelOverlay.setText(context.getResources().getString(labelRes));
            labelled = true;
        }
        else
        {
            Settings.setSubMode(1);
            accumulator = value;
            input = NumberFormatter.formatDefault(accumulator);
            updateDisplay();
            labelled = false;
        }

        return labelled;
    }

    /** Clears the entry buffer, its state flags and the accumulator. */
    static void clearAll()
    {
        negated = false;
        inExponent = false;
        fractionDigits = -1;
        cursorPos = 0;
        input = "";
        accumulator = RoundedDecimal.zero();
        ResultPair.reset();
        AppState.refreshAmortizationEngine();
    }

    /**
     * Appends a character without range-checking the candidate value.
     *
     * @param c
     *            character to append
     */
    static void appendChar(final char c)
    {
        input += c;
    }

    /**
     * Applies a memory arithmetic operation (+, \u2013, \u00d7, \u00f7, chosen by the
     * current mode) to the indexed memory with the current value.
     *
     * @param n memory index
     */
    static void applyMemoryOp(final int n)
    {
        commitInput();
        final NumberHolder holder = new NumberHolder();

        if (input.length() > 0)
        {
            holder.value = accumulator;
        }
        else
        {
            // With an empty entry the top queued operand is used. With no operand either, the
            // memory is left untouched.
            if(!operandStack.tryPeekInto(holder))
                return;
        }

        final Operator operator = new Operator();

        // Only modes 12 to 15 select a memory operator. In any other mode nothing is changed.
        switch (Settings.getMode())
        {
            case 12:
                operator.symbol = '+';
                break;
            case 13:
                operator.symbol = '\u2013';
                break;
            case 14:
                operator.symbol = '×';
                break;
            case 15:
                operator.symbol = '÷';
                break;
            default:
                return;
        }

        try
        {
            final RoundedDecimal operand = AppState.getMemoryStore(CalculatorEngine.context).getSlot(n);
            final RoundedDecimal newValue = holder.value;
            final NumberHolder destination = new NumberHolder();
            // The memory value takes the place of the earlier operand, as in stack evaluation.
            // With mode 13 the result is memory minus the current value.
            CalcMath.applyOperator(operand, operator.symbol, newValue, destination);
            AppState.getMemoryStore(CalculatorEngine.context).setSlot(n, destination.value);
            updateDisplay();
        }
        catch(KeyException keyEx)
        {
            showMessageText(keyEx.getCode());
        }
    }

    /**
     * Handles an operator key strictly left to right.
     *
     * The current value is combined with the top queued operand using its operator (no
     * precedence), then the result and the pressed operator are queued.
     *
     * @param operator newly pressed operator key
     */
    private static void applyOperatorInOrder(final Operator operator)
    {
        final RoundedDecimal currentValue;

        if(Settings.getSubMode() == 1)
        {
            currentValue = accumulator;
        }
        else if(input.length() > 0)
        {
            currentValue = parseInputValue();
        }
        else
        {
            return;
        }

        CalcHistory.setIfEmpty(getSignedInput());
        clearAll();

        final NumberHolder accHolder = new NumberHolder();
        final Operator topOperator = new Operator();

        // Left-to-right handling: only the single top operator is applied, regardless of
        // precedence. An open paren stops it.
        if(operatorStack.tryPeekInto(topOperator) && topOperator.symbol != '(')
        {
            NumberHolder operandHolder = new NumberHolder();
            operatorStack.tryPopInto(topOperator);

            try
            {
                operandStack.popInto(operandHolder);
            }
            catch(KeyException keyEx)
            {
                operatorStack.push(topOperator);
                showMessageText(keyEx.getCode());

                return;
            }

            try
            {
                CalcMath.applyOperator(operandHolder.value, topOperator.symbol, currentValue, accHolder);
                CalcHistory.pushOperationAndClear(operator);
            }
            catch(KeyException keyEx)
            {
                operatorStack.push(topOperator);
                operandStack.push(operandHolder);
                showMessageText(keyEx.getCode());

                return;
            }

            trimExpressionTail();
        }
        else
        {
            accHolder.value = currentValue;
            CalcHistory.pushOperation(operator);
        }

        operandStack.push(accHolder);
        operatorStack.push(operator);

        try
        {
            appendToExpression(accHolder);
            appendOperatorText(operator);
            Settings.setSubMode(0);
            updateDisplay();
        }
        catch(KeyException keyEx)
        {
            // The stacks have already been pushed, so a failed text append forces a full clear to
            // keep them consistent with the expression.
            clearEverything();
            showMessageText(keyEx.getCode());
        }
    }

    /**
     * Updates the main display text.
     *
     * The text is built from the expression plus the entry. If it fits in eighteen
     * characters it is shown whole; otherwise its tail is shown after an ellipsis.
     */
    public static void updateDisplay()
    {
        final int exprLen = expression.length();

        // When both the expression and the entry are empty, the engine falls back to a shown zero,
        // so the display is never blank after an update.
        if (exprLen + input.length() == 0)
        {
            Settings.setSubMode(1);
            resetState();
        }

        final String formatted = (Settings.getSubMode() == 0)
                ? formatInputText()
                : input;

        final int fmtLen = formatted.length();
        final int remaining = MAX_DISPLAY_CHARS - fmtLen;

        if (fmtLen + exprLen <= MAX_DISPLAY_CHARS)
        {
            // Everything fits on one line.
            displayText = expression + formatted;
        }
        else if (remaining < 0)
        {
            // Formatted input alone overflows: show tail of input with leading ellipsis.
            final int dropped = fmtLen - MAX_DISPLAY_CHARS;
            // The tail starts one character past the overflow. A 20-character entry drops its
            // first 3 characters, so "..." plus 17 characters are shown.
            displayText = "..." + formatted.substring(dropped + 1);
        }
        else if (remaining == 0)
        {
            displayText = "..." + formatted;
        }
        else
        {
            // Show ellipsis + trailing portion of expression + formatted input.
            final int tailStart = exprLen - remaining + 1;
            // The entry is shown whole and only the expression is cut. With exprLen 10 and fmtLen
            // 12, remaining is 6 and tailStart is 5, so "..." plus 5 expression characters plus 12
            // entry characters are shown.
            displayText = "..." + expression.substring(tailStart) + formatted;
        }
        LabelOverlay.clearText();
    }

    /**
     * Handles an operator character typed after the entry; right after an {@code "E"}
     * it is appended as the exponent sign instead.
     */
    static void handleOperatorChar(final char c)
    {
        final int length = input.length();

        if (length > 0)
        {
            if (input.charAt(length - 1) != 'E')
            {
                Settings.setMode(0);

                final char symbol = c == '\u2212' ? '\u2013' : c;
                final Operator operator = new Operator(symbol, 0);
                handleOperatorKey(operator);
            }
            else
            {
                // Directly after "E" the character becomes the exponent sign rather than an
                // operator.
                cursorPos += 1;
                appendChar(c);
                updateDisplay();
            }
        }
    }

    /**
     * Sets the regression choice.
     *
     * @param index regression mode index
     */
    static void setRegressionIndex(final int index)
    {
        CalculatorEngine.regressionType = index;
    }

    /**
     * Appends an operator symbol to the expression, guarding capacity.
     *
     * @param operator operator to append
     */
    private static void appendOperatorText(final Operator operator)
    {
        final int newLength = expression.length() + 1;

        // This fails once the expression is 254 characters long, so the expression always stays
        // below MAX_INPUT_CHARS.
        if (newLength + 1 >= MAX_INPUT_CHARS)
        {
            AppState.raiseError(R.string.INSUF_MEMORY);
        }
        else
        {
            expression += operator.symbol;
        }
    }

    static void clearEverything()
    {
        // In message mode the clear only leaves the message. Otherwise the stacks, the recall
        // state and the history display are all reset.
        if(Settings.getSubMode() == 2)
            clearEntry();
        else
        {
            ValueHistory.reset();
            DisplayState.reset();
            CalcState.setLevel(0);
            ResultPair.reset();
            AppState.refreshAmortizationEngine();
            operatorStack.clear();
            operandStack.clear();
            resetDisplay();
            clearAll();
            // This runs after the expression and the entry are emptied, so updateDisplay falls
            // back to the zero state.
            updateDisplay();
            CalcHistory.clearDisplay();
            CalcHistory.clearStacks();
        }
    }

    /**
     * Steps through the six regression modes (linear, exponential, logarithmic, power,
     * exponent, inverse) and shows the selected one with the "select regress" message.
     *
     * @param direction step direction (positive = next, negative = previous)
     */
    static void cycleRegression(int direction)
    {
        // Adding 6 keeps the index in 0..5 for steps down to -6. For example, 0 + (-1) + 6 = 5,
        // which wraps to the last mode.
        regressionType = (regressionType + direction + 6) % 6;
        commitInput();
        Settings.setSubMode(2);

        switch (regressionType)
        {
            case 0:
                displayText = "1: " + context.getResources().getString(R.string.LABEL_LINEAR);
                break;

            case 1:
                displayText = "2: " + context.getResources().getString(R.string.LABEL_EXPONENTIAL);
                break;

            case 2:
                displayText = "3: " + context.getResources().getString(R.string.LABEL_LOGARITHMIC);
                break;

            case 3:
                displayText = "4: " + context.getResources().getString(R.string.LABEL_POWER);
                break;

            case 4:
                displayText = "5: " + context.getResources().getString(R.string.LABEL_EXPONENT);
                break;

            case 5:
                displayText = "6: " + context.getResources().getString(R.string.LABEL_INVERSE);
                break;
        }

        LabelOverlay.setText(context.getResources().getString(R.string.select_regress));
    }

    /**
     * Resets the entry state flags and clears the expression text.
     */
    static void resetDisplay()
    {
        negated = false;
        inExponent = false;
        fractionDigits = -1;
        cursorPos = 0;
        expression = "";
        Settings.setMode(0);
        ResultPair.reset();
        AppState.refreshAmortizationEngine();
    }

    /**
     * Leaves a shown message: with an empty entry returns to value entry, otherwise
     * shows the accumulator again.
     */
    public static void clearEntry()
    {
        // An empty entry returns to typing. Otherwise the accumulator is shown again as a value.
        if(input.length() == 0)
        {
            Settings.setSubMode(0);
        }
        else
        {
            input = NumberFormatter.formatDefault(accumulator);
            Settings.setSubMode(1);
        }

        updateDisplay();
    }

    /**
     * Copies the formatted accumulator into the input buffer.
     */
    public static void refreshInput()
    {
        input = NumberFormatter.formatDefault(accumulator);
    }

    /**
     * Current entry text.
     *
     * @return the current entry text
     */
    static String getInputText()
    {
        return input;
    }

    /**
     * Returns the entry text with a leading U+2013 sign when the entry is negated.
     *
     * @return the entry text with a leading U+2013 sign when negated
     */
    static String getSignedInput()
    {
        return negated ? "\u2013" + input : input;
    }

    /**
     * Rebuilds the expression string from the operator and operand stacks.
     *
     * Walks the operand stack interleaved with the operator stack, appending open parens
     * then the operand text then the operator.
     */
    public static void rebuildExpression()
    {
        expression = "";

        // This walks the operators and operands in array order: leading '(' markers first, then an
        // operand, then the next operator, repeating until both arrays are used up.
        final Operator[] operators = operatorStack.toArray();
        final NumberHolder[] operands = operandStack.toArray();
        final int opTotal = operators != null ? operators.length : 0;
        final int operandTotal = operands != null ? operands.length : 0;

        int opIndex = 0;
        int operandIndex = 0;

        while (opIndex < opTotal || operandIndex < operandTotal)
        {
            while (opIndex < opTotal && operators[opIndex].symbol == '(')
            {
                try
                {
                    appendOperatorText(operators[opIndex]);
                    opIndex++;
                }
                catch(KeyException keyEx)
                {
                    // A capacity error stops the rebuild and leaves the partial text in place.
                    showMessageText(keyEx.getCode());

                    return;
                }
            }

            if(operandIndex < operandTotal)
            {
                try
                {
                    appendToExpression(operands[operandIndex]);
                    operandIndex++;
                }
                catch(KeyException keyEx)
                {
                    showMessageText(keyEx.getCode());

                    return;
                }
            }

            if(opIndex < opTotal)
            {
                try
                {
                    appendOperatorText(operators[opIndex]);
                    opIndex++;
                }
                catch(KeyException keyEx)
                {
                    showMessageText(keyEx.getCode());

                    return;
                }
            }
        }
    }

    /**
     * Text of the current value, rounded to the precision setting unless its magnitude
     * is between 0 and 1 or the format mode is 1.
     */
    public static String formatResult()
    {
        double magnitude = Math.abs(accumulator.getDoubleValue());
        // Values with a magnitude strictly between 0 and 1 are returned as entered, without
        // rounding to the precision.
        boolean belowOne = magnitude > 0.0 && magnitude < 1.0;

        if(belowOne || Settings.getFormatMode() == 1)
        {
            return input;
        }

        RoundedDecimal rounded = CalcMath.roundTo(accumulator, Settings.getPrecision());

        return NumberFormatter.formatPlain(rounded);
    }

    /**
     * Commits the active keying entry into the single accumulator.
     *
     * When entry is pending, the buffer is parsed into the accumulator; in both cases the
     * history records the value.
     *
     * @return whether anything was committed
     */
    public static boolean commitInput()
    {
        final boolean committed;

        // Only an in-progress entry (sub-mode 0 with text) is parsed. After this the sub-mode is
        // 1, so a second call takes the else branch and leaves the value unchanged.
        if (Settings.getSubMode() == 0 && input.length() > 0)
        {
            Settings.setSubMode(1);
            accumulator = parseInputValue();
            input = NumberFormatter.formatDefault(accumulator);
            CalcHistory.setIfEmpty(NumberFormatter.formatOr(accumulator, input));
            committed = true;
        }
        else
        {
            CalcHistory.setIfEmpty(NumberFormatter.formatAuto(accumulator));
            committed = false;
        }

        return committed;
    }

    /**
     * Parses the input buffer to a rounded number.
     *
     * @return parsed value
     */
    static RoundedDecimal parseInputValue()
    {
        return CalcMath.parseNumber(input, negated);
    }

    static void onDecimalPoint()
    {
        // A decimal point is ignored inside an exponent.
        if(!inExponent)
        {
            if(Settings.getSubMode() != 0)
                clearAll();

            // An empty entry gets a leading "0", so a point typed first shows as "0.".
            if(input.length() <= 0)
            {
                beginNewEntry();
                input = String.valueOf('0');
            }

            Settings.setSubMode(0);

            // A second point is ignored because fractionDigits is already 0 or more.
            if(fractionDigits < 0)
            {
                fractionDigits = 0;
                appendChar('.');
                updateDisplay();
            }
        }
    }

    static void onExponent()
    {
        if (!inExponent || Settings.getSubMode() != 0)
        {
            // When the entry is not in progress or its value is zero, the mantissa starts as "1",
            // so "E" always follows a number.
            if (Settings.getSubMode() != 0 || parseInputValue().isZero())
            {
                clearAll();
                beginNewEntry();
                appendChar('1');
                Settings.setSubMode(0);
            }

            Settings.setMode(4);
            // The mantissa cursor is saved and the cursor restarts at 0 to count exponent digits.
            // deleteLastChar restores the saved cursor when "E" is removed.
            savedCursorPos = cursorPos;
            inExponent = true;
            cursorPos = 0;
            appendChar('E');
            updateDisplay();
        }
    }

    static void onToggleSign()
    {
        if (input.length() > 0)
        {
            if (Settings.getSubMode() == 0)
            {
                negated = !negated;
            }
            else
            {
                accumulator = accumulator.negate();
                refreshInput();
                CalcHistory.toggleSign();
            }

            updateDisplay();
        }
    }

    /**
     * Handles an open-paren key.
     */
    static void onOpenParen()
    {
        final int inputLength = input.length();

        // An open paren is accepted only before an entry starts or over a shown value. It is
        // ignored while digits are being typed.
        if (Settings.getSubMode() != 0 || inputLength <= 0)
        {
            if(inputLength > 0)
                clearAll();

            Settings.setSubMode(0);
            // The '(' marker is pushed with priority -1, and the evaluators stop at it.
            operatorStack.push(new Operator('(', -1));
            CalcHistory.pushOperator(new Operator('(', -1));

            try
            {
                appendOperatorText(new Operator('(', -1));
                updateDisplay();
            }
            catch (final KeyException keyEx)
            {
                clearEverything();
                showMessageText(keyEx.getCode());
            }
        }
    }

    /**
     * Evaluates the whole expression.
     *
     * Repeats evaluation while deferred operators remain and records the result in the
     * history. If any operators were pending, the final result is also saved as the last
     * result in {@link AppState}.
     */
    static void evaluateAll()
    {
        // This is captured before evaluation, because evaluation empties the operator stack.
        final boolean hadPendingOperators = !operatorStack.isEmpty();
        CalcHistory.updatePending();
        evaluateExpression();
        final Operator operator = new Operator();

        // One evaluateExpression pass stops at an open parenthesis. Repeating until the operator
        // stack is empty closes every open level.
        while (operatorStack.tryPeekInto(operator))
        {
            evaluateExpression();
        }

        CalcHistory.commitResult(CalculatorEngine.context, CalculatorEngine.input);

        if(hadPendingOperators)
            AppState.setLastResult(accumulator);
    }

    /**
     * Applies the currently queued operator chain against the entered value.
     *
     * A {@link KeyException} shows a message.
     */
    static void onEvaluate()
    {

        try
        {
            evaluateExpression();
            updateDisplay();
        }
        catch(KeyException keyEx)
        {
            showMessageText(keyEx.getCode());
        }

    }

    /**
     * Shows the current value in full precision with the precision label.
     */
    static void showPrecision()
    {
        if(Settings.getSubMode() == 2)
        {
            clearEntry();
        }

        if(Settings.getSubMode() == 0)
        {
            accumulator = parseInputValue();
        }

        displayText = NumberFormatter.formatPlain(accumulator);
        LabelOverlay.setText(getString(R.string.DISPLAY_PRECISION));
    }

    /**
     * The active regression-mode index (0..5).
     *
     * @return the active regression-mode index
     */
    static int getRegressionIndex()
    {
        return regressionType;
    }

    /**
     * Shows the "bond cleared" message with the day-count basis and the coupon frequency.
     */
    static void showBondSummary()
    {
        final String day = Settings.getDayCountBasis() == 0
                ? CalculatorEngine.context.getResources().getString(R.string.LABEL_30_360)
                : CalculatorEngine.context.getResources().getString(R.string.LABEL_ACTUAL);
        final String freq = Settings.getCouponFrequency() == 1
                ? CalculatorEngine.context.getResources().getString(R.string.LABEL_ANNUAL)
                : CalculatorEngine.context.getResources().getString(R.string.LABEL_SEMIANNUAL);

        final String msg = CalculatorEngine.context.getResources().getString(R.string.LABEL_BOND)
                + CalculatorEngine.context.getResources().getString(R.string.LABEL_CLEARED) + day + freq;
        LabelOverlay.setText(msg);
    }

    /**
     * Shows the "break-even cleared" message.
     */
    static void showBreakEvenSummary()
    {
        final String msg = context.getResources().getString(R.string.LABEL_BRKEVEN)
                + context.getResources().getString(R.string.LABEL_CLEARED);
        LabelOverlay.setText(msg);
    }

    /**
     * Shows the "cash flow cleared" message with the current setting, using the singular
     * label when it is 1 and the plural label otherwise.
     */
    static void showCashFlowSummary()
    {
        final String msg;
        // The singular label is used only when the setting is exactly 1.
        if (Settings.getPaymentsPerYear() == 1)
        {
            msg = context.getResources().getString(R.string.LABEL_CASHFLOW)
                    + context.getResources().getString(R.string.LABEL_CLEARED) + Settings.getPaymentsPerYear()
                    + context.getResources().getString(R.string.LABEL_CFLO_PYR);
        }
        else
        {
            msg = context.getResources().getString(R.string.LABEL_CASHFLOW)
                    + context.getResources().getString(R.string.LABEL_CLEARED) + Settings.getPaymentsPerYear()
                    + context.getResources().getString(R.string.LABEL_CFLOS_PYR);
        }
        LabelOverlay.setText(msg);
    }

    /**
     * Shows the "statistics cleared" message.
     */
    static void showStatisticsSummary()
    {
        final String msg = context.getResources().getString(R.string.LABEL_STATISTICS)
                + context.getResources().getString(R.string.LABEL_CLEARED);
        LabelOverlay.setText(msg);
    }
}
