/*
 * onCreate fills the header synchronously from the Order already in memory. It adds the status
 * fragment only on the first creation and then starts GetOrderItems. GetOrderItems posts
 * GlobalVars.orderNo and turns the answer into itemArray for OrderItemDetailsAdapter. Orders must
 * set orderNo, and normally clickedOrder, before this screen starts.
 */
package com.jaltetor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order that Orders.launchOrderDetails picked (GlobalVars.clickedOrder and orderNo): its
 * header, its status steps in the OrderDetails fragment, and its line items.
 */
public class OrderDetailsNew extends FragmentActivity {
    /**
     * Filled only by GetOrderItems.onPostExecute and handed to the adapter by reference.
     */
    ArrayList<OrderItems> itemArray = new ArrayList<OrderItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_new);

        ((TextView) findViewById(R.id.orderNo)).setText(GlobalVars.orderNo);
        // clickedOrder is null when no listed order had the row's id.
        Order order = GlobalVars.clickedOrder;
        if (order != null) {
            // The pattern is two-digit day, two-digit month and four-digit year, separated by
            // dashes. Both the order date and the DC date use it.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            ((TextView) findViewById(R.id.customerName)).setText(order.getCustomerName());
            if (order.getDate() != null)
                ((TextView) findViewById(R.id.orderDate)).setText(sdf.format(order.getDate()));
            ((TextView) findViewById(R.id.orderStatus)).setText("Status: " + order.getStatus());
            // The DC line appears only for a non-empty DC number. The number is trimmed, so "
            // DC-88 " becomes "DC: DC-88", followed by " dated " and the DC date when there is
            // one.
            if (!order.getDcNo().equals("")) {
                String dc = "DC: " + order.getDcNo().trim();
                if (order.getDcDate() != null)
                    dc += " dated " + sdf.format(order.getDcDate());
                ((TextView) findViewById(R.id.dcNo)).setText(dc);
            }
            if (!order.getOutsourceTo().equals(""))
                ((TextView) findViewById(R.id.outsourceTo)).setText("Outsourced to: " + order.getOutsourceTo());
        }

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would show the status steps twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.statusContainer, new OrderDetails()).commit();
        }

        // Every creation starts a new fetch, including a recreation after rotation.
        new GetOrderItems().execute();
    }

    public class GetOrderItems extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            // The order number is read when the background task runs, not when the task was
            // created.
            return GlobalVars.post(getString(R.string.domain_url) + "order_items_listing.php",
                    "order_no", GlobalVars.orderNo);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray lineItems = new JSONArray(result);
                for (int i = 0; i < lineItems.length(); i++) {
                    JSONObject object = lineItems.getJSONObject(i);
                    OrderItems item = new OrderItems();
                    item.setId(object.getInt("id"));
                    // The serial number is the 1-based position in the server's order, so the
                    // third item shows "3".
                    item.setSno(String.valueOf(i + 1));
                    item.setItemName(object.getString("item_name"));
                    item.setItemRate(object.getString("item_rate"));
                    item.setItemQty(object.getString("item_qty"));
                    item.setItemAmount(object.getString("item_amount"));
                    itemArray.add(item);
                }
                // As in OrderDetails, the list gets an adapter only once there is an item.
                if (itemArray.size() > 0) {
                    ListView lv = (ListView) findViewById(R.id.itemList);
                    lv.setAdapter(new OrderItemDetailsAdapter(OrderDetailsNew.this, itemArray));
                }
            } catch (JSONException e) {
                // On a malformed answer the list keeps no adapter, and only the stack trace
                // records the failure.
                e.printStackTrace();
            }
        }
    }
}
