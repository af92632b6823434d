/*
 * Stand-in for the Adfurikun rewarded video. No video is ever prepared, so none plays and no
 * reward is paid.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieReward {

    public boolean isPrepared() {
        return false;
    }

    public void play() {
    }
}
