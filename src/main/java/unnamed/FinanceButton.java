/*
 * Handles interest-rate and bond-yield keys. The current mode picks whether the entry is stored as
 * I/Y (shown under the I/YR or NOM label), stored as YTM, shown again unchanged, or used to start
 * a solver. The rate is kept in TvmSolver and the yield in the bond store from AppState; each
 * handler writes the value first and then shows the value read back from the store. Storing and
 * showing branches set mode 8 when applyValue returns true and 0 otherwise, while both solver
 * branches always leave mode 8. KeyException from the engine or the solvers is shown as a message
 * code.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

final class FinanceButton extends ButtonLayout {

    public FinanceButton(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    /**
     * Starts solving for the interest rate.
     */
    private void runIyrCalc(View panel) {
        try {
            CalculatorEngine.commitInput();
            // The CALCULATING message is shown only when commitInput and startSolve both return
            // without throwing.
            TvmSolver.startSolve(panel);
            CalculatorEngine.showMessageText(R.string.CALCULATING);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Stores the entered interest rate and shows it.
     */
    private void handleIyr() {
        try {
            CalculatorEngine.evaluateAll();
            TvmSolver.setIy(CalculatorEngine.accumulator);
            // The shown value is read back through getIy, not taken from the accumulator, so it is
            // whatever setIy kept.
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_IYR, TvmSolver.getIy()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Stores the entered interest rate and shows it as the nominal rate.
     */
    private void handleNom() {
        try {
            CalculatorEngine.evaluateAll();
            TvmSolver.setIy(CalculatorEngine.accumulator);
            // Differs from handleIyr only in the label; both write the same I/Y value in
            // TvmSolver.
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_NOM, TvmSolver.getIy()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Computes the nominal rate and stores it as the interest rate.
     */
    private void handleNomCompute() {
        try {
            // The rate is derived from the stored P/Y and Settings.getPaymentsPerYear, and the result
            // replaces the stored I/Y.
            RoundedDecimal nomValue = TvmSolver.solveRatePeriods(TvmSolver.getPy(), Settings.getPaymentsPerYear());
            TvmSolver.setIy(nomValue);
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_NOM, nomValue) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Stores the entered yield to maturity and shows it.
     */
    private void handleYtm(Context context) {
        try {
            CalculatorEngine.evaluateAll();
            // The bond store is looked up through AppState for the write and again for the
            // read-back.
            AppState.getBondStore(context).setYtm(CalculatorEngine.accumulator);
            Settings.setMode(CalculatorEngine.applyValue(R.string.LABEL_YTM, AppState.getBondStore(context).getYtm()) ? 8 : 0);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    /**
     * Starts solving for the yield to maturity.
     */
    private void runYtmCalc(View panel) {
        try {
            CalculatorEngine.commitInput();
            // solveYtm runs on the bond store for this panel's context and is given the panel
            // itself.
            AppState.getBondStore(panel.getContext()).solveYtm(panel);
            CalculatorEngine.showMessageText(R.string.CALCULATING);
        } catch (KeyException keyException) {
            CalculatorEngine.showMessageText(keyException.getCode());
        }
    }

    @Override
    public void onAttachView(View panel) {
        showPopupForLayout(
            panel,
            R.string.TITLE_NOM, R.string.CONTENT_NOM,
            R.string.TITLE_YTM, R.string.CONTENT_YTM,
            R.string.TITLE_IYR, R.string.CONTENT_IYR
        );
    }

    @Override
    public void onBindView(View panel, int index) {
        Context context = panel.getContext();
        super.onBindView(panel, index);
        switch (Settings.getMode()) {

            // Mode 0 stores the entered rate and then releases the amortization engine, because I/Y has
            // just changed.
            case 0 -> {
                handleIyr();
                AppState.releaseAmortizationEngine();
            }

            // Modes 0x0A and 1 store the entry as I/Y under the NOM label; handleNom sets the
            // following mode.
            case 0x0A, 1 -> {
                handleNom();
            }

            case 9 -> {
                handleNomCompute();
            }

            case 0x11, 0x13 -> {
                handleYtm(context);
            }

            case 0x12 -> {
                // Mode 0x12 only shows the stored YTM without storing the entry; the negated test
                // gives the same 8-or-0 choice as the handlers.
                Settings.setMode(!CalculatorEngine.applyValue(R.string.LABEL_YTM, AppState.getBondStore(panel.getContext()).getYtm()) ? 0 : 8);

            }

            case 0x14 -> {
                // Mode 8 is set even when runYtmCalc caught an error and showed its message.
                runYtmCalc(panel);
                Settings.setMode(8);
            }

            case 7 -> {
                // Modes 7 and 3 show the stored I/Y under the NOM or I/YR label without storing
                // the entry.
                Settings.setMode(!CalculatorEngine.applyValue(R.string.LABEL_NOM, TvmSolver.getIy()) ? 0 : 8);
            }

            case 3 -> {
                Settings.setMode(!CalculatorEngine.applyValue(R.string.LABEL_IYR, TvmSolver.getIy()) ? 0 : 8);
            }

            case 8 -> {
                // As with YTM, mode 8 is set after the call whether the solve started or failed.
                runIyrCalc(panel);
                Settings.setMode(8);
            }

            default -> {
                // Any other mode is cleared to 0 and then handled like mode 0, including releasing
                // the amortization engine.
                Settings.setMode(0);
                handleIyr();
                AppState.releaseAmortizationEngine();
            }
        }
    }
}
