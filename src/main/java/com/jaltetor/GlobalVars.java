/*
 * Holds app-wide state in static fields that every screen reads and writes, above all user_id,
 * which the screens and these helpers treat as the login state. The same class provides
 * title-casing, a form POST helper, and navigation. logout and callWindow("logout") clear the
 * stored preferences and reset user_id to 0. gohome and callWindow use user_id to choose a screen,
 * and for order lists they set orderFilter and ordersHeading before opening Orders so that screen
 * can read them.
 */
package com.jaltetor;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

public class GlobalVars {


    public static int startScreen = 0;
    /**
     * Starts at -1; logout sets it to 0. The screens in this document treat both values as logged
     * out.
     */
    public static int user_id = -1;
    public static int order_id = 0;
    public static String display_name;
    public static String user_name;
    public static String orderNo;
    public static String codeName;
    public static int section_id = 0;
    public static String sectionCodeName;
    public static int memberId = 0;
    public static int transportId = 0;
    public static String notiDcNo;
    public static Date notiDcDate;
    public static String courierNo;
    public static int notifyCounter = 0;
    public static String code = "";
    public static boolean refreshed = false;
    public static int firstOpen = 0;
    public static boolean splashShown = false;
    /**
     * Set by callWindow to 0 for all, 1 for pending, 2 for ready for despatch and 3 for completed
     * orders.
     */
    public static int orderFilter = 0;
    public static int role_id = 3;
    public static String ordersHeading;
    public static String defaultHeading;
    public static Order clickedOrder = null;
    /**
     * Capitalises the first character after each space character; tabs and newlines are not space
     * characters here, so "a\tb c" becomes "A\tb C". Null input returns an empty string.
     */
    public static String toTitleCase(String input) {
        String output = "";
        if(input != null){
            StringBuilder titleCase = new StringBuilder();
            boolean nextTitleCase = true;

            for (char c : input.toCharArray()) {
                // The space itself is appended unchanged and only marks the next non-space
                // character for title case, so runs of spaces are kept.
                if (Character.isSpaceChar(c)) {
                    nextTitleCase = true;
                } else if (nextTitleCase) {
                    c = Character.toTitleCase(c);
                    nextTitleCase = false;
                }
                titleCase.append(c);
            }
            output = titleCase.toString();
        }
        return output;

    }
    public static int defautFilter = 0;
    public static int scanableStatusId = 0;
    public static Notification notification = null;

    public static String searchOrderValue;

    public static boolean firstRun = false;

    /**
     * Posts android=YOUR_API_KEY and the given key, value pairs form-encoded to url, as Orders
     * does, and returns the first line of the reply, "false : <code>" for a status other than 200,
     * or "Exception: <message>". Call it off the main thread.
     */
    public static String post(String url, Object... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder("android=YOUR_API_KEY");
            // Takes arguments in key, value pairs; an odd count makes keysAndValues[i + 1] go out
            // of bounds, and the catch below returns that as an "Exception:" string. Keys go in
            // unencoded, so they must already be URL-safe, while values pass through
            // String.valueOf and are UTF-8 URL-encoded.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append("&").append(keysAndValues[i]).append("=")
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a stalled server ends in the Exception branch
            // rather than hanging.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The body must be written and the writer closed before getResponseCode, which sends
            // the request and waits for the reply.
            Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(body.toString());
            writer.close();
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "false : " + responseCode;
            }
            // Only the first line of the reply is read; anything after it is ignored.
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = in.readLine();
            in.close();
            // An empty reply body gives "" instead of null.
            return line == null ? "" : line;
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }

    /**
     * commit writes the cleared preferences synchronously, so the stored login is gone before the
     * login screen opens. The current activity is finished so Back does not return to it.
     */
    public static void logout(Context context, Activity currentWindow){
        SharedPreferences pref = currentWindow.getApplicationContext().getSharedPreferences("MyPref", currentWindow.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        GlobalVars.user_id = 0;
        Intent myIntent = new Intent(context, LoginActivity.class);
        currentWindow.startActivity(myIntent);
        currentWindow.finish();

    }

    /**
     * When logged out, opens About unless the current activity is already About, and leaves the
     * current screen on the stack. When logged in, opens MainActivity and finishes the current
     * screen.
     */
    public static void gohome(Context context, Activity currentWindow){
        if (GlobalVars.user_id == 0 || GlobalVars.user_id == -1){
            if(currentWindow.getClass()!=About.class){
                Intent myIntent = new Intent(context, About.class);
                currentWindow.startActivity(myIntent);
            }
        }
        else{
            Intent myIntent = new Intent(context, MainActivity.class);
            currentWindow.startActivity(myIntent);
            currentWindow.finish();
        }
    }

    /**
     * Routes a footer tag to a screen by exact, case-sensitive string match; a tag matching none
     * of the strings does nothing.
     */
    public static void callWindow(Context context, Activity currentWindow, String tag){


        // Repeats logout's steps: clears MyPref, resets user_id to 0, opens LoginActivity and
        // finishes the current screen.
        if (tag.equals("logout")){
            SharedPreferences pref = currentWindow.getApplicationContext().getSharedPreferences("MyPref", currentWindow.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            GlobalVars.user_id = 0;
            Intent myIntent = new Intent(context, LoginActivity.class);
            currentWindow.startActivity(myIntent);
            currentWindow.finish();

        }
        // Order-list tags open Orders only when user_id is not 0; with user_id 0 they open About
        // instead.
        if (tag.equals("all")){
            if (GlobalVars.user_id != 0){
                GlobalVars.orderFilter = 0;
                GlobalVars.ordersHeading = "All Orders";
                Intent myIntent = new Intent(context, Orders.class);
                currentWindow.startActivity(myIntent);
            }
            else{
                Intent myIntent = new Intent(context, About.class);
                currentWindow.startActivity(myIntent);
            }

        }
        // Starts a second if/else-if chain that is separate from the "all" check above, so each
        // tag is matched independently against both chains.
        if (tag.equals("pendingorders")){
            if (GlobalVars.user_id != 0){
                GlobalVars.orderFilter = 1;
                GlobalVars.ordersHeading = "Pending Orders";
                Intent myIntent = new Intent(context, Orders.class);
                currentWindow.startActivity(myIntent);
            }
            else{
                Intent myIntent = new Intent(context, About.class);
                currentWindow.startActivity(myIntent);
            }
        }
        else if (tag.equals("readyorders")){
            if (GlobalVars.user_id != 0){
                GlobalVars.orderFilter = 2;
                GlobalVars.ordersHeading = "Orders Ready For Despatch";
                Intent myIntent = new Intent(context, Orders.class);
                currentWindow.startActivity(myIntent);
            }
            else{
                Intent myIntent = new Intent(context, About.class);
                currentWindow.startActivity(myIntent);
            }
        }
        else if (tag.equals("completedorders")){
            if (GlobalVars.user_id != 0){
                GlobalVars.orderFilter = 3;
                GlobalVars.ordersHeading = "Completed Orders";
                Intent myIntent = new Intent(context, Orders.class);
                currentWindow.startActivity(myIntent);
            }
            else{
                Intent myIntent = new Intent(context, About.class);
                currentWindow.startActivity(myIntent);
            }
        }
        else if (tag.equals("contact")){
            Intent myIntent = new Intent(context, Contact.class);
            currentWindow.startActivity(myIntent);
        }
        else if (tag.equals("gallery")){
            Intent myIntent = new Intent(context, Gallery.class);
            currentWindow.startActivity(myIntent);
        }
        else if (tag.equals("about")){
            Intent myIntent = new Intent(context, About.class);
            currentWindow.startActivity(myIntent);
        }
        else if (tag.equals("login")){
            // Opens LoginActivity without finishing the current screen, unlike the logout branch.
            Intent myIntent = new Intent(context, LoginActivity.class);
            currentWindow.startActivity(myIntent);
        }

    }

}
