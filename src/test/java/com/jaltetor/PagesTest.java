/*
 * About, Contact and Gallery each load a page of the site into a WebView. Their buttons and
 * heading follow GlobalVars.user_id, and their tagged footer buttons go through
 * GlobalVars.callWindow. press clicks by tag and returns the next started intent. Each press is
 * read straight away, so every check sees its own intent.
 */
package com.jaltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About, Contact and Gallery, their header and footer, and GlobalVars.callWindow. */
public class PagesTest extends StandInTest {
    /** The page shown, after checking that its links resolve against its own address. */
    private static String page(Activity activity, String path) throws InterruptedException {
        WebView content = activity.findViewById(R.id.content);
        // The page arrives asynchronously, so this polls until loadDataWithBaseURL has been
        // called.
        waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertEquals(activity.getString(R.string.site_url) + path, shadowOf(content).getLastLoadDataWithBaseURL().baseUrl);
        return shadowOf(content).getLastLoadDataWithBaseURL().data;
    }

    private static void assertButtons(Activity activity, boolean signedIn) {
        int in = signedIn ? View.VISIBLE : View.GONE;
        int out = signedIn ? View.GONE : View.VISIBLE;
        assertEquals(in, activity.findViewById(R.id.btnLogout).getVisibility());
        assertEquals(in, activity.findViewById(R.id.btnPendingOrders).getVisibility());
        assertEquals(in, activity.findViewById(R.id.btnCompletedOrders).getVisibility());
        assertEquals(out, activity.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void pagesShowTheSitesPageWithTheButtonsOfTheSignInState() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(About.class, Contact.class, Gallery.class);
        String[] titles = {"<h1>About Us</h1>", "<h1>Contact Us</h1>", "<h1>Gallery</h1>"};
        String[] paths = {"about-us/", "mobile-contact/", "gallery-2/"};
        for (int signedIn = 0; signedIn < 2; signedIn++) {
            // -1 here and 0 further down both give the signed-out buttons. Only 2 counts as signed
            // in.
            GlobalVars.user_id = signedIn == 0 ? -1 : 2;
            for (int i = 0; i < screens.size(); i++) {
                Activity activity = Robolectric.setupActivity(screens.get(i));
                assertTrue(page(activity, paths[i]).contains(titles[i]));
                assertButtons(activity, signedIn == 1);
            }
        }
        GlobalVars.user_id = 0;
        // The heading is "Home" for a signed-out user and "About" for a signed-in one.
        assertEquals("Home", ((TextView) Robolectric.setupActivity(About.class).findViewById(R.id.headingLbl)).getText());
        GlobalVars.user_id = 2;
        assertEquals("About", ((TextView) Robolectric.setupActivity(About.class).findViewById(R.id.headingLbl)).getText());
    }

    private static Intent press(Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void footerButtonsOpenTheirScreens() {
        GlobalVars.user_id = 2;
        Activity about = Robolectric.setupActivity(About.class);
        assertEquals(About.class.getName(), press(about, "about").getComponent().getClassName());
        assertEquals(Contact.class.getName(), press(about, "contact").getComponent().getClassName());
        assertEquals(Gallery.class.getName(), press(about, "gallery").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), press(about, "login").getComponent().getClassName());
        // Each tag's position is the filter it sets: "all" 0, "pendingorders" 1, "readyorders" 2,
        // "completedorders" 3. The heading beside it is set with it.
        String[] tags = {"all", "pendingorders", "readyorders", "completedorders"};
        String[] headings = {"All Orders", "Pending Orders", "Orders Ready For Despatch", "Completed Orders"};
        for (int filter = 0; filter < tags.length; filter++) {
            assertEquals(Orders.class.getName(), press(about, tags[filter]).getComponent().getClassName());
            assertEquals(filter, GlobalVars.orderFilter);
            assertEquals(headings[filter], GlobalVars.ordersHeading);
        }

        // After a logout (user_id 0) the order buttons open About instead.
        GlobalVars.user_id = 0;
        // Every order tag opens About while signed out, and the filter is not checked.
        for (String tag : tags) {
            assertEquals(About.class.getName(), press(about, tag).getComponent().getClassName());
        }
    }
}
