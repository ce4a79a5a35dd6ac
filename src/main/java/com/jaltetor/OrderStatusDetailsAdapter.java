/*
 * Renders each OrderStatusDetails as a row with its name, a background and text colour parsed from
 * its colour strings, and a ticked or unticked mark for completion. The list given to the
 * constructor is read directly on every call, so entries added to it later appear on the next
 * rebind. getView inflates a new row once and keeps its child views in a ViewHolder on the row
 * tag.
 */
package com.jaltetor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderStatusDetailsAdapter extends BaseAdapter {
    ArrayList<OrderStatusDetails> itemDetail;
    LayoutInflater inflat;

    public OrderStatusDetailsAdapter(Context context, ArrayList<OrderStatusDetails> iDt ){

        itemDetail = iDt;
        // Takes the inflater from the context's system service, so the context must be able to
        // supply one.
        inflat = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Positions serve as ids, so an id changes when entries shift.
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
            vh = new ViewHolder();
            view=inflat.inflate(R.layout.order_status_details_listing,null);

            vh.statusName=(TextView)view.findViewById(R.id.statusName);
            vh.statusHolder=(LinearLayout)view.findViewById(R.id.statusHolder);
            vh.tickMark=(ImageView)view.findViewById(R.id.tickMark);

            view.setTag(vh);
        }
        else{
            vh = (ViewHolder)view.getTag();
        }

        vh.statusName.setText(itemDetail.get(i).getName());
        // The status id travels on the name view's tag for whoever handles that view.
        vh.statusName.setTag(itemDetail.get(i).getId());

        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so every
        // entry needs valid background and foreground codes before binding.
        vh.statusHolder.setBackgroundColor(Color.parseColor(itemDetail.get(i).getColorCode()));
        vh.statusName.setTextColor(Color.parseColor(itemDetail.get(i).getForegroundColorCode()));

        // getIsCompleted is unboxed here, so an entry whose flag was never set throws
        // NullPointerException.
        if(itemDetail.get(i).getIsCompleted())
            vh.tickMark.setImageResource(R.mipmap.ic_check_mark);
        else
            vh.tickMark.setImageResource(R.mipmap.ic_check_unmark);

        return view;
    }

    /**
     * Caches the three child views looked up when a row is inflated.
     */
    class ViewHolder{
        TextView statusName;
        LinearLayout statusHolder;
        ImageView tickMark;
    }
}
