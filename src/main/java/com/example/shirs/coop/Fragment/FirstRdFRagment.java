/*
 * Builds the first step of a recurring-deposit setup screen, where the user picks a monthly amount
 * by typing or with a slider, and the fragment checks it against a stored minimum and maximum and
 * computes a maturity amount. All working state passes through the "RecurringDeposit" preferences.
 * The amount, limits, interest rate, tenure and compounding flag are read from there. The amount,
 * slider position and formatted maturity amount are written back with commit. onCreateView first
 * restores or defaults the amount, then attaches a text watcher, an editor-action listener and a
 * slider listener that each repeat the same validate, compute and store sequence and report the
 * outcome to the host through getFirstfragDetail. A "load more" link opens a dialog that routes to
 * one of two activities depending on the stored e-sign and KYC status, and every path casts
 * getActivity() to CreateRdActivity, so that must be the host.
 */
package com.example.shirs.coop.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.shirs.coop.ActivityPackage.CreateRdActivity;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Holds the views and preference handles that onCreateView assigns and that its listeners and
 * onResume use afterwards.
 */
public class FirstRdFRagment extends Fragment {
    private TextView balanceTv, loadmore;
    /**
     * sharedPref1 is the "userLoggedIn" store, read for Balance, esign and kycStatus; sharedPref
     * is the "RecurringDeposit" store that this fragment both reads and writes.
     */
    private SharedPreferences sharedPref1, sharedPref;
    private String balance;
    /**
     * One editor is reused for every write, and each put is followed by commit, so a value is
     * written synchronously before the next read of the same key.
     */
    private SharedPreferences.Editor editor;
    private EditText amountEt;
    private SeekBar seekbar;
    private TextView error_amountTv;
    private InputMethodManager imm;
    private FloatingActionButton first_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_fragment, container, false);
        sharedPref1 = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);
        sharedPref = getActivity().getSharedPreferences("RecurringDeposit", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        editor = sharedPref.edit();
        // Balance is only displayed, but it must be numeric text because parseDouble is applied to
        // it below and again when the dialog opens.
        balance = sharedPref1.getString("Balance", null);
        balanceTv = view.findViewById(R.id.balance);
        loadmore = view.findViewById(R.id.loadmore);
        amountEt = view.findViewById(R.id.Amount);
        error_amountTv = view.findViewById(R.id.error_amount);
        seekbar = view.findViewById(R.id.seekbar);
        Log.e("isCompounding", String.valueOf(sharedPref.getBoolean("isCompounding", true)));
        first_button = view.findViewById(R.id.first_button);
        balanceTv.setText("Bal: " + balance);
        if (Double.parseDouble(balance) >= 0) {
            balanceTv.setText("Bal: " + balance);
        } else {
            balanceTv.setText("Bal: " + balance);
        }
        amountEt.setText(sharedPref.getString("RdAmount", ""));


        // With a maximum of 499, slider positions 0 to 499 map to amounts 1000 to 500000 through
        // progress * 1000 + 1000 in the listeners.
        seekbar.setMax(499);
        seekbar.setProgress(0);


        // A non-empty saved RdAmount means the user has come back to this step, so the saved
        // amount is revalidated and its maturity amount recomputed instead of using the default.
        if (!TextUtils.isEmpty(sharedPref.getString("RdAmount", ""))) {
            editor.putString("RdAmount", amountEt.getText().toString());
            editor.commit();
            // minamount and maxamount must already be stored as numeric text; an empty or missing
            // value makes parseDouble throw here, and nothing in this path catches it.
            if (Double.parseDouble(sharedPref.getString("RdAmount", "")) >= Double.parseDouble(sharedPref.getString("minamount", ""))
                    && Double.parseDouble(sharedPref.getString("RdAmount", "")) <= Double.parseDouble(sharedPref.getString("maxamount", ""))) {
                amountEt.setText(sharedPref.getString("RdAmount", "").replace(" ", ""));
                error_amountTv.setVisibility(View.GONE);
                amountEt.setBackgroundResource(R.drawable.edittextstyle);
                editor.putString("RdAmount", amountEt.getText().toString());
                editor.commit();

                //calculation of maturity amount
                double maturityamount;
                final DecimalFormat decimalFormat;

                // Interest, RdAmount and Tenure are passed as yearly rate, monthly deposit and
                // number of months, and isCompounding, defaulting to false here, chooses
                // RDCalculation over simpleRDCalculation.
                maturityamount = sharedPref.getBoolean("isCompounding", false) ? RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                        Double.parseDouble(sharedPref.getString("RdAmount", "")),
                        Double.parseDouble(sharedPref.getString("Tenure", ""))) :
                        simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                Double.parseDouble(sharedPref.getString("RdAmount", "")),
                                Double.parseDouble(sharedPref.getString("Tenure", "")));

                // Forcing Locale.US makes the decimal separator a period, so Double.valueOf can
                // parse the two-decimal string back; "#.00" rounds half-even, for example 2030.1
                // becomes "2030.10" and parses back to 2030.1.
                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                decimalFormat.applyPattern("#.00");
                double val = Double.valueOf((decimalFormat.format(maturityamount)));


                // "%2f" prints six decimals and dropping the last four characters leaves two, so
                // for val 2030.1 the string "2030.100000" of 11 characters is cut to "2030.10".
                editor.putString("RdmaturityAmount", String.format("%2f", val).substring(0, String.format("%2f", val).length() - 4));
                editor.commit();
                ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
            } else {
                error_amountTv.setVisibility(View.VISIBLE);
                amountEt.setBackgroundResource(R.drawable.error_text_border);
                // The message quotes the stored limits verbatim, so it shows whatever text
                // minamount and maxamount hold.
                error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
            }
        } else {
            //set seekbar progress
            seekbar.setProgress(1);
            // This is the default amount when nothing was saved, and it is stored at once so
            // RdAmount is non-empty for later steps.
            amountEt.setText("1000");
            editor.putString("RdAmount", amountEt.getText().toString());
            editor.commit();

            // Here the deposit passed to the calculation is the literal 1000, matching the default
            // text just set, rather than a value read back from preferences.
            if ((0 < Double.parseDouble(amountEt.getText().toString())) && (Double.parseDouble(amountEt.getText().toString()) >= Double.parseDouble(sharedPref.getString("minamount", ""))
                    && (Double.parseDouble(amountEt.getText().toString()) <= Double.parseDouble(sharedPref.getString("maxamount", ""))))) {
                error_amountTv.setVisibility(View.GONE);
                amountEt.setBackgroundResource(R.drawable.edittextstyle);
                editor.putString("RdAmount", amountEt.getText().toString());
                editor.commit();

                //calculation of maturity amount
                double maturityamount;
                final DecimalFormat decimalFormat;

                maturityamount = sharedPref.getBoolean("isCompounding", false) ? RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                        (double) 1000,
                        Double.parseDouble(sharedPref.getString("Tenure", ""))) :
                        simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                (double) 1000,
                                Double.parseDouble(sharedPref.getString("Tenure", "")));


                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                decimalFormat.applyPattern("#.00");
                double val = Double.valueOf((decimalFormat.format(maturityamount)));


                editor.putString("RdmaturityAmount", String.format("%2f", val).substring(0, String.format("%2f", val).length() - 4));
                editor.commit();
                ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
            } else {
                error_amountTv.setVisibility(View.VISIBLE);
                error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                amountEt.setBackgroundResource(R.drawable.error_text_border);
                ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
            }
        }


        // Fires on every edit, including the setText calls the slider listener makes later, so
        // each change revalidates the amount and recomputes and stores the maturity amount.
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                // onTextChanged is called on the UI thread, so runOnUiThread runs this Runnable
                // immediately instead of queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        // Integer.parseInt throws for text that is not a whole number or exceeds
                        // 2147483647. The catch then shows the error border and message and tells
                        // the activity the step is invalid.
                        try {
                            if (!s.toString().isEmpty()) {
                                // The raw text is stored before validation, so RdAmount holds even
                                // an out-of-range entry; only the maturity amount is withheld in
                                // that case.
                                editor.putString("RdAmount", amountEt.getText().toString());
                                editor.commit();
                                if ((Integer.parseInt(s.toString()) >= 0) && (Integer.parseInt(s.toString()) >= Double.parseDouble(sharedPref.getString("minamount", "")))
                                        && (Integer.parseInt(s.toString()) <= Double.parseDouble(sharedPref.getString("maxamount", "")))) {
                                    error_amountTv.setVisibility(View.GONE);
                                    // Maps the typed amount back to a slider position using
                                    // integer division; 4500 gives 3500 / 1000 = 3, the position
                                    // that stands for 4000, and 999 gives 0.
                                    int newProgress = (Integer.valueOf(amountEt.getText().toString()) - 1000) / 1000;
                                    seekbar.setProgress(newProgress);
                                    amountEt.setBackgroundResource(R.drawable.edittextstyle);

                                    editor.putString("RdAmount", amountEt.getText().toString());
                                    editor.commit();

                                    //calculation of maturity amount
                                    double maturityamount;
                                    final DecimalFormat decimalFormat;

                                    // Interest and RdAmount are trimmed before parsing in this
                                    // path, while Tenure is parsed as stored.
                                    maturityamount = sharedPref.getBoolean("isCompounding", false) ? RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "").trim()),
                                            Double.parseDouble(sharedPref.getString("RdAmount", "").trim()),
                                            Double.parseDouble(sharedPref.getString("Tenure", ""))) :
                                            simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "").trim()),
                                                    Double.parseDouble(sharedPref.getString("RdAmount", "").trim()),
                                                    Double.parseDouble(sharedPref.getString("Tenure", "")));

                                    decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                                    decimalFormat.applyPattern("#.00");
                                    double val = Double.valueOf((decimalFormat.format(maturityamount)));


                                    editor.putString("RdmaturityAmount", String.format("%2f", val).substring(0, String.format("%2f", val).length() - 4));
                                    editor.commit();
                                    ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
                                } else {
                                    // An out-of-range amount leaves the previously stored
                                    // RdmaturityAmount as it was and reports false to the
                                    // activity.
                                    error_amountTv.setVisibility(View.VISIBLE);
                                    amountEt.setBackgroundResource(R.drawable.error_text_border);
                                    error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                                    ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                                }
                            } else {
                                // An empty field is stored as "0" so later parses of RdAmount
                                // still see a number.
                                editor.putString("RdAmount", "0");
                                editor.commit();
                                error_amountTv.setVisibility(View.VISIBLE);
                                amountEt.setBackgroundResource(R.drawable.error_text_border);
                                error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            error_amountTv.setVisibility(View.VISIBLE);
                            amountEt.setBackgroundResource(R.drawable.error_text_border);
                            error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                            ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                        }
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Handles the keyboard's Done action with the same checks as the text watcher, except that
        // the amount must be strictly above zero.
        amountEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any other action is ignored, and both branches return false, so the event is not
                // consumed and the default handling for the action still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {

                    try {
                        if (!textView.getText().toString().isEmpty()) {
                            editor.putString("RdAmount", amountEt.getText().toString());
                            editor.commit();
                            if ((Integer.parseInt(textView.getText().toString()) > 0) && (Integer.parseInt(textView.getText().toString()) >= Double.parseDouble(sharedPref.getString("minamount", ""))
                                    && (Integer.parseInt(textView.getText().toString()) <= Double.parseDouble(sharedPref.getString("maxamount", ""))))) {

                                // Uses the same reverse mapping as the text watcher: 2000 gives
                                // position 1 and 500000 gives 499.
                                int newProgress = (Integer.valueOf(amountEt.getText().toString()) - 1000) / 1000;
                                seekbar.setProgress(newProgress);

                                editor.putString("RdAmount", amountEt.getText().toString());
                                editor.commit();

                                //calculation of maturity amount
                                double maturityamount;
                                DecimalFormat decimalFormat;

                                maturityamount = sharedPref.getBoolean("isCompounding", false) ? RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                        Double.parseDouble(sharedPref.getString("RdAmount", "")),
                                        Double.parseDouble(sharedPref.getString("Tenure", ""))) :
                                        simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                                Double.parseDouble(sharedPref.getString("RdAmount", "")),
                                                Double.parseDouble(sharedPref.getString("Tenure", "")));

                                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                                decimalFormat.applyPattern("#.00");
                                double val = Double.valueOf((decimalFormat.format(maturityamount)));


                                editor.putString("RdmaturityAmount", String.format("%2f", val).substring(0, String.format("%2f", val).length() - 4));
                                editor.commit();
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
                            } else {
                                error_amountTv.setVisibility(View.VISIBLE);
                                amountEt.setBackgroundResource(R.drawable.error_text_border);
                                error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                            }
                        } else {
                            editor.putString("RdAmount", "0");
                            editor.commit();
                            error_amountTv.setVisibility(View.VISIBLE);
                            amountEt.setBackgroundResource(R.drawable.error_text_border);
                            error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                            ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                        }
                    } catch (Exception e) {
                        // Unlike the text watcher, a parse failure here is only logged and leaves
                        // the error views as they were.
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }

        });

        // The slider saves its position on every change, but sets and validates the amount only
        // when the user lets go.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int i, boolean b) {
                // Saved under "progress" so onResume can restore the slider; this also runs for
                // setProgress calls made after this listener is attached.
                editor.putInt("progress", i);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();

                // The Thread object serves only as a Runnable: runOnUiThread calls its run method,
                // which runs the wrapped Runnable on the UI thread without starting a new thread.
                getActivity().runOnUiThread(new Thread(new Runnable() {

                    public void run() {

                        try {
                            // Converts position to amount, so progress 3 gives 3 * 1000 + 1000 =
                            // 4000; that amount is still checked against the stored limits, so a
                            // position is rejected when the limits are narrower than 1000 to
                            // 500000.
                            if ((((progress * 1000) + 1000) > 0) && (((progress * 1000) + 1000) >= Double.parseDouble(sharedPref.getString("minamount", "")))
                                    && (((progress * 1000) + 1000) <= Double.parseDouble(sharedPref.getString("maxamount", "")))) {

                                int value = (progress * 1000) + 1000;
                                // This setText and the one after the commit each fire the text
                                // watcher, which runs its own validation and maturity computation
                                // before this block continues.
                                amountEt.setText(String.valueOf(value));
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
                                editor.putString("RdAmount", amountEt.getText().toString());
                                editor.commit();
                                // Reloads the field from the value just committed, so the field
                                // shows exactly what is stored.
                                amountEt.setText(sharedPref.getString("RdAmount", ""));


                                //calculation of maturity amount
                                double maturityamount;
                                DecimalFormat decimalFormat;

                                maturityamount = sharedPref.getBoolean("isCompounding", false) ? RDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                        Double.parseDouble(sharedPref.getString("RdAmount", "")),
                                        Double.parseDouble(sharedPref.getString("Tenure", ""))) :
                                        simpleRDCalculation(Double.parseDouble(sharedPref.getString("Interest", "")),
                                                Double.parseDouble(sharedPref.getString("RdAmount", "")),
                                                Double.parseDouble(sharedPref.getString("Tenure", "")));

                                decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                                decimalFormat.applyPattern("#.00");
                                double val = Double.valueOf((decimalFormat.format(maturityamount)));


                                editor.putString("RdmaturityAmount", String.format("%2f", val).substring(0, String.format("%2f", val).length() - 4));
                                editor.commit();
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(true);
                            } else {
                                // On rejection it is the field's previous text, not the slider
                                // amount, that gets stored, because the field was not updated in
                                // this branch.
                                editor.putString("RdAmount", amountEt.getText().toString());
                                editor.commit();
                                error_amountTv.setVisibility(View.VISIBLE);
                                amountEt.setBackgroundResource(R.drawable.error_text_border);
                                error_amountTv.setText("Please enter a valid amount from Rs." + sharedPref.getString("minamount", "") + " to Rs." + sharedPref.getString("maxamount", ""));
                                ((CreateRdActivity) getActivity()).getFirstfragDetail(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        });


        //Load more amount
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled by touching outside it or pressing back, so it
                // closes only through its two buttons.
                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.load_dialog_layout, null);
                TextView amount_View = dialogView.findViewById(R.id.ammount);

                // Shows the Balance read in onCreateView; the value is not read again when the
                // dialog opens.
                if (Double.parseDouble(balance) >= 0)
                    amount_View.setText(balance);
                else
                    amount_View.setText(balance);

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Load More", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                        // String.matches needs the whole string to match, and these patterns have
                        // no special characters, so it acts as equality. kycStatus is uppercased
                        // and stripped of spaces first, so "kyc verified" passes, while esign must
                        // equal "Signature verified" exactly.
                        if (sharedPref1.getString("esign", "").matches("Signature verified") &&
                                sharedPref1.getString("kycStatus", "").toUpperCase().replace(" ", "").matches("KYCVERIFIED")) {
                            Log.e("aaa", sharedPref1.getString("esign", ""));
                            // Only when both checks pass does the user reach LoadWebHookActivity;
                            // otherwise they go to KYCpleasecompleActivity.
                            Intent intent = new Intent(getActivity(), LoadWebHookActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        } else {
                            Log.e("aaa", sharedPref1.getString("esign", ""));
                            Log.e("aaa", sharedPref1.getString("kycStatus", ""));
                            Intent intent = new Intent(getActivity(), KYCpleasecompleActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    }
                });
                builder.setView(dialogView);
                builder.show();
            }
        });

        return view;
    }


    /**
     * Compounds monthly: each month adds the deposit r and then credits p/1200 of the running
     * total, with p as the yearly percentage. For p = 12, r = 1000, t = 2, month 1 gives 1000 + 10
     * = 1010 and month 2 gives 2010 + 20.10 = 2030.10. Only whole months up to t are counted, so t
     * = 2.5 runs two months and any t below 1 returns 0.
     */
    public double RDCalculation(double p, double r, double t) {
        Log.e("aaaa", String.valueOf(p));
        double i, mat = 0.0;

        for (i = 1.0; i <= t; i++) {
            mat = mat + r;
            System.out.println(mat);
            double interest = mat * p / 1200;
            System.out.println(interest);
            mat = mat + interest;
            System.out.println(mat);

        }
        return mat;
    }


    /**
     * Applies simple interest: in month i the amount deposited so far is r * i, and it earns one
     * month's interest at p percent a year. These monthly amounts are summed and added to the
     * total deposited, r * t. For p = 12, r = 1000, t = 3, the monthly interest is 10, 20 and 30,
     * which sums to 60, giving 3060. As in RDCalculation, only whole months up to t count.
     */
    private double simpleRDCalculation(double p, double r, double t) {


        double mat = 0.0, totalInterest = 0.0;
        double baseMaturity = r * t;

        for (double i = 1.0; i <= t; i++) {
            double currentMonthInterest = (r * i * (p / 100.0) / 12.0);
            totalInterest = totalInterest + currentMonthInterest;
            Log.e("interest for month: ", "" + i + totalInterest);
        }

        mat = baseMaturity + totalInterest;
        return mat;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the slider from the saved "progress" key, or to 0 if none was saved; the
        // listener is already attached, so this also writes the same value back.
        seekbar.setProgress(sharedPref.getInt("progress", 0));
        Log.e("seekbar", String.valueOf(seekbar.getProgress()));
    }

}
