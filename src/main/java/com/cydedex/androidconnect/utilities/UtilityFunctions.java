package com.cydedex.androidconnect.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.R;
import com.cydedex.androidconnect.interfaces.IId;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for sharing images, dp/px conversion, trimming asset lists for intents, id
 * extraction and the custom toast.
 */
public class UtilityFunctions {

    public static String sGettyPrivateStorageBase = "GettyStorage.";
    public static int sRefreshRecyclerViews = 0x111; // this is used throughout as the request code between a recyclerview on an activity and the corresponsing detail view of a board item.
    // the idea being if an asset is 'liked' it is added to saved/downloaded assets. When coming back to the list view it should be loaded to show the new saved assets

    public static Uri getLocalBitmapUri(Context c, Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The millisecond timestamp gives each share its own file. Files go to the app's
            // external pictures directory and are not deleted here.
            File file = new File(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A content link through the app's FileProvider: a file link leaving the app throws
            // from Android 7 on.
            bmpUri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when writing the file throws an IOException.
        return bmpUri;
    }

    // the following exist as a way to give us precision of the dimen value that we need on a particular device from xml
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The 160.0F literal forces float division. At 480 dpi the scale is 3.0, so 300 px gives
        // 100 dp.
        float dp = px / (metrics.densityDpi / 160.0F);
        return dp;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of the above: at 480 dpi, 100 dp gives 300 px.
        float px = dp * (metrics.densityDpi / 160.0F);
        return px;
    }

    // there is a size limit to intent extras. if we allow for limitless amounds of assets to an intent it will crash
    // this function will help reduce the size of the array of assets to be passed for too many items
    public static ArrayList<MediaAsset> batchForAdp(ArrayList<? extends MediaAsset> assets, int position) {
        // Keeps a window of up to 30 items, from position-15 up to but not including position+15,
        // clamped to the list. With 100 items and position 50 that is 35..64; with position 5 it
        // is 0..19. The chosen item then sits at position - start in the batch, and callers need
        // that index. Position should lie inside the list, because a start past the end makes
        // subList throw.
        int start = position - 15 > 0 ? position - 15 : 0;
        List<? extends MediaAsset> temp = assets.subList(start, (position + 15 < assets.size() ? position + 15 : assets.size()));
        // Copies the view, so the batch does not depend on later changes to the source list.
        return new ArrayList<>(temp);
    }

    // taken from above but for just regular arraylists without a specific root class
    public static ArrayList<?> batchForIntent(ArrayList<?> assets, int position) {
        // Same 30-item window as batchForAdp.
        int start = position - 15 > 0 ? position - 15 : 0;
        List<?> temp = assets.subList(start, (position + 15 < assets.size() ? position + 15 : assets.size()));
        return new ArrayList<>(temp);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
    /**
     * Generics are invariant, so only an ArrayList<Object> binds here; an ArrayList<String> does
     * not.
     */
    public static boolean isNullOrEmpty(ArrayList<Object> s) {
        return s == null || s.isEmpty();
    }

    /**
     * Returns an empty list, never null, for null or empty input.
     */
    public static ArrayList<String> getAssetIds(ArrayList<? extends IId> mAssets) {
        ArrayList<String> arr = new ArrayList<>();
        if (mAssets != null && !mAssets.isEmpty()) {
            for (IId ass : mAssets) {
                arr.add(ass.getId());
            }
        }
        return arr;
    }

    public static ArrayList<String> getIds(ArrayList<PreviouslyViewedAsset> arr) {
        // Unlike getAssetIds, this returns null for both null and empty input, so callers must
        // check for null.
        if (arr == null) return null;
        ArrayList<String> id = new ArrayList<>();
        if (arr.isEmpty()) return null;
        for (PreviouslyViewedAsset t : arr) {
            id.add(t.getId());
        }
        return id;
    }

    /**
     * Only builds the toast; the caller must call show().
     */
    public static Toast toaster(Context c, String message) {
        Toast toast = new Toast(c);
        LayoutInflater inflater = LayoutInflater.from(c);
        // With a null parent, layout params on the layout's root view are not applied.
        View customToastView = inflater.inflate(R.layout.custom_toast, null);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastText = (TextView) customToastView.findViewById(R.id.textView_message);
        toastText.setText(message);

        toast.setView(customToastView);
        return toast;
    }
}
