package com.norvitix.liveradiology;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitix.liveradiology.activities.PageOne;

import org.junit.Test;

/** The start: the server replacement runs, StartPage opens, and the screen it leads to is printed. */
public class StartExample extends JobTest {

    @Test
    public void startsTheApp() throws Exception {
        start();
        runServices();
        Activity screen = next(PageOne.class);
        System.out.println("Showing " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
