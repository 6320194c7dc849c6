package unnamed;

import com.zalvaren.fc10bapro.R;

// All information about various selectable cosmetic skins

public class SkinResources
{
	// All drawable resources for each selectable button skin type
	// The items are grouped as follows:
	//    thumb
	//    forexThumb
	//    editorThumb
	//    statThumb
	//    pressedThumb
	//    forexPressedThumb
	//    editorPressedThumb
	//    statPressedThumb
	
	private static int selectedIndex = 0;
	
	/**
	 * All eight arrays are indexed in parallel by the same skin index, so they must keep the same
	 * length and order. getSkinCount reads only this one.
	 */
	private static int [] thumbs =
	{
		R.drawable.skin1
		, R.drawable.skin2
		, R.drawable.skin3
		, R.drawable.skin4
	};
	
	private static int [] forexThumbs =
	{
		R.drawable.skin_forex1
		, R.drawable.skin_forex2
		, R.drawable.skin_forex3
		, R.drawable.skin_forex4
	};
	
	private static int [] editorThumbs =
	{
		R.drawable.skin_editor1
		, R.drawable.skin_editor2
		, R.drawable.skin_editor3
		, R.drawable.skin_editor4
	};
	
	private static int [] statThumbs =
	{
		R.drawable.skin_stat1
		, R.drawable.skin_stat2
		, R.drawable.skin_stat3
		, R.drawable.skin_stat4
	};
	
	private static int [] pressedThumbs =
	{
		R.drawable.skin_pressed1
		, R.drawable.skin_pressed2
		, R.drawable.skin_pressed3
		, R.drawable.skin_pressed4
	};
	
	private static int [] forexPressedThumbs =
	{
		R.drawable.skin_forex_pressed1
		, R.drawable.skin_forex_pressed2
		, R.drawable.skin_forex_pressed3
		, R.drawable.skin_forex_pressed4
	};
	
	private static int [] editorPressedThumbs =
	{
		R.drawable.skin_editor_pressed1
		, R.drawable.skin_editor_pressed2
		, R.drawable.skin_editor_pressed3
		, R.drawable.skin_editor_pressed4
	};
	
	private static int [] statPressedThumbs =
	{
		R.drawable.skin_stat_pressed1
		, R.drawable.skin_stat_pressed2
		, R.drawable.skin_stat_pressed3
		, R.drawable.skin_stat_pressed4
	};
	
	// Return the total number of available skins
	static int getSkinCount() { return thumbs.length; }

	public static void selectSkin(int skinIndex)
	// Set the skin index to use for the current skin
	{
		// Out-of-range input falls back to skin 0, so the getSelected getters never index past the
		// arrays. For example, selectSkin(4) or selectSkin(-1) selects skin 0.
		selectedIndex = (skinIndex >= 0 && skinIndex < thumbs.length) ? skinIndex : 0;
		// The skin at index 3 uses an opaque alpha
		if (selectedIndex == 3)
			StatusOverlay.setAlpha(255);
		else
			StatusOverlay.setAlpha(127);
	}
	
	// Return the unpressed dim factor, based on the selected skin
	static float getDimAlpha() { return selectedIndex == 3 ? 1 : 0.5f; }

	/**
	 * Unlike selectSkin, this does no range check. An index outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int getThumb(int skinIndex) { return thumbs[skinIndex]; }
	public static int getSelectedThumb() { return thumbs[selectedIndex]; }
	static int getSelectedPressedThumb() { return pressedThumbs[selectedIndex]; }
	public static int getSelectedForexThumb() { return forexThumbs[selectedIndex]; }
	static int getSelectedForexPressedThumb() { return forexPressedThumbs[selectedIndex]; }
	public static int getSelectedEditorThumb() { return editorThumbs[selectedIndex]; }
	static int getSelectedEditorPressedThumb() { return editorPressedThumbs[selectedIndex]; }
	public static int getSelectedStatThumb() { return statThumbs[selectedIndex]; }
	static int getSelectedStatPressedThumb() { return statPressedThumbs[selectedIndex]; }
	/**
	 * Skin 3 is special-cased here, in getDimAlpha and in selectSkin, so change all three
	 * together.
	 */
	static float getPressedDim() { return selectedIndex != 3 ? 0.6f : 0.9f; }

}  // end class SkinResources
