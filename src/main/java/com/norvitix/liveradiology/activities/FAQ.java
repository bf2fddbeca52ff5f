/*
 * Shows the static FAQ layout with no title bar. It registers the base activity receiver in
 * onCreate and unregisters it in onDestroy, so the two calls stay paired over the activity's
 * lifetime.
 */
package com.norvitix.liveradiology.activities;

import android.os.Bundle;
import android.view.Window;

import com.norvitix.liveradiology.R;

public class FAQ extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.faq);
        registerBaseActivityReceiver();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }
    public void onBackPressed() {
           super.onBackPressed();
          finish();
        }
    
}
