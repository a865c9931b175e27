/*
 * Keeps the ShowListenerResponse handed to its constructor, next to fields for a bottom sheet
 * dialog, a list view and an ItemAdapter1.
 */
package com.example.shirs.coop.Model;

import android.support.design.widget.BottomSheetDialog;
import android.widget.ListView;

import com.example.shirs.coop.Adapter.ItemAdapter1;

public class BottomStatedialog {
    private BottomSheetDialog bottomSheetDialog;
    private ListView recyclerView;
    private ItemAdapter1 mAdapter;
    ShowListenerResponse  showListenerResponse;
    public BottomStatedialog(ShowListenerResponse  showListenerResponse) {
        this.showListenerResponse=showListenerResponse;
    }


}
