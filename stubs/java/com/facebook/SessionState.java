// Stand-in for the Facebook SDK's session states (the sign-in service is not rebuilt).
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED
}
