/*
 * Keeps four 32-bit states in longs and masks after each operation so results match unsigned
 * 32-bit arithmetic. The constructor mixes the seed into the LCG state and advances once. It then
 * copies the LCG state into the xorshift state and advances again, so the seed reaches both.
 * nextDouble combines two successive outputs.
 */
package unnamed;

// Combines an LCG, an xorshift and two multiply-with-carry generators on 32-bit values.
class RandomGenerator {
    private long lcgState;
    private long xorState;
    private long carryState1;
    private long carryState2;

    RandomGenerator(long seed) {
        xorState = mask32(2244614371L);
        carryState1 = mask32(0x1F123BB5);
        carryState2 = mask32(0x159A55E5);
        // The seed enters only here, xored with the fixed xorshift start value.
        lcgState = mask32(seed) ^ mask32(xorState);
        next();
        xorState = lcgState;
        next();
    }

    /**
     * Keeps the low 32 bits, so 0x100000005 becomes 5.
     */
    private long mask32(long value) {
        return (0x00000000FFFFFFFFL) & value;
    }

    private long next() {
        lcgState = mask32(mask32(lcgState) * mask32(0xAC564B05) + mask32(0x61C88639));
        xorState = mask32(xorState ^ mask32(xorState >> 13));
        xorState = mask32(xorState ^ mask32(xorState << 17));
        xorState = mask32(xorState ^ mask32(xorState >> 5));
        // Each carry state keeps a 16-bit value in its low half and the carry in its high half;
        // the low half is multiplied and the old carry added.
        carryState1 = mask32(33378 * mask32(carryState1 & 0x0000FFFF) + mask32(carryState1 >> 16));
        carryState2 = mask32(57225 * mask32(carryState2 & 0x0000FFFF) + mask32(carryState2 >> 16));
        long lcgOutput = mask32(lcgState ^ mask32(lcgState << 9));
        lcgOutput = mask32(lcgOutput ^ mask32(lcgOutput >> 17));
        lcgOutput = mask32(lcgOutput ^ mask32(lcgOutput << 6));
        long xorOutput = mask32(carryState1 ^ mask32(carryState1 << 17));
        xorOutput = mask32(xorOutput ^ mask32(xorOutput >> 15));
        xorOutput = mask32(xorOutput ^ mask32(xorOutput << 5));
        // The tempered LCG plus the xorshift state, xored with the tempered first carry state plus
        // the second, truncated to 32 bits.
        return mask32(mask32(lcgOutput + xorState) ^ mask32(xorOutput + carryState2));
    }

    // Uniform value in [0, 1) built from two 32-bit outputs.
    double nextDouble() {
        // The first output is scaled once and the second twice, so the second only adds finer
        // low-order bits.
        return (next() + next() * 2.328306436538696289E-10) * 2.328306436538696289E-10;
    }
}
