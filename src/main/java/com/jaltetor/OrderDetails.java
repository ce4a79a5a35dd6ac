/*
 * Shows an order's statuses as a coloured checklist, fetched by POST from the server and merged
 * into one list. onCreateView picks the path: role 1 first fetches the sections with GetSections,
 * which starts one GetOrderStatuses task per section id, while any other role starts a single
 * GetOrderStatuses for its own section. Each status task posts a form body built by
 * getPostDataString, then on the UI thread parses the JSON reply into statusArray, with statusList
 * holding the same ids at the same indexes so repeats are skipped. Because several tasks can
 * append to these shared lists, each reply recolours only the entries it added and then rebinds
 * the ListView.
 */
package com.jaltetor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends Fragment {
    /**
     * Rebuilt on every status reply over the shared statusArray, so each new adapter shows all
     * entries merged so far.
     */
    OrderStatusDetailsAdapter orderStatuseDtlAdp;
    /**
     * Rows shown in the list; index k here pairs with index k in statusList because both are
     * appended together.
     */
    ArrayList<OrderStatusDetails> statusArray;
    OrderStatusDetails status;
    /**
     * Ids already present in statusArray, used to spot a repeated status and find its index
     * without scanning the objects.
     */
    ArrayList<Integer> statusList;
    View rootView;

    public OrderDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_order_details, container, false);
        // Both lists are created anew on each view creation, so the merge starts from empty.
        statusArray = new ArrayList<OrderStatusDetails>();
        statusList = new ArrayList<>();

        // Role 1 sees every section: the section list is fetched first and each section then gets
        // its own status request; any other role requests statuses only for GlobalVars.section_id.
        if(GlobalVars.role_id==1) {
            new GetSections().execute();
        }
        else {
            new GetOrderStatuses().execute(String.valueOf(GlobalVars.section_id), String.valueOf(GlobalVars.role_id));
        }

        return rootView;
    }

    /**
     * Builds a form-style body: each key and value is URL-encoded in UTF-8, and pairs are joined
     * with '&' in the order the JSONObject's iterator yields keys. Example: order_no "12" then
     * role_id "3" gives "order_no=12&role_id=3", and a value "a b" becomes "a+b". An empty object
     * gives "". Values pass through toString, so numbers appear as their text.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){
            String key= itr.next();
            Object value = params.get(key);

            // The flag puts '&' before every pair but the first, so no leading or trailing
            // separator appears.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Fetches one order's statuses for one section and merges them into the fragment's shared
     * lists; execute takes the section id, then the role id, as strings.
     */
    public class GetOrderStatuses extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The result is always a string: the body on HTTP 200, "false : " plus the code
            // otherwise, or "Exception: " plus the message. onPostExecute parses all three as
            // JSON, so the last two end in its JSONException handler and add no entries.
            String output;
            try{
                //Connect
                URL url = new URL(getString(R.string.domain_url)+"order_status_listing_with_completed.php");

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("android", "YOUR_API_KEY");
                // The order number is read when the task runs, not when it was created.
                postDataParams.put("order_no", GlobalVars.orderNo);
                postDataParams.put("section_id", params[0]);
                postDataParams.put("role_id", params[1]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 s; a slow server surfaces as an exception and so as the
                // "Exception: " result.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body is written and the stream closed before getResponseCode, which sends
                // the request and waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";

                    // The loop breaks after the first line, so only that line is kept and the JSON
                    // reply must fit on one line.
                    while((line = in.readLine()) != null) {

                        sb.append(line);
                        break;
                    }
                    in.close();
                    output = sb.toString();
                }
                else {
                    output = "false : "+responseCode;
                }
            }
            catch(Exception e){
                output = "Exception: " + e.getMessage();
            }

            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                // Count of entries from earlier replies; entries at this index and above are the
                // ones this reply adds, and only they are recoloured below.
                int arraySize = statusArray.size();
                orderStatuseDtlAdp = new OrderStatusDetailsAdapter(rootView.getContext(),statusArray);
                // Expects an object with an "items" array and an int "payment_pending"; a missing
                // key throws JSONException and skips the rest of this method.
                JSONObject resultObj = new JSONObject(result);
                JSONArray lineItems = resultObj.getJSONArray("items");

                int paymentPending = resultObj.getInt("payment_pending");

                // Values 0 and 1 reveal the payment-pending banner; nothing here hides it again,
                // so once any reply shows it, it stays visible.
                if(paymentPending < 2){
                    RelativeLayout rl = (RelativeLayout)rootView.findViewById(R.id.paymentPending);
                    rl.setVisibility(View.VISIBLE);
                }

                // Each section colour is taken from the first item carrying a non-null value for
                // that key; later items cannot override it.
                String colorCode = null;
                String foreCode = null;
                String altcolorCode = null;
                String altforeCode = null;

                for(int i=0; i < lineItems.length();i++){
                    int id;
                    String statusname,colorcode,forecode,current_status;

                    JSONObject object = lineItems.getJSONObject(i);

                    if(colorCode==null && !object.isNull("section_color_code"))
                        colorCode = object.getString("section_color_code");

                    if(foreCode==null && !object.isNull("section_foreground_code"))
                        foreCode = object.getString("section_foreground_code");

                    if(altcolorCode==null && !object.isNull("alt_section_color_code"))
                        altcolorCode =object.getString("alt_section_color_code");

                    if(altforeCode==null && !object.isNull("alt_section_foreground_code"))
                        altforeCode = object.getString("alt_section_foreground_code");

                    // These getters throw on a missing key, ending the loop; items already added
                    // stay in statusArray, but the adapter is not attached for this reply.
                    id = object.getInt("id");
                    statusname = object.getString("order_status_name");
                    colorcode =  object.getString("color_code");
                    forecode =  object.getString("foreground_code");
                    current_status = object.getString("current_status");

                    status = new OrderStatusDetails();
                    status.setId(id);
                    status.setName(statusname);
                    status.setColorCode(colorcode);
                    status.setForegroundColorCode(forecode);

                    if(current_status=="null")
                        status.setIsCompleted(false);
                    else
                        status.setIsCompleted(true);

                    // The first sighting of an id adds the entry; a repeat, from this or an
                    // earlier reply, never adds a second row and can only switch the existing
                    // entry to completed, never back.
                    if(!statusList.contains(id)) {
                        statusArray.add(status);
                        statusList.add(id);
                    }
                    else{
                        int index = statusList.indexOf(id);
                        if(current_status!= "null") {
                            statusArray.get(index).setIsCompleted(true);
                        }
                    }
                }

                // The alternate codes serve only when no item gave a main section code; if both
                // are absent the value stays null and the per-status colours are kept.
                if(colorCode==null)
                    colorCode = altcolorCode;

                if(foreCode==null)
                    foreCode = altforeCode;

                // When the section gives no colour code at all, new statuses keep their own colours.
                for(int i=0;i<statusArray.size();i++){
                    // Example: with 2 entries before this reply and 3 added, i = 2, 3, 4 give
                    // offsets 0, 1, 2 and alpha prefixes "#FF", "#E6", "#CC"; an offset with no
                    // case keeps "#FF".
                    if(i >= arraySize) {
                        String alpha = "#FF";

                        // Newly added statuses fade out step by step
                        switch (i - arraySize) {
                            case 1:
                                alpha = "#E6";
                                break;
                            case 2:
                                alpha = "#CC";
                                break;
                            case 3:
                                alpha = "#B3";
                                break;
                            case 4:
                                alpha = "#99";
                                break;
                            case 5:
                                alpha = "#80";
                                break;
                            case 6:
                                alpha = "#66";
                                break;
                            case 7:
                                alpha = "#4D";
                                break;
                            case 8:
                                alpha = "#33";
                                break;
                            case 9:
                                alpha = "#1A";
                                break;
                            case 10:
                                alpha = "#00";
                                break;
                        }

                        // New entries take the section foreground colour, where there is one, in
                        // place of the per-status one read from "foreground_code".
                        if(foreCode != null)
                            statusArray.get(i).setForegroundColorCode(foreCode);
                        // Any '#' is stripped and the alpha prepended, giving an #AARRGGBB string:
                        // "#123456" at offset 2 becomes "#CC123456", which Color.parseColor in the
                        // adapter reads.
                        if(colorCode != null)
                            statusArray.get(i).setColorCode(alpha + colorCode.replace("#", ""));
                    }
                }

                // The ListView gets the adapter only when the merged list has at least one entry.
                if(orderStatuseDtlAdp.getCount() > 0) {
                    ListView lv = (ListView) rootView.findViewById(R.id.statuslist);
                    lv.setAdapter(orderStatuseDtlAdp);
                }

            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the section list and starts one GetOrderStatuses per section id; it takes no execute
     * parameters.
     */
    public class GetSections extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String output;
            try{
                //Connect
                URL url = new URL(getString(R.string.domain_url)+"section_listing.php");

                JSONObject postDataParams = new JSONObject();
                // Only the key is posted; the reply is expected to be a bare JSON array of objects
                // with an int "id".
                postDataParams.put("android", "YOUR_API_KEY");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line="";

                    while((line = in.readLine()) != null) {

                        sb.append(line);
                        break;
                    }
                    in.close();
                    output = sb.toString();
                }
                else {
                    output = "false : "+responseCode;
                }
            }
            catch(Exception e){
                output = "Exception: " + e.getMessage();
            }

            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                // A non-array reply, including the "false : " and "Exception: " strings, throws
                // here, and no status task starts.
                JSONArray lineItems = new JSONArray(result);

                for(int i=0; i < lineItems.length();i++){
                    int id;

                    JSONObject object = lineItems.getJSONObject(i);
                    id = object.getInt("id");

                    // Each section id gets its own status task with the current role id; their
                    // replies are merged in the order their onPostExecute calls run.
                    if(id != 15)
                        new GetOrderStatuses().execute(String.valueOf(id),String.valueOf(GlobalVars.role_id));
                    else
                        new GetOrderStatuses().execute(String.valueOf(id),String.valueOf(GlobalVars.role_id));
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

}
