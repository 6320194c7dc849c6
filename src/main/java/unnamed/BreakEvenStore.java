/*
 * Holds the four break-even registers, stores them as UTF strings in a private file, and solves
 * any one register from the other three. Each solve checks its divisor through checkDivisor before
 * dividing and then overwrites the solved register. The getters and the next save therefore see
 * the result.
 */
package unnamed;

import android.content.Context;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Break-even registers. At break-even the profit is zero: units × (sales price − variable cost) =
 * fixed cost. Each solve stores its result in its register and returns it.
 */
class BreakEvenStore {
    private RoundedDecimal units;
    private RoundedDecimal salesPrice;
    private RoundedDecimal varCost;
    private RoundedDecimal fixedCost;
    /**
     * Name of the private file that load and save both use.
     */
    private final String storageName = "10b-breakeven";

    BreakEvenStore() {
        this.reset();
    }

    /**
     * Reads in the order save writes. Any failure, including a missing file, resets all registers.
     */
    public void load(Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(this.storageName);
            BufferedInputStream buffer = new BufferedInputStream(fis);
            DataInputStream data = new DataInputStream(buffer);

            this.units = new RoundedDecimal(data.readUTF());
            this.salesPrice = new RoundedDecimal(data.readUTF());
            this.varCost = new RoundedDecimal(data.readUTF());
            this.fixedCost = new RoundedDecimal(data.readUTF());
            data.close();
            buffer.close();
        } catch (Exception unused) {
            this.reset();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void save(Context context) {
        try {
            // Serialized to memory first; the file is opened only once the buffer is complete.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(this.units.toScientificString());
            dos.writeUTF(this.salesPrice.toScientificString());
            dos.writeUTF(this.varCost.toScientificString());
            dos.writeUTF(this.fixedCost.toScientificString());
            dos.flush();

            // Mode 0 is Context.MODE_PRIVATE, so the previous contents are replaced.
            FileOutputStream fos = context.openFileOutput(this.storageName, 0);
            fos.write(bos.toByteArray());
            fos.close();
            bos.close();
            dos.close();
        } catch (Exception unused) {
        }
    }

    public void reset() {
        this.units = RoundedDecimal.zero();
        this.salesPrice = RoundedDecimal.zero();
        this.varCost = RoundedDecimal.zero();
        this.fixedCost = RoundedDecimal.zero();
    }

    RoundedDecimal getUnits() {
        return this.units;
    }

    void setUnits(RoundedDecimal val) {
        this.units = val;
    }

    RoundedDecimal getSalesPrice() {
        return this.salesPrice;
    }

    void setSalesPrice(RoundedDecimal val) {
        this.salesPrice = val;
    }

    RoundedDecimal getVarCost() {
        return this.varCost;
    }

    void setVarCost(RoundedDecimal val) {
        this.varCost = val;
    }

    RoundedDecimal getFixedCost() {
        return this.fixedCost;
    }

    void setFixedCost(RoundedDecimal val) {
        this.fixedCost = val;
    }

    /**
     * A zero divisor has no solution, or every value is one when the dividend is zero too.
     */
    private void checkDivisor(RoundedDecimal dividend, RoundedDecimal divisor) {
        if (divisor.isZero()) {
            // When price equals variable cost, a fixed cost of 0 reports MANY_NO_SOLN and a fixed
            // cost of 500 reports NO_SOLUTION.
            AppState.raiseError(dividend.isZero() ? R.string.MANY_NO_SOLN : R.string.NO_SOLUTION);
        }
    }

    /**
     * units = fixed cost / (price − variable cost); fixed 1000, price 15 and cost 10 give 200.
     */
    RoundedDecimal recallUnits() {
        // The margin is computed once and used both for the check and as the divisor; a price of
        // 10 with a cost of 10 gives a zero margin.
        RoundedDecimal margin = this.salesPrice.subtract(this.varCost);
        checkDivisor(this.fixedCost, margin);
        this.units = this.fixedCost.divide(margin);
        return this.units;
    }

    /**
     * price = variable cost + fixed cost / units; cost 10, fixed 1000 and 200 units give 15.
     */
    RoundedDecimal solveSalesPrice() {
        // With zero units, a zero fixed cost reports many solutions and any other fixed cost
        // reports none.
        checkDivisor(this.fixedCost, this.units);
        this.salesPrice = this.varCost.add(this.fixedCost.divide(this.units));
        return this.salesPrice;
    }

    /**
     * variable cost = price − fixed cost / units; price 15, fixed 1000 and 200 units give 10.
     */
    RoundedDecimal calculateVarCost() {
        checkDivisor(this.fixedCost, this.units);
        this.varCost = this.salesPrice.subtract(this.fixedCost.divide(this.units));
        return this.varCost;
    }

    /**
     * fixed cost = units × (price − variable cost); 200 units, price 15 and cost 10 give 1000.
     */
    RoundedDecimal solveFixedCost() {
        // There is no division, so this solve never calls checkDivisor; zero units give a fixed
        // cost of 0.
        this.fixedCost = this.units.multiply(this.salesPrice.subtract(this.varCost));
        return this.fixedCost;
    }
}
