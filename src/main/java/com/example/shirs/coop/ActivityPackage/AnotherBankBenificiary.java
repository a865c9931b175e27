/*
 * Shows a searchable list of other-bank beneficiaries taken from the "arraylist" intent extra, and
 * returns the tapped entry's IFSC code, name and account number to the caller with RESULT_OK.
 * Every change or submit of the search text goes to the adapter's filter, and a clear button shown
 * only while the query is non-empty resets both. A menu item opens AddBankBenificiaryActivity1.
 */
package com.example.shirs.coop.ActivityPackage;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.example.shirs.coop.Adapter.OtherAccountAdapters1;
import com.example.shirs.coop.Model.Otheraccountdetails;
import com.example.shirs.coop.Model.OutsideTransferItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

public class AnotherBankBenificiary extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Intent data;
    private ArrayList<Otheraccountdetails>arrayList1;
    private OtherAccountAdapters1 mAdapter;
    private SearchView searchview;
    private TextView Clearbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spark_benificiary);
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Beneficiaries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);
        recyclerView=(RecyclerView) findViewById(R.id.listview);
        data=getIntent();
        // Unchecked cast of the serialized extra, which is then given to the adapter as it is.
        arrayList1 =(ArrayList<Otheraccountdetails>) data.getSerializableExtra("arraylist");
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchview=(SearchView) findViewById(R.id.searchview);
        searchview.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchview.setMaxWidth(Integer.MAX_VALUE);
        Clearbutton=(TextView) findViewById(R.id.closebuton);
        // These listeners use mAdapter, which is assigned further down in onCreate. They run only
        // on user input, by which time it is set.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                // Returning false lets SearchView run its default submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(!newText.isEmpty()){
                    Clearbutton.setVisibility(View.VISIBLE);
                }else{
                    Clearbutton.setVisibility(View.GONE);
                }
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });
        Clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Setting an empty query also calls onQueryTextChange with empty text, which
                    // hides this button again.
                    mAdapter.getFilter().filter("");
                    searchview.setQuery("", false);
            }
        });

        mAdapter=new OtherAccountAdapters1(this, arrayList1, new OutsideTransferItemClickListener() {
            @Override
            public void onClick(View view, int position, ArrayList<Otheraccountdetails> items, boolean isLongClick) {
                // Reads the entry from the items list given to the listener, not from arrayList1.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ifsc",items.get(position).getIfsccode());
                resultIntent.putExtra("name",items.get(position).getAccountholdername());
                resultIntent.putExtra("accountnum",items.get(position).getAccountnumber());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addtabben_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.gotoprofile:
                getmethod();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Starts the add screen without asking for a result.
     */
    private void getmethod() {
        Intent intent=new Intent(AnotherBankBenificiary.this,AddBankBenificiaryActivity1.class);
        startActivity(intent);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // extras.
        finish();
        return false;
    }
}
