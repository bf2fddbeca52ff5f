/*
 * Checks the app's own multi-picture gallery from AddCase and back. The gallery button must
 * resolve to CustomGalleryActivity, which lists images from the media store and lets pictures be
 * ticked and unticked. It then returns the ticked paths under "all_path" for AddCase to show.
 * DeviceMedia stands in for the system media store, so the list content is fixed.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norvitix.liveradiology.activities.AddCase;
import com.norvitix.liveradiology.activities.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryPickerTest extends JobTest {

    /** The device's media store, holding three files; a scanned file keeps its own address. */
    public static class DeviceMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever method is called, answers with a file Uri built from the given path under
         * EXTRA_STREAM.
         */
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
            return out;
        }
        /**
         * Ignores every argument and returns the same three rows. The PDF row is there to be
         * dropped, which is why the grid shows two images.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { "/sdcard/DCIM/knee.JPG" });
            cursor.addRow(new Object[] { "/sdcard/DCIM/notes.pdf" });
            cursor.addRow(new Object[] { "/sdcard/DCIM/chest.png" });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void picturesTickedInTheGalleryGoBackToAddCase() throws Exception {
        member("Asha", "India", "Delhi");
        app.Login("asha", "pw-Asha", "gcm-asha");
        app.getCaseTitleData();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        AddCase form = launch(AddCase.class, new Intent(app, AddCase.class));
        click(form, R.id.gallery);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Resolving the Intent shows that the custom pick action is declared by
        // CustomGalleryActivity.
        assertEquals(CustomGalleryActivity.class.getName(),
                app.getPackageManager().resolveActivity(pick, 0).activityInfo.name);

        CustomGalleryActivity gallery = launch(CustomGalleryActivity.class, new Intent(pick));
        // The gallery's views are reached by position: the grid is the root's first child and the
        // done button its second.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Item 0 is ticked once and item 1 three times; an odd number of clicks leaves it ticked,
        // so both paths come back in grid order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        ((Button) root.getChildAt(1)).performClick();
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertArrayEquals(new String[] { "/sdcard/DCIM/knee.JPG", "/sdcard/DCIM/chest.png" }, result.getStringArrayExtra("all_path"));

        // Feeding the gallery's result back with the original pick Intent fills the form's grid
        // with the two paths.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(2, ((android.widget.ListView) form.findViewById(R.id.gridGallery)).getAdapter().getCount());
    }
}
