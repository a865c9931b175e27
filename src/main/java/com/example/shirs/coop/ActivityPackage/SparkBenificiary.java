/*
 * Shows a searchable, vertically scrolling list of beneficiaries received from the launching
 * Intent. Tapping an entry returns its state, name and member id to the caller as the activity
 * result. Each typed or submitted query is passed to the adapter's filter. A clear button, visible
 * only while the query is non-empty, resets both the filter and the query text. A menu item opens
 * the add-beneficiary screen, and callback("18") brings First to the front of the task.
 */
package com.example.shirs.coop.ActivityPackage;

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

import com.example.shirs.coop.Adapter.SparkAdapter1;
import com.example.shirs.coop.Model.ShowListenerResponse;
import com.example.shirs.coop.Model.Spinerwithindetail;
import com.example.shirs.coop.Model.TransferItemClickListener;
import com.example.shirs.coop.R;

import java.util.ArrayList;
import java.util.Locale;

public class SparkBenificiary extends AppCompatActivity implements ShowListenerResponse {

private RecyclerView recyclerView1;
private SparkAdapter1 sparkAdapter;
/**
 * This holds the list exactly as received from the Intent, and it is handed unchanged to the
 * adapter.
 */
private ArrayList<Spinerwithindetail> sparkwithindetail;
private SearchView searchview;
private Intent data;
private TextView Clearbutton;


@Override
protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spark_benificiary);

        // This replaces the process-wide default locale, so later locale-dependent formatting
        // anywhere in the app uses English (India).
        Locale locale = new Locale("en", "IN");
        Locale.setDefault(locale);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" Beneficiaries");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white);

        recyclerView1 = findViewById(R.id.listview);

        data = getIntent();
        // The caller must put the list under the "arraylist" key as a Serializable extra;
        // otherwise the cast or the adapter receives unusable data.
        sparkwithindetail = (ArrayList<Spinerwithindetail>) data.getSerializableExtra("arraylist");


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchview = (SearchView) findViewById(R.id.searchview);
        searchview.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        // Without this, the SearchView caps its own width and does not fill the available bar.
        searchview.setMaxWidth(Integer.MAX_VALUE);


        // listening to search query text change
        Clearbutton = findViewById(R.id.closebuton);

        // These listeners use sparkAdapter, which is assigned further down, so they depend on
        // firing only after onCreate has finished.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

@Override
public boolean onQueryTextSubmit(String query) {

        sparkAdapter.getFilter().filter(query);

        // Returning false leaves the SearchView's default submit handling in place after
        // filtering.
        return false;
        }

@Override
public boolean onQueryTextChange(String query) {
        // filter recycler view when text is changed
        if (!query.isEmpty()) {

        Clearbutton.setVisibility(View.VISIBLE);
        } else {
        Clearbutton.setVisibility(View.GONE);
        }

        sparkAdapter.getFilter().filter(query);
        return false;
        }
        });

        Clearbutton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // setQuery("", false) also fires onQueryTextChange with "", which filters again and hides
        // this button.
        sparkAdapter.getFilter().filter("");
        searchview.setQuery("", false);
        }
        });


        sparkAdapter = new SparkAdapter1(SparkBenificiary.this, sparkwithindetail, new TransferItemClickListener() {
@Override
public void onClick(View view, int position, ArrayList<Spinerwithindetail> data, boolean isLongClick) {
        Intent i = new Intent();
        i.putExtra("state", data.get(position).getState());
        i.putExtra("name", data.get(position).getName());
        // The "phone" key carries the member id, not a phone field.
        i.putExtra("phone", data.get(position).getMemberid());
        // RESULT_OK with these extras is what a caller that started this screen for a result
        // receives.
        setResult(RESULT_OK, i);
        finish();
        }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SparkBenificiary.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView1.setLayoutManager(mLayoutManager);
        recyclerView1.setAdapter(sparkAdapter);

        }

@Override
public void callback(String s) {

        // matches() needs the whole string to equal "18"; any other value, including "180", does
        // nothing.
        if (s.matches("18"))

        {

        Intent intent = new Intent(SparkBenificiary.this, First.class);
        // CLEAR_TOP reuses an existing First in the task and closes every activity above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        }
        }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.addtabben_menu, menu);

        return true;
        }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
        case R.id.gotoprofile:
                getmethod();


                // Returning true consumes the click, so the superclass never sees it.
                return true;

                default:
                        return super.onOptionsItemSelected(item);
                        }
                        }


private void getmethod() {

        Intent i=new Intent(SparkBenificiary.this,AddSparkBenificiaryActivity1.class);
        startActivity(i);


        }

@Override
public boolean onSupportNavigateUp() {
        //this method is for back pressed on Tool Bar
        finish();
        // The activity is finished before false is returned, so it closes either way.
        return false;
        }
        }
