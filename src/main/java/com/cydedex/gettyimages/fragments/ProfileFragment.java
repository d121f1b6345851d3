/*
 * Profile screen that shows the signed-in user's name and a downloads list area, and pairs image
 * metadata with download history entries. It registers on the default EventBus in onCreate and
 * unregisters in onDestroy. Between those calls, sign-in, current-customer and sign-out events
 * update the name label, and metadata responses are merged into DownloadAssetItems. The host
 * activity must implement OnFragmentInteractionListener, or attach fails.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.events.CurrentCustomerResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.SignInRequestEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragment extends Fragment {
    private Retrofit mRetroFit;
    /**
     * The app-wide default bus; this fragment subscribes for its whole onCreate to onDestroy
     * lifetime.
     */
    private EventBus mBus = EventBus.getDefault();
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String userName;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<DownloadHistoryItem> downloadHistoryItems;
    private ArrayList<String> listOfIds;
    private ArrayList<DownloadAssetItem> downloadAssetItems;
    /**
     * Keyed by asset id; a later asset with the same id replaces the earlier entry.
     */
    private HashMap<String, ImageAsset> downloadMap;
    private TextView textView_UserName;
    private ArrayList<String> mDownloadItemTitles;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor sharedpreferenceseditor;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an object that is already registered registers again, so the check
        // keeps onCreate safe to repeat.
        if (!mBus.isRegistered(this)) {
            mBus.register(this);
        }
        listOfIds = new ArrayList<>();
        downloadHistoryItems = new ArrayList<>();
        mDownloadItemTitles = new ArrayList<>();
        downloadAssetItems = new ArrayList<>();
        downloadMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        initUI(root);
        return root;
    }

    private void initUI(View view) {
        textView_UserName = (TextView) view.findViewById(R.id.textView_profile_username);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.profileDownloadsRecyclerView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_profile);

        // The stored name is shown at once; sign-in and customer events overwrite it later.
        String userName = LoginStorageUtils.getUserName(getContext());
        textView_UserName.setText(userName);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time instead of later, when the listener would be needed.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pairs entries by index: asset i goes with history item i. Results are appended to the
     * downloadAssetItems field and the same list is returned. For example, three history items and
     * three assets add three pairs and three map entries, and a second call appends three more.
     * imageAssets must hold at least as many entries as downloadHistoryItems, or get(e) throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<DownloadAssetItem> combine(ArrayList<ImageAsset> imageAssets, ArrayList<DownloadHistoryItem> downloadHistoryItems) {
        // The bound of size()-1 with <= visits every index; an empty history list skips the loop.
        for (int e = 0; e <= downloadHistoryItems.size() - 1; e++) {
            downloadMap.put(imageAssets.get(e).getId(), imageAssets.get(e));
            downloadAssetItems.add(new DownloadAssetItem(imageAssets.get(e), downloadHistoryItems.get(e)));
        }
        return downloadAssetItems;
    }

    public void displayDownloadHistoryForLoggedInUser(ArrayList<DownloadHistoryItem> downloadHistoryItems) {
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Enables pull-to-refresh, which initUI left in its layout default.
        mSwipeRefreshLayout.setEnabled(true);

        // Clearing the adapter leaves the list empty until an adapter is set.
        mRecyclerView.setAdapter(null);
        mRecyclerView.bringToFront();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBus.isRegistered(this)) {
            mBus.unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onSignInRequestEvent(SignInRequestEvent event) {
        // The name is saved and then read back, so the label shows exactly what storage returns.
        LoginStorageUtils.saveUserName(event.getContext(), event.getUserName());
        textView_UserName.setText(LoginStorageUtils.getUserName(event.getContext()));
    }

    /**
     * These handlers write to textView_UserName, which initUI assigns in onCreateView.
     */
    @Subscribe
    public void onCurrentCustomerResponseEvent(CurrentCustomerResponseEvent event) {
        // The name fetched after a sign-in, which the service has stored.
        textView_UserName.setText(event.getmUserName());
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        // The last valid index; an empty asset list gives -1 and the loop does not run.
        int responseSize = event.getAssets().size() - 1;
        for (int i = 0; i <= responseSize; i++) {
            mDownloadItemTitles.add(event.getAssets().get(i).getTitle());
        }
        // combine returns the same list object it appended to, so this assignment keeps the field
        // pointing at the accumulated pairs.
        downloadAssetItems = combine(event.getAssets(), downloadHistoryItems);
    }

    public void stopRefreshing() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onSignOutEvent(SignOutEvent event) {
        textView_UserName.setText("Please Sign In");
        // INVISIBLE hides the list but keeps its layout space, unlike GONE.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
