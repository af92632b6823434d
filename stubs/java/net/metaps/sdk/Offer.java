/*
 * Stand-in for an offer reported by the metaps offer wall. The stand-in wall reports none, so
 * every detail is empty.
 */
package net.metaps.sdk;

public class Offer {

    public String getAppName() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getCampaignId() {
        return null;
    }

    public int getStatus() {
        return 0;
    }

    public String getErrorCode() {
        return null;
    }
}
