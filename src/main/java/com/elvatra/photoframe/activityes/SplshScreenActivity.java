/*
 * Shows the splash layout fullscreen, initializes the AdManager singleton, then after a 2000 ms
 * delay posted on the handler opens main and finishes itself.
 */
package com.elvatra.photoframe.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.elvatra.photoframe.R;
import com.elvatra.photoframe.utils.AdManager;

public class SplshScreenActivity extends AppCompatActivity {
    private final Handler handler = new Handler();

    private void navigateToMain(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() takes the splash off the back stack, so Back from main does not show it
                // again.
                finish();
            }
        }, 2000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splsh);

        AdManager.getInstance().init(this);

        navigateToMain();
    }

    /** A splash left before the delay ends opens no main screen. */
    @Override
    protected void onDestroy() {
        // The same handler that posted the delayed start, so this drops that pending runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
