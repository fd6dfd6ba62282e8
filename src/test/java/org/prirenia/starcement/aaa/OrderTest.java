/*
 * Runs an order from the filled-in form through confirmation to the order tracking list, and
 * covers the pending orders and the paged CN/DN list. ActivityOrderFilter checks its fields one at
 * a time, with one toast per try at proceeding, and its searchable pickers also set codes in
 * AppConfig. The server data may be changed between steps to change what the next load returns.
 */
package org.prirenia.starcement.aaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

import config.AppConfig;

import data.LobItem;
import data.OrderGroup;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.prirenia.century_care.R;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends ServerTest {
    private static void proceedSays(ActivityOrderFilter form, String message) {
        form.findViewById(R.id.btn_freight).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Picks row index of the searchable list now shown, after typing search into its box. */
    private static void pick(String search, int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.autoCompleteTextView1)).setText(search);
        // Runs the filtering posted when the search text changed.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == index + 1 || search.isEmpty());
        list.performItemClick(null, index, index);
    }

    @Test
    public void anOrderIsCheckedConfirmedPlacedAndThenTracked() {
        ActivityOrderFilter form = open("E1001", ActivityOrderFilter.class);
        // The dealer truck row is hidden for E1001's branch and shown for B0042.
        assertEquals(View.GONE, form.findViewById(R.id.ll_dealer_truck).getVisibility());
        proceedSays(form, "Please enter consignee name");
        // Shipping to self fills in the logged-in user's name and locks the field.
        form.shipSelfRadio.performClick();
        assertEquals("Asha Verma", form.customerNameInput.getText().toString());
        assertTrue(!form.customerNameInput.isEnabled());
        form.etDestination.setText("");
        proceedSays(form, "Please enter consignee address");
        // Choosing a sub dealer fills in its name and address and stores its code in
        // AppConfig.subDealerCode.
        form.shipSubDealerRadio.performClick();
        pick("patel", 0);
        assertEquals("Patel Building Supplies", form.customerNameInput.getText().toString());
        assertEquals("9 GE Road, Bhilai", form.etDestination.getText().toString());
        assertEquals("SD02", AppConfig.subDealerCode);
        proceedSays(form, "Please select destination address");
        // FOR freight opens the destination list, whose two entries are the FOR destinations kept
        // at login; row 1 is Korba.
        form.freightForRadio.performClick();
        pick("", 1);
        assertEquals("Korba", form.destinationAddressInput.getText().toString());
        form.phoneInput.setText("5766554433");
        // "5766554433" has ten digits yet is refused, while "7766554433" passes, so the check
        // looks at more than the length.
        proceedSays(form, "Please enter a valid 10 digit mobile number");
        form.phoneInput.setText("7766554433");
        proceedSays(form, "Please choose dump status");
        // Choosing dump Yes makes a dump name required, and the picked dump's code goes to
        // AppConfig.dumpCode.
        form.dumpYesRadio.performClick();
        proceedSays(form, "Please choose dump name");
        pick("", 0);
        assertEquals("Raipur Yard", form.etDumpName.getText().toString());
        assertEquals("DM1", AppConfig.dumpCode);

        // With every check passed, the confirmation screen opens carrying the choices as extras.
        form.findViewById(R.id.btn_freight).performClick();
        OrderConfirmationActivity confirm = next(form, OrderConfirmationActivity.class);
        assertEquals("FOR", confirm.getIntent().getStringExtra("freight"));
        assertEquals("YES", confirm.getIntent().getStringExtra("dump_status"));
        assertEquals("Sub Dealer", confirm.getIntent().getStringExtra("order_for_type"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Your order APP304 for Patel Building Supplies, 9 GE Road, Bhilai is placed.", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());

        // Logging in again returns the menu, whose entry 4 opens order tracking.
        TrackOrderActivity track = next(logIn("E1001"), TrackOrderActivity.class, 4);
        waitFor(() -> track.ordersList.getExpandableListAdapter() != null);
        ExpandableListAdapter orders = track.ordersList.getExpandableListAdapter();
        // The new order is the third group, named after its destination.
        assertEquals(3, orders.getGroupCount());
        assertEquals("APP304", ((OrderGroup) orders.getGroup(2)).id);
        assertEquals("To Korba", ((OrderGroup) orders.getGroup(2)).name);
    }

    @Test
    public void dumpNoClearsTheDumpAndTheTruckRowShowsForBranchB0042() {
        ActivityOrderFilter form = open("E2002", ActivityOrderFilter.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_dealer_truck).getVisibility());
        form.dumpYesRadio.performClick();
        pick("mungeli", 0);
        assertEquals("DM3", AppConfig.dumpCode);
        // Dump No clears both the dump name and its code and hides the field.
        form.dumpNoRadio.performClick();
        assertEquals("", form.etDumpName.getText().toString());
        assertEquals("", AppConfig.dumpCode);
        assertEquals(View.GONE, form.etDumpName.getVisibility());
    }

    @Test
    public void trackOrdersSplitsAppAndOfflineOrdersAndOnlyOrdersWithChallansExpand() {
        TrackOrderActivity track = open("E1001", TrackOrderActivity.class);
        // Children are awaited as well, because the clicks below need laid-out rows.
        waitFor(() -> track.ordersList.getExpandableListAdapter() != null && track.ordersList.getChildCount() > 0);
        ExpandableListAdapter orders = track.ordersList.getExpandableListAdapter();
        assertEquals(2, orders.getGroupCount());
        assertEquals(2, orders.getChildrenCount(0));
        track.ordersList.performItemClick(track.ordersList.getChildAt(0), 0, 0);
        assertTrue(track.ordersList.isGroupExpanded(0));
        // Group 0 is expanded with two challans, so group 1 sits at flat position 3: group 0 at 0,
        // its children at 1 and 2.
        int second = track.ordersList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(1));
        track.ordersList.performItemClick(track.ordersList.getChildAt(second), second, 1);
        // Group 1 has no challans and stays collapsed when tapped.
        assertTrue(!track.ordersList.isGroupExpanded(1));

        // The offline tab reacts to a touch down rather than a click, and loads a new adapter.
        track.offlineOrderTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> track.ordersList.getExpandableListAdapter() != orders);
        assertEquals(1, track.ordersList.getExpandableListAdapter().getGroupCount());
        assertEquals("ERP8801", ((OrderGroup) track.ordersList.getExpandableListAdapter().getGroup(0)).id);
        assertEquals(1, track.ordersList.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void pendingOrdersOfTheLast30DaysExpandToTheirItems() {
        PendingOrderActivity pending = open("E1001", PendingOrderActivity.class);
        waitFor(() -> pending.ordersList.getAdapter() != null);
        // The balance row is hidden for an employee.
        assertEquals(View.GONE, pending.findViewById(R.id.ll_bal_payment).getVisibility());
        assertEquals(2, pending.ordersList.getAdapter().getCount());
        assertEquals("SO5002", ((LobItem) pending.ordersList.getAdapter().getItem(1)).salesDocument);
        View row = pending.ordersList.getAdapter().getView(0, null, pending.ordersList);
        assertEquals(View.GONE, row.findViewById(R.id.tv_items).getVisibility());
        // A tap toggles the row's items, and the row built again by the adapter shows them as
        // "name: quantity" lines.
        row.performClick();
        row = pending.ordersList.getAdapter().getView(0, null, pending.ordersList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_items).getVisibility());
        assertEquals("Cement OPC 53: 300\nWall Putty: 40", ((android.widget.TextView) row.findViewById(R.id.tv_items)).getText().toString());
    }

    @Test
    public void aPendingOrderWithoutItemsIsListedWithTheRest() throws Exception {
        MenuActivity menu = logIn("E1001");
        // The first pending order's items are removed on the server before the screen loads, yet
        // both orders are still listed.
        server.data.getJSONArray("pending_orders").getJSONObject(0).remove("items");
        PendingOrderActivity pending = next(menu, PendingOrderActivity.class, Arrays.asList(MenuActivity.SCREENS).indexOf(PendingOrderActivity.class));
        waitFor(() -> pending.ordersList.getAdapter() != null);
        assertEquals(2, pending.ordersList.getAdapter().getCount());
        assertEquals("SO5002", ((LobItem) pending.ordersList.getAdapter().getItem(1)).salesDocument);
    }

    @Test
    public void aBrokerSeesTheBalanceRowAndTheirName() {
        PendingOrderActivity pending = open("E2002", PendingOrderActivity.class);
        waitFor(() -> pending.ordersList.getAdapter() != null);
        // A broker sees the balance row and their own name in the header.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.ll_bal_payment).getVisibility());
        assertEquals("Kiran Traders", pending.headerText.getText().toString());
        assertEquals(1, pending.ordersList.getAdapter().getCount());
    }

    @Test
    public void cnDnPagesOnScrollAndSwitchesType() {
        TrackCnDnActivity notes = open("E1001", TrackCnDnActivity.class);
        waitFor(() -> notes.items.size() >= 10);
        assertEquals(View.GONE, notes.noOrderLayout.getVisibility());
        // Scrolling to the end asks for the next page, and a null entry is added as the 11th item
        // while that page loads.
        notes.recyclerView.scrollBy(0, 5000);
        waitFor(() -> notes.items.size() == 11);
        assertNull(notes.items.get(10));
        // The next page loads after a delay on the main looper, so the clock is moved on 2 s; then
        // the null is gone and item 12 is CN1013.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> notes.items.size() == 12 && !notes.items.contains(null));
        assertEquals("CN1013", notes.items.get(11).docNo);

        ((android.widget.RadioGroup) notes.findViewById(R.id.rg_t_cn_dn)).check(R.id.rb_dn);
        waitFor(() -> notes.items.size() == 3);
        assertEquals("DN", notes.cndnType);
    }

    @Test
    public void aTypeSwitchBeforeTheNextPageLoadsLeavesTheNewListWhole() {
        TrackCnDnActivity notes = open("E1001", TrackCnDnActivity.class);
        waitFor(() -> notes.items.size() >= 10);
        notes.recyclerView.scrollBy(0, 5000);
        waitFor(() -> notes.items.size() == 11);
        ((android.widget.RadioGroup) notes.findViewById(R.id.rg_t_cn_dn)).check(R.id.rb_dn);
        // The type switches while the CN page 2 load is still waiting; the server logs only "CN 1"
        // and "DN 1", so that page is never asked for and no null remains in the DN list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> notes.items.size() == 3);
        assertFalse(notes.items.contains(null));
        assertEquals(Arrays.asList("CN 1", "DN 1"), server.cnDnPages);
    }

    @Test
    public void anEmptyHistoryShowsItsViewAndATapRetries() throws Exception {
        TrackCnDnActivity notes = open("E2002", TrackCnDnActivity.class);
        waitFor(() -> notes.noOrderLayout.getVisibility() == View.VISIBLE);
        // Once the data's owner is BRK42, the broker's next request returns notes, so tapping the
        // empty view reloads a full first page of 10.
        server.data.getJSONObject("cndn").put("owner", "BRK42");
        notes.noOrderLayout.performClick();
        waitFor(() -> notes.items.size() == 10);
        assertEquals(View.GONE, notes.noOrderLayout.getVisibility());
    }
}
