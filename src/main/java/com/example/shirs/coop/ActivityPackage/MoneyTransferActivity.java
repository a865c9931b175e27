/*
 * Shows the member's stored balance and acts as a menu of transfer targets. Each of its four
 * tappable rows starts a different screen. Savings and current accounts share
 * SparkTransferAcitivity and are told apart by a "String" extra. On creation it loads session
 * values from the "userLoggedIn" preferences, passes the saved urlstate to UrlConstant, and
 * formats the balance from the same store. Both the toolbar up arrow and the back key open
 * BottomNavigationActivty with a slide-from-left animation instead of closing this screen.
 */
package com.example.shirs.coop.ActivityPackage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shirs.coop.Model.UrlConstant;
import com.example.shirs.coop.R;

import java.util.Locale;

public class MoneyTransferActivity extends AppCompatActivity {
    private LinearLayout MyBankAccountTv,anotherbankaccountTv;
    private LinearLayout savinglayout,currentlayout;
    public LinearLayout linearLayout;
    public Snackbar snackbar;
    private TextView balanc;
    private String Sparkpasscode,SparkpasscodeType,memberID;
    private SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        Locale locale = new Locale("en","IN");
        Locale.setDefault(locale);
       sharedPref = getSharedPreferences("userLoggedIn",MODE_PRIVATE);
        String urlstate = sharedPref.getString("urlstate","");
        // The stored urlstate is handed to UrlConstant each time this screen is created. A missing
        // key passes an empty string.
        UrlConstant.setBaseConstant(urlstate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Transfer money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        memberID = sharedPref.getString("memberID","");
        Sparkpasscode = sharedPref.getString("SPARK_KEY_PASSCODE","");
        SparkpasscodeType = sharedPref.getString("SPARK_KEY_PASSCODE_TYPE","");
        // Unlike the other reads, Balance has no empty-string default, so its value comes straight
        // from what was saved at login.
        String balance = sharedPref.getString("Balance",null);
        balanc = findViewById(R.id.balan);
        if (balance.contains(".")) {
            Log.e("aaaa","working");
            // split takes a regex, so the dot must be escaped. For example, "1250.50" gives parts
            // "1250" and "50", and those are rendered as a big "1250", a dot, then a small white
            // "50".
            String[] parts = balance.split("\\.");
            // The leading non-breaking space survives HTML whitespace collapsing, keeping a gap
            // before the number.
            balanc.setText(Html.fromHtml(" <a><big>\u00a0" + parts[0] + "</big>" + "."+"<font color='#FFFFFF'><small>" + parts[1] + "</small></font> "+"</a>"));
        }else {
            Log.e("aaaa","notworking");
            // With no decimal point the value is shown as plain text with a leading space, e.g.
            // "1250" becomes " 1250".
            balanc.setText(" " + balance);
        }
        MyBankAccountTv = findViewById(R.id.MyBankAccount);
        savinglayout = findViewById(R.id.savinglayout);
        currentlayout = findViewById(R.id.currentlayout);
        anotherbankaccountTv = findViewById(R.id.anotherbankaccount);
        MyBankAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferActivity.this,MyBankTransferActivity.class);
                startActivity(intent);
            }
        });

        savinglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferActivity.this,SparkTransferAcitivity.class);
                // The extra key is literally "String". Its value, "SavingsAccount" here or
                // "CurrentAccount" below, is the only thing that tells the shared transfer screen
                // which account type was chosen.
                intent.putExtra("String","SavingsAccount");
                startActivity(intent);
            }
        });
        currentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferActivity.this,SparkTransferAcitivity.class);
                intent.putExtra("String","CurrentAccount");
                startActivity(intent);
            }
        });


        anotherbankaccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferActivity.this, AnotherBankTransferActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up starts the home screen rather than finishing, so this activity stays in the back
        // stack beneath it.
        Intent intent = new Intent(MoneyTransferActivity.this,BottomNavigationActivty.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        return false;
    }
    /**
     * Back does not call super, so instead of closing this screen it opens the home screen on top
     * with the same animation as the up arrow.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MoneyTransferActivity.this,BottomNavigationActivty.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
