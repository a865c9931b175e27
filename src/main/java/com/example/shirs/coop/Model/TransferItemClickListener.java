/*
 * Click callback that also receives the whole list and whether the click was a long one.
 */
package com.example.shirs.coop.Model;

import android.view.View;

import java.util.ArrayList;

public interface TransferItemClickListener {
    void onClick(View view, int position, ArrayList<Spinerwithindetail> list, boolean isLongClick);
}
