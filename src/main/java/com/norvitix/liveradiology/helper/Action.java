/*
 * Holds two string constants used as custom Intent action names.
 */
package com.norvitix.liveradiology.helper;

public class Action {
	 // Media picker intents
    public static final String ACTION_MULTIPLE_PICK = "norvitix.ACTION_MULTIPLE_PICK";
    public static final String ACTION_PICK = "norvitix.ACTION_PICK";
}
