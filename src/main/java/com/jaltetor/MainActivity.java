/*
 * onCreate first overwrites GlobalVars from MyPref, then either hands over to About and finishes
 * or shows the home layout with the title-cased name. launchFooter routes every tagged button
 * through GlobalVars.callWindow.
 */
package com.jaltetor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher. It restores the login that LoginActivity keeps in "MyPref" into GlobalVars.
 * Signed out it opens About, the home page for signed-out users; signed in it is the home screen
 * with the order buttons.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // user_id falls back to 0, which is the signed-out value tested below. display_name falls
        // back to null.
        GlobalVars.user_id = pref.getInt("user_id", 0);
        GlobalVars.display_name = pref.getString("display_name", null);
        // If the role and section keys are absent, these two keep whatever GlobalVars already
        // held.
        GlobalVars.role_id = pref.getInt("role_id", GlobalVars.role_id);
        GlobalVars.section_id = pref.getInt("section_id", GlobalVars.section_id);

        if (GlobalVars.user_id == 0) {
            startActivity(new Intent(this, About.class));
            // Finishing keeps a signed-out user from coming back to an empty home screen.
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.displayName)).setText(GlobalVars.toTitleCase(GlobalVars.display_name));
    }

    public void launchFooter(View view) {
        // The buttons' tags pick the screen in GlobalVars.callWindow.
        GlobalVars.callWindow(this, this, view.getTag().toString());
    }
}
