/*
 * Shows a dialog for editing a search Filter in a list, then passes the result to the host
 * activity and the default EventBus. The filter arrives as a parcelable argument and is read back
 * in onCreate. It is wrapped in a FilterAdapter once the view exists. Search posts a
 * FilterSearchEvent, gives the same filter to the IFilterDialogCallback host, and closes. Clear
 * swaps in a new empty Filter with a new adapter. The host must implement IFilterDialogCallback,
 * or attaching throws.
 */
package com.cydedex.gettyimages.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.FilterAdapter;
import com.cydedex.gettyimages.interfaces.IFilterDialogCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;

public class FilterFragment extends DialogFragment {

    public Filter filter;
    public int filterListHeight;
    private IFilterDialogCallback mListener;
    /**
     * The app-wide default bus, so subscribers elsewhere receive the FilterSearchEvent.
     */
    private EventBus mBus = EventBus.getDefault();
    private FilterAdapter mFilterAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FilterFragment newInstance(Filter filter) {
        FilterFragment fragment = new FilterFragment();
        Bundle b = new Bundle();
        //Bundle filter
        b.putParcelable("filter", filter==null? new Filter() : filter);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();

        // Without arguments the filter field stays null.
        if(b!=null) {
            //Store filter passed to fragment
            filter = getArguments().getParcelable("filter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        //Get ListView and set adapter to it
        final ListView mListView = (ListView) view.findViewById(R.id.filterListView);
        // The adapter gets the same Filter object that Search later sends, as long as Clear has
        // not replaced it.
        mListView.setAdapter(new FilterAdapter(this.filter, getContext()));
        mFilterAdapter = (FilterAdapter)mListView.getAdapter();
         //Resize height of list view
        int parentHeight = getActivity().findViewById(R.id.searchCoordinatorLayout).getHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        // For example, a parent height of 800 px gives a list height of 560 px.
        params.height = (int) (parentHeight * 0.7);
        mListView.setLayoutParams(params);
        //Dismiss this DialogFragment
        Button mCancelButton = (Button)view.findViewById(R.id.filterCancelButton);
        // Captured because inside the listener this refers to the listener, not the fragment.
        final FilterFragment fragment = this;
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Remove the filter dialog
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                // The event is logged after the removal transaction is committed.
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(mCancelButton.getContext());
                mFAInstance.logEvent("SFilters_CancelTapped_I", null);
            }
        });

        //Update the filterListView
        Button mSearchButton = (Button)view.findViewById(R.id.filterSearchButton);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Track search with filter
                Bundle b = new Bundle();
                b.putString( "content_type","hasFilter");
                // Logs a "search" event marked as filtered before the filter is delivered.
                mFirebaseAnalytics.logEvent("search", b);
                //Send the Filter event
                mBus.post(new FilterSearchEvent(filter));
                //Notify SearchActivity
                mListener.setFilter(filter);
                // The filter is sent to both the bus and the host before the dialog closes.
                dismiss();
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(mSearchButton.getContext());
                mFAInstance.logEvent("SFilters_OKTapped_I", null);
            }
        });

        //Reset filter data
        Button mClearButton = (Button)view.findViewById(R.id.filterClearButton);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reset filter object and reload list view
                filter = new Filter();
                ListView mListView = (ListView) view.findViewById(R.id.filterListView);
                // A new adapter is needed because the old one still holds the previous Filter.
                mListView.setAdapter(new FilterAdapter(filter, getContext()));
                mFilterAdapter = (FilterAdapter)mListView.getAdapter();
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(mClearButton.getContext());
                mFAInstance.logEvent("SFilters_ResetTapped_I", null);
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Check that SearchActivity (the context) implements IFilterDialogCallBack
        if (context instanceof IFilterDialogCallback) {
            // The host is kept for Search, which calls setFilter on it.
            mListener = (IFilterDialogCallback) context;
            } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to the activity.
        mListener = null;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
