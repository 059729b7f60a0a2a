/*
 * Shows a splash layout and plays the scale_x animation on one view. When the animation ends, it
 * hides that view, closes the splash and opens MrzOcrActivity. The network-status row is made
 * invisible at start, and nothing here shows it again.
 */
package com.example.justocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Activity for Splash Screen
 * <br>
 * splash screen for interactive ui
 *
 */
public class SplashScreenActivity extends Activity {

    Context context = null;
    WebView webView = null;
    TextView txtNetworkStatus = null;
    LinearLayout liNet = null;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ladding);

        context = SplashScreenActivity.this;

        txtNetworkStatus = findViewById(R.id.txt_loading_status);
        liNet = findViewById(R.id.li_net);
        liNet.setVisibility(View.INVISIBLE);
        view = findViewById(R.id.view1);
        LinearLayout root = findViewById(R.id.main_root_layout);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_x);
        view.startAnimation(anim);
        // The listener is attached after startAnimation. This still works because the animation
        // only advances on later frames. Only the end callback does anything.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                Intent i = new Intent(context, MrzOcrActivity.class);
                // finish does not stop this method, so startActivity still runs. Because the
                // splash is finished, pressing back in MrzOcrActivity does not return to it.
                finish();
                startActivity(i);
            }
        });
    }

}
