/*
 * Holds process-wide static state for the calculator: lazily created data stores, the last result,
 * solver and cancel flags, menu visibility and three shared value lists. Each get...Store call
 * creates its store on first use and loads it from the given Context, then returns that same
 * instance, and the matching save method writes a store back only if it was created.
 * updateMenuState combines Settings, CalculatorEngine input and menuAllowed into menuVisible and
 * applies it to the stored menu item. resetAll zeroes the result, drops the engine and lists, and
 * resets every store.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;

import java.util.ArrayList;

public final class AppState {
    private static boolean solving = false;
    private static boolean cancelRequested = false;
    private static double scaleFactor = 0.0;
    /**
     * Menu item that updateMenuState enables or dims; while it is null, an update only records
     * menuVisible.
     */
    private static MenuItem menuItem = null;
    private static boolean menuVisible = true;
    private static boolean menuAllowed = true;
    private static BreakEvenStore breakEvenStore = null;
    private static BondStore bondStore = null;
    private static BusinessData businessStore = null;
    private static StatsRegression statisticsStore = null;
    private static CashFlow cashFlowStore = null;
    private static AmortizationEngine amortizationEngine = null;
    private static MemoryStore memoryStore = null;
    private static RoundedDecimal lastResult = RoundedDecimal.zero();
    /**
     * Public lists shared with other classes: null at start, created or emptied by clearValues,
     * and cleared then set back to null by releaseValues.
     */
    public static ArrayList<Double> primaryValues = null;
    public static ArrayList<Double> secondaryValues = null;
    public static ArrayList<Double> tertiaryValues = null;

    /**
     * Unlike the stores, the engine needs no Context and loads nothing; releaseAmortizationEngine
     * discards it so the next call builds a new one.
     */
    static AmortizationEngine getAmortizationEngine() {
        if (amortizationEngine == null) {
            amortizationEngine = new AmortizationEngine();
        }
        return amortizationEngine;
    }

    /**
     * The Context is used only on the first call, to load the new store; later calls return the
     * cached store and ignore the argument.
     */
    static BreakEvenStore getBreakEvenStore(Context context) {
        if (breakEvenStore == null) {
            breakEvenStore = new BreakEvenStore();
            breakEvenStore.load(context);
        }
        return breakEvenStore;
    }

    static void setScaleFactor(double value) { scaleFactor = value; }

    /**
     * Always throws: the KeyException is caught as a Throwable and rethrown through sneakyThrow,
     * so it escapes without a throws clause and code after a raiseError call never runs.
     */
    public static void raiseError(int keyId) {
        try {
            throw new KeyException(keyId);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setMenuItem(MenuItem value) {
        menuItem = value;
    }

    public static void setMenuItemEnabled(MenuItem item, boolean value) {
        if (item != null) {
            if (value) {
                // Alpha 255 when enabled and 130 when disabled, so the icon dims along with the
                // disabled item.
                item.setEnabled(true).getIcon().setAlpha(255);
            } else {
                item.setEnabled(false).getIcon().setAlpha(130);
            }
        }
    }

    static void setLastResult(RoundedDecimal value) { lastResult = value; }
    static void setMenuAllowed(boolean value) { menuAllowed = value; }

    static void refreshAmortizationEngine() {
        if (amortizationEngine != null) amortizationEngine.refresh();
    }

    /**
     * Saving a store that was never fetched does nothing, so a save never triggers a load.
     */
    public static void saveBreakEvenStore(Context context) {
        if (breakEvenStore != null) breakEvenStore.save(context);
    }

    static void setSolving(boolean value) { solving = value; }

    static BondStore getBondStore(Context context) {
        if (bondStore == null) {
            bondStore = new BondStore();
            bondStore.load(context);
        }
        return bondStore;
    }

    static void releaseAmortizationEngine() {
        if (amortizationEngine != null) {
            amortizationEngine.release();
            // Nulling the engine makes the next getAmortizationEngine build a fresh one.
            amortizationEngine = null;
        }
    }

    public static void setCancelRequested(boolean value) { cancelRequested = value; }

    static void clearValues() {
        // Existing lists are emptied in place rather than replaced, so code still holding a
        // reference sees them empty too.
        if (primaryValues == null) primaryValues = new ArrayList<>();
        else primaryValues.clear();
        if (secondaryValues == null) secondaryValues = new ArrayList<>();
        else secondaryValues.clear();
        if (tertiaryValues == null) tertiaryValues = new ArrayList<>();
        else tertiaryValues.clear();
    }

    public static void saveBondStore(Context context) {
        if (bondStore != null) bondStore.save(context);
    }

    static BusinessData getBusinessStore(Context context) {
        if (businessStore == null) {
            businessStore = new BusinessData();
            businessStore.load(context);
        }
        return businessStore;
    }

    /**
     * Each list is cleared before its field is nulled, so an outside holder of the old reference
     * is left with an empty list.
     */
    public static void releaseValues() {
        if (primaryValues != null) {
            primaryValues.clear(); primaryValues = null;
        }
        if (secondaryValues != null) {
            secondaryValues.clear(); secondaryValues = null;
        }
        if (tertiaryValues != null) {
            tertiaryValues.clear(); tertiaryValues = null;
        }
    }

    public static void saveBusinessData(Context context) {
        if (businessStore != null) businessStore.save(context);
    }

    static boolean isMenuVisible() {
        return menuVisible;
    }

    static StatsRegression getStatisticsStore(Context context) {
        if (statisticsStore == null) {
            statisticsStore = new StatsRegression();
            statisticsStore.loadData(context);
        }
        return statisticsStore;
    }

    public static void updateMenuState() {
        // The menu shows only in sub mode 1 with no operands, an input without 'E', and menuAllowed
        // set.
        if (Settings.getSubMode() == 1 &&
                CalculatorEngine.isOperandStackEmpty()) {
            menuVisible = menuAllowed && CalculatorEngine.getSignedInput()
                    .indexOf('E', 0) < 0;
        } else {
            menuVisible = false;
        }
        // setMenuItemEnabled ignores a null item, so menuVisible is still updated before any menu
        // exists.
        setMenuItemEnabled(menuItem, menuVisible);
    }

    public static void saveStatistics(Context context) {
        if (statisticsStore != null) statisticsStore.saveData(context);
    }

    public static boolean isSolving() { return solving; }

    static CashFlow getCashFlowStore(Context context) {
        // On first creation, load(context) runs. saveCashFlows calls save(context) only if the
        // store exists.
        if (cashFlowStore == null) {
            cashFlowStore = new CashFlow();
            cashFlowStore.load(context);
        }
        return cashFlowStore;
    }

    static boolean isCancelRequested() { return cancelRequested; }

    static double getScaleFactor() { return scaleFactor; }

    public static void saveCashFlows(Context context) {
        if (cashFlowStore != null) cashFlowStore.save(context);
    }

    static MemoryStore getMemoryStore(Context context) {
        if (memoryStore == null) {
            memoryStore = new MemoryStore();
            memoryStore.load(context);
        }
        return memoryStore;
    }

    static RoundedDecimal getLastResult() { return lastResult; }
    private static void resetLastResult() {
        lastResult = RoundedDecimal.zero();
    }

    public static void saveMemory(Context context) {
        if (memoryStore != null) memoryStore.save(context);
    }

    /**
     * Each store is fetched before its reset, so a store not yet created is first built and loaded
     * from context and then reset; the engine and value lists are only dropped and come back on
     * demand.
     */
    static void resetAll(Context context) {
        resetLastResult();
        releaseAmortizationEngine();
        releaseValues();
        getCashFlowStore(context).reset();
        getBreakEvenStore(context).reset();
        getBondStore(context).reset();
        getBusinessStore(context).reset();
        getStatisticsStore(context).reset();
        getMemoryStore(context).resetSlots();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T lets the compiler accept throwing any Throwable; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), since this
        // method never returns.
        throw (T) thrown;
    }
}
