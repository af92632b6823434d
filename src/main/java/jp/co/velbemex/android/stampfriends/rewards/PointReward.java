package jp.co.velbemex.android.stampfriends.rewards;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.DateUtil;

public class PointReward {

    private static GlobalVariable mGlobalVariable;

    private static Context mContext;

    private static PointReward instance = null;

    private PointReward(Context ctx) {
        mContext = ctx;
        if (mGlobalVariable == null){
            // GlobalVariable is taken from the application context and set only once across all
            // instances.
            mGlobalVariable = (GlobalVariable) mContext.getApplicationContext();
        }
    }

    /**
     * The first context passed in is the one kept; later calls return the same instance and ignore
     * their argument.
     */
    public static PointReward getInstance(Context ctx) {
        if (instance == null) {
            instance = new PointReward(ctx);
        }
        return instance;
    }

    /**
     * Get point number
     */
    public int getCurrentPoint() {
        return mGlobalVariable.getInt("current_point_number");
    }

    /**
     * Update point for user start new app version for first time
     */
    public void updatePointWhenAppStartup() {
        String lastestAppVersion = getLastestVersion();

        // An empty stored name means no version was ever saved, and the empty check short-circuits
        // so getVersionValue never parses it; otherwise a higher name or code counts as a new
        // version.
        if (lastestAppVersion.isEmpty() || checkNewAppVersion() || checkNewAppVersionCode()) {
            Log.d("PointReward", "App lastest version name: " + getLastestVersion());
            updatePointForNewVersionStartup();
        } else {
            updatePointForDailyStartup();
        }
    }

    /**
     * Store current app version to Shared Preference
     */
    private void storeCurrentAppVersion() {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PointReward", "An exception occurred while get app version name: " + e.fillInStackTrace());
        } finally {
            // Saved in finally so the version is recorded even when the lookup fails; in that case
            // an empty name and code 0 are stored.
            mGlobalVariable.save("lastest_version", versionName);
            mGlobalVariable.setInt("lastest_version_code", versionCode);
        }
    }

    /**
     * Check if new version of App available by comparing versions
     */
    private boolean checkNewAppVersion() {
        boolean isNewer = false;

        final String versionOld = getLastestVersion();

        String versionNew = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionNew = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the stored version is used for both sides, so the
            // comparison reports no new version.
            versionNew = versionOld;
        }

        long versionOldDigits = getVersionValue(versionOld);
        long versionNewDigits = getVersionValue(versionNew);

        if (versionOldDigits < versionNewDigits) {
            isNewer = true;
        }
        return isNewer;
    }

    private boolean checkNewAppVersionCode() {
        boolean isNewer = false;

        final int versionOld = getLastestVersionCode();

        int versionNew = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionNew = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionNew = versionOld;
        }

        if (versionOld < versionNew) {
            isNewer = true;
        }
        return isNewer;
    }

    /**
     * Get app lastest version
     */
    private String getLastestVersion() {
        return mGlobalVariable.get("lastest_version");
    }

    private int getLastestVersionCode() {
        return mGlobalVariable.getInt("lastest_version_code");
    }

    /**
     * Get digit value from version name
     */
    private long getVersionValue(String versionName) {

        String str = versionName.trim();
        long value = 0;

        if (str.contains(".")) {

            int index = str.lastIndexOf(".");

            String str1 = str.substring(0, index);
            String str2 = str.substring(index + 1);

            // Each dot-separated part takes two decimal digits, e.g. "1.2.3" gives (1*100+2)*100+3
            // = 10203; a part of 100 or more overlaps the next part's digits.
            value = getVersionValue(str1) * 100 + getVersionValue(str2);

        } else {
            // A non-numeric part such as "1.0b" throws NumberFormatException, and so does an empty
            // string.
            value = Long.valueOf(str);
        }

        return value;
    }

    /**
     * Update point and store current app version to Shared Preferences
     */
    public void updatePointForNewVersionStartup() {
        // Add point for new version startup
        int currentPointNum = getCurrentPoint();
        Log.d("PointReward", "Current point number: " + currentPointNum);

        // Ten points for the first start of a new version; it also marks today's daily bonus as
        // given and clears the review date, so a review earns points again.
        mGlobalVariable.setInt("current_point_number", currentPointNum + 10);

        Log.d("PointReward", "Point numer after update: " + getCurrentPoint());

        // Store App version to Preferences
        storeCurrentAppVersion();

        // Store current date into Shared Preference
        mGlobalVariable.save("action_type_2", DateUtil.getDateCurrent("yyyy-MM-dd"));

        // Show Point effect
        mGlobalVariable.setBoolean("is_show_point_effect_gif", true);

        // Set lastest date when user submit review to default
        mGlobalVariable.save("action_type_5", "");
    }

    /**
     * Update Point when user start app for everyday.
     */
    public void updatePointForDailyStartup() {
        updatePoint("action_type_2", 1);
    }

    /**
     * Update Point after user get point from Metaps Offer-wall
     */
    public void updatePointFromMetaps(int point) {

        // Add point from metaps's point
        int currentPointNum = getCurrentPoint();
        Log.d("PointReward", "Current point number: " + currentPointNum);

        mGlobalVariable.setInt("current_point_number", currentPointNum + point);

        Log.d("PointReward", "Point numer after update: " + getCurrentPoint());

        // Show Point effect
        mGlobalVariable.setBoolean("is_show_point_effect_gif", true);

    }


    /**
     * Update Point once a day per action type
     */
    public void updatePoint(String actionType, int newPoint) {
        // Current date
        String currentDate = DateUtil.getDateCurrent("yyyy-MM-dd");

        // Lastest date update point
        String lastestUpdateDate = mGlobalVariable.get(actionType);

        Log.d("PointReward", "Current date:: " + currentDate);

        Log.d("PointReward", "Lastest date update point : " + lastestUpdateDate);

        // Compare lastest date update point with current date
        if (lastestUpdateDate.isEmpty() || DateUtil.checkDateBeforeDate(lastestUpdateDate, currentDate)) {
            // Add point
            int currentPointNum = getCurrentPoint();
            Log.d("PointReward", "Current point number: " +currentPointNum);

            mGlobalVariable.setInt("current_point_number", currentPointNum + newPoint);

            Log.d("PointReward", "Point numer after update: " +getCurrentPoint());

            // Store current date into Shared Preference
            mGlobalVariable.save(actionType, currentDate);

            // Show Point effect
            mGlobalVariable.setBoolean("is_show_point_effect_gif", true);

        }
    }

    /**
     * Update Point without date check
     */
    public void updatePoint_Rottery(String actionType, int newPoint) {
        // Add point
        int currentPointNum = getCurrentPoint();

        mGlobalVariable.setInt("current_point_number", currentPointNum + newPoint);
        // Show Point effect
        mGlobalVariable.setBoolean("is_show_point_effect_gif", true);


    }
    /**
     * Update Point when user submits app review
     */
    public void updatePointWhenUserReviewApp() {
        // Current date
        String currentDate = DateUtil.getDateCurrent("yyyy-MM-dd");

        // Lastest date update point
        String lastestUpdateDate = mGlobalVariable.get("action_type_5");
        Log.e("PointReward", "Last Revewed App: " + lastestUpdateDate);

        // Point is only given the first time the user reviews
        if (lastestUpdateDate.isEmpty()) {
            // Add point by using rate for user submit review
            int currentPointNum = getCurrentPoint();
            Log.d("PointReward", "Current point number: " + currentPointNum);

            mGlobalVariable.setInt("current_point_number", currentPointNum + 5);

            Log.d("PointReward", "Point numer after update for Review App: " + getCurrentPoint());

            // Store current date into Shared Preference
            mGlobalVariable.save("action_type_5", currentDate);

            // Show Point effect
            mGlobalVariable.setBoolean("is_show_point_effect_gif", true);
        }
    }

    /**
     * Update Point when user share app to Line
     */
    public void updatePointWhenShareLine() {
        updatePoint("action_type_4", 2);
    }


    /**
     * Update Point from lottery
     */
    public void updatePointRottery(int newpoint) {
        // Uses the same action_type_4 key as the LINE share but does no date check and never
        // writes the key, so the share's daily limit is unchanged.
        updatePoint_Rottery("action_type_4", newpoint);
    }
    /**
     * Decrease Point when use exchange point
     */
    public void usePoint(int point) {
        // Current user point
        int currentPointNum = getCurrentPoint();
        Log.d("PointReward", "Current point number: " + currentPointNum);

        // No lower bound is checked, so the total can go negative when point exceeds the current
        // balance.
        mGlobalVariable.setInt("current_point_number", currentPointNum - point);

        Log.d("PointReward", "Point numer after used for exchange part: " + getCurrentPoint());

    }
}
