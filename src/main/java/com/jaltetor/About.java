/*
 * Shows the site's about-us page in a WebView, with a header that depends on the login state in
 * GlobalVars.user_id. onCreate sets which buttons are visible and starts GetPage. GetPage
 * downloads the page on a background thread and loads it on the UI thread. Layout clicks go to
 * logout, gohome and launchFooter, which pass navigation to GlobalVars.
 */
package com.jaltetor;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class About extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final Button btLogout = (Button) findViewById(R.id.btnLogout);
        final TextView tv = (TextView) findViewById(R.id.headingLbl);
        final ImageButton btCompleted = (ImageButton) findViewById(R.id.btnCompletedOrders);
        final ImageButton btPending = (ImageButton) findViewById(R.id.btnPendingOrders            );
        final ImageButton btLogin = (ImageButton) findViewById(R.id.btnLogin);
        // A user_id of 0 (set on logout) or -1 (the starting value) counts as logged out, so the
        // heading reads Home and only the login button shows.
        if (GlobalVars.user_id == 0 || GlobalVars.user_id == -1){
            tv.setText("Home");
            btLogout.setVisibility(View.GONE);
            btCompleted.setVisibility(View.GONE);
            btPending.setVisibility(View.GONE);
            btLogin.setVisibility(View.VISIBLE);
        }
        else{
            tv.setText("About");
            btLogout.setVisibility(View.VISIBLE);
            btCompleted.setVisibility(View.VISIBLE);
            btPending.setVisibility(View.VISIBLE);
            btLogin.setVisibility(View.GONE);
        }

        // Runs asynchronously, so onCreate returns before the page arrives and the WebView stays
        // empty until onPostExecute.
        new GetPage().execute();

    }
    public void logout(View view){
        GlobalVars.logout(this,this);
    }

    public void gohome(View view){
        GlobalVars.gohome(this, this);
    }



    public void launchFooter(View view){

        // Each footer view needs a tag: a missing tag makes getTag() return null, and toString()
        // then throws.
        String tag = view.getTag().toString();
        GlobalVars.callWindow(this,this, tag);


    }





    public class GetPage extends AsyncTask<Integer, Void, String> {

        protected void onPreExecute(){}

        protected String doInBackground(Integer... arg0) {

            try{
                HttpClient httpclient = new DefaultHttpClient();
                // Runs on a background thread; the URL is the site_url string resource with
                // about-us/ appended.
                HttpGet httpget = new HttpGet(getString(R.string.site_url) + "about-us/");
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                // readLine strips line endings, so a newline is added back after each line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                String resp = sb.toString();
                is.close();
                return (resp);

            }catch(Exception e){
                // Any failure becomes a small HTML page showing the exception message, so
                // onPostExecute always has something to show.
                String html = "<html><head></head><body style=\"text-align:justify; font-size: 14px;\">";
                html += e.getMessage();
                html += "</body></html>";
                return (html);
            }
        }

        protected void onPostExecute(String result) {

            WebView message = (WebView) findViewById(R.id.content);
            // Using the page URL as the base lets relative links and images in the returned HTML
            // resolve against the site.
            message.loadDataWithBaseURL(getString(R.string.site_url) + "about-us/", String.format(" %s ", result), "text/html","utf-8", null);

        }
    }
}
