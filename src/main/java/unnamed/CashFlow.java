/*
 * Keeps a list of cash flows, each with a repeat count from 1 to 999, and computes net present
 * value, net future value and an estimate of the internal rate of return. flows and amounts are
 * parallel lists that every mutator changes together, and lastIndex is kept equal to their size
 * minus one. periodStarts is derived from amounts: updatePeriods must run after edits and before
 * presentValue, pvPositive or pvNegative, since each of these indexes it per flow. Errors are
 * reported through AppState.raiseError. save and load persist the list to a private file: first
 * the count, then each flow as text, then each repeat count.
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
import java.util.ArrayList;
import java.util.List;

class CashFlow {

    private java.util.List<RoundedDecimal> flows = new ArrayList<>();
    private java.util.List<Integer> amounts = new ArrayList<>();
    /**
     * Starting period of each flow, rebuilt by updatePeriods. It is out of date after any add,
     * insert, remove or edit until that method runs again.
     */
    private java.util.List<Integer> periodStarts;
    private int lastIndex;// The last index in the list (empty if -1).

    /**
     * Creates a blank cash flow list.
     */
    CashFlow() {
        periodStarts = new ArrayList<>();
        reset();
    }

    /**
     * Replaces the repeat count at index after checking it is a whole number from 1 to 999, so the
     * int cast below drops no fraction.
     */
    private void setAmount(RoundedDecimal count, int index) {

        if (index < 0 || index >= amounts.size()) {
            AppState.raiseError(R.string.CFLO_ERROR_CF);
        }

        // Make sure count is a positive integer and below 1000.
        if (!CalcMath.isWholeNumber(count) || CalcMath.sign(count) <= 0 || count.getDoubleValue() > 999) {
            AppState.raiseError(R.string.CFLO_ERROR_TIMES);
        }

        amounts.set(index, (int) count.getDoubleValue());
    }

    /**
     * Sums the present values of the positive flows only, then compounds that sum forward to the
     * last period, which gives their future value. The first flow is counted once at period zero
     * plus its remaining repeats; each later flow uses its full repeat count. calculateIrr uses
     * the result as the numerator of its growth ratio.
     */
    private double pvPositive(double rate) {
        double sum = 0;

        double cash = flows.get(0).getDoubleValue();
        if (cash > 0) {
            // Compute amount at end of cash flow period, continuously reinvested
            // until final repeat (i.e., next to last due date of series).
            final double periodEnd = cash * CalcMath.presentValueFactor(rate, amounts.get(0) - 1);

            // Add up components for first cash flow.
            sum = cash + periodEnd * CalcMath.discountFactor(rate, periodStarts.get(0));
        }

        for (int i = 1; i < flows.size(); i++) {
            cash = flows.get(i).getDoubleValue();

            if (cash > 0) {
                // Add positive cash flow present values.
                sum += (cash * CalcMath.presentValueFactor(rate, amounts.get(i)) *
                        CalcMath.discountFactor(rate, periodStarts.get(i)));
            }
        }

        // Now discount present value to last period (of last flow) for IRR step.
        sum *= CalcMath.compoundFactor(rate, totalPeriods() - 1);

        return sum;
    }

    /**
     * Mirrors pvPositive for negative flows but does not compound forward. The result is a present
     * value at period zero that is zero or negative.
     */
    private double pvNegative(double rate) {

        double sum = 0;// Sum of present values.
        double cash = flows.get(0).getDoubleValue();// Cash flow.

        if (cash < 0) {
            // Compute amount at end of cash flow period, continuously reinvested
            // until final repeat (i.e., next to last due date of series).
            double periodEnd = cash * CalcMath.presentValueFactor(rate, amounts.get(0) - 1);

            // Add initial flow component to sum.
            sum = cash + periodEnd * CalcMath.discountFactor(rate, periodStarts.get(0));
        }

        // Add present values for all subsequent flow components.
        for (int i = 1; i < flows.size(); i++) {
            cash = flows.get(i).getDoubleValue();

            if (cash < 0) {
                sum += (cash * CalcMath.presentValueFactor(rate, amounts.get(i)) *
                        CalcMath.discountFactor(rate, periodStarts.get(i)));
            }
        }

        return sum;
    }

    /**
     * True if the list is empty or its non-zero flows all have the same sign.
     */
    private boolean lacksSignChange() {
        if (lastIndex < 0)// List is empty.
            return true;

        double sign = 0;
        // sign holds the first non-zero flow seen, and a negative product with any later non-zero
        // flow means a sign change. For flows 0, -100, 50: sign becomes -100, then -100 * 50 < 0,
        // so the method returns false.
        for (int i = 0; i < flows.size(); i++) {

            if (flows.get(i).isZero())
                continue;

            if (sign == 0)
                sign = flows.get(i).getDoubleValue();
            else // Check for sign change.
                if (flows.get(i).getDoubleValue() * sign < 0)
                    return false;
        }

        return true;
    }

    /**
     * Total number of periods, the sum of all repeat counts; for counts 1, 3 and 2 it is 6.
     */
    private int totalPeriods() {
        int total = 0;
        for (int x : amounts) total += x;
        return total;
    }

    /**
     * Estimates the per-period rate as the constant growth that turns the present value of the
     * outflows at lowRate into the future value of the inflows at highRate over count - 1 periods.
     * The result is in percent. count equals totalPeriods().
     */
    double calculateIrr(double lowRate, double highRate) {

        if (lastIndex < 0) {
            AppState.raiseError(R.string.CFLO_ERROR_EMPTY);
        } else if (lacksSignChange()) {
            AppState.raiseError(R.string.CFLO_ERROR_NO_SOLN);
        }

        if (lowRate <= -100.0 || highRate <= -100.0) {
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);
        }

        // Recompute cash flow periods.
        updatePeriods();

        // Compute present values of negative and positive cash flows
        // to set up interest bracketing for IRR step.
        double pvNegativeFlows = -pvNegative(lowRate);
        double pvPositiveFlows = pvPositive(highRate);

        int count = 0;
        for (int x : amounts) count += x;

        // For example, with outflow value 100, inflow value 121 and count 3: 1.21^(1/2) = 1.1, so
        // the result is 100 * 0.1 = 10.0. When the total count is 1, the exponent divides by zero.
        return 100.0 * (CalcMath.power(pvPositiveFlows / pvNegativeFlows, 1.0 / (count - 1.0)) - 1.0);
    }

    RoundedDecimal getFlow(int index) {
        return flows.get(index);
    }

    /**
     * Deletes cash flow list.
     */
    public void reset() {
        // Clears all three lists at once so they stay parallel; -1 marks the list as empty.
        lastIndex = -1;// The last index in the list (empty if -1).
        flows.clear();
        amounts.clear();
        periodStarts.clear();
    }

    void showNpv(double rate) {

        if (lastIndex < 0)// List is empty
            AppState.raiseError(R.string.CFLO_ERROR_EMPTY);

        if (rate <= -100.0)// Interest rate must be greater than -100%.
            AppState.raiseError(R.string.TVM_ERROR_ILESS100);

        // Update cash flow period starting values.
        updatePeriods();

        // Compute NPV and NFV.
        double npv = presentValue(rate);
        // NFV is the NPV compounded forward by totalPeriods() - 1 periods, the index of the last
        // period when counting from zero.
        double nfv = presentValue(rate) * CalcMath.compoundFactor(rate, totalPeriods() - 1);

        // Show NPV and NFV as results.
        ResultPair.setFromValues(2, new RoundedDecimal(npv), new RoundedDecimal(nfv),
                R.string.LABEL_NPV, R.string.LABEL_NFV);
    }

    /**
     * Writes the flow count, every flow in scientific text form, then every repeat count to the
     * private file that load reads back in the same order. Every exception is swallowed, so a
     * failed save is never reported.
     */
    public void save(Context c) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(flows.size());
            for (RoundedDecimal flow : flows) {
                dos.writeUTF(flow.toScientificString());
            }
            for (int count : amounts) {
                dos.writeInt(count);
            }
            dos.flush();

            FileOutputStream fos = c.openFileOutput("10b-cashflow",Context.MODE_PRIVATE);
            fos.write(baos.toByteArray());
            fos.close();
            baos.close();
            dos.close();
        } catch (Exception e) {
        }

    }

    /**
     * Validates the list before starting IrrTask, which solves on a background thread and reports
     * back on the UI thread.
     */
    void startCalculation(View v) {
        if (lastIndex < 0) {
            AppState.raiseError(R.string.CFLO_ERROR_EMPTY);
        } else if (lacksSignChange()) {
            AppState.raiseError(R.string.CFLO_ERROR_NO_SOLN);
        }

        // Solve IRR in the background.
        new IrrTask(v).execute();
    }

    /**
     * Sets the repeat count, not the value, of the last flow in the list, with the same 1 to 999
     * whole-number rule as setAmount.
     */
    void setCurrentFlow(RoundedDecimal value) {
        if (lastIndex < 0)
            AppState.raiseError(R.string.CFLO_ERROR_CF);

        if (!CalcMath.isWholeNumber(value) || CalcMath.sign(value) <= 0 || value.getDoubleValue() > 999.0) {
            AppState.raiseError(R.string.CFLO_ERROR_TIMES);
        }

        amounts.set(lastIndex, (int) value.getDoubleValue());
    }

    /**
     * An index at or beyond the end raises an input error. A negative index only skips its half,
     * so passing -1 for one index edits just the other.
     */
    void editFlow(RoundedDecimal newFlow, int flowIndex, RoundedDecimal newCount, int countIndex) {
        if ((flowIndex >= flows.size() || countIndex >= amounts.size())) {
            AppState.raiseError(R.string.EDITOR_ERROR_INPUT);
        }

        if (flowIndex >= 0 && flowIndex < flows.size()) {
            flows.set(flowIndex, newFlow);
        }

        if (countIndex >= 0 && countIndex < amounts.size()) {
            setAmount(newCount, countIndex);
        }
    }

    void addFlow(RoundedDecimal data, RoundedDecimal count) {

        if (lastIndex < -1) {
            AppState.raiseError(R.string.CFLO_ERROR_CF);
        }
        // Verify that the return value is a positive integer less than 1000.
        if (!CalcMath.isWholeNumber(count) || CalcMath.sign(count) <= 0 || count.getDoubleValue() > 999) {
            AppState.raiseError(R.string.CFLO_ERROR_TIMES);
        }

        // Increment index to next empty spot.
        lastIndex++;

        flows.add(data);
        // count has already been checked to be a whole number from 1 to 999, so this cast is
        // exact.
        amounts.add((int) (count.getDoubleValue()));
    }

    /**
     * Calculate total present value of all the cash flows and return it.
     */
    double presentValue(double iy) {
        // Unlike pvPositive and pvNegative, flows of both signs are counted. The first flow always
        // enters at period zero, even when it is zero. The list must be non-empty and
        // updatePeriods must already have run.
        double flow = flows.get(0).getDoubleValue();
        // Compute amount at end of cash flow period, continuously reinvested
        // until final repeat (i.e., next to last due date of series).
        double sum = flow * CalcMath.presentValueFactor(iy, amounts.get(0) - 1);

        // Add up components for first cash flow.
        sum = flow + sum * CalcMath.discountFactor(iy, periodStarts.get(0));

        // Zero flows after the first add nothing, so they are skipped.
        for (int i = 1; i < flows.size(); i++) {
            if (flows.get(i).getDoubleValue() == 0)
                continue;

            sum += (flows.get(i).getDoubleValue() * CalcMath.presentValueFactor(iy, amounts.get(i)) *
                    CalcMath.discountFactor(iy, periodStarts.get(i)));
        }

        return sum;
    }

    /**
     * Returns number of times specified cash flow item is repeated.
     */
    int getAmount(int index) {
        return amounts.get(index);
    }

    /**
     * Appends a flow with a repeat count of 1; the value itself is not checked.
     */
    void appendFlow(RoundedDecimal amount) {

        if (lastIndex < -1) {
            AppState.raiseError(R.string.CFLO_ERROR_CF);
        }

        lastIndex++;

        flows.add(amount);
        amounts.add(1);
    }

    /**
     * Appends what it reads to the existing lists without clearing them. Any read failure,
     * including a missing file, resets the whole list to empty.
     */
    public void load(Context c) {
        FileInputStream fis = null;
        try {
            fis = c.openFileInput("10b-cashflow");
            BufferedInputStream bis = new BufferedInputStream(fis);
            DataInputStream dis = new DataInputStream(bis);

            int count = dis.readInt();

            for (int i = 0; i < count; i++) {
                flows.add(new RoundedDecimal(dis.readUTF()));
            }

            for (int i = 0; i < count; i++) {
                amounts.add(dis.readInt());
            }

            // Restores lastIndex from the stored count, since the lists were filled directly
            // instead of through addFlow.
            lastIndex = count - 1;

            dis.close();
            bis.close();
            fis.close();

        } catch (Exception e) {
            // Start with an empty list if the saved data can't be read.
            reset();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Check if the cash flow list is empty.
     */
    boolean isEmpty() {
        return flows.isEmpty();
    }

    public int size() {
        return flows.size();
    }

    /**
     * Removes the same index from both lists so each flow stays paired with its repeat count.
     */
    void removeFlow(int index) {
        if (flows.isEmpty())
            AppState.raiseError(R.string.NO_DATA);

        lastIndex--;

        flows.remove(index);
        amounts.remove(index);
    }

    int getIndex() {
        return lastIndex;
    }

    /**
     * Inserts a zero flow with a repeat count of 1 at index, which shifts later flows one place
     * along.
     */
    void insertFlow(int index) {
        lastIndex++;
        flows.add(index, RoundedDecimal.zero());
        amounts.add(index, 1);
    }

    /**
     * Calculate starting period for each cash flow, assuming periods
     * are numbered starting with zero.
     */
    void updatePeriods() {

        // The first cash flow occurs now, i.e. at period zero.
        periodStarts.clear();
        // Requires at least one flow, because the next step reads amounts.get(0).
        periodStarts.add(0);

        // Compute starting periods for subsequent cash flows. Note that
        // the earliest starting period for the ith cash flow is (i-1).

        periodStarts.add(amounts.get(0) - 1);

        // Each start is the previous start plus the previous repeat count. For counts 1, 3 and 2
        // the starts are 0, 0 (that is, 1 - 1) and 0 + 3 = 3.
        for (int i = 2; i < amounts.size(); i++) {
            periodStarts.add(periodStarts.get(i - 1) + amounts.get(i - 1));
        }
    }
}
