/*
 * Launches MainActivity through Host and checks that its view pager starts at page zero on a
 * ShowcaseFragment whose content comes to show a curated set title served by StandInServer.
 */
package com.cydedex.gettyimages;

import android.support.v4.view.ViewPager;

import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.fragments.ShowcaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

@RunWith(StandInTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensOnTheShowcaseWithTheStandInsCuratedSets() throws Exception {
        final MainActivity activity = (MainActivity) Host.launch(null).get();
        ViewPager pager = activity.getViewPager();

        assertTrue(pager.getCurrentItem() == 0);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ShowcaseFragment);
        // The set title arrives asynchronously, so Host.waitFor polls the first pager child's
        // texts until it appears.
        assertTrue(Host.waitFor(() -> Host.texts(pager.getChildAt(0)).contains("On the Water")));
    }
}
