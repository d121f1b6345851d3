/*
 * Routes MainActivity's launch intents, menu choices and header height through the view and the
 * event bus. handleIntent either opens the first pager page and hands a notification's set id to
 * its showcase fragment, or plays the splash animation. The menu handlers open search, legal,
 * acknowledgements or a feedback email chooser, or sign the user out and post a SignOutEvent. The
 * header height is cached, so that views asking later with a HeaderHeightRequestEvent get the last
 * height posted.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.cydedex.androidconnect.events.HeaderHeightEvent;
import com.cydedex.androidconnect.events.HeaderHeightRequestEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.gettyimages.GettyLoginUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AcknowledgementsActivity;
import com.cydedex.gettyimages.activities.Legal;
import com.cydedex.gettyimages.activities.SearchActivity;
import com.cydedex.gettyimages.fragments.ShowcaseFragment;
import com.cydedex.gettyimages.interfaces.IMainView;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for MainActivity.
 * Handles:
 * <ul>
 *     <li>Launch intents and the splash animation</li>
 *     <li>Tab changes in viewpager</li>
 *     <li>Search and info menu options</li>
 *     <li>Header height events</li>
 * </ul>
 *
 */
public class MainActivityPresenter extends APresenter {



    /**
     * Stays null until setHeaderHeight runs, and the boxed type lets the request handler tell "not
     * yet known" apart from a real height of zero.
     */
    private Integer mHeaderHeight;

    public void subscribeToFirebaseTopic(FirebaseMessaging firebaseMessaging){
        firebaseMessaging.subscribeToTopic("CuratedSet");

    }


    public MainActivityPresenter(IMainView view) {
        super(view);
    }



    /**
     * Checks the intent's extra data for a set id; if present, shows that set, otherwise animates the splash screen
     * @param intent bundle from notification or launch.
     * @param view
     */
    public void handleIntent(Intent intent, IMainView view) {
        // A null intent does nothing at all, not even the splash animation.
        if (intent != null) {
            if (intent.getExtras() != null) {
                String id = intent.getExtras().getString("set_id");

                if (id != null) {
                    // Removing the extra means a later call with the same intent falls through to
                    // the splash animation instead of opening the set again.
                    intent.removeExtra("set_id");
                    ViewPager pager = view.getViewPager();
                    pager.setCurrentItem(0, true);
                    FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();

                    // The pager was just moved to page 0, so getCurrentItem is 0 here;
                    // instantiateItem returns that page's fragment, and the cast requires page 0
                    // to hold a ShowcaseFragment.
                    ShowcaseFragment frag = ((ShowcaseFragment) adapter.instantiateItem(pager, pager.getCurrentItem()));
                    frag.setSetIdFromNotification(id);
                    // Returning here skips the splash animation when a set is opened from a
                    // notification.
                    return;
                }
            }
            boolean useEmbeddedView = intent.getBooleanExtra("splashLaunch", false);
            if (useEmbeddedView) {
            }
            // animate the splash screen
            view.animateSplash();

        }
    }


    /**
     * Handles FeedBack API
     * @param saved
     * @param view
     */
    public void handleSavedInstanceState(Bundle saved, IMainView view) {
        // A null bundle means a fresh start rather than a recreation such as a rotation, so the
        // feedback prompt is offered at most once per launch; Amplify shows it only when its own
        // rules are met.
        if (saved == null)
        {
            Amplify.getSharedInstance().promptIfReady(view.getFeedbackPromptView());
        }
    }




    /**
     * Reads the current tab's text after the view pager has stopped scrolling
     * @param state
     * @param tabLayout
     * @param viewPager
     * @param c
     */
    public void viewPagerStateChanged(int state, TabLayout tabLayout, ViewPager viewPager, Context c, IMainView view) {
        // Only the idle state counts, so the tab is read once the pager settles rather than for
        // each scroll step.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (tab != null) {
                CharSequence newPageText = tab.getText();
                if (newPageText != null) {
                    newPageText.toString();
                }
            }

        }
    }


    public void onOptionsItemSelected(MenuItem item, Context c, IMainView view) {
        int id = item.getItemId();

        if (id == R.id.mainSearch) {

            Intent searchIntent = new Intent(c,SearchActivity.class);
            // Circular reveal needs API 21, so older devices keep the default activity transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // no default activity animation; the toolbar is prepared for a circular reveal instead
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                view.prepToolbarForCircularReveal();
            }
            view.showActivity(searchIntent);
        }else if (id == R.id.mainInfo) {
            view.showPopupMenu();
        }
    }



    public void onMenuItemClick(MenuItem item,Context c, IMainView view) {

        switch (item.getItemId()) {
            case R.id.legal:
                Intent legalIntent = new Intent(c, Legal.class);
                view.showActivity(legalIntent);
                break;
            case R.id.acknowledgements:
                Intent i = new Intent(c, AcknowledgementsActivity.class);
                view.showActivity(i);
                break;
            case R.id.sendFeedback:
                String[] TO = {"feedback@example.com"};
                // The send intent goes through a chooser, and EXTRA_EMAIL must be a string array,
                // which is why the recipient is wrapped in an array.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photos Android Feedback");
                view.showActivity(Intent.createChooser(emailIntent, "Send feedback email via...."));

                break;
            case R.id.signOut:
                // The local logout runs before SignOutEvent is posted.
                GettyLoginUtils.logOut(c);
                mBus.post(new SignOutEvent());
                break;
        }
    }



    public void setHeaderHeight(int height){
        mHeaderHeight = height;
        mBus.post(new HeaderHeightEvent(mHeaderHeight));
    }

    @Subscribe
    public void onHeaderHeightRequestEvent(HeaderHeightRequestEvent event){
        // If setHeaderHeight(120) ran earlier, each request reposts HeaderHeightEvent(120); before
        // that first call, requests get no reply.
        if(mHeaderHeight != null){
            mBus.post(new HeaderHeightEvent(mHeaderHeight));
        }
    }

    @Override
    public void onViewCreated() {

    }
}
