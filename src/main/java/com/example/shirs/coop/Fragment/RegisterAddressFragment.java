/*
 * Collects a permanent address and, unless a checkbox says it is the same, a separate
 * correspondence address during registration, and stores both in the "userLoggedIn"
 * SharedPreferences. onCreateView inflates the form, restores any saved values and wires a submit
 * handler. That handler first clears old error markers through getViews, then checks the fields in
 * a fixed order and flags only the first one that fails. On success it commits the trimmed values
 * and tells the host NewRegistrationFlowActivity to advance through getResult. The checkbox
 * decides whether the correspondence block is shown and where the corres* values come from.
 */
package com.example.shirs.coop.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.NewRegistrationFlowActivity;
import com.example.shirs.coop.Model.Basesalertdialog;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.R;

public class RegisterAddressFragment extends Fragment implements ShowListenerResponse{

    /**
     * Preferences file shared with the rest of the flow; this fragment reads the "State" key but
     * never writes it.
     */
    private SharedPreferences sharedPref;
    private String referalcode;
    /**
     * A single editor is reused for every write, and each successful path calls commit, so the
     * values are written synchronously before the activity is told to advance.
     */
    private SharedPreferences.Editor editor;
    private EditText addressEt, pincodeEt, cityEt,addressEt1, pincodeEt1, cityEt1;
    private TextView error_address, error_cityTv, error_pincodeTv,error_address1,
            error_cityTv1, error_pincodeTv1, error_stateTv;
    private EditText statespinner;
    private Button submitinfoBtn;
    private Button submitinfo;
    /**
     * Passed unchanged to the host activity's getResult on each successful submit.
     */
    private int val = 3;
    private LinearLayout differlayout;
    private CheckBox checkbox;
    private Basesalertdialog alertdialog;

    public RegisterAddressFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.address_register_fragment, container, false);
        Log.e("position", "secondu");
        alertdialog = new Basesalertdialog(this);
        sharedPref = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        addressEt = (EditText) v.findViewById(R.id.address);
        error_address = (TextView) v.findViewById(R.id.error_address);
        cityEt = (EditText) v.findViewById(R.id.city);
        error_cityTv = (TextView) v.findViewById(R.id.error_city);
        pincodeEt = (EditText) v.findViewById(R.id.pincode);
        error_pincodeTv = (TextView) v.findViewById(R.id.error_pincode);
        addressEt1 = (EditText) v.findViewById(R.id.address1);
        error_address1 = (TextView) v.findViewById(R.id.error_address1);
        cityEt1 = (EditText) v.findViewById(R.id.city1);
        error_cityTv1 = (TextView) v.findViewById(R.id.error_city1);
        pincodeEt1 = (EditText) v.findViewById(R.id.pincode1);
        error_pincodeTv1 = (TextView) v.findViewById(R.id.error_pincode1);
        statespinner = (EditText) v.findViewById(R.id.statespinner);
        differlayout = (LinearLayout) v.findViewById(R.id.differlayout);
        error_stateTv = (TextView) v.findViewById(R.id.error_state);
        checkbox = (CheckBox) v.findViewById(R.id.checkbox);

        // Rejects surrogate and other-symbol characters (e.g. emoji) in the address
        InputFilter filter = new InputFilter() {
            // Returning "" drops the whole inserted chunk if any one character matches, while
            // returning null keeps the input as typed; for example, pasting "Flat 4" followed by
            // an emoji inserts nothing, because the emoji's surrogate halves match.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == 19 || type == 28) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Only the permanent address field gets this filter, and setFilters replaces any filters
        // that the layout attributes may have added, such as a length limit.
        addressEt.setFilters(new InputFilter[]{filter});
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the correspondence address equals the permanent one, so its input
                // block is hidden.
                if (isChecked)
                    differlayout.setVisibility(View.GONE);
                else
                    differlayout.setVisibility(View.VISIBLE);
            }
        });
        submitinfo = (Button) v.findViewById(R.id.submitinfo);


        // Saved values are restored only when a permanent address was stored earlier, for example
        // when the user returns to this step; the correspondence fields are filled only if the
        // last submit had the box unchecked.
        if (!TextUtils.isEmpty(sharedPref.getString("permenantaddress","")) ) {
            addressEt.setText(sharedPref.getString("permenantaddress",""));
            cityEt.setText(sharedPref.getString("permenantcity",""));
            pincodeEt.setText(sharedPref.getString("permenantpincode",""));
            if(!sharedPref.getBoolean("Ischeckaddress",false))
            {
                addressEt1.setText(sharedPref.getString("corresaddress",""));
                cityEt1.setText(sharedPref.getString("correscity",""));
                pincodeEt1.setText(sharedPref.getString("correspincode",""));
                statespinner.setText(sharedPref.getString("corresstate",""));

            }
            // setChecked fires the listener above only when the state actually changes, so
            // restoring true also hides differlayout.
            checkbox.setChecked(sharedPref.getBoolean("Ischeckaddress", false));
        }
        submitinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Error labels and borders are reset first, so each click shows at most one error
                // from the checks below.
                getViews();
                String address = addressEt.getText().toString();
                String city = cityEt.getText().toString();
                String pincode = pincodeEt.getText().toString();
                String address1 = addressEt1.getText().toString();
                String city1 = cityEt1.getText().toString();
                String pincode1 = pincodeEt1.getText().toString();
                String state = statespinner.getText().toString();

                // The first check tests the trimmed fields, and the trimmed pincode must be
                // exactly 6 characters before anything is saved.
                if (!address.trim().isEmpty() && !city.trim().isEmpty() && !pincode.trim().isEmpty()
                        && pincode.trim().length() == 6) {

                    // Values are trimmed and runs of spaces are collapsed, so "  12   Main  St "
                    // is stored as "12 Main St". These permanent keys and the checkbox state are
                    // committed here even when a correspondence check below then fails.
                    editor.putString("permenantaddress",address.trim().replaceAll(" +", " "));
                    editor.putString("permenantcity", city.trim().replaceAll(" +", " "));
                    editor.putString("permenantpincode", pincode.trim().replaceAll(" +", " "));
                    editor.putBoolean("Ischeckaddress",checkbox.isChecked());
                    editor.commit();

                        // With the box checked, the permanent values are copied into the corres*
                        // keys and the correspondence inputs are ignored.
                        if (checkbox.isChecked())
                        {
                            editor.putString("corresaddress",address.trim().replaceAll(" +", " "));
                            editor.putString("correscity", city.trim().replaceAll(" +", " "));
                            editor.putString("correspincode", pincode.trim().replaceAll(" +", " "));
                            // When the box is checked, the correspondence state comes from the
                            // stored "State" key, not from statespinner.
                            editor.putString("corresstate", sharedPref.getString("State",""));
                            editor.commit();
                            ((NewRegistrationFlowActivity)getActivity()).getResult(val);

                        }else if (address1.trim().isEmpty()) {
                            error_address1.setVisibility(View.VISIBLE);
                            addressEt1.setBackgroundResource(R.drawable.error_text_border);
                        } else if (city1.trim().isEmpty()) {
                            error_cityTv1.setVisibility(View.VISIBLE);
                            cityEt1.setBackgroundResource(R.drawable.error_text_border);
                        } else if (pincode1.trim().isEmpty()
                                || pincode1.trim().length() != 6) {
                            error_pincodeTv1.setVisibility(View.VISIBLE);
                            pincodeEt1.setBackgroundResource(R.drawable.error_text_border);
                        } else if (state.trim().isEmpty()) {
                            error_stateTv.setVisibility(View.VISIBLE);
                            statespinner.setBackgroundResource(R.drawable.error_text_border);
                        } else {


                            // The permanent keys are written again alongside the corres* keys, and
                            // a single commit stores them together before the activity advances.
                            editor.putString("permenantaddress",address.trim().replaceAll(" +", " "));
                            editor.putString("permenantcity", city.trim().replaceAll(" +", " "));
                            editor.putString("permenantpincode", pincode.trim().replaceAll(" +", " "));
                            editor.putString("corresaddress",address1.trim().replaceAll(" +", " "));
                            editor.putString("correscity", city1.trim().replaceAll(" +", " "));
                            editor.putString("correspincode", pincode1.trim().replaceAll(" +", " "));
                            editor.putString("corresstate", state.trim().replaceAll(" +", " "));
                            editor.commit();
                            ((NewRegistrationFlowActivity)getActivity()).getResult(val);
                        }

                } else if (address.trim().isEmpty()) {
                    error_address.setVisibility(View.VISIBLE);
                    addressEt.setBackgroundResource(R.drawable.error_text_border);
                } else if (city.trim().isEmpty()) {
                    error_cityTv.setVisibility(View.VISIBLE);
                    cityEt.setBackgroundResource(R.drawable.error_text_border);
                } else if (pincode.trim().isEmpty()
                        || pincode.trim().length() != 6) {
                    error_pincodeTv.setVisibility(View.VISIBLE);
                    pincodeEt.setBackgroundResource(R.drawable.error_text_border);
                }
            }

        });
        return v;
    }

    /**
     * Hides all seven error labels and restores the default border on all seven inputs, undoing
     * whatever an earlier failed submit marked.
     */
    private void getViews() {
        error_address.setVisibility(View.GONE);
        error_cityTv.setVisibility(View.GONE);
        error_pincodeTv.setVisibility(View.GONE);
        error_address1.setVisibility(View.GONE);
        error_cityTv1.setVisibility(View.GONE);
        error_pincodeTv1.setVisibility(View.GONE);
        error_stateTv.setVisibility(View.GONE);
        addressEt.setBackgroundResource(R.drawable.edittextstyle);
        cityEt.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt.setBackgroundResource(R.drawable.edittextstyle);
        addressEt1.setBackgroundResource(R.drawable.edittextstyle);
        cityEt1.setBackgroundResource(R.drawable.edittextstyle);
        pincodeEt1.setBackgroundResource(R.drawable.edittextstyle);
        statespinner.setBackgroundResource(R.drawable.edittextstyle);
    }

    /**
     * Required by ShowListenerResponse, which lets this fragment be passed to Basesalertdialog;
     * the body does nothing with callbackinfo.
     */
    @Override
    public void callback(String callbackinfo) {

    }
}
