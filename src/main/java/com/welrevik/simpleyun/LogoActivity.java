/*
 * A splash screen that shows the app version, then after one second opens either GuideActivity on
 * first use or Main3Activity otherwise, and closes itself. The choice travels as a message code (1
 * for the guide, 0 for the main screen) to a static handler that holds the activity only through a
 * weak reference. onDestroy clears pending messages so a closed splash starts nothing.
 */
package com.welrevik.simpleyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class LogoActivity extends Activity {

    private Context context;

    private static final String S = "Main3Activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logo);
        context = this;

        TextView ver = (TextView) findViewById(R.id.textVersion);
        ver.setText("版本:" + Config.getVersionName(this));

        // First launch shows the guide, later launches go straight to the main screen
        boolean isFirstUse = Config.isFirstUse(context);
        if (isFirstUse) {
            mHandler.sendEmptyMessageDelayed(1, 1000);
            // cancelFirstUse is called as soon as the message is queued, before the guide is
            // actually shown.
            Config.cancelFirstUse(context);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Field initializers run when the activity is constructed, so the handler exists before
     * onCreate posts to it, even though it is declared afterwards.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the delay ends: the pending message opens nothing.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Being static, it keeps no hidden reference to the activity, so a queued message does not
     * hold a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LogoActivity> mActivity;

        public MyHandler(LogoActivity activity) {
            mActivity = new WeakReference<LogoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            LogoActivity activity = mActivity.get();
            // A null here means the activity has already been collected, and the message is
            // dropped.
            if (null != activity) {

                // Any code other than 1, including 0, opens the main screen.
                if (msg.what == 1) {
                    Intent itf = new Intent(activity, GuideActivity.class);
                    activity.startActivity(itf);
                    // Finishing takes the splash off the back stack, so pressing Back on the next
                    // screen does not return here.
                    activity.finish();
                } else {
                    Intent it = new Intent(activity, Main3Activity.class);
                    activity.startActivity(it);
                    activity.finish();
                }
            }

        }
    }

    private static final Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
}
