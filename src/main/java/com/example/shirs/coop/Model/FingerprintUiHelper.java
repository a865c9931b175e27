package com.example.shirs.coop.Model;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Runs one fingerprint authentication for the quick-access dialog and shows its progress in the
 * dialog's icon and status text. A recognised finger reaches Callback.onAuthenticated, an
 * unrecoverable error (too many attempts, sensor gone) reaches Callback.onError, each after a
 * short pause so the user can read the status. A finger that is not recognised only updates the
 * text; the sensor keeps listening.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;
    private static final int COLOR_HINT = Color.parseColor("#474A4F");
    private static final int COLOR_ERROR = Color.parseColor("#E53935");
    private static final int COLOR_SUCCESS = Color.parseColor("#43A047");

    private final FingerprintManager mFingerprintManager;
    private final ImageButton mIcon;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    private CancellationSignal mCancellationSignal;
    private boolean mSelfCancelled;

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageButton icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * The phone has a sensor and at least one enrolled finger.
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Does nothing when no fingerprint can be read.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        mIcon.clearColorFilter();
        showStatus("Touch the fingerprint sensor", COLOR_HINT);
    }

    /**
     * Cancels a running authentication; the error that cancelling raises is not reported.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showError("Fingerprint not recognized. Try again");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mCancellationSignal = null;
        mIcon.setColorFilter(COLOR_SUCCESS);
        showStatus("Fingerprint recognized", COLOR_SUCCESS);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.onAuthenticated();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        mIcon.setColorFilter(COLOR_ERROR);
        showStatus(error, COLOR_ERROR);
    }

    private void showStatus(CharSequence text, int color) {
        mErrorTextView.setText(text);
        mErrorTextView.setTextColor(color);
    }
}
