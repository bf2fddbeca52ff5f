// Stand-in for the Facebook sign-in service (SDK 3.x Session). It signs in the profile that was
// given to signIn(), the account of this device; with none the session stays closed. Posts are
// written to the log under the tag "Facebook".
package com.facebook;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Map<String, String> account;
    private final Map<String, String> user;

    private Session(Map<String, String> user) {
        this.user = user;
    }

    public static void signIn(Map<String, String> profile) {
        account = profile == null ? null : new HashMap<String, String>(profile);
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(account);
        callback.call(session, session.getState(), account == null ? new Exception("Not signed in") : null);
        return session;
    }

    public SessionState getState() {
        return user == null ? SessionState.CLOSED : SessionState.OPENED;
    }

    public Map<String, String> getUser() {
        return user;
    }

    public void post(String message, String imagePath) {
        Log.i("Facebook", user.get("name") + " posted: " + message + (imagePath == null ? "" : " [" + imagePath + "]"));
    }
}
