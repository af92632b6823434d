package jp.co.velbemex.android.stampfriends.rewards;

/**
 * Pointの変更（＋、−）を知るリスナー
 */
public interface PointChangeListener {
    /**
     * Point変更時に、画面のほうに反映する。
     */
    void updatePoint2UI();

}
