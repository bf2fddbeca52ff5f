/*
 * Base for Robolectric tests that drive the app from StartPage through its real screens, against a
 * RadiologyServer started fresh before each test. A test never opens a screen on its own in a
 * flow. The app starts an activity, next takes the started Intent from the shadow application, and
 * builds that screen. Background work runs only when runServices is called, and waitFor keeps the
 * main looper moving while it polls. post and member act as other devices talking to the same
 * server.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.RadiologyServer;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.activities.StartPage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Runs the app as its host does: the server replacement, StartPage, and each screen a start leads to. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected RadiologyServer server;
    protected MyApplication app;

    @Before
    public void startServer() throws Exception {
        server = RadiologyServer.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start and resume and makes the screen visible, so its views can be
        // clicked at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the app started last, as the system would. */
    protected <T extends Activity> T next(Class<T> expected) {
        // Reading a started activity consumes it, so each start can be opened by next only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /** The Wall, once it has loaded its lists. */
    protected com.norvitix.liveradiology.activities.Wall wall() throws Exception {
        com.norvitix.liveradiology.activities.Wall wall = next(com.norvitix.liveradiology.activities.Wall.class);
        // The Wall loads its lists off the main thread; it counts as ready once all three tabs
        // exist.
        waitFor(() -> wall.getTabHost().getTabWidget().getTabCount() == 3);
        return wall;
    }

    /** Runs every service the app started, on its own worker, until the queue is empty. */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        Intent intent;
        // New services started while one runs are picked up by the same loop, so a service that
        // queues another is run too. Each is created, started with flags 0 and start id 1, and
        // waited on until it stops itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            final Service running = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(running).isStoppedBySelf());
        }
    }

    protected void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 30 seconds, every 20 ms, idling the main looper each time so work posted
        // from worker threads runs. The last idle flushes whatever the final check left pending.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.net.NetworkInfo network;

    /** Takes the device off its network, or puts it back on. */
    protected void online(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved only when going offline, so online(true) restores what the
        // last online(false) saved.
        if (!on) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** Lays a view out on a 480 by 800 screen, so a list makes its rows. */
    protected void layOut(View view) {
        // Exact specs force the given size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        // Idling after the click lets work the handler posted run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Calls the server as another member's app would; gives back its JSON answer. */
    protected String post(String action, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs must come as name then value; the values are URL-encoded in ISO-8859-1, the
            // same charset the body is sent in, and the answer is read as UTF-8.
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "ISO-8859-1"));
        }
        // Picks the controller from the action name. "addCase" and "getCases" go to
        // CaseController, while "AddUserInterest" starts with a capital A and holds no "Case", so
        // it goes to MemberController.
        String controller = action.matches("add.*|.*Comment|.*Case.*|get(Cases|CaseTitles|Setting)") ? "CaseController" : "MemberController";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://radiology-server.example/api/" + controller + "/" + action).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("ISO-8859-1"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A member registered from another device; gives back the member id. */
    protected String member(String name, String country, String state) throws Exception {
        // The lowercased user name and the "pw-" password are the same scheme the subclasses use
        // to log in.
        String answer = post("RegisterMember", "UserName", name.toLowerCase(), "Password", "pw-" + name, "ContactName", name,
                "ContactNo", "", "EmailId", name + "@example.org", "HospitalName", "", "Country", country, "State", state,
                "AboutMe", "", "GcmRedId", "", "MobileId", "device-" + name, "LoginWithFB", "", "Interest", "");
        // The registration answer's "userid" is the id other calls and assertions use for this
        // member.
        return new org.json.JSONObject(answer).getString("userid");
    }

    protected Activity start() {
        // StartPage is the app's entry screen; after a login it leads on to the Wall that wall()
        // waits for.
        return launch(StartPage.class, new Intent(app, StartPage.class));
    }
}
