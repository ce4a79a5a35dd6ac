/*
 * Each test sets the filter or order number in GlobalVars, starts the screen with setupActivity
 * and polls until the asynchronous fetch has set an adapter. Rows are built by calling getView
 * directly, with no recycled view. Expected order numbers, steps and items are those the server
 * returns for the signed-in role and section.
 */
package com.jaltetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order list, its search, and the order screen with its status steps and line items. */
public class OrdersTest extends StandInTest {
    /**
     * This returns the first adapter set. After a new search the caller must wait for a different
     * adapter object, as searchNarrowsTheList does.
     */
    private static ListAdapter loaded(Activity activity, int listId) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static List<String> orderNos(ListAdapter adapter) {
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The order list's adapter items are Order objects.
            nos.add(((Order) adapter.getItem(i)).getNo());
        }
        return nos;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Activity orders(int filter) {
        // Both values are set before the activity is created; the assertions then expect the
        // heading and list they select.
        GlobalVars.orderFilter = filter;
        GlobalVars.ordersHeading = "Heading " + filter;
        return Robolectric.setupActivity(Orders.class);
    }

    @Test
    public void eachFilterListsItsOrders() throws Exception {
        signedIn(1, 1, 1);
        // The index is the filter: 0 lists all five orders, 1 the pending two, 2 the two ready for
        // despatch, 3 the completed one.
        String[] expected = {"[JT-1001, JT-1002, JT-1003, JT-1004, JT-1005]", "[JT-1001, JT-1002]",
                "[JT-1003, JT-1005]", "[JT-1004]"};
        for (int filter = 0; filter < expected.length; filter++) {
            Activity activity = orders(filter);
            assertEquals("Heading " + filter, text(activity.getWindow().getDecorView(), R.id.orderHeadingText));
            assertEquals(expected[filter], orderNos(loaded(activity, R.id.orderlist)).toString());
        }
        // Transport name and DC number are joined into the order's DC.
        assertEquals("Blue Dart DC-88", ((Order) loaded(orders(3), R.id.orderlist).getItem(0)).getDcNo());

        Activity pending = orders(1);
        ListView list = pending.findViewById(R.id.orderlist);
        // A null convert view makes the adapter inflate a fresh row.
        View row = loaded(pending, R.id.orderlist).getView(0, null, list);
        assertEquals("02-11-2026", text(row, R.id.orderDate));
        assertEquals("Status: Printing Started", text(row, R.id.orderStatus));
        assertEquals("Logo Name: Mehta M", text(row, R.id.logoName));
        assertEquals("2", text(row, R.id.notiCount));
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Status: Waiting", text(row, R.id.orderStatus));
        // The second row has no logo name and no updates, so both views are hidden rather than
        // left empty.
        assertEquals(View.GONE, row.findViewById(R.id.logoName).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.notiCount).getVisibility());

        // Another role sees the orders of its own section.
        signedIn(2, 3, 2);
        // The same filter 0 gives a shorter list for another role and section.
        assertEquals("[JT-1001, JT-1005]", orderNos(loaded(orders(0), R.id.orderlist)).toString());
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        signedIn(1, 1, 1);
        Activity activity = orders(0);
        ListView list = activity.findViewById(R.id.orderlist);
        ListAdapter all = loaded(activity, R.id.orderlist);
        TextView search = activity.findViewById(R.id.txbSearchOrder);
        search.setText("mehta");
        shadowOf(activity).setCurrentFocus(search);
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        // The old adapter stays set while the search runs, so the wait is for a different object.
        waitFor(() -> list.getAdapter() != all);
        assertEquals("[JT-1001, JT-1004]", orderNos(list.getAdapter()).toString());

        search.setText("nothing like it");
        ((ViewGroup) search.getParent()).getChildAt(1).performClick();
        View noData = activity.findViewById(R.id.txbNoData);
        // A search with no match waits on the no-data view instead. The list then keeps an adapter
        // with zero items.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void rowButtonOpensTheOrderWithItsStepsAndItems() throws Exception {
        signedIn(1, 1, 1);
        Activity activity = orders(0);
        ListView list = activity.findViewById(R.id.orderlist);
        // The row's details button starts OrderDetailsNew and records the order's number and
        // object in GlobalVars. The next two assertions read them.
        loaded(activity, R.id.orderlist).getView(0, null, list).findViewById(R.id.orderDetails).performClick();
        assertEquals(OrderDetailsNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("JT-1001", GlobalVars.orderNo);
        assertEquals("Mehta Textiles", GlobalVars.clickedOrder.getCustomerName());

        Activity details = Robolectric.setupActivity(OrderDetailsNew.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("JT-1001", text(screen, R.id.orderNo));
        assertEquals("02-11-2026", text(screen, R.id.orderDate));
        assertEquals("Status: Printing Started", text(screen, R.id.orderStatus));
        assertEquals("Outsourced to: Kiran Embroidery", text(screen, R.id.outsourceTo));

        // Role 1: the steps of every section, ticked where done, each section fading from #FF; the
        // steps of a section without colour codes keep their own.
        ListView steps = details.findViewById(R.id.statuslist);
        // The wait needs both conditions, an adapter and all six steps.
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 6);
        // Within a section the first step has alpha FF and the next E6, on the section's RGB; for
        // example the first section gives "#FF1565C0" and then "#E61565C0". The last section has
        // no colour codes, so its steps keep "#F3E5F5". Only the first three steps are done.
        String[] colours = {"#FF1565C0", "#E61565C0", "#FF2E7D32", "#E62E7D32", "#F3E5F5", "#F3E5F5"};
        for (int i = 0; i < 6; i++) {
            OrderStatusDetails step = (OrderStatusDetails) steps.getAdapter().getItem(i);
            assertEquals(colours[i], step.getColorCode());
            ImageView tick = steps.getAdapter().getView(i, null, steps).findViewById(R.id.tickMark);
            // Tick images are compared by the resource id their drawable was created from.
            assertEquals(i < 3 ? R.mipmap.ic_check_mark : R.mipmap.ic_check_unmark,
                    shadowOf(tick.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, details.findViewById(R.id.paymentPending).getVisibility());

        ListView items = details.findViewById(R.id.itemList);
        waitFor(() -> items.getAdapter() != null);
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("1", text(first, R.id.sNo));
        assertEquals("Printed T-Shirt", text(first, R.id.itemName));
        assertEquals("Rs. 150.00", text(first, R.id.itemRate));
        assertEquals("40", text(first, R.id.itemQty));
        assertEquals("Rs. 6000.00", text(first, R.id.itemAmount));
        // The third item has no rate and no quantity, so both show "- - - " and only the amount
        // appears.
        View courier = items.getAdapter().getView(2, null, items);
        assertEquals("3", text(courier, R.id.sNo));
        assertEquals("- - - ", text(courier, R.id.itemRate));
        assertEquals("- - - ", text(courier, R.id.itemQty));
        assertEquals("Rs. 250.00", text(courier, R.id.itemAmount));
    }

    @Test
    public void anotherRoleSeesItsSectionsStepsAndPendingPayment() throws Exception {
        signedIn(2, 3, 2);
        // Only orderNo is set, so this test checks the status steps and the payment notice, not
        // the header.
        GlobalVars.orderNo = "JT-1002";
        Activity details = Robolectric.setupActivity(OrderDetailsNew.class);
        ListView steps = details.findViewById(R.id.statuslist);
        waitFor(() -> steps.getAdapter() != null);
        // This role sees just its own section's two steps, none of them done yet.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("Printing Started", ((OrderStatusDetails) steps.getAdapter().getItem(0)).getName());
        assertEquals(R.mipmap.ic_check_unmark, shadowOf(((ImageView) steps.getAdapter().getView(0, null, steps)
                .findViewById(R.id.tickMark)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, details.findViewById(R.id.paymentPending).getVisibility());
    }
}
