/*
 * These tests drive the real activities with Robolectric. setupActivity carries each one through
 * onCreate, and the shadow's next started intent shows where it went. The login tests make real
 * posts and wait for either outcome, so the expected ids come from the server's answer for
 * "admin". startSignedOutOpensAbout depends on MyPref holding no user_id when it starts.
 */
package com.jaltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start, login, logout and home: MainActivity, LoginActivity and GlobalVars. */
public class LoginTest extends StandInTest {
    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * commit writes the keys before the next setupActivity, whose MainActivity.onCreate reads
     * them.
     */
    private static void saveLogin() {
        myPref().edit().putInt("user_id", 2).putString("display_name", "vikram nair")
                .putInt("role_id", 3).putInt("section_id", 2).commit();
    }

    /**
     * If nothing was started this throws a NullPointerException rather than failing an assertion.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startWithSavedLoginShowsHomeScreen() {
        saveLogin();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // The stored name is lower case; the home screen shows each word capitalised.
        assertEquals("Vikram Nair", ((TextView) main.findViewById(R.id.displayName)).getText().toString());
        assertEquals(3, GlobalVars.role_id);
        assertEquals(2, GlobalVars.section_id);
        // The "readyorders" tag opens Orders with filter 2, matching the footer table in
        // PagesTest.
        main.getWindow().getDecorView().findViewWithTag("readyorders").performClick();
        assertEquals(Orders.class.getName(), started(main));
        assertEquals(2, GlobalVars.orderFilter);
    }

    @Test
    public void startSignedOutOpensAbout() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(About.class.getName(), started(main));
        // MainActivity finishes right after starting About.
        assertTrue(main.isFinishing());
    }

    private static Activity login(String password) throws InterruptedException {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.txbUserName)).setText("admin");
        TextView passwordBox = login.findViewById(R.id.txbPassword);
        passwordBox.setText(password);
        ((ViewGroup) passwordBox.getParent()).getChildAt(2).performClick();
        // The post is asynchronous, so this polls until LoginActivity either finishes (accepted)
        // or shows a message (refused or no answer).
        waitFor(() -> login.isFinishing()
                || ((TextView) login.findViewById(R.id.loginMessage)).length() > 0);
        return login;
    }

    @Test
    public void rightLoginIsKeptAndOpensHome() throws Exception {
        Activity login = login("admin123");
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals(1, GlobalVars.user_id);
        assertEquals(1, GlobalVars.role_id);
        assertEquals(1, myPref().getInt("user_id", 0));
        assertEquals("asha rao", myPref().getString("display_name", null));
    }

    @Test
    public void wrongPasswordShowsMessageAndKeepsNothing() throws Exception {
        Activity login = login("wrong");
        assertEquals("Wrong user name or password", ((TextView) login.findViewById(R.id.loginMessage)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login never writes to MyPref.
        assertFalse(myPref().contains("user_id"));
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        saveLogin();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals(0, GlobalVars.user_id);
        assertFalse(myPref().contains("user_id"));

        // The logout is checked again, now from About. About reads GlobalVars rather than MyPref,
        // so user_id is set directly after saveLogin.
        saveLogin();
        GlobalVars.user_id = 2;
        Activity about = Robolectric.setupActivity(About.class);
        about.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), started(about));
        assertTrue(about.isFinishing());
        assertFalse(myPref().contains("user_id"));
    }

    @Test
    public void homeIsAboutSignedOutAndMainSignedIn() {
        // gohome opens About for a signed-out user without finishing the current screen. A
        // signed-in user gets MainActivity and the current screen finishes.
        GlobalVars.user_id = 0;
        Activity contact = Robolectric.setupActivity(Contact.class);
        GlobalVars.gohome(contact, contact);
        assertEquals(About.class.getName(), started(contact));
        assertFalse(contact.isFinishing());

        GlobalVars.user_id = 2;
        GlobalVars.gohome(contact, contact);
        assertEquals(MainActivity.class.getName(), started(contact));
        assertTrue(contact.isFinishing());
    }
}
