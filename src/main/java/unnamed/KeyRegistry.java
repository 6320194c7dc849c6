package unnamed;

import java.lang.reflect.Constructor;

/**
 * Global registry that maps integer indices
 * to concrete button layout implementations.
 *
 * Responsibilities:
 * - Stores the ordered list of button classes used in the app.
 * - Caches initialized button instances for lazy loading.
 * - Provides getters for the first entries of a button's bounds.
 * - Handles reflection-based creation of button objects by index.
 */
public class KeyRegistry {

    // Array of button classes (indexes used to create instances)
    private static Class<?>[] buttonClasses = {
            XpyrKey.class,
            FinanceButton.class,
            EffectiveRateKey.class,
            PaymentKey.class,
            FinanceKey.class,
            DateButton.class,
            DeltaDaysKey.class,
            IrrKey.class,
            NpvKey.class,
            MaturityButton.class,

            SwapUnitsButton.class,
            PercentChangeKey.class,
            CashFlowKey.class,
            ClearKey.class,
            BackspaceRndKey.class,
            ChangeSignKey.class,
            StoRclKey.class,
            MirrButton.class,
            RmLeftParenKey.class,
            MaddRightParenKey.class,

            ShiftUpKey.class,
            HypClrKey.class,
            EightKey.class,
            AngleKey.class,
            ReciprocalKey.class,
            ShiftDownKey.class,
            SineKey.class,
            CosineKey.class,
            TrigKey.class,
            PowerKey.class,

            HundredButton.class,
            ExpKey.class,
            LnKey.class,
            FactorialKey.class,
            SquareRootKey.class,
            ThousandKey.class,
            PiClearKey.class,
            LogKey.class,
            ResultKey.class,
            AddKey.class,

            ForexFromKey.class,
            ForexToButton.class,
            CurrencyRefreshKey.class,
            StoButton.class,
            PercentButton.class,
            ClearAllKey.class,
            FxBackspaceKey.class,
            FxMemButton.class,
            FxRmButton.class,
            MaddEightKey.class,

            LeftParenNineKey.class,
            RightParenDivideKey.class,
            ShiftDownButton.class,
            FourKey.class,
            FiveKey.class,
            SixKey.class,
            FxMultiplyKey.class,
            HundredButton.class,
            OneKey.class,
            TwoKey.class,

            ThreeKey.class,
            FxSubtractKey.class,
            ThousandKey.class,
            ZeroKey.class,
            FxPointKey.class,
            EqualKey.class,
            FxAddKey.class,
            PlaceholderKey.class,
            SigmaAction.class,
            StatXyKey.class,

            SigmaXYAction.class,
            RegressionAction.class,
            StatisticsKey.class,
            PercentKey.class,
            CombinationStatAction.class,
            StatDistKey.class,
            ZStatAction.class,
            TStatAction.class,
            PercentChangeAction.class,
            ChiSquareKey.class,
            FDistKey.class,
            StatClearAllKey.class,
            BackspaceKey.class,
            ExponentAction.class,
            StoreRecallAction.class,
            RandomStatAction.class,
            RmLeftParenKey.class,
            MaddRightParenKey.class,
            ShiftUpAction.class,
            NStatAction.class,
            SumXKey.class,
            SumYStatAction.class,
            ReciprocalKey.class,
            ShiftDownKey.class,

            SumXYKey.class,
            SumX2Key.class,
            TanAction.class,
            PowerKey.class,
            HundredButton.class,
            ClearStatAction.class,
            LnKey.class,
            FactorialKey.class,
            SquareRootAction.class,
            ThousandKey.class,
            PiKey.class,
            LogKey.class,
            EqualKey.class,
            SquareKey.class,
            EditorEditKey.class,
            EditorInputKey.class,
            EditorPercentKey.class
    };

    // Cache for instantiated button layouts (lazy loading)
    private static ButtonLayout[] buttonCache = new ButtonLayout[KeyRegistry.buttonClasses.length];


    // -------
    // getter

    /** Returns the first entry of the button's x bounds. */
    public static int getKeyX(int key) {
        // Builds and caches the key first if needed.
        return createKey(key).xBounds[0];
    }

    /** Returns the first entry of the button's y bounds. */
    public static int getKeyY(int key) {
        return createKey(key).yBounds[0];
    }


    /** Returns the button layout instance.
     * @param key The index of the button in the buttonClasses array
     * @return The ButtonLayout instance (created if not already cached)
     */
    public static ButtonLayout createKey(int key) {
        // The array position is the key index from KeyLayout.hitTest, 0 to 110; an index outside
        // the array throws. Classes listed more than once, such as HundredButton at 30, 57 and 98,
        // get a separate cached instance per index.
        if (KeyRegistry.buttonCache[key] != null) {
            return KeyRegistry.buttonCache[key];
        } else {
            try {
                // Each class needs a public constructor taking four ints, because getConstructor
                // finds only public ones. It must also be a ButtonLayout for the cast.
                Constructor<?> ctor = KeyRegistry.buttonClasses[key].getConstructor(int.class, int.class, int.class, int.class);

                // The cell x and y from KeyLayout go in as the first two arguments, and 0 as the
                // other two. resolveCellX returns 0 for indices from 40 up unless the index was the
                // last hit.
                KeyRegistry.buttonCache[key] = (ButtonLayout) (ctor.newInstance(KeyLayout.resolveCellX(key), KeyLayout.resolveCellY(key), 0, 0));
            } catch (Exception e) {
                // On any failure the slot stays null, so null is returned and the next call tries
                // to build it again.
                e.printStackTrace();
            }

            return KeyRegistry.buttonCache[key];
        }
    }
}
