/*
 * Holds eleven numeric slots, indices 0 to 10, and the highest slot is also reachable as the last
 * value. Slots are saved to a private app file. save writes every slot in order as a UTF string of
 * its scientific form, and load reads them back in the same order. When reading fails, load resets
 * all slots to zero.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class MemoryStore {
    private final String storageName = "10b-storage";
    private final byte lastIndex = 10;
    private final RoundedDecimal[] slots;

    MemoryStore() {
        // lastIndex is inclusive, so the array holds lastIndex+1 = 11 slots.
        slots = new RoundedDecimal[lastIndex + 1];
        resetSlots();
    }

    RoundedDecimal getSlot(int index) {
        // Indices above 10 read as a fresh zero, and setSlot drops writes to them.
        if (index <= lastIndex) {
            return slots[index];
        } else {
            return RoundedDecimal.zero();
        }
    }

    public void resetSlots() {
        for (int i = 0; i <= lastIndex; i++) {
            slots[i] = RoundedDecimal.zero();
        }
    }

    void setSlot(int index, RoundedDecimal value) {
        if (index <= lastIndex) {
            slots[index] = value;
        }
    }

    public void save(Context context) {
        try {
            ByteArrayOutputStream memory = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(memory);
            for (int i = 0; i <= lastIndex; i++) {
                // Slots are written in index order; load depends on that order and on exactly
                // eleven entries.
                out.writeUTF(slots[i].toScientificString());
            }
            out.flush();
            // The whole buffer is built first and written in one call, only after every slot has
            // serialized.
            FileOutputStream fout = context.openFileOutput(storageName, Context.MODE_PRIVATE);
            fout.write(memory.toByteArray());
            fout.close();
            memory.close();
            out.close();
        } catch (Exception e) {
        }
    }

    void setLast(RoundedDecimal value) {
        slots[lastIndex] = value;
    }

    RoundedDecimal getLast() {
        return slots[lastIndex];
    }

    public void load(Context context) {
        FileInputStream fin = null;
        try {
            fin = context.openFileInput(storageName);
            BufferedInputStream memory = new BufferedInputStream(fin);
            DataInputStream in = new DataInputStream(memory);
            for (int i = 0; i <= lastIndex; i++) {
                slots[i] = new RoundedDecimal(in.readUTF());
            }
            in.close();
            memory.close();
        } catch (Exception e) {
            // Any failure, including a missing file or too few entries, zeroes every slot, so
            // slots read before the failure are discarded too.
            resetSlots();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {

                }
            }
        }
    }
}
