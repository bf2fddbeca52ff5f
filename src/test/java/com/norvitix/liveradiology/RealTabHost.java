/*
 * Shadows that let tabbed screens run under Robolectric with real tab widgets and real child
 * activities. TabActivity gets activity-group behaviour, and each embedded tab screen is built
 * through its full lifecycle.
 */
package com.norvitix.liveradiology;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadow keeps tabs out of the TabWidget; these let the real TabHost run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Has no overrides, so TabActivity gets only what ShadowActivityGroup provides.
     */
    @Implements(android.app.TabActivity.class)
    public static class RealTabActivity extends org.robolectric.shadows.ShadowActivityGroup {
    }

    /** Embeds a tab's screen as the host's TabActivity does, with Robolectric building the screen. */
    @Implements(android.app.LocalActivityManager.class)
    public static class TabScreens {
        @org.robolectric.annotation.Implementation
        protected android.view.Window startActivity(String id, android.content.Intent intent) throws ClassNotFoundException {
            Class<? extends android.app.Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            // Takes the screen through create, start, post-create and resume before returning its
            // window, so its views and list adapters are ready when a test reads the tab.
            return org.robolectric.Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get().getWindow();
        }
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
