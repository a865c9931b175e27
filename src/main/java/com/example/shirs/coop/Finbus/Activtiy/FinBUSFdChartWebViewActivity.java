/*
 * Fills the interest chart of FdChartWebviewActivity with FinBus rates. rateUrl picks the endpoint
 * and rateTables turns its reply into table text, and both choose FD or RD through isRd. The FD
 * path builds one row per tenure and payout frequency, each row holding four band rates.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import com.example.shirs.coop.ActivityPackage.FdChartWebviewActivity;
import com.example.shirs.coop.Model.UrlConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FinBus interest rate chart (extra "type" "FD" or "RD"): FdChartWebviewActivity with the
 * FinBus products. FD rates come from interestRates, one rate per amount band (L1 to L4, the
 * bands the FD form applies), RD rates from getActiveRds.
 */
public class FinBUSFdChartWebViewActivity extends FdChartWebviewActivity {

    @Override
    protected String rateUrl() {
        if (isRd()) {
            return UrlConstant.BASE_URL + "getActiveRds";
        }
        // Only the FD request carries the member id, sent as the "membarId" query parameter.
        return UrlConstant.BASE_URL + "interestRates?membarId=" + memberID;
    }

    @Override
    protected String rateTables(JSONObject response) throws JSONException {
        if (isRd()) {
            return rdTables(response.getJSONArray("accountListMain"));
        }
        StringBuilder rows = new StringBuilder();
        JSONArray tenures = response.getJSONArray("MainList");
        // Rows multiply: 3 tenures with 2 frequencies each give 6 rows, and each row repeats its
        // tenure, e.g. "5 year(s)".
        for (int i = 0; i < tenures.length(); i++) {
            JSONObject tenure = tenures.getJSONObject(i);
            JSONArray frequencies = tenure.getJSONArray("Frequency");
            for (int j = 0; j < frequencies.length(); j++) {
                JSONObject frequency = frequencies.getJSONObject(j);
                rows.append(row(tenure.getInt("tenure") + " year(s)",
                        frequency.getString("frequencyDescription"),
                        frequency.getDouble("L1InterestRate") + " %",
                        frequency.getDouble("L2InterestRate") + " %",
                        frequency.getDouble("L3InterestRate") + " %",
                        frequency.getDouble("L4InterestRate") + " %"));
            }
        }
        // The header columns follow the same order as each row: tenure, payout, then the L1 to L4
        // rates.
        String header = row("Tenure", "Interest payout", "Rs. 50,000 - 4,99,999", "Rs. 5,00,000 - 9,99,999",
                "Rs. 10,00,000 - 24,99,999", "Rs. 25,00,000 - 1,00,00,000");
        return table("FinBus Fixed Deposit (rate p.a. by amount)", header, rows);
    }
}
