/*
 * Stand-in for the Five ad SDK configuration. Its values are set by the app and read by no one.
 */
package com.five_corp.ad;

import java.util.EnumSet;

public class FiveAdConfig {

    public EnumSet<FiveAdFormat> formats;

    public boolean isTest;

    public FiveAdConfig(String appId) {
    }
}
