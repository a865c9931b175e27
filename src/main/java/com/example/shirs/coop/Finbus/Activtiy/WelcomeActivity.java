/*
 * Plays a Lottie animation for a fixed 3.6 seconds, then opens FinBusDashBoardActivity and
 * finishes. The delayed start goes through a Handler that onDestroy clears.
 */
package com.example.shirs.coop.Finbus.Activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.example.shirs.coop.R;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds: 3600 ms is 3.6 seconds before the dashboard opens.
     */
    private static int SPLASH_TIME_OUT = 3600;
    private LottieAnimationView lottieAnimation;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        lottieAnimation = (LottieAnimationView) findViewById(R.id.animation_view);
        lottieAnimation.playAnimation();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent activity = new Intent(WelcomeActivity.this, FinBusDashBoardActivity.class);
                startActivity(activity);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback on this handler, so leaving early stops the
        // dashboard from opening after this screen is gone.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
