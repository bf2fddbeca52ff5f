/*
 * Shows a fixed list of getting-started tips and offers two ways on. Preview goes straight to
 * SecondPage, and Read more goes to ReadMore, which itself leads to SecondPage. Either button
 * finishes this screen, so Back from the next screen does not return here.
 */
package com.norvitix.liveradiology.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvitix.liveradiology.R;

public class PageOne extends AppBaseActivity {
    Button preview,readmore;
    TextView casecount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pageone);
        casecount = (TextView) findViewById(R.id.casecount);
        // The tips are numbered inside the string itself, with blank lines between them, and are
        // shown in the view with id casecount.
        casecount.setText("1. Complete your profile, so others know it’s you. \n\n 2. To see cases, follow other members from member list. \n\n 3. Add your cases and your followers would comment on them. \n\n 4. Adding cases and comments improves your global rank (GR). \n\n 5. Invite your contacts to use LiveRadiologyApp through menu setting. ");
        preview = (Button) findViewById(R.id.preview);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PageOne.this, SecondPage.class);
                startActivity(i);
                finish();
            }
        });
        readmore = (Button) findViewById(R.id.readmore);
        readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PageOne.this, ReadMore.class);
                startActivity(i);
                finish();
            }
        });
    }
}
