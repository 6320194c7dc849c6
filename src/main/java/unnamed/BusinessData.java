/*
 * Keeps an amount, a rate, a percentage result and a mode, derives any one from the others, and
 * persists all four in a private app file. computeRate and setResultMode1 put the result in mode
 * 1; computeCost and setResultMode2 put it in mode 2. computeAmount and computeBase then read the
 * mode to decide whether the stored percentage is relative to rate or to amount. load must run
 * before the getters can return saved values, and any read failure falls back to zeros.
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

class BusinessData {
    private RoundedDecimal amount;
    private RoundedDecimal rate;
    /**
     * 0 after reset, 1 when result is a percentage of rate, and 2 when it is a percentage of
     * amount; computeAmount and computeBase treat 0 the same as 2.
     */
    private int mode;
    private RoundedDecimal result;
    private final byte modeFirst = 0;
    private final byte modeSecond = 1;
    private final byte modeThird = 2;
    private final String storageName = "10b-business";

    BusinessData() {
        this.reset();
    }

    public void load(Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(this.storageName);
            BufferedInputStream buffer = new BufferedInputStream(fis);
            DataInputStream data = new DataInputStream(buffer);

            // The read order must match the order save writes in. A missing, short or unreadable
            // file throws, and reset then overwrites all four fields, so no partial load survives.
            this.amount = new RoundedDecimal(data.readUTF());
            this.rate = new RoundedDecimal(data.readUTF());
            this.result = new RoundedDecimal(data.readUTF());
            this.mode = data.readInt();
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
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(this.amount.toScientificString());
            dos.writeUTF(this.rate.toScientificString());
            dos.writeUTF(this.result.toScientificString());
            dos.writeInt(this.mode);
            dos.flush();

            // Mode 0 is Context.MODE_PRIVATE; any failure in this method is swallowed without
            // notice.
            FileOutputStream fos = context.openFileOutput(this.storageName, 0);
            fos.write(bos.toByteArray());
            fos.close();
            bos.close();
            dos.close();
        } catch (Exception unused) {
        }
    }

    public void reset() {
        this.amount = RoundedDecimal.zero();
        this.rate = RoundedDecimal.zero();
        this.result = RoundedDecimal.zero();
        this.mode = 0;
    }

    RoundedDecimal getResult() {
        return this.result;
    }

    RoundedDecimal getResultValue() {
        return this.result;
    }

    RoundedDecimal getAmount() {
        return this.amount;
    }

    RoundedDecimal getRate() {
        return this.rate;
    }

    void setResultMode1(RoundedDecimal val) {
        this.result = val;
        this.mode = 1;
    }

    void setAmount(RoundedDecimal val) {
        this.amount = val;
    }

    void setRate(RoundedDecimal val) {
        this.rate = val;
    }

    RoundedDecimal computeRate() {
        // Raised before the division by rate below.
        if (this.rate.isZero()) {
            AppState.raiseError(R.string.BUSINESS_ERROR_PRC);
        }
        this.mode = 1;
        // (rate − amount) / rate × 100: amount 80 and rate 100 give 20.
        RoundedDecimal result = this.rate.subtract(this.amount).divide(this.rate).multiply(RoundedDecimal.hundred());
        this.result = result;
        return result;
    }

    RoundedDecimal computeAmount() {
        RoundedDecimal result;
        // Modes 0 and 2 compute amount + result × amount / 100, so amount 80 and result 25 give
        // 100.
        if (this.mode != 1) {
            result = this.amount.add(this.result.multiply(this.amount).divide(RoundedDecimal.hundred()));
        } else {
            RoundedDecimal hundred = RoundedDecimal.hundred();
            // At 100 the divisor 1 − result/100 would be zero.
            if (this.result.equalsValue(hundred)) {
                AppState.raiseError(R.string.BUSINESS_ERROR_MAR);
            }
            // Amount 80 and result 20 give 80 / 0.8 = 100, reversing computeRate.
            result = this.amount.divide(RoundedDecimal.one().subtract(this.result.divide(hundred)));
        }
        this.rate = result;
        return result;
    }

    void setResultMode2(RoundedDecimal val) {
        this.result = val;
        this.mode = 2;
    }

    RoundedDecimal computeBase() {
        RoundedDecimal result;
        if (this.mode == 1) {
            // Mode 1 computes rate − result × rate / 100, so rate 100 and result 20 give 80.
            result = this.rate.subtract(this.result.multiply(this.rate).divide(RoundedDecimal.hundred()));
        } else {
            RoundedDecimal negHundred = RoundedDecimal.hundred().negate();
            // At −100 the divisor 1 + result/100 would be zero.
            if (this.result.equalsValue(negHundred)) {
                AppState.raiseError(R.string.BUSINESS_ERROR_MU);
            }
            // Rate 100 and result 25 give 100 / 1.25 = 80, reversing computeCost.
            result = this.rate.divide(RoundedDecimal.one().add(this.result.divide(RoundedDecimal.hundred())));
        }
        this.amount = result;
        return result;
    }

    RoundedDecimal computeCost() {
        if (this.amount.isZero()) {
            AppState.raiseError(R.string.BUSINESS_ERROR_CST);
        }
        this.mode = 2;
        // (rate − amount) / amount × 100: amount 80 and rate 100 give 25.
        RoundedDecimal result = this.rate.subtract(this.amount).divide(this.amount).multiply(RoundedDecimal.hundred());
        this.result = result;
        return result;
    }
}
