/*
 * Collects the state, Aadhaar name and Aadhaar number on one form and passes them on to the next
 * registration screen. The state can only come from the bottom sheet, which writes
 * selectedstatename. submitaadhaar first clears old error marks through getnormalview and then
 * checks the three fields in order. A valid entry stores the state and its region code in the
 * "userLoggedIn" preferences and sets UrlConstant's base URL from that code. It then packs the
 * values into a JSON text and starts NewAdhaarRegistration with them as extras.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shirs.coop.Adapter.ItemAdapter1;
import com.example.shirs.coop.Model.StateList;
import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aadhaar step of the Aadhaar registration (opened from MainRegistration for "Yes, I have
 * Aadhaar"). It takes the state, the name as on the Aadhaar card and the 12-digit Aadhaar number,
 * stores the state and its region the way the other registration screens do, and hands
 * NewAdhaarRegistration the extras it reads: "Aadaarnumber", "Name", "state" and "Aadharresponse",
 * the JSON text that NewAdhaarRegistration posts as the body of createMemberWithAadhar.
 */
public class AadharRegistraion extends AppCompatActivity {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private TextView statespinner, stateerrormessage, nameerrormessage, aadhaarerrormessage;
    private EditText nameEt, aadhaarEt;
    /**
     * Empty until a row of the bottom sheet is tapped. submitaadhaar treats empty as "no state
     * chosen", so no other action can satisfy the state check.
     */
    private String selectedstatename = "";
    /**
     * Kept in a field so the row listener created in getBottomSheet can dismiss its own sheet.
     * Each opening replaces it with a new dialog.
     */
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_registraion);
        // Locale.setDefault changes the default for the whole process, not only for this screen.
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        // The same "userLoggedIn" file the other screens read, so the "State" and "urlstate"
        // written on submit are visible to them.
        sharedPref = getSharedPreferences("userLoggedIn", MODE_PRIVATE);
        editor = sharedPref.edit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        statespinner = findViewById(R.id.statespinner);
        stateerrormessage = findViewById(R.id.stateerrormessage);
        nameEt = findViewById(R.id.aadhaarname);
        nameerrormessage = findViewById(R.id.nameerrormessage);
        aadhaarEt = findViewById(R.id.aadhaarnumber);
        aadhaarerrormessage = findViewById(R.id.aadhaarerrormessage);
        Button submit = findViewById(R.id.aadhaarsubmit);

        statespinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBottomSheet();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitaadhaar();
            }
        });
    }

    /**
     * Only the first failing field is marked, in the order state, name, Aadhaar number.
     */
    private void submitaadhaar() {
        getnormalview();
        // Trims the ends and collapses inner runs of spaces, so "  A   B " becomes "A B". A name
        // of only spaces becomes empty and fails the name check.
        String name = nameEt.getText().toString().trim().replaceAll(" +", " ");
        // Removes every space, so "1234 5678 9012" is checked as 123456789012. Any other
        // separator, such as a dash, is kept and makes the check fail.
        String aadhaar = aadhaarEt.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(selectedstatename)) {
            statespinner.setBackgroundResource(R.drawable.error_text_border);
            stateerrormessage.setVisibility(View.VISIBLE);
        } else if (name.isEmpty()) {
            nameEt.setBackgroundResource(R.drawable.error_text_border);
            nameerrormessage.setVisibility(View.VISIBLE);
        } else if (!aadhaar.matches("\\d{12}")) {
            aadhaarEt.setBackgroundResource(R.drawable.error_text_border);
            aadhaarerrormessage.setVisibility(View.VISIBLE);
        } else {
            // NewAdhaarRegistration builds its URLs from UrlConstant.BASE_URL without setting it,
            // so the region is stored and set here.
            if (selectedstatename.matches("Karnataka")) {
                editor.putString("State", selectedstatename);
                editor.putString("urlstate", "KA");
                // commit applies the change before returning, so the getString below already sees
                // the new region.
                editor.commit();
            } else if (selectedstatename.matches("Maharashtra")) {
                editor.putString("State", selectedstatename);
                editor.putString("urlstate", "MH");
                editor.commit();
            }
            UrlConstant.setBaseConstant(sharedPref.getString("urlstate", ""));

            // The body uses the keys name, aadharNo and state, which differ from the intent extra
            // names.
            JSONObject aadharresponse = new JSONObject();
            try {
                aadharresponse.put("name", name);
                aadharresponse.put("aadharNo", aadhaar);
                aadharresponse.put("state", selectedstatename);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(AadharRegistraion.this, NewAdhaarRegistration.class);
            intent.putExtra("Aadaarnumber", aadhaar);
            intent.putExtra("Name", name);
            intent.putExtra("state", selectedstatename);
            // Example: name "A B", number 123456789012 and Karnataka give a JSON text holding name
            // "A B", aadharNo "123456789012" and state "Karnataka".
            intent.putExtra("Aadharresponse", aadharresponse.toString());
            startActivity(intent);
            // Must be called after startActivity to apply to that transition.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Resets all three fields to the normal border and hides their messages. It runs before each
     * check and whenever the state sheet opens, so only the current error is shown.
     */
    private void getnormalview() {
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
        stateerrormessage.setVisibility(View.GONE);
        nameEt.setBackgroundResource(R.drawable.edittextstyle);
        nameerrormessage.setVisibility(View.GONE);
        aadhaarEt.setBackgroundResource(R.drawable.edittextstyle);
        aadhaarerrormessage.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh sheet each time with the two fixed states. Tapping a row records its state
     * name, shows it in the state view and closes the sheet. Closing the sheet without a tap keeps
     * the earlier choice.
     */
    private void getBottomSheet() {
        getnormalview();
        bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout1, null);
        ListView recyclerView = view.findViewById(R.id.recyclerView);
        // final so the row listener can map the tapped position back to its StateList.
        final ArrayList<StateList> items = new ArrayList<>();
        items.add(new StateList("Karnataka", "Alpha Thrift Union"));
        items.add(new StateList("Maharashtra", "Beta Thrift Union"));
        recyclerView.setAdapter(new ItemAdapter1(items, AadharRegistraion.this));
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomSheetDialog.dismiss();
                // position indexes items directly, which holds because the adapter was given this
                // same list.
                selectedstatename = items.get(position).getState();
                statespinner.setText(selectedstatename);
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whichever screen opened it.
        finish();
        return false;
    }
}
