/*
 * Binds each Order to a row with date, number, status, customer, logo name, an unread-count badge
 * and a details button. getView inflates the row once, keeps its views in a ViewHolder on the row
 * tag, then fills each field from the order at that position. The button's tag carries the order's
 * id and number so a click handler can tell rows apart. clearData empties the very list the caller
 * supplied.
 */
package com.jaltetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    ArrayList<Order> itemDetail;
    LayoutInflater inflat;

    public OrderListAdapter(Context context, ArrayList<Order> iDt) {

        itemDetail = iDt;
        inflat = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return itemDetail.size();
    }

    @Override
    public Object getItem(int i) {
        return itemDetail.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;

        if (view == null) {
            view = inflat.inflate(R.layout.order_listing, null);

            vh = new ViewHolder();
            vh.orderDate = (TextView) view.findViewById(R.id.orderDate);
            vh.orderNo = (TextView) view.findViewById(R.id.orderNo);
            vh.orderStatus = (TextView) view.findViewById(R.id.orderStatus);
            vh.customerName = (TextView) view.findViewById(R.id.customerName);
            vh.logoName = (TextView) view.findViewById(R.id.logoName);
            vh.orderDetails = (Button) view.findViewById(R.id.orderDetails);
            vh.notiCount = (TextView) view.findViewById(R.id.notiCount);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // With a null date the date view is left as it is, not cleared.
        if(itemDetail.get(i).getDate()!=null) {
            // Formats as a two-digit day, a two-digit month and a four-digit year joined by
            // dashes; a new formatter is made for each bind.
            SimpleDateFormat dateformatddMMyyyy = new SimpleDateFormat("dd-MM-yyyy");

            String ordDate = dateformatddMMyyyy.format(itemDetail.get(i).getDate());

            vh.orderDate.setText(ordDate);
        }

        // Number, status, customer name and logo name must all be non-null, since toString is
        // called on each.
        vh.orderNo.setText(itemDetail.get(i).getNo().toString());
        vh.orderStatus.setText("Status: " + itemDetail.get(i).getStatus().toString());
        vh.customerName.setText(itemDetail.get(i).getCustomerName().toString());
        vh.logoName.setText("Logo Name: " + itemDetail.get(i).getLogoName().toString());

        // The badge shows only for a positive count; zero or a negative value hides it with GONE,
        // which also frees its space.
        if (itemDetail.get(i).getNotiCount() > 0) {
            vh.notiCount.setText(String.valueOf(itemDetail.get(i).getNotiCount()));
            vh.notiCount.setVisibility(View.VISIBLE);
        } else {
            vh.notiCount.setVisibility(View.GONE);
        }

        // An empty logo name hides that line and sets the button to 130 px high; otherwise the line
        // shows and the button is 200 px.
        if (itemDetail.get(i).getLogoName().toString().equals("")) {
            vh.logoName.setVisibility(View.GONE);
            vh.orderDetails.setHeight(130);
        } else {
            vh.logoName.setVisibility(View.VISIBLE);
            vh.orderDetails.setHeight(200);
        }

        // The tag format is "id|no", so id 7 with number 1042 gives "7|1042"; whoever reads it
        // must split on '|'.
        vh.orderDetails.setTag(itemDetail.get(i).getId() + "|" + itemDetail.get(i).getNo());

        return view;
    }

    /**
     * Clears the list shared with the caller; no change notification is sent from here.
     */
    public void clearData() {
        itemDetail.clear();
    }

    class ViewHolder {
        TextView orderDate, orderNo, orderStatus, customerName, logoName, notiCount;
        Button orderDetails;
    }

}
