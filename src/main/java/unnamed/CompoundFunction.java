/*
 * Evaluates, at a percentage rate, PV plus FV times (1 + r)^-N plus PMT times the annuity factor,
 * using N, PV, PMT, FV and payment timing copied once when the object is built.
 */
package unnamed;

final class CompoundFunction extends ValueFunction {
    private int compoundingMode = Settings.getPaymentTiming();
    private double N = TvmSolver.getN().getDoubleValue(),
                   PV = TvmSolver.getPv().getDoubleValue(),
                   PMT = TvmSolver.getPmt().getDoubleValue(),
                   FV = TvmSolver.getFv().getDoubleValue();
    @Override
    public double evaluate(double ratePct) {
        // Timing 1 leaves PMT unscaled; any other timing scales it by one period's growth, 1 +
        // ratePct / 100.
        final double compounding = (compoundingMode == 1 ? 1 :
                1 + ratePct / 100);
        return (compounding * PMT *
                CalcMath.presentValueFactor(ratePct, N) + PV +
                FV * CalcMath.discountFactor(ratePct, N));
    }
}
