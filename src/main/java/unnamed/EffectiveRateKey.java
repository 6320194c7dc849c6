/*
 * Runs the PV, effective-rate and bond-price functions of one key, chosen by the shared Settings
 * mode. PV and EFF live in TvmSolver's static registers (EFF in Py), and the price lives in the
 * bond store from AppState. Each action either stores the evaluated entry, shows a stored value,
 * or solves for it. Where the mode is set, applyValue returning true leaves mode 8 and false
 * leaves 0. A KeyException at any step becomes an on-screen message.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Key with the effective rate, bond price and PV functions.
 */
final class EffectiveRateKey extends ButtonLayout
{
	
	public EffectiveRateKey(final int x, final int y, final int w, final int h)
	{
		super(x, y, w, h);
	}
	
	private void storePriceCalc(final Context context)
	{
		try {
			CalculatorEngine.evaluateAll();
			// The evaluated entry becomes the bond price, and the value shown is read back from
			// the store rather than from the accumulator.
			AppState.getBondStore(context).setPrice(CalculatorEngine.accumulator);
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_PRICE,
				AppState.getBondStore(context).getPrice()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void computePrice(final Context context)
	{
		try {
			// Pending input is evaluated before solving, so solvePrice sees the finished entry.
			CalculatorEngine.evaluateAll();
			AppState.getBondStore(context).solvePrice();
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_PRICE,
				AppState.getBondStore(context).getPrice()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void storePv()
	{
		try {
			CalculatorEngine.evaluateAll();
			// The evaluated value is stored as PV. It is then shown from the register rather than
			// from the accumulator.
			TvmSolver.setPv(CalculatorEngine.accumulator);
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_PV,
					TvmSolver.getPv()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void computePv()
	{
		try {
			// computePv does not call evaluateAll, so the solve uses only the stored registers and
			// any pending entry is discarded. If solvePv throws, neither the accumulator nor PV
			// changes.
			CalculatorEngine.accumulator = TvmSolver.solvePv(Settings.getPaymentsPerYear(), Settings.getPaymentTiming());
			TvmSolver.setPv(CalculatorEngine.accumulator);
			// The boolean from applyValue is ignored, so the mode stays 8 and the next press in
			// mode 8 solves PV again.
			CalculatorEngine.applyValue(R.string.LABEL_PV, TvmSolver.getPv());
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void computeEff()
	{
		try {
			CalculatorEngine.evaluateAll();
			// Modes 1 and 10 store the evaluated value as EFF directly, with no conversion from
			// I/Y.
			TvmSolver.setPy(CalculatorEngine.accumulator);
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_EFF,
					TvmSolver.getPy()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	private void computeEffFromPeriods()
	{
		try {
			// Mode 9 derives EFF from I/Y and P/YR, with P/YR widened to double. Like computeEff
			// it stores into the Py register.
			TvmSolver.setPy(TvmSolver.solveRatePerYear(TvmSolver.getIy(), (double) Settings.getPaymentsPerYear()));
			Settings.setMode(CalculatorEngine.applyValue(
					R.string.LABEL_EFF,
					TvmSolver.getPy()) ? 8 : 0);
		} catch (KeyException e) {
			CalculatorEngine.showMessageText(e.getCode());
		}
	}
	
	@Override
	public void onAttachView(final View v)
	{
		showPopupForLayout(v,
			R.string.TITLE_EFF, R.string.CONTENT_EFF,
			R.string.TITLE_PRICE, R.string.CONTENT_PRICE,
			R.string.TITLE_PV, R.string.CONTENT_PV);
	}
	
	@Override
	public void onBindView(final View view, final int code)
	{
		final Context context = view.getContext();
		// The base handler runs before the mode is read, so any mode change it makes decides the
		// branch.
		super.onBindView(view, code);
		// Unlike the other keys, this key gives modes 1, 7, 9 and 10 different actions: store,
		// show, or compute from I/Y.
		switch (Settings.getMode()) {
			case 0:
				storePv();
				// The amortization engine is released only after PV is stored, never after solving it in
				// mode 8.
				AppState.releaseAmortizationEngine();
				break;
			case 1:
			case 10:
				computeEff();
				break;
			case 3:
				// Mode 3 shows the stored PV without evaluating or storing the entry.
				Settings.setMode(CalculatorEngine.applyValue(
						R.string.LABEL_PV,
					TvmSolver.getPv()) ? 8 : 0);
				break;
			case 7:
				// Mode 7 shows the stored EFF (the Py register) without changing it.
				Settings.setMode(CalculatorEngine.applyValue(
						R.string.LABEL_EFF,
					TvmSolver.getPy()) ? 8 : 0);
				break;
			case 8:
				// P/YR and the payment timing go to the solver, and the result becomes both the
				// accumulator and the PV register.
				computePv();
				break;
			case 9:
				computeEffFromPeriods();
				break;
			case 17:
			case 19:
				storePriceCalc(context);
				break;
			case 18:
				// Mode 18 shows the stored bond price without solving it.
				Settings.setMode(CalculatorEngine.applyValue(
						R.string.LABEL_PRICE,
					AppState.getBondStore(context).getPrice()) ? 8 : 0);
				break;
			case 20:
				// Mode 20 solves the price, mode 18 shows it, and modes 17 and 19 store the entry.
				computePrice(context);
				break;
			default:
				// Unlisted modes are reset to 0 and then behave exactly like mode 0, including the
				// release of the amortization engine.
				Settings.setMode(0);
				storePv();
				AppState.releaseAmortizationEngine();
				break;
		}
	}
}
