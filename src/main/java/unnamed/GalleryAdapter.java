/*
 * Shows MediaStore rows from a Cursor in a RecyclerView as square cells half the parent's measured
 * width, each loaded by Glide from a file URI built from the DATA column. Tapping a cell whose row
 * is an image passes that file URI to the hosting activity through OnImageClickListener.
 * changeCursor replaces the cursor, refreshes the list and closes the previous one, so a cursor
 * handed to changeCursor is closed by the adapter once it is replaced.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvaren.fc10bapro.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Cursor cursor = null;
    private OnImageClickListener listener;

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;

        private ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.mediaStoreImageView);
            imageView.setOnClickListener(this);
        }

        private ImageView getImageView() {
            return imageView;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row the holder currently shows, and openImage moves the
            // cursor to that row before reading it.
            openImage(getAdapterPosition());
        }
    }

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
        // The activity must implement OnImageClickListener, or this cast throws
        // ClassCastException.
        listener = (OnImageClickListener) activity;
    }

    /**
     * Returns null for the same cursor, so changeCursor never closes the cursor still in use.
     */
    private Cursor swapCursor(Cursor c) {
        if (cursor == c)
            return null;

        Cursor oldCursor = cursor;
        cursor = c;

        notifyDataSetChanged();

        return oldCursor;
    }

    private Uri getImageUri(int position) {
        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int mediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

        cursor.moveToPosition(position);
        if (cursor.getInt(mediaType) ==
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            return Uri.parse("file://" + cursor.getString(dataIndex));

        // Rows that are not images return null, which Glide then receives as the load source.
        return null;
    }

    private void openImage(int position) {
        int mediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
        int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

        cursor.moveToPosition(position);

        Uri imagePath = Uri.parse("file://" + cursor.getString(dataIndex));
        // Clicks on rows that are not images are ignored.
        if (cursor.getInt(mediaType) ==
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            listener.onImageClick(imagePath);
        }
    }

    @Override
    public int getItemCount() { return cursor == null ? 0 : cursor.getCount(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void changeCursor(Cursor c) {
        Cursor oldCursor = swapCursor(c);
        if (oldCursor != null)
            oldCursor.close();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        loadThumbnail(imageHolder, position);
    }

    // Load the thumbnail into the holder's image view
    public void loadThumbnail(ImageViewHolder holder, int position) {
        Glide.with(activity)
                .load(getImageUri(position))
                .centerCrop()
                .into(holder.getImageView());
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_view_adapter, parent, false);

        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Both sides take half the parent's measured width, so cells are square; the cast expects
        // GridLayoutManager layout params.
        layoutParams.height = parent.getMeasuredWidth() / 2;
        layoutParams.width = parent.getMeasuredWidth() / 2;
        view.setLayoutParams(layoutParams);

        return new ImageViewHolder(view);
    }

    public interface OnImageClickListener {
        void onImageClick(Uri imagePath);
    }
}
