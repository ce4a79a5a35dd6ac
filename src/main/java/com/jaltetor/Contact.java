/*
 * Shows the site's mobile-contact page in a WebView, with footer buttons that follow the login
 * state in GlobalVars.user_id. onCreate sets button visibility and then starts GetPage. GetPage
 * fetches the HTML on a background thread and loads it into the content view on the UI thread.
 * Click handlers pass navigation to GlobalVars.
 */
package com.jaltetor;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Contact extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Button btLogout = (Button) findViewById(R.id.btnLogout);
        final ImageButton btCompleted = (ImageButton) findViewById(R.id.btnCompletedOrders);
        final ImageButton btPending = (ImageButton) findViewById(R.id.btnPendingOrders);
        final ImageButton btLogin = (ImageButton) findViewById(R.id.btnLogin);
        // User ids 0 and -1 both mean no one is logged in, so the order buttons and logout are
        // hidden and login is shown.
        if (GlobalVars.user_id == 0 || GlobalVars.user_id == -1){
            btLogout.setVisibility(View.GONE);
            btCompleted.setVisibility(View.GONE);
            btPending.setVisibility(View.GONE);
            btLogin.setVisibility(View.VISIBLE);
        }
        else{
            btLogout.setVisibility(View.VISIBLE);
            btCompleted.setVisibility(View.VISIBLE);
            btPending.setVisibility(View.VISIBLE);
            btLogin.setVisibility(View.GONE);
        }
        // Starts the download without waiting; the page appears once onPostExecute runs.
        new GetPage().execute();
    }

    public void launchFooter(View view){
        // The tag string decides the destination in callWindow; an untagged view would make
        // getTag() return null here.
        String tag = view.getTag().toString();
        GlobalVars.callWindow(this,this, tag);
    }

    public void logout(View view){
        GlobalVars.logout(this,this);
    }

    public void gohome(View view){
        GlobalVars.gohome(this, this);
    }

    public class GetPage extends AsyncTask<Integer, Void, String> {

        protected void onPreExecute(){}

        protected String doInBackground(Integer... arg0) {

            try{
                HttpClient httpclient = new DefaultHttpClient();
                // Downloads site_url plus mobile-contact/ off the UI thread, so the network call
                // cannot block the screen.
                HttpGet httpget = new HttpGet(getString(R.string.site_url) + "mobile-contact/");
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Joins every line of the body, adding back the newline that readLine drops.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                String resp = sb.toString();
                is.close();
                return (resp);

            }catch(Exception e){
                // On any exception, returns a minimal HTML body holding the exception message
                // instead of the page.
                String html = "<html><head></head><body style=\"text-align:justify; font-size: 14px;\">";
                html += e.getMessage();
                html += "</body></html>";
                return (html);
            }
        }

        protected void onPostExecute(String result) {

            WebView message = (WebView) findViewById(R.id.content);
            // The page URL serves as base URL so that relative paths in the HTML point at the
            // site.
            message.loadDataWithBaseURL(getString(R.string.site_url) + "mobile-contact/", String.format(" %s ", result), "text/html","utf-8", null);

        }
    }

}
