/*
 * Shows the readmore layout, whose Next button opens SecondPage and finishes this screen. The
 * base-class receiver registered in onCreate is unregistered in onDestroy.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norvitix.liveradiology.R;

public class ReadMore extends AppBaseActivity {
    Button next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.readmore);
        registerBaseActivityReceiver();
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReadMore.this,SecondPage.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity without starting SecondPage.
        super.onBackPressed();
        finish();

    }
}
