/*
 * Builds a data table inside the activity's root layout: column header labels, then a grid
 * RecyclerView whose cells run row by row as a point number, its X value and, for two-variable
 * data, its Y value. The constructor picks the grid shape from the statistics store's variable
 * count and then calls attach. attach clamps the shared static selection and installs a new
 * adapter that copies the store's values. Tapping a value cell moves the selection, and detach
 * removes the headers and the table from the root layout.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaren.fc10bapro.R;

import java.util.ArrayList;

//***********************************************************************
//***********************************************************************
//	This class provides a View representing the
//	scrollable "data control" that allows user
//	to page through a 1-variable or 2-variable
//	data array and view values, as well as add
//	and delete data points.
//***********************************************************************
public class DataTableView extends LifecycleHooks
{
    private RecyclerView recyclerView;      //  data table
	private DataTableAdapter adapter;		//  data source
	/**
	 * Static, so the selection outlives each table instance and is reused when the table is
	 * rebuilt; it is a flat cell position, and the default of 1 is the X cell of the first row.
	 */
	static private int selectedIndex = 1;           //  selected cell
	private RelativeLayout rootLayout;      //  root layout of base view
	/**
	 * Cells per data row; position % columnCount == 0 marks a point-number cell in the span
	 * lookup, the click handler and the binder.
	 */
	private int columnCount;

	public DataTableView(Context context)
	{
		//  initialize headers and fields
		Activity activity = (Activity)context;
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		rootLayout = activity.findViewById(R.id.root_layout);
		int columns;

		// One-variable rows are number plus X: 1 + 3 spans fill the 4 grid columns.
		if (AppState.getStatisticsStore(context).getVariableCount() == 1)
		{
			addOneVarHeaders(context, toolbar.getHeight());
			columns = 4;
			spanSize = 3;
			columnCount = 2;
		}
		else
		{
			addTwoVarHeaders(context, toolbar.getHeight());
			// Two-variable rows are number, X and Y: 1 + 5 + 5 spans fill the 11 grid columns.
			columns = 11;
			spanSize = 5;
			columnCount = 3;
		}

		recyclerView = new RecyclerView(context);
		GridLayoutManager gridLayout = new GridLayoutManager(context, columns);

		//  set number of spaces first child occupies
		gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Reads spanSize at layout time, so the field must already be set before the first
				// layout, as it is in the branch above.
				return (position % columnCount == 0) ? 1 : spanSize;
			}
		});
		recyclerView.setLayoutManager(gridLayout);
		new LinearSnapper().attachToRecyclerView(recyclerView);

		//  set layout params for new view
		RelativeLayout.LayoutParams recyclerParams =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(690), ScreenScaler.unscaleY(300));
		recyclerParams.leftMargin = ScreenScaler.unscaleOffsetX(20);
		// The table starts 50 units below the headers' top offset of 170, which is exactly the
		// header height.
		recyclerParams.topMargin = ScreenScaler.unscaleOffsetY(220) + toolbar.getHeight();

		rootLayout.addView(recyclerView, recyclerParams);
		// attach keeps a selection left from a larger table within this one.
		attach(context);
	}

	static int getSelectedIndex()
	{
		return selectedIndex;
	}
	/**
	 * Grid span of each value cell, set by the constructor.
	 */
	private int spanSize;
	private void addOneVarHeaders(Context context, int toolbarHeight)
	{
		// The header text size comes from a string resource parsed as a float, truncated to int,
		// then scaled horizontally.
		int textSize = ScreenScaler.unscaleX((int)Float.parseFloat(
				context.getResources().getString(R.string.editorHeaderTextSize)));

		//  set layout params for new view
		RelativeLayout.LayoutParams headerParams1 =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(100), ScreenScaler.unscaleY(50));
		headerParams1.leftMargin = ScreenScaler.unscaleOffsetX(20);
		headerParams1.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
		TextView header1 = new TextView(context);
		header1.setText(R.string.header_number);
		header1.setTextColor(Color.WHITE);
		header1.setAlpha(SkinResources.getPressedDim());
		header1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rootLayout.addView(header1, headerParams1);

		//  set layout params for new view
		RelativeLayout.LayoutParams headerParams2 =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(200), ScreenScaler.unscaleY(50));
		headerParams2.leftMargin = ScreenScaler.unscaleOffsetX(200);
		headerParams2.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
		TextView header2 = new TextView(context);
		header2.setText(R.string.header_xvalue);
		header2.setTextColor(Color.WHITE);
		header2.setAlpha(SkinResources.getPressedDim());
		header2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rootLayout.addView(header2, headerParams2);
	}
	private void addTwoVarHeaders(Context context, int toolbarHeight)
	{
		int textSize = ScreenScaler.unscaleX((int)Float.parseFloat(
				context.getResources().getString(R.string.editorHeaderTextSize)));

		RelativeLayout.LayoutParams headerParams1 =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(100), ScreenScaler.unscaleY(50));
		headerParams1.leftMargin = ScreenScaler.unscaleOffsetX(20);
		headerParams1.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
		TextView header1 = new TextView(context);
		header1.setText(R.string.header_number);
		header1.setTextColor(Color.WHITE);
		header1.setAlpha(SkinResources.getPressedDim());
		header1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rootLayout.addView(header1, headerParams1);

		RelativeLayout.LayoutParams headerParams2 =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(200), ScreenScaler.unscaleY(50));
		// In two-variable mode the X header moves left, from 200 to 80, to make room for the Y
		// header at 400.
		headerParams2.leftMargin = ScreenScaler.unscaleOffsetX(80);
		headerParams2.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
		TextView header2 = new TextView(context);
		header2.setText(R.string.header_xvalue);
		header2.setTextColor(Color.WHITE);
		header2.setAlpha(SkinResources.getPressedDim());
		header2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rootLayout.addView(header2, headerParams2);

		RelativeLayout.LayoutParams headerParams3 =
				new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(200), ScreenScaler.unscaleY(50));
		headerParams3.leftMargin = ScreenScaler.unscaleOffsetX(400);
		headerParams3.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
		TextView header3 = new TextView(context);
		header3.setText(R.string.header_yvalue);
		header3.setTextColor(Color.WHITE);
		header3.setAlpha(SkinResources.getPressedDim());
		header3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		rootLayout.addView(header3, headerParams3);
	}

	@Override
	public void attach(Context context)
	{
		//  keep selected cell within the data range, then rebuild the table
		int row = selectedIndex / columnCount;
		// row is the data row of the selected cell; totalSz is the number of stored points.
		int totalSz = (int)AppState.getStatisticsStore(context).getSize().getDoubleValue();

		// Out-of-range selections move to the X cell of the last row, e.g. two-variable with 4
		// points and selectedIndex 20: row 6 >= 4, so 3 * 3 + 1 = 10; with 0 or 1 points the
		// result is 1.
		if (row >= totalSz)
			selectedIndex = totalSz > 1 ? ((columnCount * (totalSz-1)) + 1) : 1;

		// A fresh adapter copies the current store values, so edits made to the store appear only
		// after attach runs again.
		adapter = new DataTableAdapter(context);
		recyclerView.setAdapter(adapter);
		recyclerView.invalidate();
		// The scroll is posted so that it runs after this call returns, once the new adapter is in
		// place.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				recyclerView.scrollToPosition(selectedIndex);
			}
		});
	}

	@Override
	public void detach(Context context)
	{
		if (AppState.getStatisticsStore(context).getVariableCount() == 1)
		{
			// Counts match what the constructor added: 2 headers plus the table in one-variable
			// mode, 3 plus the table in two-variable mode, starting at child index 4.
			rootLayout.removeViews(4, 3);   //  remove header views
		}
		else
		{
			rootLayout.removeViews(4, 4);   //  remove header views
		}
		adapter = null;
		recyclerView = null;
	}
	//***********************************************************************
	//  data source for the table
	//***********************************************************************
	class DataTableAdapter extends RecyclerView.Adapter
	{
		ArrayList<Cell>	cells;
		/**
		 * Explicit selections keyed by cell position; a position that is absent falls back to the
		 * default in bindCell.
		 */
		private SparseBooleanArray selectedCells = new SparseBooleanArray(10);
		private int lastSelected = 0;

		class Cell
		{
			RoundedDecimal value; //  cell contents
		}

		DataTableAdapter(Context context)
		{
			//  set up data sources for cell rows
			cells = new ArrayList<>();

			//  set initial value for contents of column
			if (AppState.getStatisticsStore(context).getVariableCount() == 1)
			{
				// The cells are flattened row by row: data point n fills positions n*columnCount
				// to n*columnCount + columnCount - 1, with the number n+1 first.
				for (int n = 0; n < (int)AppState.getStatisticsStore(context).getSize().getDoubleValue(); ++n)
				{
					Cell cellNumber = new Cell();
					cellNumber.value = new RoundedDecimal(n+1);
					cells.add(cellNumber);

					Cell cellX = new Cell();
					cellX.value = AppState.getStatisticsStore(context).getXValue(n);
					cells.add(cellX);
				}
			}
			else
			{
				// Two-variable example: point 2 gives position 6 (number 3), 7 (X) and 8 (Y).
				for (int n = 0; n < (int)AppState.getStatisticsStore(context).getSize().getDoubleValue(); ++n)
				{
					Cell cellNumber = new Cell();
					cellNumber.value = new RoundedDecimal(n+1);
					cells.add(cellNumber);

					Cell cellX = new Cell();
					cellX.value = AppState.getStatisticsStore(context).getXValue(n);
					cells.add(cellX);

					Cell cellY = new Cell();
					cellY.value = AppState.getStatisticsStore(context).getYValue(n);
					cells.add(cellY);
				}
			}
		}

		@Override
		public int getItemCount()
		{
			return cells.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			return createHolder(viewGroup, viewType);
		}

		class CellHolder extends RecyclerView.ViewHolder	implements View.OnClickListener
		{
			TextView valueText;

			CellHolder(View view)
			{
				super(view);
				// The click listener sits on the text view inside the inflated data_row layout,
				// not on the row view itself.
				valueText = view.findViewById(R.id.value);
				valueText.setOnClickListener(this);
				valueText.setAlpha(SkinResources.getPressedDim());
			}

			@Override
			public void onClick(View v)
			{
				//  set new color for selected text, change
				//  background only for text item
				int pos = getAdapterPosition();
				// Point-number cells cannot be selected.
				if (pos % columnCount == 0) return;

				// Clearing the previous entry lets that cell fall back to pos == selectedIndex,
				// which is false once selectedIndex is updated below.
				selectedCells.delete(lastSelected); //  restore old...
				selectedCells.put(getAdapterPosition(), true);

				valueText.setSelected(true);
				lastSelected = getAdapterPosition();
				// Rebinding every cell is what removes the highlight from the previously selected
				// cell on screen.
				adapter.notifyDataSetChanged();
				// Stored in the static field so attach and later tables restore this cell.
				selectedIndex = pos;
			}
		}

		public void bindCell(CellHolder holder, int pos)
		{
			Cell cell = cells.get(pos);
			// Number cells are formatted plain and are highlighted only through selectedCells.
			if (pos % columnCount == 0)
			{
				//  set text and selection of column number cell
				holder.valueText.setText(NumberFormatter.formatPlain(cell.value));
				holder.valueText.setSelected(selectedCells.get(pos, false));
			}
			else
			{
				//  set text and selection of column value cell
				holder.valueText.setText(NumberFormatter.formatDefault(cell.value));
				// With no recorded click, the cell matching selectedIndex is highlighted, so a
				// selection restored by attach shows without a tap.
				holder.valueText.setSelected(selectedCells.get(pos, (pos == selectedIndex)));
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
		{
			bindCell((CellHolder) holder, pos);
		}

		public CellHolder createHolder(ViewGroup parent, int viewType)
		{
			// Passing attachToRoot false leaves adding the row view to the RecyclerView itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_row, parent, false);
			return new CellHolder(view);
		}
	}
}
