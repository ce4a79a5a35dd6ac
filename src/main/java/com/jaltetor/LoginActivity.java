/*
 * Login has two steps that hand off to each other. login reads the two text boxes on the main
 * thread and starts SendLogin. SendLogin's doInBackground makes the network post off the main
 * thread. Its onPostExecute then runs on the main thread again, where it reads the answer and
 * either stores the login and switches screens or writes a message into loginMessage.
 */
package com.jaltetor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the user name and password to login.php. An accepted login goes to GlobalVars and to the
 * "MyPref" preferences, which MainActivity restores and logout clears, and MainActivity opens. A
 * refusal, or no answer, shows a message and the screen stays.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * The public void method taking a View is the signature a layout onClick attribute calls.
     * LoginTest presses the button beside the password box to reach it.
     */
    public void login(View view) {
        String userName = ((TextView) findViewById(R.id.txbUserName)).getText().toString();
        String password = ((TextView) findViewById(R.id.txbPassword)).getText().toString();
        // The argument order matters: doInBackground takes args[0] as the user name and args[1] as
        // the password.
        new SendLogin().execute(userName, password);
    }

    public class SendLogin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            return GlobalVars.post(getString(R.string.domain_url) + "login.php",
                    "user_name", args[0], "password", args[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            String message;
            try {
                JSONObject user = new JSONObject(result);
                // Only the presence of user_id decides acceptance. Any other JSON object is a
                // refusal and shows the server's "error" text, or "Login refused" if there is
                // none.
                if (user.has("user_id")) {
                    GlobalVars.user_id = user.getInt("user_id");
                    GlobalVars.display_name = user.getString("display_name");
                    GlobalVars.role_id = user.getInt("role_id");
                    GlobalVars.section_id = user.getInt("section_id");
                    // The values must be in MyPref before MainActivity starts. Its onCreate
                    // reloads GlobalVars from there, and a missing user_id would send it straight
                    // to About.
                    getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit()
                            .putInt("user_id", GlobalVars.user_id)
                            .putString("display_name", GlobalVars.display_name)
                            .putInt("role_id", GlobalVars.role_id)
                            .putInt("section_id", GlobalVars.section_id)
                            .commit();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing takes the login screen off the back stack. The return skips the
                    // message line below.
                    finish();
                    return;
                }
                message = user.optString("error", "Login refused");
            } catch (JSONException e) {
                // Text that does not parse as JSON, such as an error page, ends up here and is
                // shown verbatim after the prefix.
                message = "No answer from the server: " + result;
            }
            ((TextView) findViewById(R.id.loginMessage)).setText(message);
        }
    }
}
