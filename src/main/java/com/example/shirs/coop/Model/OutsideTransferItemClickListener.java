/*
 * Callback for a tapped or long-pressed item, passing its view, position and the account list.
 */
package com.example.shirs.coop.Model;

import android.view.View;

import java.util.ArrayList;

public interface OutsideTransferItemClickListener {
    public void onClick(View view, int position, ArrayList<Otheraccountdetails> accountdetails, boolean isLongClick);
}
