/*
 * Connects the app to the Metaps offer-wall SDK. The constructor initializes the SDK with this
 * object as its receiver, and view click handlers then open the offer wall or run the install
 * report. SDK callbacks credit earned points through PointReward, or record a failed offer in a
 * newline-separated, tab-delimited list saved in GlobalVariable with the newest entry first. The
 * error accessors read that list back and format it for a centered toast.
 */
package jp.co.velbemex.android.stampfriends.rewards;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class MetapHelper implements Receiver {
    private static final String PREF_ITEM_NAME_ERROR_CODE_ARRAY = "metaps_result_errors";
    private static final int SAVING_ERROR_MAX = 30;
    private static final int SDK_MODE = 0x01;
    private static final String APPLICATION_ID = "YOUR_METAPS_APPLICATION_ID";

    // Your end-user id.
    private String endUserId = null;

    private String scenario = null;

    private PointChangeListener updater;

    /**
     * Static, so every instance shares the Activity and GlobalVariable passed to the most recent
     * constructor call.
     */
    private static Activity mActivity;

    private static GlobalVariable mGlobalVariable;

    public MetapHelper(GlobalVariable gv, Activity activity) {
        mActivity = activity;
        mGlobalVariable = gv;
        try {
            // Registers this object as the Receiver for retrieve and finalizeOnError. An
            // initialization failure is only printed and shown as a toast, so construction still
            // completes.
            Factory.initialize(mActivity, this, APPLICATION_ID, SDK_MODE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public final PointChangeListener getUpdater() {
        return updater;
    }

    public final void setUpdater(PointChangeListener updater) {
        this.updater = updater;
    }

    public void showMetapsOfferWall(View v) {
        try {
            // endUserId and scenario stay null unless changed, and are passed to the SDK as they
            // are.
            Factory.launchOfferWall(mActivity, endUserId, scenario);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void runInstallReport(View v) {
        try {
            Factory.runInstallReport();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean retrieve(int value, Offer offer) {
        // Locks the same monitor as loadErrors, so a credit and an error-list read never overlap
        // on one instance.
        synchronized (this) {
            Log.d("PointReward", "Point get from MetAps: " + value);
            // A zero or negative value is only logged and adds no points. True is returned in
            // either case.
            if(value > 0){
                PointReward.getInstance(mGlobalVariable.getApplicationContext()).updatePointFromMetaps(value);
            }
            return true;
        }
    }

    public boolean finalizeOnError(Offer offer) {
        // Persists the failure, then always reports it as handled.
        addError(offer);
        return true;
    }

    public void showErrors() {

        String errorsString = getErrorsText();
        Toast toast = Toast.makeText(mActivity, errorsString, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public String getErrorsText() {
        List<String> errorMessageList = getErrorTextLineList();

        // Each message is followed by a newline, so two entries give "a\nb\n" and an empty list
        // gives "".
        StringBuffer buf = new StringBuffer();
        for (String e : errorMessageList) {
            buf.append(e).append("\n");
        }
        return buf.toString();

    }

    public List<String> getErrorTextLineList() {

        List<String> savedErrors = loadErrors();

        List<String> messageList = new ArrayList<String>();

        for (String error : savedErrors) {
            StringBuffer buf = new StringBuffer();
            // Fields follow the order addError writes them. A missing status defaults to 201, so
            // "id\tname" becomes "id:name: installed by another media!".
            String[] elms = error.split("\t");
            String appId = elms.length >= 1 ? elms[0] : "";
            String appName = elms.length >= 2 ? elms[1] : "";
            String status = elms.length >= 3 ? elms[2] : "201";
            String lastCode = elms.length >= 4 ? elms[3] : "";
            try {
                // A line whose status is not numeric is dropped without a message.
                int intStatus = Integer.parseInt(status);
                buf.append(appId).append(":").append(appName).append(":");
                if (201 == intStatus) {
                    buf.append(" installed by another media!");
                } else if (202 == intStatus) {
                    buf.append(" already installed!");
                } else {
                    // Any other status shows its code, e.g. status 500 with code E1 gives
                    // "id:name: error 500:E1".
                    buf.append(" error ").append(status).append(":").append(lastCode);
                }
                messageList.add(buf.toString());
            } catch (NumberFormatException ignore) {
            }
        }
        return messageList;
    }


    /**
     * インストールエラーの情報を管理する。
     */
    private void addError(Offer offer) {
        StringBuffer buf = new StringBuffer();
        String appName = null == offer.getAppName() ? "" : offer.getAppName().trim();
        String appId = null == offer.getAppId() ? "" : offer.getAppId().trim();
        String status = String.valueOf(offer.getStatus());
        String lastCode = null == offer.getErrorCode() ? "" : offer.getErrorCode().trim();
        // The new entry goes first, so the saved list reads newest to oldest.
        buf.append(appId).append("\t").append(appName).append("\t").append(status).append("\t").append(lastCode).append("\n");
        // loadErrors returns at most 31 lines, so each save drops older entries beyond that.
        List<String> savedErrors = loadErrors();
        for (String eachLine : savedErrors) {
            buf.append(eachLine).append("\n");
        }
        // The whole list is rewritten under one key on every error.
        mGlobalVariable.save(PREF_ITEM_NAME_ERROR_CODE_ARRAY, buf.toString());
    }

    /**
     * すでに保存されているエラー情報を取得する。
     */
    private List<String> loadErrors() {
        synchronized (this) {
            List<String> retList = new ArrayList<String>();
            String[] errorStrArray = mGlobalVariable.get(PREF_ITEM_NAME_ERROR_CODE_ARRAY).split("\n");
            int errorCount = 0;
            for (String line : errorStrArray) {
                // The limit is checked before a line is added, so 31 non-blank lines are kept.
                // Blank lines are skipped and not counted.
                if (errorCount > SAVING_ERROR_MAX) {
                    break;
                }
                if (line.trim().length() > 0) {
                    errorCount++;
                    retList.add(line);
                }
            }
            return retList;
        }
    }
}
