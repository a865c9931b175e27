package com.example.shirs.coop.Model;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shirs.coop.R;

/**
 * The app's alert dialogs. Every dialog is built on the context it is given, cannot be cancelled
 * with back or an outside tap, and reports the button that closed it to the ShowListenerResponse
 * handed to the constructor (the calling screen).
 *
 * customAlertDialog: the positive button dismisses and calls back with the code; the negative
 * button only dismisses. A button with empty text is not shown.
 */
public class Basesalertdialog {
    private ShowListenerResponse showListenerResponse;

    public Basesalertdialog(ShowListenerResponse showListenerResponse) {
        this.showListenerResponse = showListenerResponse;
    }

    public void customAlertDialog(Context context, String title, String message, int code, String positive, String negative) {
        showDialog(context, 0, title, message, String.valueOf(code), positive, null, negative);
    }

    /**
     * Message only: the title line is hidden.
     */
    public void customAlertDialog(Context context, String message, int code, String positive, String negative) {
        showDialog(context, 0, null, message, String.valueOf(code), positive, null, negative);
    }

    /**
     * icon is a drawable or mipmap id shown above the title.
     */
    public void customAlertDialog(Context context, int icon, String title, String message, int code, String positive, String negative) {
        showDialog(context, icon, title, message, String.valueOf(code), positive, null, negative);
    }

    /**
     * The slow-network warning before a transfer. Positive calls back with the code, negative
     * with "2000" (the caller then leaves the transfer screen).
     */
    public void customTransferAlertDialog(Context context, int icon, String title, String message, int code, String positive, String negative) {
        showDialog(context, icon, title, message, String.valueOf(code), positive, "2000", negative);
    }

    /**
     * The update prompt. Positive ("Update now") calls back with "1000", which opens the store;
     * negative ("Not now") calls back with the code. title and description stay null until the
     * version request has answered, so a general text stands in for them.
     */
    public void customAlertDialogforversion(Context context, String title, String description, int code, String positive, String negative) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_update_dialog, null);
        TextView titleTv = (TextView) view.findViewById(R.id.base_update_title);
        TextView descriptionTv = (TextView) view.findViewById(R.id.base_update_description);
        titleTv.setText(TextUtils.isEmpty(title) ? "Update available" : title);
        descriptionTv.setText(TextUtils.isEmpty(description)
                ? "A new version of the app is available. Please update to continue with the latest features."
                : description);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        setButton(dialog, (Button) view.findViewById(R.id.base_update_positive), positive, "1000");
        setButton(dialog, (Button) view.findViewById(R.id.base_update_negative), negative, String.valueOf(code));
        dialog.show();
    }

    /**
     * The request reached no answer from the server while the phone is online.
     */
    public void serverconnectionerrorshow(Context context, int code) {
        showDialog(context, 0, "Server not reachable",
                "We are unable to connect to the server right now. Please try again after some time.",
                String.valueOf(code), "Ok", null, "");
    }

    /**
     * The phone has no network connection.
     */
    public void internetconnectionerrorshow(Context context, int code) {
        showDialog(context, 0, "No internet connection",
                "Please check your mobile data or Wi-Fi connection and try again.",
                String.valueOf(code), "Ok", null, "");
    }

    /**
     * Shown once, on the first tap that reveals a balance on the dashboard.
     */
    public void hidebalance(Context context, int code) {
        showDialog(context, 0, "Balance shown",
                "Your balances are hidden on the dashboard to keep them private. Tap on a balance whenever you want to see it.",
                String.valueOf(code), "Ok", null, "");
    }

    /**
     * True when the phone has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * negativeCode null means the negative button only dismisses.
     */
    private void showDialog(Context context, int icon, String title, String message, String positiveCode,
                            String positive, String negativeCode, String negative) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_alert_dialog, null);
        ImageView iconIv = (ImageView) view.findViewById(R.id.base_dialog_icon);
        TextView titleTv = (TextView) view.findViewById(R.id.base_dialog_title);
        TextView messageTv = (TextView) view.findViewById(R.id.base_dialog_message);

        if (icon != 0) {
            iconIv.setImageResource(icon);
            iconIv.setVisibility(View.VISIBLE);
        }
        if (title == null) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        messageTv.setText(message);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        setButton(dialog, (Button) view.findViewById(R.id.base_dialog_positive), positive, positiveCode);
        setButton(dialog, (Button) view.findViewById(R.id.base_dialog_negative), negative, negativeCode);
        dialog.show();
    }

    /**
     * Empty text hides the button. A tap dismisses the dialog, then calls back with code unless
     * code is null.
     */
    private void setButton(final AlertDialog dialog, Button button, String text, final String code) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (code != null) {
                    showListenerResponse.callback(code);
                }
            }
        });
    }
}
