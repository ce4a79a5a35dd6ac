/*
 * Binds each OrderItems entry to a row showing serial number, name, rate, quantity and amount,
 * with money fields prefixed "Rs. ". getView inflates a row and caches its child views in a
 * ViewHolder stored as the row's tag, reusing it when a row view is passed back. The constructor
 * keeps the caller's list by reference, so rows reflect whatever that list holds at bind time.
 */
package com.jaltetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderItemDetailsAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; the count and rows are read from it on each call.
     */
    ArrayList<OrderItems> itemDetail;
    LayoutInflater inflat;

    public  OrderItemDetailsAdapter(Context context,ArrayList<OrderItems> iDt ){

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
        // Ids are positions, so they do not stay fixed when the list changes.
        return i;
    }

    /**
     * Row views are never handed back for recycling, so a row view is never bound to another
     * position.
     */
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
        if(view==null){
            view=inflat.inflate(R.layout.order_items_listing,null);

            vh = new ViewHolder();
            vh.itemSNo=(TextView)view.findViewById(R.id.sNo);
            vh.itemName=(TextView)view.findViewById(R.id.itemName);
            vh.itemRate=(TextView)view.findViewById(R.id.itemRate);
            vh.itemQty=(TextView)view.findViewById(R.id.itemQty);
            vh.itemAmount=(TextView)view.findViewById(R.id.itemAmount);
            vh.statusHolder=(LinearLayout)view.findViewById(R.id.statusHolder);

            view.setTag(vh);
        }
        else{
            vh=(ViewHolder)view.getTag();
        }

        vh.itemSNo.setText(itemDetail.get(i).getSno());
        vh.itemName.setText(itemDetail.get(i).getItemName());
        vh.itemRate.setText("Rs. "+ String.valueOf(itemDetail.get(i).getItemRate()));
        vh.itemQty.setText(String.valueOf(itemDetail.get(i).getItemQty()));
        vh.itemAmount.setText("Rs. "+String.valueOf(itemDetail.get(i).getItemAmount()));

        // The item id rides on the name view's tag, so code handling that view can recover which
        // item it shows.
        vh.itemName.setTag(itemDetail.get(i).getId());

        // The name must be non-null, since equals is called on it.
        String itemName = itemDetail.get(i).getItemName();

        // For the row named exactly "COURIER CHARGES", the quantity and rate set above are
        // replaced with dashes; the amount still shows.
        if(itemName.equals("COURIER CHARGES")) {
            vh.itemQty.setText("- - - ");
            vh.itemRate.setText("- - - ");
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder{

        TextView itemSNo,itemName,itemRate,itemQty,itemAmount;
        LinearLayout statusHolder;
    }



}
