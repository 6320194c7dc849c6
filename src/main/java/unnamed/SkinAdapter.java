/*
 * A RecyclerView adapter that lists one item per skin counted by SkinResources. Each item shows a
 * Glide-loaded thumbnail and a description from a string array, and only the item at selectedIndex
 * is marked selected. A tap sends the holder's adapter position to the listener given to the
 * constructor. That listener is static, so constructing another adapter changes the target for
 * taps in every existing holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvaren.fc10bapro.R;

public class SkinAdapter
        extends RecyclerView.Adapter {
    private static OnSkinClickListener clickListener;

    private int selectedIndex;
    private String[] skinDescriptions;
    private Context context;

    SkinAdapter(int selectedIndex, OnSkinClickListener listener, Context context) {
        this.selectedIndex = selectedIndex;
        // Descriptions are indexed by position, so this array needs at least getSkinCount entries
        // or bind throws ArrayIndexOutOfBoundsException.
        this.skinDescriptions = context.getResources().getStringArray(R.array.skin_description_array);
        clickListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return SkinResources.getSkinCount();
    }

    public interface OnSkinClickListener {
        void onSkinClick(int index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void bind(SkinViewHolder holder, int index) {
        // The drawable id is boxed as an Integer so Glide loads it as an Android resource id.
        Glide.with(context).load(Integer.valueOf(SkinResources.getThumb(index))).into(holder.getImageView());
        holder.itemView.setSelected(index == selectedIndex);
        holder.descriptionView.setText(skinDescriptions[index]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from newViewHolder, so this cast to SkinViewHolder holds.
        bind((SkinViewHolder)holder,position);
    }

    class SkinViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView descriptionView;

        SkinViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image_gallery_view);
            descriptionView = itemView.findViewById(R.id.skin_description);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the holder's data is
            // changing, and it is passed on unchanged.
            clickListener.onSkinClick(getAdapterPosition());
        }

        ImageView getImageView(){
            return imageView;
        }
    }

    public SkinViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_adapter, parent, false);
        return new SkinViewHolder(view);
    }
}
