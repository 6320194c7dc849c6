package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

/**
 * Every button ends in dismiss(), and onDismiss then calls the host's callSuperBackPressed, so the
 * host must be MainActivity.
 */
public class ReviewDialogFragment extends DialogFragment
// This dialog asks the user to review the app
{
	@SuppressLint("ApplySharedPref")
	private void suppressReviewPrompt()
	{
		// Suppress future appearances of the review prompt
		SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Cancel all future review solicitations by the app
		SharedPreferences.Editor ed = prefs.edit();
		// -1 is the value that turns the prompt off. The same key holds the exit count checked by
		// the Later button.
		ed.putInt("EXIT_COUNT", -1);
		// commit writes synchronously, before the review button hands off to rateApp. The
		// annotation silences the lint hint to use apply instead.
		ed.commit();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // Get the visible window dimensions
	    Rect windowSize = new Rect();
	    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowSize);
	    // Inflate a layout
 	    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.fragment_solicit_review, null);
	    // Set a minimum height and width corresponding to the dialog window dimensions that we want
	    view.setMinimumWidth((int)(0.9f * windowSize.width()));
	    // Example: a 1080x1920 visible frame gives minimums of 972 by 1152 pixels.
	    view.setMinimumHeight((int)(0.6f * windowSize.height()));
	    dialog.setContentView(view);
	    return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState)
	{
		// Create the returned view
		View rootView = inflater.inflate(
				R.layout.fragment_solicit_review, container, false);
		// Now set the desired minimum width based on the device's physical pixel size
		// and the resolution ratio of the background image
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// With widthPixels 1080 and a ratio of 1.0 this is 864. The ratio stays 0 until
		// ScreenScaler.fitImage has run, which leaves no minimum.
		rootView.setMinimumWidth((int)(0.8 * metrics.widthPixels * ScreenScaler.getRatio()));
		
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// A configuration change also dismisses the dialog, reported once this fragment is
		// detached; the restored dialog takes its place.
		if (getActivity() != null)
			((MainActivity)getActivity()).callSuperBackPressed();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Set the various button onclick actions
		view.findViewById(R.id.btnReview).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				MainActivity activity = (MainActivity)getActivity();
				// Cancel future reminders
				suppressReviewPrompt();
				// Call upon activity to handle the rateApp
				activity.rateApp();
				dismiss();
			}
		});
		view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Cancel future reminders
				suppressReviewPrompt();
				dismiss();
			}
		});
		view.findViewById(R.id.btnLater).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
				// A missing count reads as 0. Only a count of exactly 60 turns the prompt off; any
				// other value leaves it on.
				int exitCount = prefs.getInt("EXIT_COUNT",  0);
				// Permanently disable the prompt once the exit count has reached 60
				if (exitCount == 60)
					// Cancel future reminders
					suppressReviewPrompt();
				dismiss();
			}
		});
		
		// Keep the dialog open on outside touches, dim the area behind it and
		// set its window animation and transparent background
		Dialog dialog = getDialog();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		if (window != null)
		{
			final WindowManager.LayoutParams params = window.getAttributes();
			params.dimAmount = 0.7f;
			params.windowAnimations = R.style.PopupDialogTheme;
			dialog.getWindow().setAttributes(params);
			// The background is fully transparent, so only the layout's own drawing shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

}
