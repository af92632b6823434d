/*
 * Stand-in for the Crashlytics crash reporting kit. Log lines are dropped; nothing is sent.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
    }
}
