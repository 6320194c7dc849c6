/*
 * A digit key that enters 9 in most modes. In the listed shift modes it updates the mode and
 * toggles Settings' angle mode instead. onAttachView picks the help popup that matches the current
 * mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.zalvaren.fc10bapro.R;

/**
 * Digit 9 key; its second function toggles radians/degrees.
 */
final class AngleKey extends KeyInputHandler
{
	
	public AngleKey(final int x, final int y, final int w, final int h)
	{
		super(x, y, w, h);
		setKind(1);
	}
	
	@Override
	public void onAttachView(final View v)
	{
		showPopupForMode(v,
			R.string.TITLE_RAD_DEG, R.string.CONTENT_RAD_DEG,
			R.string.TITLE_NINE, R.string.CONTENT_NINE);
	}
	
	@Override
	public void onBindView(final View view, final int code)
	{
		// The context is read once and used for digit entry in both the mode 0 and the default
		// branches.
		final Context context = view.getContext();
		super.onBindView(view, code);
		switch (Settings.getMode()) {
			case 0:
				// In mode 0 and in unlisted modes the key enters the digit 9, and the mode is not
				// reset.
				handleKeyInput(context, '9');
				break;
			case 1:
			case 7:
			case 9:
			case 10:
			case 22:
			case 24:
			case 26:
				// The mode is updated before the flip, so the toggle leaves the shift state.
				Settings.updateMode();
				// Flips the base: 0 becomes 1 and any other value becomes 0. No digit is entered.
				Settings.setAngleMode(Settings.getAngleMode() == 0 ? 1 : 0);
				break;
			default:
				handleKeyInput(context, '9');
				break;
		}
	}
	
}
