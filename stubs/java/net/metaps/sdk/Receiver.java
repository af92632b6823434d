/*
 * Stand-in for the metaps offer wall callback interface.
 */
package net.metaps.sdk;

public interface Receiver {

    boolean retrieve(int currencyAmount, Offer offer);

    boolean finalizeOnError(Offer offer);
}
