/*
 * Drives MainActivity's info popup and its feedback prompt under Robolectric, and checks the
 * activities and intents each choice starts. Tests get a MainActivity through launch or
 * controller, which both go through Host.launch. openFromInfoPopup taps the toolbar info item and
 * a popup row through clickInfoItem, reads the intent MainActivity queued, and builds the target
 * activity from it so that clickRow can tap that screen's own list. The prompt tests first write a
 * launch count into the "amplify" preferences with launchedOften, so that write has to happen
 * before the MainActivity that should show the prompt is created.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydedex.gettyimages.activities.AcknowledgementsActivity;
import com.cydedex.gettyimages.activities.Legal;
import com.cydedex.gettyimages.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's info popup (legal, acknowledgements, feedback) and the feedback prompt of a fresh start.
 */
@RunWith(StandInTestRunner.class)
public class InfoMenuTest {

    @Test
    public void legalListsTheDocumentsAndOpensTheTermsLink() throws Exception {
        // The popup only queues an intent, so the Legal screen is built from that intent here
        // before its list can be read or tapped.
        Activity legal = openFromInfoPopup(launch(), "Legal", Legal.class);

        assertEquals(Arrays.asList("Terms of Use", "Privacy Policy", "License Information", "Editorial Policy"),
                Host.texts(legal.findViewById(R.id.generic_listview)));
        // clickRow hands back the intent the tapped row queued on the Legal activity; under the
        // default test locale the link carries the en-us path segment.
        Intent view = clickRow(legal, "Terms of Use");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.images.example/en-us/legal/terms-of-use", view.getDataString());
    }

    @Test
    public void legalLinksFollowTheDevicesLanguageAndOnlyBritishEnglishHasItsOwn() throws Exception {
        // The default locale is process-wide, so it is saved here and put back in finally;
        // otherwise later tests would build their links in whatever locale this test left.
        Locale before = Locale.getDefault();
        try {
            MainActivity main = launch();
            // The locale changes after MainActivity is up and before each Legal screen is built,
            // so the Legal screen must read it when it builds its links; French gives the bare
            // language segment fr.
            Locale.setDefault(Locale.FRANCE);
            assertEquals("https://www.images.example/fr/legal/privacy-policy",
                    clickRow(openFromInfoPopup(main, "Legal", Legal.class), "Privacy Policy").getDataString());
            // The UK locale gives the region-qualified segment en-gb.
            Locale.setDefault(Locale.UK);
            assertEquals("https://www.images.example/en-gb/legal/license-agreement",
                    clickRow(openFromInfoPopup(main, "Legal", Legal.class), "License Information").getDataString());
            // Australian English falls back to en-us, which shows that among English locales only
            // the UK region gets its own segment.
            Locale.setDefault(new Locale("en", "AU"));
            assertEquals("https://www.images.example/en-us/legal/editorial-policy",
                    clickRow(openFromInfoPopup(main, "Legal", Legal.class), "Editorial Policy").getDataString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void acknowledgementsListsTheLibrariesAndOpensALicence() throws Exception {
        Activity acknowledgements = openFromInfoPopup(launch(), "Acknowledgements", AcknowledgementsActivity.class);

        assertEquals("Acknowledgments", acknowledgements.getTitle().toString());
        assertEquals(Arrays.asList("Fresco", "Event Bus", "Picasso", "PhotoView by Chris Banes", "Retrofit", "Robotium"),
                Host.texts(acknowledgements.findViewById(R.id.generic_listview)));
        // The Retrofit row opens a browser view on the licence anchor of the library's page.
        Intent view = clickRow(acknowledgements, "Retrofit");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://square.github.io/retrofit/#license", view.getDataString());
    }

    @Test
    public void sendFeedbackOffersAnEmailToTheFeedbackAddress() throws Exception {
        MainActivity main = launch();
        // Send feedback from the menu goes through an app chooser, so the email intent is
        // unwrapped from the chooser's EXTRA_INTENT before its recipients and subject are checked.
        clickInfoItem(main, "Send feedback");

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sample Photos Android Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackPromptOfAFreshStartLeadsALikingUserToTheStorePage() throws Exception {
        // Must come before launch, because the prompt's visibility is decided when the activity is
        // created from the stored count.
        launchedOften();
        MainActivity main = launch();
        View prompt = main.findViewById(R.id.feedbackPromptView);

        assertTrue(Host.texts(prompt).contains("Do you like Sample Photos?"));
        // Yes, then Rate, is the path to the store page; after the rating choice the prompt hides
        // itself.
        clickButton(prompt, "Yes");
        clickButton(prompt, "Rate");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market details URI built from the app's own package name, so it
        // follows any change of application id.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void feedbackPromptWaitsForLaunchesSkipsRecreationsAndStopsOnceAnswered() throws Exception {
        ActivityController<MainActivity> first = controller();
        // With no launch count stored, the first launch leaves the prompt hidden.
        assertEquals(View.GONE, first.get().findViewById(R.id.feedbackPromptView).getVisibility());
        first.pause().stop().destroy();

        launchedOften();
        ActivityController<MainActivity> second = controller();
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.feedbackPromptView).getVisibility());
        // Recreating the same controller, as a configuration change does, must not show the prompt
        // again even though the stored count is still due.
        second.recreate();
        MainActivity recreated = second.get();
        View prompt = recreated.findViewById(R.id.feedbackPromptView);
        assertEquals(View.GONE, prompt.getVisibility());
        second.pause().stop().destroy();

        MainActivity third = launch();
        prompt = third.findViewById(R.id.feedbackPromptView);
        // No, then Send feedback, is the negative path: it sends a SENDTO mailto intent straight
        // to the feedback address instead of the chooser the info menu uses.
        clickButton(prompt, "No");
        clickButton(prompt, "Send feedback");
        Intent email = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@app.example", email.getDataString());

        // Once the prompt has been answered, a later launch keeps it hidden even though the stored
        // count was left as set.
        assertEquals(View.GONE, launch().findViewById(R.id.feedbackPromptView).getVisibility());
    }

    private static MainActivity launch() throws Exception {
        return controller().get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<MainActivity> controller() throws Exception {
        // The cast is unchecked because the controller from Host.launch is not typed to
        // MainActivity; the tests rely on Host.launch(null) starting MainActivity, as the casts
        // elsewhere also do.
        return (ActivityController<MainActivity>) Host.launch(null);
    }

    /** Counts the launches before this one that make the prompt due (Amplify's stand-in keeps them there). */
    private static void launchedOften() {
        // commit writes synchronously, unlike apply, so the count is already stored when the next
        // launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("amplify", Context.MODE_PRIVATE)
                .edit().putInt("launch_count", 5).commit();
    }

    /** Taps the toolbar's info item, then the popup's item with the given title. */
    private static void clickInfoItem(MainActivity main, String title) {
        shadowOf(main).clickMenuItem(R.id.mainInfo);
        // Idling the main looper lets the menu click post and show its popup before the latest
        // popup window is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is found as the latest PopupWindow the application shadow saw, so any other
        // popup opened since would be picked up instead.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickRow(content, title);
        // A second idle runs whatever the row click posted, such as starting the next activity, so
        // getNextStartedActivity sees it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T openFromInfoPopup(MainActivity main, String title, Class<T> type) {
        clickInfoItem(main, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, and makes it visible, so its
        // list is laid out and has children to tap.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the list row showing the given text and returns the activity this started. */
    private static Intent clickRow(Activity activity, String text) {
        // Starting from the decor view, find returns the first ListView anywhere in the activity's
        // window.
        clickRow(activity.getWindow().getDecorView(), text);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clickRow(View root, String text) {
        ListView list = find(root, ListView.class);
        // Only rows that are currently laid out are children, so a row scrolled out of view is not
        // found and ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                // Child index i becomes an adapter position by adding the first visible position;
                // for example, with position 2 first visible, child 1 is position 3, and the item
                // id is read at 3.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i,
                        list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
                return;
            }
        }
        // The message lists the texts the list does show, so a misspelt or missing row is easy to
        // see in the failure.
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    private static void clickButton(View root, String text) {
        // getTouchables walks the root and its descendants for touchable views; text is compared
        // with contentEquals because getText returns a CharSequence that need not be a String.
        for (View button : root.getTouchables()) {
            if (button instanceof TextView && text.contentEquals(((TextView) button).getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(root));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null when no view of the type is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
