/*
 * Shows the first-launch guide layout; its start button opens the main screen and finishes the
 * guide.
 */
package com.welrevik.simpleyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * First-launch guide opened by LogoActivity. Its button goes on to the main screen.
 */
public class GuideActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, Main3Activity.class));
                // Finishing here keeps the guide off the back stack, so Back on the main screen
                // does not return to the guide.
                finish();
            }
        });
    }
}
