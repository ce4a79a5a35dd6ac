/*
 * Shows a list of orders fetched from a server and lets the user search them or open one. onCreate
 * sets which buttons are visible from the login state held in GlobalVars, clears the search value
 * and starts GetOrders. GetOrders posts form-encoded parameters, built by getPostDataString from
 * GlobalVars fields, and parses the JSON array it gets back into Order objects in orderArray,
 * which OrderListAdapter displays. Tapping a row calls launchOrderDetails, which records the
 * chosen order in GlobalVars before OrderDetailsNew starts. searchOrders runs GetOrders again with
 * the typed text, and the back key goes to MainActivity.
 */
package com.jaltetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orders extends Activity {

	/**
	 * The adapter holds this same list; each GetOrders result clears it and refills it.
	 */
	ArrayList<Order> orderArray;
	OrderListAdapter orderAdp;
	/**
	 * Holds the most recent Order built in the parsing loop and is replaced on each pass.
	 */
	Order order;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);

		Button btLogout = (Button)findViewById(R.id.btnLogout);
		ImageButton btCompleted = (ImageButton)findViewById(R.id.btnCompletedOrders);
		ImageButton btPending = (ImageButton)findViewById(R.id.btnPendingOrders);
		ImageButton btLogin = (ImageButton)findViewById(R.id.btnLogin);

		// A user_id of 0 is treated as logged out, so only the login button is shown.
		if(GlobalVars.user_id == 0){
			btLogout.setVisibility(View.GONE);
			btCompleted.setVisibility(View.GONE);
			btPending.setVisibility(View.GONE);
			btLogin.setVisibility(View.VISIBLE);
		} else {
			btLogout.setVisibility(View.VISIBLE);
			btCompleted.setVisibility(View.VISIBLE);
			btPending.setVisibility(View.VISIBLE);
			btLogin.setVisibility(View.GONE);
		}

		TextView tv = (TextView)findViewById(R.id.orderHeadingText);
		tv.setText(GlobalVars.ordersHeading);

		// The first fetch therefore sends an empty search, not a value left in GlobalVars by an
		// earlier screen.
		GlobalVars.searchOrderValue = "";

		orderArray = new ArrayList<Order>();

		new GetOrders().execute();

	}

	public void launchOrderDetails(View v){

		// If no order in orderArray matches the tapped id, clickedOrder stays null instead of
		// keeping an earlier selection.
		GlobalVars.clickedOrder = null;

		String tag = v.getTag().toString();

		// tag format: "<order id>|<order number>"
		StringTokenizer st = new StringTokenizer(tag,"|");

		// For a tag "42|A-7" this sets order_id to 42 and orderNo to "A-7". A non-numeric first
		// token throws NumberFormatException, and a tag without a second token throws
		// NoSuchElementException.
		GlobalVars.order_id = Integer.parseInt(st.nextToken());
		GlobalVars.orderNo = st.nextToken();

		for(Order n : orderArray){
			if(n.getId() == GlobalVars.order_id){
				GlobalVars.clickedOrder = n;
				break;
			}
		}

		Intent intent = new Intent(this, OrderDetailsNew.class);
		startActivity(intent);

	}

	/**
	 * The string from doInBackground goes to onPostExecute. Error results are plain text, not a
	 * JSON array, so parsing them fails there.
	 */
	public class GetOrders extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			String response;
			try {
				URL url = new URL(getString(R.string.domain_url)+"order_listing.php");
				JSONObject postDataParams = new JSONObject();
				postDataParams.put("android", "YOUR_API_KEY");
				postDataParams.put("role_id", GlobalVars.role_id);
				postDataParams.put("section_id", GlobalVars.section_id);
				postDataParams.put("user_id", GlobalVars.user_id);
				postDataParams.put("filter", GlobalVars.orderFilter);
				postDataParams.put("search", GlobalVars.searchOrderValue);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A timeout of 15 seconds throws, and the catch below turns it into an "Exception:
				// …" result.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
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

				// Reading the status code sends the request; the body must already be written and
				// closed.
				int responseCode = conn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {

					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					StringBuffer sb = new StringBuffer("");
					// only the first line of the response is read
					String line = in.readLine();
					if (line != null) {
						sb.append(line);
					}
					in.close();
					response = sb.toString();

				} else {
					// A status of 500, for example, gives "false : 500", which then fails JSON
					// parsing.
					response = "false : " + responseCode;
				}
			}
			catch (Exception e) {
				response = "Exception: " + e.getMessage();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// On a repeat fetch, such as a search, the old rows are cleared first. On the
				// first run orderAdp is still null.
				if(orderAdp != null){
					orderArray.clear();
					orderAdp.notifyDataSetChanged();
				}
				// The adapter wraps the same orderArray list, so orders added in the loop below
				// appear once it is attached to the ListView further down. It inflates rows with this
				// activity, where a row button's android:onClick finds launchOrderDetails.
				orderAdp = new OrderListAdapter(Orders.this, orderArray);
				// Throws JSONException when result is one of the error strings, which skips
				// straight to the catch.
				JSONArray lineItems = new JSONArray(result);

				int id = 0;

				for(int i=0; i<lineItems.length(); i++){
					JSONObject object = lineItems.getJSONObject(i);
					// A missing or non-integer field throws and ends the loop. Orders parsed
					// before it stay in orderArray, but this run never attaches the adapter.
					id = object.getInt("id");

					int notify_counter = object.getInt("notify_counter");

					String orderNo = object.getString("order_no");
					String customerName = object.getString("customer_name");
					String outsourceTo = "";
					Integer outsourceToId = 0;
					String dcNo = "";
					if(object.getString("outsource_name") != "null"){
						outsourceTo = object.getString("outsource_name");
					}
					if(object.getString("outsource_id") != "null"){
						outsourceToId = object.getInt("outsource_id");
					}
					// dcNo is built as the transport name followed by a space and the dc number.
					if(object.getString("transport_name") != "null"){
						dcNo = object.getString("transport_name");
					}
					if(object.getString("dc_no") != "null"){
						dcNo = dcNo+" "+object.getString("dc_no");
					}
					String logoName = object.getString("logo_name");
					String orderDateStr = object.getString("order_date");
					String dcDateStr = object.getString("dc_date");

					String orderStatusName;
					if(object.getString("order_status_name") != "null"){
						orderStatusName = object.getString("order_status_name");
					} else {
						orderStatusName = "Waiting";
					}

					// An order_date or dc_date that does not start with yyyy-MM-dd leaves that
					// Date null. The order is still added.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date orderDate = null;
					try {
						orderDate = sdf.parse(orderDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					Date dc_date = null;
					try {
						dc_date = sdf.parse(dcDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					order = new Order();
					order.setId(id);
					order.setNo(orderNo);
					order.setStatus(orderStatusName);
					order.setNotiCount(notify_counter);
					order.setCustomerName(customerName);
					order.setOutsourceToId(outsourceToId);
					order.setLogoName(logoName);
					order.setDcNo(dcNo);
					order.setOutsourceTo(outsourceTo);
					order.setDate(orderDate);
					order.setDcDate(dc_date);

					orderArray.add(order);
				}

				// The no-data text is shown only when the array held no orders.
				if(orderArray.size() == 0){
					findViewById(R.id.txbNoData).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.txbNoData).setVisibility(View.GONE);
				}

				ListView lv = (ListView)findViewById(R.id.orderlist);
				// Attaching the adapter here makes the rows added above appear.
				lv.setAdapter(orderAdp);

			} catch (JSONException e) {
				e.printStackTrace();
				if(orderArray.size() == 0){
					findViewById(R.id.txbNoData).setVisibility(View.VISIBLE);
				} 
			}

		}

	}
	

	/**
	 * Joins each key and value as key=value, URL-encoded in UTF-8 and separated by "&", in
	 * JSONObject key order. For example, user_id 5 and search "a b" give "user_id=5&search=a+b",
	 * in whatever order the keys come out.
	 */
	public String getPostDataString(JSONObject params) throws Exception {

		StringBuilder result = new StringBuilder();
		boolean first = true;

		Iterator<String> itr = params.keys();

		while(itr.hasNext()){

			String key= itr.next();
			Object value = params.get(key);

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
     * The view's tag tells GlobalVars.callWindow which screen to open.
     */
    public void launchFooter(View v){
        String tag = v.getTag().toString();
        
        GlobalVars.callWindow(this, this, tag);
    }
	
	public void searchOrders(View v){
		// Hides the soft keyboard before the search runs.
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);

		// The typed text is stored in GlobalVars, so GetOrders posts it as the search parameter
		// and replaces the current list.
		GlobalVars.searchOrderValue = ((TextView)findViewById(R.id.txbSearchOrder)).getText().toString();
		new GetOrders().execute();
	}

	public void gohome(View v){
		GlobalVars.gohome(this,this);
	}
	

	public void logout(View v){
		GlobalVars.logout(this, this);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    // Only the first back-key event goes to onBackPressed; repeats and other keys use the
	    // default handling.
	    if (Integer.parseInt(Build.VERSION.SDK) > 5
	            && keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
		    Log.d("CDA", "onKeyDown Called");
		    onBackPressed();
	        result = true;
	    }
	    else {
		    result = super.onKeyDown(keyCode, event);
	    }

	    return result;
	}
	
@Override
    public void onBackPressed() {
                // Opens MainActivity without calling finish, so this activity stays on the back
                // stack.
                Intent myIntent = new Intent(Orders.this, MainActivity.class);
                startActivity(myIntent);
    }

}
