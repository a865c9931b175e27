/*
 * Lets the user choose a fixed-deposit amount, by typing it or by dragging a seekbar, and stores
 * it with its computed maturity amount in the "FixedDeposit" shared preferences. The amount and
 * maturity go under "FdAmount" and "FdmaturityAmount", worked out from "Interest" and "Tenure" in
 * the same preferences, while the wallet balance is read from "userLoggedIn". onCreateView
 * restores or defaults the amount, then installs a text watcher, a keyboard Done handler and a
 * seekbar handler, which repeat the same validate, compute and store steps. Results go to the
 * hosting CreateFdActivity through getFirstfragDetail, with true on accepted paths and false on
 * most rejected ones. A "load more" link opens a dialog that routes to one of two screens based on
 * stored verification flags.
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

import com.example.shirs.coop.ActivityPackage.CreateFdActivity;
import com.example.shirs.coop.ActivityPackage.KYCpleasecompleActivity;
import com.example.shirs.coop.ActivityPackage.LoadWebHookActivity;
import com.example.shirs.coop.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Must be hosted by CreateFdActivity, because every handler casts getActivity() to it to report
 * whether the current amount can be used.
 */
public class FirstFdFRagment extends Fragment {

    /**
     * sharedPref is the "FixedDeposit" store this fragment reads and writes; sharedPref1 is the
     * "userLoggedIn" store, which is only read here, for balance and verification flags.
     */
    private SharedPreferences sharedPref,sharedPref1;
    private EditText amountEt;
    private TextView  balanceTv, loadmore;
    /**
     * A single editor shared by all handlers; each put is followed by commit, so the value is on
     * disk before the next getString reads it back.
     */
    private SharedPreferences.Editor editor;
    private InputMethodManager imm;
    private FloatingActionButton first_button;
    private SeekBar seekbar;
    private int progress_seekbar;
    private TextView  error_amountTv;
    /**
     * Read once in onCreateView, so a balance changed elsewhere while this view exists is not seen
     * by the later checks.
     */
    private String balance;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.first_fragment, container, false);
        // Source of "Balance", "esign" and "kycStatus".
        sharedPref1 = getActivity().getSharedPreferences("userLoggedIn", Context.MODE_PRIVATE);

        // Holds "FdAmount", "FdmaturityAmount", "Interest" and "Tenure"; the maturity formula
        // below needs "Interest" and "Tenure" to already hold numbers.
        sharedPref = getActivity().getSharedPreferences("FixedDeposit", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        editor = sharedPref.edit();
        // Null when no balance is stored; the label then shows "Bal: null", and the later
        // Double.parseDouble(balance) calls need a numeric string.
        balance = sharedPref1.getString("Balance",null);
        balanceTv = view.findViewById(R.id.balance);
        loadmore = view.findViewById(R.id.loadmore);
        amountEt = view.findViewById(R.id.Amount);
        error_amountTv = view.findViewById(R.id.error_amount);
        seekbar = view.findViewById(R.id.seekbar);
        first_button = view.findViewById(R.id.first_button);
        balanceTv.setText("Bal: "+balance);
        // With the mapping amount = progress * 1000 + 1000, a max of 499 lets the seekbar reach
        // 500,000 at most, though typing allows up to 10,000,000.
        seekbar.setMax(499);
        seekbar.setProgress(0);
        // A saved amount from an earlier visit is restored; otherwise the else branch starts from
        // the default 1000.
        if (!(TextUtils.isEmpty(sharedPref.getString("FdAmount", "")))) {
            amountEt.setText(sharedPref.getString("FdAmount", "").replace(" ", ""));
            editor.putString("FdAmount", sharedPref.getString("FdAmount", ""));
            editor.commit();

            // Spaces are stripped before parsing, so a stored "5 000" is read as 5000 and passes
            // the 1000 to 10,000,000 range check.
            if (
                    Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) >= 1000
                            && Double.parseDouble(sharedPref.getString("FdAmount", "").replace(" ", "")) <= 10000000) {


                error_amountTv.setVisibility(View.GONE);
                amountEt.setBackgroundResource(R.drawable.edittextstyle);
                // Stores the field text, which has its spaces removed, so later reads of
                // "FdAmount" parse without replace.
                editor.putString("FdAmount", amountEt.getText().toString());
                editor.commit();

                // Simple interest over a tenure in twelfths of a year: amount 1000, Interest 8 and
                // Tenure 12 give 1000 * 0.08 * 1 = 80.
                double maturityAomount = Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100)
                        * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12);
                double maureAmunt = maturityAomount + Double.parseDouble(sharedPref.getString("FdAmount", ""));

                // Rounds to two decimals through DecimalFormat, then parses back to a double; 1080
                // becomes "1080.00" and then 1080.0.
                double df = Double.valueOf(new DecimalFormat("##.00").format(maureAmunt));
                // Integer division maps the amount to a seekbar step: 25,500 gives (25,500 - 1000)
                // / 1000 = 24.
                seekbar.setProgress((int) ((Double.parseDouble(sharedPref.getString("FdAmount", "")) - 1000) / 1000));
                // "%2f" sets a minimum width of 2 with the default six decimals, so 1080.0 formats
                // as "1080.000000" and dropping the last four characters leaves "1080.00".
                editor.putString("FdmaturityAmount", String.format("%2f", df).substring(0, String.format("%2f", df).length() - 4));
                editor.commit();

                ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
            } else {

                error_amountTv.setVisibility(View.VISIBLE);
                amountEt.setBackgroundResource(R.drawable.error_text_border);
                error_amountTv.setText("Insufficient balance load more." );
                ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
            }
        } else {

            // Default path: no saved amount, so the field and "FdAmount" start at the 1000
            // minimum.
            seekbar.setProgress(0);
            Log.e("seekbar", String.valueOf(seekbar.getProgress()));
            // Setting the text here runs before the TextWatcher is added below, so only this block
            // validates the default.
            amountEt.setText("1000");
            editor.putString("FdAmount", "1000");
            editor.commit();

            // Here the default is checked against the balance instead of the range: a balance of
            // 500 shows the insufficient-balance message and reports false.
            if ( 1000<= Double.parseDouble(balance)) {


                error_amountTv.setVisibility(View.GONE);
                amountEt.setBackgroundResource(R.drawable.edittextstyle);
                editor.putString("FdAmount", amountEt.getText().toString());
                editor.commit();

                double maturityAomount = Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100)
                        * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12);
                double maureAmunt = maturityAomount + Double.parseDouble(sharedPref.getString("FdAmount", ""));

                double df = Double.valueOf(new DecimalFormat("##.00").format(maureAmunt));
                editor.putString("FdmaturityAmount", String.format("%2f", df).substring(0, String.format("%2f", df).length() - 4));
                editor.commit();

                ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
            } else {

                error_amountTv.setVisibility(View.VISIBLE);
                amountEt.setBackgroundResource(R.drawable.error_text_border);
                error_amountTv.setText("Insufficient balance load more." );
                ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
            }

        }

        // Runs on every edit, including programmatic setText calls from the seekbar handler, so
        // each keystroke re-validates and rewrites "FdAmount" and "FdmaturityAmount".
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text callbacks already arrive on the UI thread, so the Runnable runs at once;
                // getActivity() must be non-null for this to run.
                getActivity().runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           if (!amountEt.getText().toString().isEmpty()) {

                               // The raw text is stored before validation, so an out-of-range
                               // value such as 500 is still what "FdAmount" holds afterwards.
                               editor.putString("FdAmount", amountEt.getText().toString());
                               editor.commit();
                               // Integer.parseInt throws for non-digits or values beyond int
                               // range, such as 3,000,000,000; the catch below then shows the
                               // range message.
                               if (Integer.parseInt(amountEt.getText().toString()) >= 1000&&Integer.parseInt(amountEt.getText().toString()) <= 10000000) {

                                   error_amountTv.setVisibility(View.GONE);
                                   // one seekbar step per 1000, starting at 1000
                                   int avgnum2 = (Integer.valueOf(amountEt.getText().toString()) - 1000) / 1000;
                                   // SeekBar clamps to its max of 499, so any typed amount of
                                   // 500,000 or more puts the thumb at the end.
                                   seekbar.setProgress(avgnum2);

                                   amountEt.setBackgroundResource(R.drawable.edittextstyle);

                                   editor.putString("FdAmount", amountEt.getText().toString());
                                   editor.commit();

                                   double maturityAomount = Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100)
                                           * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12);
                                   double maureAmunt = maturityAomount + Double.parseDouble(sharedPref.getString("FdAmount", ""));

                                   // A Locale.US instance always writes a period as the decimal
                                   // separator, so Double.valueOf can parse the formatted text.
                                   DecimalFormat df2 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                                   df2.applyPattern("#.00");
                                   double df = Double.valueOf(df2.format(maureAmunt));
                                   // Same trimming as elsewhere: 2160.5 formats as "2160.500000"
                                   // and is stored as "2160.50".
                                   editor.putString("FdmaturityAmount", String.format("%2f", df).substring(0, String.format("%2f", df).length() - 4));
                                   editor.commit();

                                   ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
                               } else {


                                   // The checks run in order: below 1000, then above the balance,
                                   // then above 10,000,000. Since this branch only sees amounts
                                   // outside 1000 to 10,000,000, the balance message can only
                                   // appear here for amounts above 10,000,000 that also exceed the
                                   // balance.
                                   if (Integer.parseInt(amountEt.getText().toString()) < 1000) {
                                       error_amountTv.setVisibility(View.VISIBLE);
                                       amountEt.setBackgroundResource(R.drawable.error_text_border);
                                       error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                                       ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
                                   } else if (Double.parseDouble(amountEt.getText().toString()) > Double.parseDouble(balance)) {
                                       error_amountTv.setVisibility(View.VISIBLE);
                                       amountEt.setBackgroundResource(R.drawable.error_text_border);
                                       error_amountTv.setText("Insufficient balance load more." );

                                   } else if (Double.parseDouble(amountEt.getText().toString()) > 10000000) {

                                       error_amountTv.setVisibility(View.VISIBLE);
                                       amountEt.setBackgroundResource(R.drawable.error_text_border);
                                       error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                                   } else {
                                       error_amountTv.setVisibility(View.VISIBLE );
                                       amountEt.setBackgroundResource(R.drawable.error_text_border);
                                       error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                                   }
                                   ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
                               }

                           } else {

                               // An empty field stores "0", so "FdAmount" never holds an empty
                               // string after an edit; "FdmaturityAmount" keeps its previous
                               // value.
                               editor.putString("FdAmount", "0");
                               editor.commit();
                               error_amountTv.setVisibility(View.VISIBLE );
                               amountEt.setBackgroundResource(R.drawable.error_text_border);
                               error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                               ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
                           }
                       } catch (Exception e) {
                           // Any parse failure, including missing "Interest" or "Tenure", falls
                           // back to the range message and reports false.
                           e.printStackTrace();
                           error_amountTv.setVisibility(View.VISIBLE);
                           amountEt.setBackgroundResource(R.drawable.error_text_border);
                           error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                           ((CreateFdActivity) getActivity()).getFirstfragDetail(false);

                       }
                   }
               });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Repeats the watcher's validation when the keyboard's Done action is pressed, for a final
        // check of the field.
        amountEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions skip all checks and fall through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        if (!amountEt.getText().toString().isEmpty()) {

                            editor.putString("FdAmount", amountEt.getText().toString());
                            editor.commit();
                            // Unlike the watcher, this accepted path does not reset the error view
                            // or background, so an error shown earlier stays visible after Done.
                            if (Integer.parseInt(amountEt.getText().toString()) >= 1000
                                    && Integer.parseInt(amountEt.getText().toString()) <= 10000000) {


                                // one seekbar step per 1000, starting at 1000
                                int avgnum2 = (Integer.valueOf(amountEt.getText().toString()) - 1000) / 1000;

                                seekbar.setProgress(avgnum2);

                                double maturityAomount = Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100)
                                        * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12);
                                double maureAmunt = maturityAomount + Double.parseDouble(sharedPref.getString("FdAmount", ""));

                                double df = Double.valueOf(new DecimalFormat("##.00").format(maureAmunt));
                                editor.putString("FdmaturityAmount", String.format("%2f", df).substring(0, String.format("%2f", df).length() - 4));
                                editor.commit();

                                ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
                            } else {


                                if (Integer.parseInt(amountEt.getText().toString()) < 1000) {
                                    error_amountTv.setVisibility(View.VISIBLE);
                                    amountEt.setBackgroundResource(R.drawable.error_text_border);
                                    error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");

                                } else if (Double.parseDouble(amountEt.getText().toString()) > Double.parseDouble((balance))) {

                                    error_amountTv.setVisibility(View.VISIBLE);
                                    amountEt.setBackgroundResource(R.drawable.error_text_border);
                                    error_amountTv.setText("Insufficient balance load more." );
                                } else if (Double.parseDouble(amountEt.getText().toString()) > 10000000) {

                                    error_amountTv.setVisibility(View.VISIBLE);
                                    amountEt.setBackgroundResource(R.drawable.error_text_border);
                                    error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                                } else {
                                    error_amountTv.setVisibility(View.VISIBLE  );
                                    amountEt.setBackgroundResource(R.drawable.error_text_border);
                                    error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                                }
                                ((CreateFdActivity) getActivity()).getFirstfragDetail(false);
                            }

                        } else {

                            // Empty input on Done stores "0" and shows the range message but does
                            // not call getFirstfragDetail.
                            editor.putString("FdAmount", "0");
                            editor.commit();
                            error_amountTv.setVisibility(View.VISIBLE );
                            amountEt.setBackgroundResource(R.drawable.error_text_border);
                            error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error_amountTv.setVisibility(View.VISIBLE);
                        amountEt.setBackgroundResource(R.drawable.error_text_border);
                        error_amountTv.setText("Please enter a valid amount from Rs.1000 to Rs.1 crore.");
                        ((CreateFdActivity) getActivity()).getFirstfragDetail(false);

                    }
                }

                // Returning false leaves the action unconsumed, so the platform's default Done
                // handling, such as closing the keyboard, still runs.
                return false;
            }
        });


        // Only the end of a drag is handled, so the amount field updates once per touch, not on
        // each step.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Maps the final step back to an amount, stores it and recomputes maturity; it reports
            // true because every step gives an amount from 1000 to 500,000.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A Thread is passed only as a Runnable: runOnUiThread calls its run method
                // directly, so no new thread is started.
                getActivity().runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int progress = seekBar.getProgress();
                            // Step 24 gives 24 * 1000 + 1000 = 25,000, the inverse of the (amount
                            // - 1000) / 1000 mapping used elsewhere.
                            int progress1 = (progress * 1000) + 1000;
                            // This setText fires the TextWatcher, which has already stored the
                            // amount and maturity before the lines below run.
                            amountEt.setText(String.valueOf(progress1));

                            ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
                            Log.e("prog", String.valueOf(seekBar.getProgress()));

                            editor.putString("FdAmount", amountEt.getText().toString());
                            editor.commit();
                            // Setting the same text again fires the TextWatcher a second time with
                            // an unchanged value.
                            amountEt.setText(sharedPref.getString("FdAmount", ""));

                            double maturityAomount = Double.parseDouble(sharedPref.getString("FdAmount", "")) * (Double.parseDouble(sharedPref.getString("Interest", "")) / 100)
                                    * (Double.parseDouble(sharedPref.getString("Tenure", "")) / 12);
                            double maureAmunt = maturityAomount + Double.parseDouble(sharedPref.getString("FdAmount", ""));

                            // Rounded the same way as in onCreateView, then stored as
                            // "FdmaturityAmount" through the width-2 format and four-character
                            // trim.
                            double df = Double.valueOf(new DecimalFormat("##.00").format(maureAmunt));
                            editor.putString("FdmaturityAmount", String.format("%2f", df).substring(0, String.format("%2f", df).length() - 4));
                            editor.commit();
                            ((CreateFdActivity) getActivity()).getFirstfragDetail(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }
        });

        // Opens a non-cancelable dialog showing the current balance, with a Cancel button and a
        // Load More button.
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Inflated with a null parent because the dialog supplies the container through
                // setView.
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.load_dialog_layout, null);
                builder.setCancelable(false);

                TextView ammount = v.findViewById(R.id.ammount);
                // A balance that does not parse as a number throws here, before the dialog is
                // shown.
                if (Double.parseDouble(balance) >= 0) {
                    ammount.setText(balance);
                } else {
                    ammount.setText(balance);
                }
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton("Load More", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                        // String.matches must match the whole string: "esign" has to equal
                        // "Signature verified" exactly, while "kycStatus" is upper-cased and
                        // stripped of spaces, so "Kyc Verified" passes as "KYCVERIFIED".
                        if(sharedPref1.getString("esign","").matches("Signature verified")&&sharedPref1.getString("kycStatus","").toUpperCase().replace(" ","").matches("KYCVERIFIED")) {

                            Log.e("aaa",sharedPref1.getString("kycStatus",""));
                            // Both flags verified: opens LoadWebHookActivity with a right-to-left
                            // slide transition.
                            Intent intent=new Intent(getActivity(), LoadWebHookActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);

                        }else{
                            // Any other flag value, including a missing one, goes to
                            // KYCpleasecompleActivity with the same transition.
                            Intent intent=new Intent(getActivity(), KYCpleasecompleActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                        }

                    }
                });

                builder.setView(v);
                builder.show();
            }
        });

        return view;
    }

    /**
     * Runs after onCreateView each time the fragment resumes, so it can override the seekbar
     * position computed from the restored amount.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The seekbar is restored from the "progress" key, which this class never writes. Without
        // that key it keeps the progress set from the amount in onCreateView.
        seekbar.setProgress(sharedPref.getInt("progress", seekbar.getProgress()));
        Log.e("seekbar", String.valueOf(seekbar.getProgress()));
    }
}
