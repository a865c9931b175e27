package com.example.shirs.coop.ActivityPackage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.shirs.coop.R;

import java.util.Locale;

public class MainRegistration extends AppCompatActivity {
    private Snackbar snackbar;
    private LinearLayout linearLayout;
    /**
     * Reassigned on every click to the button that is checked at that moment, so it never holds a
     * stale selection between taps.
     */
    private RadioButton radioButton;
    private RadioGroup radioaadharGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_registraion1);
        // Locale.setDefault changes the default for the whole process, so date and number
        // formatting in later screens also follows en-IN.
        Locale locale = new Locale("en","IN");
        Locale.setDefault(locale);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is blanked so the toolbar shows only the back arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        try {
            radioaadharGroup = findViewById(R.id.ihaveaadhar);

            final Button aadharRegisation = findViewById(R.id.aadharRegistation);
            aadharRegisation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // RadioGroup reports -1 when no button in the group is checked, which is why
                     // this case is handled first.
                     if (radioaadharGroup.getCheckedRadioButtonId()==-1)
                     {
                         // no radio buttons are checked
                         linearLayout =  findViewById(R.id.mainlay);
                         snackbar = Snackbar.make(linearLayout,"Please select whether you have Aadhaar or not",Snackbar.LENGTH_LONG);
                         snackbar.show();

                     } else {
                        int selectedId = radioaadharGroup.getCheckedRadioButtonId();
                        // The checked id is resolved back to its RadioButton so its visible label
                        // can be compared below.
                        radioButton = findViewById(selectedId);
                        if (radioButton.isChecked())
                        {
                            // The branch depends on the label matching this exact text, so
                            // changing the wording in the layout sends every user to the dialog
                            // branch.
                            if (radioButton.getText().equals("Yes, I have Aadhaar" )) {
                                Intent intent = new Intent(MainRegistration.this, AadharRegistraion.class);
                                startActivity(intent);
                            }else{
                                AlertDialog.Builder dialog = new AlertDialog.Builder(MainRegistration.this);
                                // Not cancelable, so the user must press Ok. The empty Ok handler
                                // only closes the dialog and leaves the user on this screen.
                                dialog.setCancelable(false);
                                LayoutInflater inflater = LayoutInflater.from(MainRegistration.this);
                                // Inflated with no parent because the dialog supplies its own
                                // container once setView attaches it.
                                View alertView = inflater.inflate(R.layout.kyc_alert, null);
                                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                dialog.setView(alertView);
                                dialog.show();
                            }
                        }else
                        {
                            linearLayout =  findViewById(R.id.mainlay);
                            snackbar = Snackbar.make(linearLayout,"Please select whether you have Aadhaar or not",Snackbar.LENGTH_LONG);
                            snackbar.show();

                        }

                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Closing this activity returns the user to whatever screen sits below it in the back stack.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }
}
