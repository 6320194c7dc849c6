package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvaren.fc10bapro.R;

// Allow SkinAdapter.OnSkinClickListener to bubble up from the adapter one
// level to here, and from here on up to the activity
public class SkinGalleryFragment extends Fragment
	implements SkinAdapter.OnSkinClickListener
{
	private static final String ARG_SKIN_INDEX = "SKIN_INDEX";
	
	// Store the item in the list corresponding to the currently selected skin thumbnail
	private int skinIndex = 0;
	RecyclerView recyclerView;
	
	/**
	 * The index goes into the arguments bundle rather than a field, so it survives when the
	 * framework re-creates the fragment with its no-argument constructor.
	 */
	public static SkinGalleryFragment newInstance(int skinIndex)
	{
		SkinGalleryFragment fragment = new SkinGalleryFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SKIN_INDEX, skinIndex);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The host activity must implement SkinAdapter.OnSkinClickListener, otherwise this cast
	 * throws.
	 */
	@Override
	public void onSkinClick(int selectedSkin)
	{
		// Propagate click event up to be handled by the activity that created us
		((SkinAdapter.OnSkinClickListener)getActivity()).onSkinClick(selectedSkin);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_skin_gallery, container, false);

		// Get the activity arguments passed in by the creator, even if the fragment
		// is being re-created after destruction, and store the desired center skin
		Bundle args = getArguments();
		// Missing arguments or a missing key fall back to skin 0.
		skinIndex = args != null ? args.getInt(ARG_SKIN_INDEX, 0) : 0;

		// Set up the recycler view
		recyclerView = rootView.findViewById(R.id.skin_gallery_recyclerview);
		recyclerView.setHasFixedSize(true);
		
		// Use a horizontal single-row grid layout manager
		GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
		// One span in horizontal orientation gives a single scrolling row.
		recyclerView.setLayoutManager(layoutManager);

		// Set the SkinAdapter as the data source for the recycler's list
		SkinAdapter adapter = new SkinAdapter(skinIndex, this, getActivity());
		recyclerView.setAdapter(adapter);

		// Post the following action to scroll to the center skin gallery position after all other events
		recyclerView.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Scroll to desired skin gallery position
				recyclerView.scrollToPosition(skinIndex);
			}
		});

		return rootView;
	}
	
}
