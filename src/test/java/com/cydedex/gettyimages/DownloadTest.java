/*
 * Robolectric tests that drive the download dialog of AdpActivity against StandInServer, from the
 * detail screen's download button through the plan list, licence page, progress view and result.
 * openDetail first fetches the asset's metadata over the default EventBus through a Requester,
 * then starts the activity with the extras a curated set's grid would pass. tapDownload polls
 * dialogShown, which stores the DownloadFragment in mDialog as a side effect, so it must run
 * before find, tap, list, row or status are used. Host.waitFor and Host.settle pump the main
 * looper while background work runs. Outcomes are read from the status text, files under the app's
 * external directories, the media scanner shadow and the history fetched through a second
 * Requester.
 */
package com.cydedex.gettyimages;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.fragments.DownloadFragment;
import com.cydedex.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download dialog, opened from the asset detail screen's download button, against the stand-in. */
@RunWith(StandInTestRunner.class)
public class DownloadTest {

    /**
     * Signed-in token whose account, in these tests, is offered download plans (UltraPack, Premium
     * Access, Easy Access) besides the free comp.
     */
    private static final String AVERY = "tok-avery-7f3k2m";
    /**
     * Signed-in token of a user without products; the last test shows that the dialog then opens
     * straight on the licence page.
     */
    private static final String ROWAN = "tok-rowan-9q8w1e";
    /**
     * Set in openDetail and used for getExternalFilesDir, resource strings and the permission
     * shadow.
     */
    private Application mApp;
    private AdpActivity mAdp;
    /**
     * Null until dialogShown first finds the fragment; every view lookup goes through its view.
     */
    private DownloadFragment mDialog;

    /** Takes what the app's services answer to the requests a grid, the profile's history and a file download post. */
    public static class Requester {
        /**
         * Stays null until this instance's metadata answer arrives, which is what openDetail polls
         * for.
         */
        ArrayList<ImageAsset> mAssets;
        /**
         * Stays null until this instance's history answer arrives; history() polls for a non-null
         * value.
         */
        ArrayList<DownloadHistoryItem> mHistory;
        /**
         * Collects finished and error events in arrival order, with no requester check, so any
         * registered Requester gets every download end posted on the bus.
         */
        final List<Object> mEnds = new ArrayList<>();

        @Subscribe
        public void onMetadataImageResponseEvent(MetadataImageResponseEvent e) {
            // The identity check means only the answer to this instance's own request is kept;
            // answers for other requesters on the same bus are ignored.
            if (e.getRequester() == this) mAssets = e.getAssets();
        }

        @Subscribe
        public void onDownloadHistoryResponseEvent(DownloadHistoryResponseEvent e) {
            if (e.mRequester == this) mHistory = e.getDownloadHistory();
        }

        @Subscribe
        public void onAssetDownloadFinishedEvent(AssetDownloadFinishedEvent e) {
            // Unlike the responses above, any finished download is recorded here, whoever asked
            // for it.
            mEnds.add(e);
        }

        @Subscribe
        public void onAssetDownloadErrorEvent(AssetDownloadErrorEvent e) {
            mEnds.add(e);
        }
    }

    @Before
    public void setUp() {
        StandInServer.reset();
        mApp = RuntimeEnvironment.getApplication();
        // Mounted external storage lets downloads be written; failedFileDownloadsShowTheirMessage
        // switches it to unmounted to get the cant-write status.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the detail screen of one image with the extras a curated set's grid puts, signed in with the token. */
    private void openDetail(String token, String id, boolean storagePermission) throws Exception {
        // A null token leaves the user signed out, which the tests use for the comp-only licence
        // path; the token is passed as both arguments of saveLogin.
        if (token != null) LoginStorageUtils.saveLogin(mApp, token, token);
        // Without this grant, the download button asks for WRITE_EXTERNAL_STORAGE first and no
        // dialog opens (see downloadWaitsForTheStoragePermission).
        if (storagePermission) shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Requester grid = new Requester();
        EventBus.getDefault().register(grid);
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(id));
        // The assets come from a real metadata request because batchForAdp needs the ImageAsset
        // list; waitFor gives the answer at most ten seconds.
        EventBus.getDefault().post(new MetadataRequestEvent(ids, grid));
        assertTrue(Host.waitFor(() -> grid.mAssets != null));
        Intent intent = new Intent(mApp, AdpActivity.class);
        // Batching starts at index 0, matching assetPosition 0 and totalCount 1 for the single id.
        intent.putExtra("assets", UtilityFunctions.batchForAdp(grid.mAssets, 0));
        intent.putExtra("searchType", "curatedSet");
        intent.putExtra("assetIds", ids);
        intent.putExtra("assetType", "photo");
        intent.putExtra("assetPosition", 0);
        intent.putExtra("totalCount", 1);
        mAdp = Robolectric.buildActivity(AdpActivity.class, intent).setup().get();
        // Waiting until the button is shown lets every test click it right away.
        assertTrue(Host.waitFor(() -> mAdp.findViewById(R.id.imageButton_downloadAsset).isShown()));
    }

    /** Taps the download button; the dialog shows the licence page or, once the plans are in, the plan list. */
    private void tapDownload() throws Exception {
        mAdp.findViewById(R.id.imageButton_downloadAsset).performClick();
        // dialogShown is polled rather than called once, as the dialog and its contents appear
        // only after the looper runs.
        assertTrue(Host.waitFor(this::dialogShown));
    }

    private boolean dialogShown() {
        mDialog = (DownloadFragment) mAdp.getSupportFragmentManager().findFragmentByTag("download_fragment");
        // The view is null until the fragment creates it. The dialog counts as ready once either
        // the licence accept button is shown (signed-out or productless user) or the plan list has
        // rows (for example AVERY on 710051, with four rows).
        return mDialog != null && mDialog.getView() != null
                && (shown(R.id.download_comp_accept_button) || list().getChildCount() > 0);
    }

    private View find(int id) {
        // Needs mDialog set by dialogShown, otherwise this throws a NullPointerException.
        return mDialog.getView().findViewById(id);
    }

    private boolean shown(int id) {
        // The null check covers pages whose layout lacks the view, such as the accept button while
        // the plan list is showing.
        return find(id) != null && find(id).isShown();
    }

    private void tap(int id) {
        // Asserting visibility first makes a test fail where the control is hidden, instead of
        // clicking a view the user could not reach.
        assertTrue(shown(id));
        find(id).performClick();
    }

    private ListView list() {
        return (ListView) find(R.id.downloadListView);
    }

    /** The list's row at the position, scrolled into view as the user would. */
    private View row(int position) {
        // A ListView holds child views only for visible rows, so the row is scrolled in and the
        // layout left to settle before it is looked up.
        list().setSelection(position);
        Host.settle(100);
        // Child index is the adapter position minus the first visible position; with position 3
        // and first visible 1, child 1 is wrong and child 2 is returned.
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private Spinner spinner(int position) {
        // Rows follow the chosen plan: in these tests row 0 holds the plan spinner, row 1 the size
        // and, for Easy Access, row 2 the project code.
        return row(position).findViewById(R.id.downloadSpinner);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads the adapter's items as Strings, in adapter order, so lists can be compared with
        // assertEquals.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add((String) spinner.getAdapter().getItem(i));
        return items;
    }

    private void choosePlan(int position, int rows) throws Exception {
        spinner(0).setSelection(position);
        // A new plan rebuilds the rows, so the wait is on the row count; for example choosePlan(1,
        // 3) expects Premium Access's three rows.
        assertTrue(Host.waitFor(() -> list().getCount() == rows));
    }

    private boolean status(int text) {
        TextView status = (TextView) find(R.id.download_status_textView);
        // False while the status view is absent, as on the plan list; otherwise it compares with
        // the resource text.
        return status != null && status.getText().toString().equals(mApp.getString(text));
    }

    private File saved(String id) {
        // The comp and the licensed image of an id are both expected at
        // Pictures/GettyImages/<id>.jpg in the app's external files directory.
        return new File(mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GettyImages/" + id + ".jpg");
    }

    /** The user's download history on the stand-in, newest first, as the profile's downloads page asks for it. */
    private List<String> history() throws Exception {
        final Requester profile = new Requester();
        EventBus.getDefault().register(profile);
        // Asks for page 1 with 30 items, using the stored token, so the test must be signed in.
        EventBus.getDefault().post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mApp), profile, 1, 30));
        assertTrue(Host.waitFor(() -> profile.mHistory != null));
        List<String> ids = new ArrayList<>();
        // Keeps the ids in response order, so get(0) is the newest download.
        for (DownloadHistoryItem item : profile.mHistory) ids.add(item.getId());
        return ids;
    }

    @Test
    public void signedOutAcceptingTheLicenceDownloadsTheCompWithProgress() throws Exception {
        openDetail(null, "710001", true);
        tapDownload();
        assertTrue(shown(R.id.legal_webview));
        // The licence page is checked only by a URL fragment, not by its content.
        assertTrue(shadowOf((android.webkit.WebView) find(R.id.legal_webview)).getLastLoadedUrl().contains("LicenseAgreements"));

        tap(R.id.download_comp_accept_button);
        assertTrue(Host.waitFor(() -> status(R.string.download_success)));
        // After success the bar must be full (100) and the saved path must have gone to the media
        // scanner.
        assertEquals(100, ((ProgressBar) find(R.id.download_progressBar)).getProgress());
        assertTrue(shown(R.id.download_success_icon));
        assertTrue(saved("710001").length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("710001").getPath()));
    }

    @Test
    public void licensedDownloadTakesPlanSizeAndNotesAndIsRecorded() throws Exception {
        openDetail(AVERY, "710051", true);
        tapDownload();
        // The comp is the last plan entry for a user with products.
        assertEquals(Arrays.asList("UltraPack - 0/20", "Premium Access - Archive Agreement", "Free low-resolution comp"),
                items(spinner(0)));
        List<String> sizes = items(spinner(1));
        assertEquals(3, sizes.size());
        // The third size entry ends with the largest pixel dimensions and format.
        assertTrue(sizes.get(2).endsWith("3648 x 5472 px - jpg"));
        assertTrue(row(2).findViewById(R.id.download_note_edit_text).isShown());

        tap(R.id.downloadOkButton);
        // UltraPack needs notes: OK without them shows a toast and stays on the list, with no
        // allowed-use page.
        assertEquals(mApp.getString(R.string.download_notes_required), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.allowed_use_relativeLayout));

        ((EditText) row(2).findViewById(R.id.download_note_edit_text)).setText("Regatta report");
        tap(R.id.downloadOkButton);
        // Host.texts gathers the shown texts of the allowed-use page, which must list the
        // editorial restriction.
        assertTrue(Host.texts(find(R.id.allowed_use_relativeLayout)).contains("Editorial use only: news, reviews and commentary."));
        tap(R.id.download_finalDownload_Button);
        assertTrue(Host.waitFor(() -> status(R.string.download_success)));
        assertTrue(saved("710051").length() > 0);
        // The download is recorded in history as well as written to disk.
        assertEquals("710051", history().get(0));
    }

    @Test
    public void withSaveToDeviceOffTheDownloadIsRecordedButNoFileWritten() throws Exception {
        openDetail(AVERY, "710001", true);
        tapDownload();
        assertEquals("Easy Access - Studio Agreement", items(spinner(0)).get(0));
        // Entry "none" at index 0 counts as no project code; OK is refused until another entry is
        // chosen.
        assertEquals(Arrays.asList("none", "ALPHA", "BETA"), items(spinner(2)));
        CheckBox save = row(3).findViewById(R.id.filterCheckBox);
        // Save to device starts checked, so one click clears it.
        save.performClick();
        assertFalse(save.isChecked());

        tap(R.id.downloadOkButton);
        assertEquals(mApp.getString(R.string.download_requires_project_code), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.allowed_use_relativeLayout));
        spinner(2).setSelection(1);
        Host.settle(200);
        tap(R.id.downloadOkButton);
        tap(R.id.download_finalDownload_Button);
        assertTrue(Host.waitFor(() -> status(R.string.download_success)));
        // With save cleared no file is written, yet the download still appears in history.
        assertFalse(saved("710001").exists());
        assertEquals("710001", history().get(0));
    }

    @Test
    public void aVideosCompIsSavedAndHandedToTheGalleryAsAnMp4() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Requester dialog = new Requester();
        // The dialog is bypassed and its request posted directly, so no activity is needed; the
        // Requester only catches the end event.
        EventBus.getDefault().register(dialog);
        // what the download dialog posts for the comp of a video
        EventBus.getDefault().post(new AssetDownloadRequestEvent(System.getProperty("standin.address")
                + "/media/820001/comp.mp4", "820001", "mp4", dialog, true));
        assertTrue(Host.waitFor(() -> !dialog.mEnds.isEmpty()));
        assertTrue(dialog.mEnds.get(0) instanceof AssetDownloadFinishedEvent);
        File video = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "GettyImages/820001.mp4");
        assertTrue(video.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        // The media scanner must get the mp4 type, not an image type, and the file goes under
        // Movies.
        assertEquals(Arrays.asList("video/mp4"), new ArrayList<>(ShadowMediaScannerConnection.getSavedMimeTypes()));
    }

    @Test
    public void cancellingARunningDownloadStopsIt() throws Exception {
        final ConcurrentLinkedQueue<Runnable> writes = new ConcurrentLinkedQueue<>();
        // AsyncTask work is queued here instead of run, which holds the file write until the test
        // releases it.
        ShadowPausedAsyncTask.overrideExecutor(writes::add);
        openDetail(null, "710001", true);
        tapDownload();
        tap(R.id.download_comp_accept_button);
        // The file has arrived and its write is queued (held here) when the user cancels.
        assertTrue(Host.waitFor(() -> !writes.isEmpty()));
        // The progress button cancels while the download runs; the status changes at once.
        tap(R.id.download_progress_button);
        assertTrue(status(R.string.download_cancelled));

        // Running the held writes after cancelling must neither change the status nor create the
        // file, and the button then reads OK.
        for (Runnable write : writes) write.run();
        Host.settle(300);
        assertTrue(status(R.string.download_cancelled));
        assertFalse(saved("710001").exists());
        assertEquals(mApp.getString(R.string.ok), ((TextView) find(R.id.download_progress_button)).getText().toString());
    }

    @Test
    public void refusedDownloadLeavesTheSpinnerForTheFailureView() throws Exception {
        openDetail(AVERY, "710051", true);
        tapDownload();
        choosePlan(1, 3); // Premium Access: its downloads are used up, so the stand-in refuses
        tap(R.id.downloadOkButton);
        tap(R.id.download_finalDownload_Button);
        // A refused download shows the failure view with its retry button; the setProgress view
        // must be gone from the dialog's tree.
        assertTrue(Host.waitFor(() -> shown(R.id.could_not_complete_retryButton)));
        assertNull(find(R.id.setProgress));
        assertFalse(saved("710051").exists());
        // A refused download is not recorded in history.
        assertFalse(history().contains("710051"));

        tap(R.id.could_not_complete_retryButton);
        // Retry brings back the plan list; the plan must be chosen again, and the flow reaches the
        // final download button once more.
        assertTrue(Host.waitFor(() -> list().getChildCount() > 0 && list().isShown() && shown(R.id.downloadOkButton)));
        choosePlan(1, 3);
        tap(R.id.downloadOkButton);
        assertTrue(shown(R.id.download_finalDownload_Button));
    }

    @Test
    public void failedFileDownloadsShowTheirMessage() throws Exception {
        openDetail(null, "710001", true);
        tapDownload();
        // Stopping the server makes the file request fail; the finally block restarts it even if
        // the wait fails, so later steps and tests can reach it.
        StandInServer.stop();
        try {
            tap(R.id.download_comp_accept_button);
            assertTrue(Host.waitFor(() -> status(R.string.download_could_not_complete)));
        } finally {
            StandInServer.start();
        }
        // Leaves the failure before the second attempt, which tests the storage case.
        tap(R.id.download_progress_button);

        // With storage unmounted the file cannot be written, giving the cant-write status and no
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tapDownload();
        tap(R.id.download_comp_accept_button);
        assertTrue(Host.waitFor(() -> status(R.string.download_failed_cant_write)));
        assertFalse(saved("710001").exists());
    }

    @Test
    public void downloadOpensAfterTheAddToBoardDialogIsClosedWithBack() throws Exception {
        openDetail(AVERY, "710001", true);
        mAdp.findViewById(R.id.imageButton_adpAddToBoards).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Cancelling the add-to-board dialog must not stop the download dialog opening afterwards.
        ShadowDialog.getLatestDialog().cancel(); // as Back or a tap outside it does
        Host.settle(100);
        tapDownload();
    }

    @Test
    public void downloadWaitsForTheStoragePermission() throws Exception {
        openDetail(null, "710001", false);
        mAdp.findViewById(R.id.imageButton_downloadAsset).performClick();
        Host.settle(200);
        // Without the grant, the tap only requests WRITE_EXTERNAL_STORAGE and no dialog fragment
        // is added.
        String[] asked = shadowOf(mAdp).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        assertNull(mAdp.getSupportFragmentManager().findFragmentByTag("download_fragment"));

        // The permission result is delivered by calling the callback directly; a denial shows a
        // toast and still adds no dialog.
        mAdp.onRequestPermissionsResult(AdpActivity.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Host.settle(200);
        assertEquals(mApp.getString(R.string.permission_to_download_necessary), ShadowToast.getTextOfLatestToast());
        assertNull(mAdp.getSupportFragmentManager().findFragmentByTag("download_fragment"));

        // The grant is made on the shadow as well as passed in the result, then the dialog must
        // open.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mAdp.onRequestPermissionsResult(AdpActivity.PERMISSION_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.waitFor(this::dialogShown));
    }

    @Test
    public void saveToDeviceClearedBeforeAnotherPlanIsChosenStaysCleared() throws Exception {
        openDetail(AVERY, "710051", true);
        tapDownload();
        ((CheckBox) row(3).findViewById(R.id.filterCheckBox)).performClick();
        choosePlan(1, 3);
        assertFalse(((CheckBox) row(2).findViewById(R.id.filterCheckBox)).isChecked());
        choosePlan(0, 4);
        assertFalse(((CheckBox) row(3).findViewById(R.id.filterCheckBox)).isChecked());
        ((EditText) row(2).findViewById(R.id.download_note_edit_text)).setText("Regatta report");
        tap(R.id.downloadOkButton);
        tap(R.id.download_finalDownload_Button);
        assertTrue(Host.waitFor(() -> status(R.string.download_success)));
        // Success without a saved file shows the cleared choice was honoured.
        assertFalse(saved("710051").exists());
    }

    @Test
    public void thePlanChosenDecidesTheRowsAndTheCompNeedsNoPlan() throws Exception {
        openDetail(AVERY, "710051", true);
        tapDownload();
        assertEquals(4, list().getCount()); // plan, size, notes, save to device
        choosePlan(1, 3); // Premium Access asks for no notes
        // Under the comp, save to device is in row 1.
        choosePlan(2, 2); // the comp: plan and save to device only, and the comp is always saved
        CheckBox save = row(1).findViewById(R.id.filterCheckBox);
        save.performClick();
        // Clicking it leaves it checked, as the comp is always saved.
        assertTrue(save.isChecked());
        tap(R.id.downloadOkButton);
        // OK with the comp chosen leads to the licence page, which shows the sign-in hint for more
        // downloads.
        assertTrue(shown(R.id.download_comp_accept_button));
        assertEquals(mApp.getString(R.string.logged_in_to_download_more),
                ((TextView) find(R.id.txt_login_to_download_more)).getText().toString());
        tap(R.id.download_comp_cancel_button);

        // A signed-in user without products goes straight to the licence page.
        LoginStorageUtils.saveLogin(mApp, ROWAN, ROWAN);
        tapDownload();
        assertTrue(shown(R.id.download_comp_accept_button));
        assertFalse(shown(R.id.downloadOkButton));
    }
}
