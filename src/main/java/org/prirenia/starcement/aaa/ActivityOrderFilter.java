/*
 * Collects an order's shipping details and, once they pass checks, opens OrderConfirmationActivity
 * with them as Intent extras. The details are consignee, address, phone, freight type,
 * destination, dump and, for one branch, dealer truck. onCreate binds the views and wires one
 * click handler per radio button. Each radio handler unchecks its partner buttons by hand, fills
 * or clears fields, and writes the choice into static AppConfig fields. Freight, sub-dealer and
 * dump choices open full-screen searchable list dialogs built by showDestinations, showSubDealers
 * and showDump. The proceed handler then reads both the on-screen inputs and the AppConfig fields
 * those handlers set.
 */
package org.prirenia.starcement.aaa;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.performance.AppBaseActivity;
import app.performance.DumpItemClickListener;
import app.performance.SubDealerItemClickListener;

import adapters.DestinationAdapter;
import adapters.DumpAdapter;
import adapters.SubDealerAdapter;

import models.Destination;
import models.Dump;

import config.AppConfig;

import database.PerformanceDataHelper;

import java.util.ArrayList;

import org.prirenia.century_care.R;

/**
 * Every field below except subDealers is assigned in onCreate; subDealers starts empty and is
 * replaced on each sub-dealer click.
 */
public class ActivityOrderFilter extends AppBaseActivity {
    /**
     * Points at this same activity, is used as the Context for Toasts and dialogs, and is set in
     * onCreate before any listener can run.
     */
    public ActivityOrderFilter activity;
    /**
     * Opened in onCreate; it supplies destinations, sub-dealers and user details, and its db field
     * is queried directly for dumps.
     */
    public PerformanceDataHelper dataHelper;

    public EditText etDestination, customerNameInput, phoneInput, destinationAddressInput;
    public TextView etDumpName, customerNameLbl, destinationLbl, dumpNameLabel;
    public RadioButton shipSelfRadio, shipSubDealerRadio, shipOtherRadio, freightForRadio, freightExRadio, dumpYesRadio, dumpNoRadio;

    public ArrayList<Destination> subDealers = new ArrayList<Destination>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        activity = ActivityOrderFilter.this;
        // Any exception while binding views stops the rest of the set-up and is only printed, so
        // views found after the failing line get no listeners and their fields stay null.
        try {
            dataHelper = new PerformanceDataHelper(activity);
            customerNameLbl = (TextView) findViewById(R.id.tvCustName);
            dumpNameLabel = (TextView) findViewById(R.id.tv_dump_name);
            destinationAddressInput = (EditText) findViewById(R.id.etFrightDesti);
            destinationLbl = (TextView) findViewById(R.id.tvDestination);

            customerNameInput = (EditText) findViewById(R.id.etCustName);
            phoneInput = (EditText) findViewById(R.id.et_phone_no);
            etDumpName = (TextView) findViewById(R.id.et_dump_name);
            etDestination = (EditText) findViewById(R.id.etDestination);

            Button proceed = (Button) findViewById(R.id.btn_freight);
            // Handlers here refer to fields such as freightForRadio and dumpYesRadio that are
            // assigned later in this method. This works because clicks are only delivered after
            // onCreate has returned.
            proceed.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order and only the first failure is shown. Trimming
                    // first makes a field holding only spaces count as empty.
                    if (customerNameInput.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please enter consignee name", Toast.LENGTH_SHORT).show();
                    } else if (etDestination.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please enter consignee address", Toast.LENGTH_SHORT).show();
                    } else if (destinationAddressInput.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please select destination address", Toast.LENGTH_SHORT).show();
                    } else if ((!phoneInput.getText().toString().startsWith("6")
                            && !phoneInput.getText().toString().startsWith("7")
                            && !phoneInput.getText().toString().startsWith("8")
                            && !phoneInput.getText().toString().startsWith("9"))
                            || phoneInput.getText().toString().length() != 10) {
                        // Reached when the number is not exactly 10 characters or does not start
                        // with 6, 7, 8 or 9: "9876543210" passes, while "5876543210" and
                        // "987654321" fail. The text is not trimmed, so a trailing space makes a
                        // 10-digit number fail the length test.
                        Toast.makeText(activity, "Please enter a valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                    } else if (!(dumpYesRadio.isChecked() || dumpNoRadio.isChecked())) {
                        // Reached when neither dump radio is checked; the two are kept exclusive
                        // only by their click handlers.
                        Toast.makeText(activity, "Please choose dump status", Toast.LENGTH_SHORT).show();
                    } else if (dumpYesRadio.isChecked() && etDumpName.getText().toString().trim().matches("")) {
                        // With dump set to yes, a dump name must be present; matches("") is true
                        // only for an empty string, here after the trim.
                        Toast.makeText(activity, "Please choose dump name", Toast.LENGTH_SHORT).show();
                    } else {
                        // Kept in a static field, joined as name, comma, address: "Name" and
                        // "Street 1" give "Name, Street 1".
                        AppConfig.consigneeLabel = customerNameInput.getText().toString() + ", " + etDestination.getText().toString();

                        Intent mIntent = new Intent(getApplicationContext(), OrderConfirmationActivity.class);
                        // Prefixing "" turns each AppConfig value into text, so a field that is
                        // still null arrives as the string "null".
                        mIntent.putExtra("freight", "" + AppConfig.freightType);
                        mIntent.putExtra("destination_address", destinationAddressInput.getText().toString());
                        mIntent.putExtra("phone_no", phoneInput.getText().toString());
                        // Dump status comes from whether the dump name is empty, not from the
                        // radios; choosing no clears the name, which gives "NO".
                        mIntent.putExtra("dump_status", etDumpName.getText().toString().matches("") ? "NO" : "YES");
                        mIntent.putExtra("dump_name", "" + etDumpName.getText().toString());
                        mIntent.putExtra("dump_code", "" + AppConfig.dumpCode);
                        mIntent.putExtra("sub_dealer_code", "" + AppConfig.subDealerCode);
                        mIntent.putExtra("dealer_truck", "" + AppConfig.dealerTruck);
                        mIntent.putExtra("order_for_type", "" + AppConfig.orderForType);

                        // This screen is not finished, so returning from the confirmation comes
                        // back here with the fields kept.
                        startActivity(mIntent);
                    }
                }
            });

            freightExRadio = (RadioButton) findViewById(R.id.rb_freight_ex);
            freightExRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two freight buttons are made exclusive here by hand. The type is stored
                    // before the lookup because getDestinations is given AppConfig.freightType.
                    freightForRadio.setChecked(false);

                    AppConfig.freightType = "EX";
                    ArrayList<Destination> destData = dataHelper.getDestinations(AppConfig.freightType);

                    // The dialog opens only when at least one destination exists; otherwise the
                    // earlier destination text stays as it is.
                    if (destData.size() > 0) {
                        showDestinations(destData);
                    } else {
                        Toast.makeText(activity, "No destination found", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            freightForRadio = (RadioButton) findViewById(R.id.rb_freight_for);
            freightForRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the EX handler with type "FOR".
                    freightExRadio.setChecked(false);

                    AppConfig.freightType = "FOR";
                    ArrayList<Destination> destData = dataHelper.getDestinations(AppConfig.freightType);

                    if (destData.size() > 0) {
                        showDestinations(destData);
                    } else {
                        Toast.makeText(activity, "No destination found", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            shipSelfRadio = (RadioButton) findViewById(R.id.radio_ship_self);
            shipSelfRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shipOtherRadio.setChecked(false);
                    shipSubDealerRadio.setChecked(false);
                    // Self fills name, address and phone from the stored user details and clears
                    // any sub-dealer code; the name stays locked.
                    customerNameInput.setText(dataHelper.getUserDetail("customer_name"));
                    etDestination.setText(dataHelper.getUserDetail("address"));
                    phoneInput.setText(dataHelper.getUserDetail("phone_no"));
                    customerNameLbl.setVisibility(View.VISIBLE);
                    destinationLbl.setVisibility(View.VISIBLE);
                    etDestination.setVisibility(View.VISIBLE);
                    customerNameInput.setVisibility(View.VISIBLE);
                    AppConfig.subDealerCode = "";
                    AppConfig.orderForType = "Self";
                    customerNameInput.setEnabled(false);
                }
            });

            shipSubDealerRadio = (RadioButton) findViewById(R.id.radio_ship_sub_dealer);
            shipSubDealerRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shipOtherRadio.setChecked(false);
                    shipSelfRadio.setChecked(false);
                    // Clears the consignee fields and locks the name; nothing in this handler
                    // refills them.
                    etDestination.setText("");
                    customerNameInput.setText("");
                    phoneInput.setText("");
                    customerNameInput.setEnabled(false);

                    subDealers = dataHelper.getSubDealers();
                    // The previous sub-dealer code is cleared before the list is shown, so
                    // dismissing the dialog without a pick leaves it empty.
                    AppConfig.subDealerCode = "";
                    if (subDealers.size() > 0) {
                        showSubDealers(subDealers);
                    } else {
                        Toast.makeText(activity, "No sub dealer found", Toast.LENGTH_SHORT).show();
                    }

                    customerNameLbl.setVisibility(View.VISIBLE);
                    destinationLbl.setVisibility(View.VISIBLE);
                    etDestination.setVisibility(View.VISIBLE);
                    customerNameInput.setVisibility(View.VISIBLE);
                    AppConfig.orderForType = "Sub Dealer";
                }
            });

            shipOtherRadio = (RadioButton) findViewById(R.id.radio_ship_other);
            shipOtherRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shipSelfRadio.setChecked(false);
                    shipSubDealerRadio.setChecked(false);
                    customerNameInput.setText("");
                    etDestination.setText("");
                    phoneInput.setText("");
                    // Others is the only ship choice that leaves the name editable, so a consignee
                    // can be typed by hand.
                    customerNameInput.setEnabled(true);

                    customerNameLbl.setVisibility(View.VISIBLE);
                    destinationLbl.setVisibility(View.VISIBLE);
                    etDestination.setVisibility(View.VISIBLE);
                    customerNameInput.setVisibility(View.VISIBLE);
                    AppConfig.subDealerCode = "";
                    AppConfig.orderForType = "Others";
                }
            });



            dumpYesRadio = (RadioButton) findViewById(R.id.rb_dump_yes);
            dumpYesRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dumpNoRadio.setChecked(false);

                    // Dumps are read straight from the branch_dump table for the current
                    // AppConfig.branchCode, which is bound as a query parameter.
                    ArrayList<Dump> dumpData = new ArrayList<Dump>();
                    Cursor cursor = null;
                    try {
                        String query = "SELECT dump_code, dump_name FROM branch_dump WHERE branch_code = ?";
                        cursor = dataHelper.db.rawQuery(query, new String[]{AppConfig.branchCode});
                        // After moveToFirst the loop runs getCount times, turning each row into a
                        // Dump with column 0 as code and column 1 as name.
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                Dump dump = new Dump();
                                dump.dumpCode = cursor.getString(0);
                                dump.dumpName = cursor.getString(1);
                                dumpData.add(dump);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including when reading a row throws; the null guard
                        // covers rawQuery failing before cursor is set.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (dumpData.size() > 0) {
                        // The old dump code is cleared only when a list is offered; if no dumps
                        // are found it keeps its previous value.
                        AppConfig.dumpCode = "";
                        showDump(dumpData);
                    } else {
                        Toast.makeText(activity, "No dump details found", Toast.LENGTH_SHORT).show();
                    }
                    // The label and name field are shown even when no dumps were found.
                    dumpNameLabel.setVisibility(View.VISIBLE);
                    etDumpName.setVisibility(View.VISIBLE);
                }
            });

            dumpNoRadio = (RadioButton) findViewById(R.id.rb_dump_no);
            dumpNoRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing no hides the dump name and clears both its text and
                    // AppConfig.dumpCode, so the proceed handler then sends dump status NO.
                    dumpYesRadio.setChecked(false);
                    dumpNameLabel.setVisibility(View.GONE);
                    etDumpName.setText("");
                    etDumpName.setVisibility(View.GONE);
                    AppConfig.dumpCode = "";
                }
            });

            ImageView back = (ImageView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The dealer-truck section is shown and wired only for this one branch code. Until a
            // truck button is clicked, and for every other branch, AppConfig.dealerTruck keeps
            // whatever value it already had.
            if(AppConfig.branchCode.equalsIgnoreCase("B0042")) {
                LinearLayout ll_dealer_truck = (LinearLayout) findViewById(R.id.ll_dealer_truck);
                ll_dealer_truck.setVisibility(View.VISIBLE);

                final RadioButton rb_truck_yes = (RadioButton) findViewById(R.id.rb_truck_yes);
                final RadioButton rb_truck_no = (RadioButton) findViewById(R.id.rb_truck_no);

                rb_truck_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons are set explicitly on each click, so exactly one of the
                        // pair is checked afterwards.
                        rb_truck_no.setChecked(false);
                        rb_truck_yes.setChecked(true);
                        AppConfig.dealerTruck = "YES";
                    }
                });

                rb_truck_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rb_truck_no.setChecked(true);
                        rb_truck_yes.setChecked(false);

                        AppConfig.dealerTruck = "NO";
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given list in a full-screen dialog with a search box. The typed text goes to a
     * FilterTextWatcher on the adapter, and row clicks go to a SubDealerItemClickListener given
     * this activity, the adapter and the dialog.
     */
    public void showSubDealers(ArrayList<Destination> arrayList) {
        try {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.select_with_search);
            dialog.setCancelable(true);
            // setStatusBarColor exists from API 21; the strict greater-than also skips API 21
            // itself, where the status bar keeps its default colour.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                dialogWindow.setStatusBarColor(getResources().getColor(R.color.colorRed_StatusBar));
            }

            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            back.setOnClickListener(new DismissDialogClickListener(dialog));

            TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDestHeading);
            tvHeading.setText("Please select a sub-dealer");

            ListView list = (ListView) dialog.findViewById(R.id.list);
            // When called from the sub-dealer handler, the list passed in is the activity's
            // subDealers field.
            final SubDealerAdapter adapter = new SubDealerAdapter(ActivityOrderFilter.this, arrayList);
            list.setAdapter(adapter);

            EditText autoCompleteTextView = (EditText) dialog.findViewById(R.id.autoCompleteTextView1);
            autoCompleteTextView.addTextChangedListener(new FilterTextWatcher(adapter));
            list.setOnItemClickListener(new SubDealerItemClickListener(ActivityOrderFilter.this,adapter,dialog));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same dialog as showSubDealers, with a DumpAdapter and a DumpItemClickListener in
     * place of the sub-dealer ones; the dump handler calls it only with a non-empty list.
     */
    public void showDump(ArrayList<Dump> arrayList) {
        try {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.select_with_search);
            dialog.setCancelable(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                dialogWindow.setStatusBarColor(activity.getResources().getColor(R.color.colorRed_StatusBar));
            }

            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            back.setOnClickListener(new DismissDialogClickListener(dialog));

            TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDestHeading);
            tvHeading.setText("SELECT DUMP");
            // This replaces the text set just before, so the heading reads "Please select a dump".
            tvHeading.setText("Please select a dump");

            ListView list = (ListView) dialog.findViewById(R.id.list);
            final DumpAdapter adapter = new DumpAdapter(ActivityOrderFilter.this, arrayList);
            list.setAdapter(adapter);

            EditText autoCompleteTextView = (EditText) dialog.findViewById(R.id.autoCompleteTextView1);
            autoCompleteTextView.addTextChangedListener(new FilterTextWatcher(adapter));
            list.setOnItemClickListener(new DumpItemClickListener(ActivityOrderFilter.this,adapter,dialog));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other two dialogs, filtering and row clicks are handled inline here, and a pick
     * writes the destination both into AppConfig and into destinationAddressInput.
     */
    public void showDestinations(ArrayList<Destination> arrayList) {
        try {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setContentView(R.layout.select_with_search);
            dialog.setCancelable(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                dialogWindow.setStatusBarColor(activity.getResources().getColor(R.color.colorRed_StatusBar));
            }

            ImageView back = (ImageView) dialog.findViewById(R.id.back);
            // Dismisses without a choice, leaving the destination field and the AppConfig values
            // as they were.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvHeading = (TextView) dialog.findViewById(R.id.tvDestHeading);
            tvHeading.setText("SELECT DESTINATION");
            // Replaces the previous heading text, which is never shown.
            tvHeading.setText("Please select a destination");

            ListView list = (ListView) dialog.findViewById(R.id.list);
            final DestinationAdapter adapter = new DestinationAdapter(ActivityOrderFilter.this, arrayList);
            list.setAdapter(adapter);

            EditText autoCompleteTextView = (EditText) dialog.findViewById(R.id.autoCompleteTextView1);
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each change to the search text refilters the adapter through its filter
                    // field.
                    adapter.filter.filter(charSequence.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) { }
            });

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)  {
                    // Sets the activity's window, not the dialog's, to keep the soft keyboard
                    // hidden.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Reads the row by clicked position from adapter.items, so items must hold
                    // rows in the order the list shows them after any filtering. The name goes to
                    // AppConfig and the address field; the code goes only to AppConfig.
                    AppConfig.selectedDestinationName = adapter.items.get(i).destinationName;
                    AppConfig.selectedDestinationCode = adapter.items.get(i).destinationCode;
                    destinationAddressInput.setText(adapter.items.get(i).destinationName);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
