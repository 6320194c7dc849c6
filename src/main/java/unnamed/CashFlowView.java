/*
 * Builds the cash flow editor screen: three column headers and a RecyclerView grid added to the
 * root layout at scaled positions below the toolbar. Each grid row has three cells, the row
 * number, the flow value and the repeat count, filled by RowAdapter from the cash flow store.
 * Tapping a value cell stores its adapter position in the static selectedIndex. That field
 * outlives the view, so attach can clamp it, restore it and scroll back to it. detach removes the
 * views this class added and drops its grid references.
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

public class CashFlowView extends LifecycleHooks {
    /**
     * Adapter position of the selected cell. position % 3 is the column (1 for the flow, 2 for the
     * repeat count) and position / 3 is the row. It starts at 1, the first row's flow cell.
     */
    private static int selectedIndex = 1;
    private RelativeLayout rootLayout;
    private RecyclerView recycler;
    private RowAdapter adapter;

    public CashFlowView(View root) {
        Context context = root.getContext();
        Activity activity = (Activity) context;
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        rootLayout = activity.findViewById(R.id.root_layout);

        addHeaders(context, toolbar.getHeight());

        recycler = new RecyclerView(context);
        GridLayoutManager layout = new GridLayoutManager(context, 11);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0, 1 and 2 get spans 1, 5 and 5, which add up to the grid's 11
                // columns, so each flow fills exactly one grid row.
                return (position % 3 == 0) ? 1 : 5;
            }
        });

        recycler.setLayoutManager(layout);

        LinearSnapper snapper = new LinearSnapper();
        snapper.attachToRecyclerView(recycler);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenScaler.unscaleX(690),
                ScreenScaler.unscaleY(300));
        params.leftMargin = ScreenScaler.unscaleOffsetX(20);
        // The grid sits at scaled offset 220, just under the headers at 170, and both are shifted
        // down by the toolbar's current height.
        params.topMargin = ScreenScaler.unscaleOffsetY(220) + toolbar.getHeight();
        rootLayout.addView(recycler, params);

        // attach keeps a selection left from a longer list within this one.
        attach(context);
    }

    static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Adds three fixed headers that line up over the index, flow and repeat columns at scaled
     * offsets 20, 80 and 400.
     */
    private void addHeaders(Context c, int toolbarHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenScaler.unscaleX(100),
                ScreenScaler.unscaleY(50));
        params.leftMargin = ScreenScaler.unscaleOffsetX(20);
        params.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
        TextView header = new TextView(c);
        header.setText(R.string.header_number);
        header.setTextColor(Color.WHITE);
        header.setAlpha(SkinResources.getPressedDim());
        // The text size comes from a string resource parsed as a float, cut to an int and then
        // scaled.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenScaler.unscaleX((int) Float.parseFloat(c.getResources().getString(R.string.editorHeaderTextSize))));
        rootLayout.addView(header, params);

        params = new RelativeLayout.LayoutParams(
                ScreenScaler.unscaleX(200),
                ScreenScaler.unscaleY(50));
        params.leftMargin = ScreenScaler.unscaleOffsetX(80);
        params.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
        header = new TextView(c);
        header.setText(R.string.header_cashflow);
        header.setTextColor(Color.WHITE);
        header.setAlpha(SkinResources.getPressedDim());
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenScaler.unscaleX((int) Float.parseFloat(c.getResources().getString(R.string.editorHeaderTextSize))));
        rootLayout.addView(header, params);

        params = new RelativeLayout.LayoutParams(
                ScreenScaler.unscaleX(200),
                ScreenScaler.unscaleY(50));
        params.leftMargin = ScreenScaler.unscaleOffsetX(400);
        params.topMargin = ScreenScaler.unscaleOffsetY(170) + toolbarHeight;
        header = new TextView(c);
        header.setText(R.string.header_repeat);
        header.setTextColor(Color.WHITE);
        header.setAlpha(SkinResources.getPressedDim());
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenScaler.unscaleX((int) Float.parseFloat(c.getResources().getString(R.string.editorHeaderTextSize))));
        rootLayout.addView(header, params);
    }

    @Override
    public void attach(Context context) {
        int count = AppState.getCashFlowStore(context).size();
        // If the selected row no longer exists, the selection moves to the last row's flow cell,
        // or to position 1 when one flow or none remains. For example, with 2 flows and
        // selectedIndex 9 (row 3): 9 / 3 = 3 >= 2, so it becomes (2 - 1) * 3 + 1 = 4.
        if (selectedIndex / 3 >= count) {
            selectedIndex = count > 1 ? (count - 1) * 3 + 1 : 1;
        }
        adapter = new RowAdapter(context);
        recycler.setAdapter(adapter);
        recycler.invalidate();
        // The scroll is posted so it runs later on the UI thread, after the new adapter has been
        // set.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                recycler.scrollToPosition(selectedIndex);
            }
        });
    }

    @Override
    public void detach(Context c) {
        // Removes four children starting at index 4. These are the three headers plus the grid
        // only if the root layout held exactly four children before this view was built.
        rootLayout.removeViews(4, 4);
        adapter = null;
        recycler = null;
    }

    class RowAdapter extends RecyclerView.Adapter {
        /**
         * Positions marked by taps. At most one entry is kept, because each tap deletes the
         * previous selectedPos first.
         */
        private SparseBooleanArray selected;
        Context context;
        ArrayList<Item> items;

        RowAdapter(Context c) {
            selected = new SparseBooleanArray(10);

            context = c;
            items = new ArrayList<>();

            for (int i = 0; i < AppState.getCashFlowStore(c).size(); i++) {
                // Three items are appended per flow in column order, so item index = row * 3 +
                // column, matching the span lookup and selectedIndex.
                items.add(new Item(new RoundedDecimal(i)));//programmatic item - row index indicator.
                items.add(new Item(AppState.getCashFlowStore(c).getFlow(i)));
                items.add(new Item(new RoundedDecimal(AppState.getCashFlowStore(c).getAmount(i))));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCell(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RowAdapter.CellHolder) holder, position);
        }

        /**
         * Position of the last tap in this adapter. It starts at 0, an index cell, so the first
         * delete removes nothing.
         */
        private int selectedPos = 0;

        class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView valueView;

            CellHolder(View itemView) {
                super(itemView);
                valueView = itemView.findViewById(R.id.value);
                valueView.setOnClickListener(this);
                valueView.setAlpha(SkinResources.getPressedDim());
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                int column = position % 3;

                //ignore if user tapped the index indicator
                if (column == 0) {
                    return;
                }


                RowAdapter.this.selected.delete(selectedPos);

                RowAdapter.this.selected.put(getAdapterPosition(), true);

                valueView.setSelected(true);
                selectedPos = getAdapterPosition();

                // Rebinding every cell lets bindRow clear the highlight from the cell that was
                // selected before.
                adapter.notifyDataSetChanged();

                // Saved statically so the selection survives detach and is available through
                // getSelectedIndex.
                selectedIndex = position;
            }
        }

        public void bindRow(CellHolder holder, int position) {
            Item item = items.get(position);

            if (position % 3 == 0) {
                //a programmatic item - row index indicator
                holder.valueView.setText(NumberFormatter.formatPlain(item.value));
                // Index cells are highlighted only if they are marked as selected.
                holder.valueView.setSelected(selected.get(position, false));
            } else {
                //show content of the cell
                holder.valueView.setText(NumberFormatter.formatDefault(item.value));
                // Value cells not yet tapped in this adapter fall back to the static
                // selectedIndex, so a restored selection shows highlighted until the first tap.
                holder.valueView.setSelected(selected.get(position, position == selectedIndex));
            }
        }

        public CellHolder createCell(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_row, parent, false);
            return new CellHolder(view);
        }

        class Item {
            // for representing each grid item
            RoundedDecimal value;

            Item(RoundedDecimal v) {
                value = v;
            }
        }
    }
}
