package unnamed;

import android.widget.ImageView;

/**
 * All state is static and shared. fitImage must run before any conversion, and the last fitted
 * view sets the values.
 */
public class ScreenScaler
{
	// These offset values are relative to the 720 x 1120 background image resolution
	private static float scaleX, scaleY, offsetX, offsetY, ratio;
	// Provide the base width value
	public static float getBaseWidth() { return 720; }

	public static int toLayoutX(float x) { return (int)((x - ScreenScaler.offsetX) * ScreenScaler.scaleX); }
	/**
	 * Adding 0.5 before truncation rounds to the nearest integer only for non-negative results.
	 */
	static int unscaleX(int x) { return (int)(x / ScreenScaler.scaleX + 0.5); }
	
	// Set the offsets and scale factors for the given image view
	public static void fitImage(ImageView image)
	{
		// Get dimensions of image view
		int desiredHeight = image.getMeasuredHeight();
		int desiredWidth = image.getMeasuredWidth();
		// Get dimensions of the underlying drawable
		int drawableHeight = image.getDrawable().getIntrinsicHeight();
		int drawableWidth = image.getDrawable().getIntrinsicWidth();
		
		int fittedWidth, fittedHeight;
	    // Compares aspect ratios by cross-multiplying. Example: a 1080x1920 view with a 720x1120
	    // drawable gives 1,382,400 > 1,209,600, so width limits and fittedHeight = 1080*1120/720 =
	    // 1680.
	    if (desiredHeight * drawableWidth <= desiredWidth * drawableHeight)
	    {
	        fittedWidth = desiredHeight * drawableWidth / drawableHeight;
	        fittedHeight = desiredHeight;
	    } 
	    else 
	    {
	        fittedHeight = desiredWidth * drawableHeight / drawableWidth;
	        fittedWidth = desiredWidth;
	    }
	    
	    // Center the image
	    offsetX = (desiredWidth - fittedWidth) / 2;
	    // The integer division happens before the float store. With the example above, offsetY =
	    // (1920 - 1680) / 2 = 120.
	    offsetY = (desiredHeight - fittedHeight) / 2;
	    
	    // Set the scale factors
	    scaleX = ScreenScaler.getBaseWidth() / fittedWidth;
	    scaleY = ScreenScaler.getBaseHeight() / fittedHeight;
	    
	    ratio = (float)fittedWidth / desiredWidth;

	}
	
	public static float getBaseHeight() { return 1120; }
	public static int toLayoutY(float y) { return (int)((y - ScreenScaler.offsetY) * ScreenScaler.scaleY); }
	public static int unscaleY(int y) { return (int)(y / ScreenScaler.scaleY + 0.5); }
	static float getRatio() { return ratio; }
	static int unscaleOffsetX(int sx) { return (int)(sx / scaleX + offsetX + 0.5); }
	static int unscaleOffsetY(int sy) { return (int)(sy / scaleY + offsetY + 0.5); }
}
