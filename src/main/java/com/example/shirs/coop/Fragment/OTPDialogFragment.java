/*
 * Shows a non-cancellable dialog where the user types an OTP and passes it to the hosting
 * activity. Send hands the text over through sendotplistener and closes the dialog. Resend hands
 * the text over through resendotplistener and leaves the dialog open. Cancel only closes it. The
 * host must implement both interfaces, because each click casts getActivity() to them.
 */
package com.example.shirs.coop.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shirs.coop.R;

public class OTPDialogFragment extends DialogFragment {
    private TextView resendotp,sendotp,cancelbtn;
    private EditText mEditText;
    private long millisUntilFinished1;
    private TextView timings;
    private Button button;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registered_otp1,container);
        // The no-title feature has to be requested before the dialog's content is set, so this
        // stays early in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so only send and cancel close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        timings=(TextView)view.findViewById(R.id.timeings);
        mEditText = (EditText) view.findViewById(R.id.otp1);
        cancelbtn = (TextView) view.findViewById(R.id.cancelbtn);
        sendotp = (TextView) view.findViewById(R.id.send);
        resendotp = (TextView) view.findViewById(R.id.resendotp);

        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws ClassCastException if the host activity does not implement
                // sendotplistener.
                sendotplistener listener = (sendotplistener) getActivity();
                listener.sendotplistener(mEditText.getText().toString());
                dismiss();
            }
        });

        resendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendotplistener listener1 = (resendotplistener) getActivity();
                // The dialog stays open after a resend, so the user can still type and send.
                listener1.resentotplistener(mEditText.getText().toString());
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
    /**
     * Implemented by the host activity. It receives the entered text exactly as typed, which may
     * be empty.
     */
    public interface  sendotplistener{
        void sendotplistener(String edittextvalu);
    }

    public interface  resendotplistener{
        void resentotplistener(String edittextvalu);
    }
}
