package com.zalvaren.fc10bapro;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.Settings;
import unnamed.GalleryAdapter;

/**
 * The LoaderCallbacks type is raw, so onLoadFinished receives Object and casts it to Cursor.
 */
public class GalleryViewActivity extends Activity implements
        LoaderManager.LoaderCallbacks, GalleryAdapter.OnImageClickListener {
    private GalleryAdapter thumbnailAdapter;

    /**
     * Runs on every delivery, including reloads when the media store content changes.
     */
    public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
        // Hand the new cursor to the adapter.
        thumbnailAdapter.changeCursor(cursor);
    }

    @Override
    public void onImageClick(Uri contentUri) {
        // Return the selected image's URI.
        Intent intent = new Intent();
        // The caller receives the picked image as the result's data URI.
        intent.setData(contentUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        // Initialize a RecyclerView and set its adapter.
        RecyclerView gallery = findViewById(R.id.thumbnailRecyclerView);
        // Thumbnails are shown in two columns.
        gallery.setLayoutManager(new GridLayoutManager(this, 2));
        // Initialize thumbnail adapter without a cursor for now.
        thumbnailAdapter = new GalleryAdapter(this);
        gallery.setAdapter(thumbnailAdapter);
        // initLoader with id 0 reuses an existing loader after a configuration change instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);
        Settings.setActive(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Pick columns needed for display; ID, date added, file path and media type.
        final String[] mediaList = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
        };
        // Create a CursorLoader object.
        return new CursorLoader(
                this,
                // Result URI.
                MediaStore.Files.getContentUri("external"),
                // Columns to return for each row.
                mediaList,
                // Return image files only (i.e., not video).
                MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                // Do not filter results.
                null,
                // Sort order.
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC ");

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast holds because onCreateLoader always returns a CursorLoader.
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Remove the cursor from the adapter.
        thumbnailAdapter.changeCursor(null);
    }
}
