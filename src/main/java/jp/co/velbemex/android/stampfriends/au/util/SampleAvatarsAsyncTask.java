/*
 * Seeds a fresh install with eight sample avatars, and runs only when the avatar table is empty.
 * onPreExecute opens the avatar database on the UI thread. doInBackground checks for existing rows
 * and, if there are none, copies every image under the asset folder "samples/avatars" into folders
 * on external storage. onPostExecute then inserts the avatar rows, each pointing at those copied
 * files, plus one effect row and a fixed set of part rows per avatar. After that it calls the
 * optional callback. The insert methods depend on mAvatarDB, so they need onPreExecute to have run
 * first.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;

/**
 * The Boolean result is true only when the copy step ran and the last file it handled was written.
 * It is false when avatars already exist or that last copy failed, and onPostExecute skips every
 * database insert in that case.
 */
public class SampleAvatarsAsyncTask extends AsyncTask<Void, Void, Boolean>
{

    /**
     * Used for asset access, for building each database helper and as the argument handed to the
     * callback.
     */
    private Context mContext;
    /**
     * Null until onPreExecute creates it. It is then read in doInBackground on the worker thread
     * and in every insert method on the UI thread.
     */
    private AvatarDB mAvatarDB;
    ProgressDialog dialog;
    /**
     * Stays null when the one-argument constructor is used, which makes onPostExecute skip the
     * callback.
     */
    CreateStamDefault createStamDefault;
    /**
     * Builds a task with no completion callback; onPostExecute then only does the seeding.
     */
    public SampleAvatarsAsyncTask(final Context context)
    {
        mContext = context;
    }

    /**
     * Same as the one-argument form, plus a callback that runs after onPostExecute finishes its
     * inserts.
     */
    public SampleAvatarsAsyncTask(final Context context,CreateStamDefault createStamDefault)
    {
        mContext = context;
        this.createStamDefault = createStamDefault;
    }
    /**
     * Runs on the UI thread before doInBackground. The null check keeps an existing helper if this
     * object's onPreExecute runs again.
     */
    @Override
    protected void onPreExecute()
    {
        if (mAvatarDB == null)
        {
            mAvatarDB = new AvatarDB(mContext);
        }
        super.onPreExecute();
    }

    /**
     * Runs on a worker thread. Only the emptiness check and the file copy happen here; all
     * database writes wait for onPostExecute.
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
        List<Avatar> avatars = mAvatarDB.selectAll();
        // Any existing avatar row stops seeding, so samples are added only to an empty table. For
        // example, with one user avatar saved, this returns false and nothing is copied or
        // inserted.
        if (avatars.size() > 0)
        {
            return false;
        }
        // Whether the rows get inserted later rests entirely on this copy result.
        return coppySampleAvatarsFromAssetDir();
    }

    /**
     * Runs on the UI thread with the value doInBackground returned, so the eight inserts below
     * also run on the UI thread.
     */
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (result)
        {
            // Each insert method builds its own paths and rows. A non-positive id from one avatar
            // insert only skips that avatar's effect and part rows, and the following methods
            // still run.
            insertSampleAvatar3ToDB();
            insertSampleAvatar4ToDB();
            insertSampleAvatar5ToDB();
            insertSampleAvatar6ToDB();
            insertSampleAvatar7ToDB();
            insertSampleAvatar8ToDB();
            insertSampleAvatar9ToDB();
            insertSampleAvatar10ToDB();
            
        }
        // The callback runs whenever it was supplied, whether seeding happened, was skipped
        // because avatars already existed, or failed.
        if(createStamDefault!=null)
        {
                createStamDefault.createStam(mContext);
        }
        super.onPostExecute(result);
    }

    /**
     * Copies each asset in "samples/avatars" byte for byte to external storage. The folder for
     * each file is picked from words in its name. Returns the outcome of the final file's copy,
     * not of all files.
     */
    public boolean coppySampleAvatarsFromAssetDir()
    {
        Log.d("SampleAvatarsAsyncTask", "--------BEGIN coppy two sample avatars -----------");
        // Base for every target path. The insert methods rebuild the same prefix, so the stored
        // paths match where the files land.
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Reassigned on each pass by the name checks below. The full target file is this folder
        // plus the asset's own name.
        String tagerPath = "";
        // Starts false, so an empty asset folder makes the method return false and onPostExecute
        // inserts nothing.
        boolean valueBack = false;
        // Runs before any output stream is opened under externalDir.
        Tools.createFolder();
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try
        {
            // list returns bare names relative to the folder, so each name is joined back onto
            // "samples/avatars" before it is opened.
            files = assetManager.list("samples/avatars");
            Log.d("SampleAvatarsAsyncTask", "Total files in folder [samples/avatars/good]: " + files.length + "files");
        }
        catch (IOException e)
        {
            Log.e("SampleAvatarsAsyncTask", "Failed to get asset file list.", e);
        }
        // Each file is copied in its own try block, so a failure on one file is logged and the
        // loop moves on to the next.
        for (String filename : files)
        {
            InputStream in = null;
            OutputStream out = null;
            try
            {
                Log.d("SampleAvatarsAsyncTask", "Starting open filename: " + ("samples/avatars" + File.separator + filename));
                in = assetManager.open("samples/avatars" + File.separator + filename);
                // Pick the target folder from the file name
                if (filename.contains("Line"))
                {
                    // The checks are case-sensitive substring tests taken in order.
                    // "sample_avatar_Line_1.png" stops here, and a name holding both "Line" and
                    // another key word would also land here because this test comes first.
                    tagerPath = externalDir + AppConstant.FOLDERSHARELINE + File.separator;
                }
                else if (filename.contains("Stamp") && !filename.contains("thumnails"))
                {
                    // The "thumnails" exclusion is needed because thumbnail names such as
                    // "sample_avatar_Stamp_thumnails_1.png" also contain "Stamp". They fall
                    // through to the thumbnail branch below instead of the full-size image folder.
                    tagerPath = externalDir + AppConstant.FOLDERIMAGE + File.separator;
                }
                else if (filename.contains("thumnails"))
                {
                    // Matches the thumbnail path that the insert methods store as the resized
                    // image, for example "sample_avatar_Stamp_thumnails_3.png" for the fifth
                    // avatar.
                    tagerPath = externalDir + AppConstant.FOLDERTHUM + File.separator;
                }
                else if (filename.contains("widget"))
                {
                    // Every widget variant lands here, including the NoName, NoBalloon and Full
                    // names, because each contains "widget" and none contains the earlier key
                    // words.
                    tagerPath = externalDir + AppConstant.FOLDERWIDGET + File.separator;
                }
                Log.d("SampleAvatarsAsyncTask", "Starting write output-stream of file: " + tagerPath + filename);
                // FileOutputStream creates the file or overwrites an existing one at the same
                // path. It throws if the folder is absent, and the catch below handles that.
                out = new FileOutputStream(new File(tagerPath + filename));
                // read returns the number of bytes filled or -1 at end, and only that many bytes
                // are written. A 2500-byte asset is copied as 1024, 1024 and then 452 bytes, with
                // no padding on the last chunk.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
                out.flush();
                // Set per file rather than accumulated. A failure on an earlier file is
                // overwritten by a later success, and a later failure overrides earlier successes.
                valueBack = true;

            }
            catch (IOException e)
            {
                // Marks this file as failed; the loop still continues with the remaining names.
                valueBack = false;
                Log.e("SampleAvatarsAsyncTask", "Failed to copy asset file: " + filename, e);
            }
            finally
            {
                // Both streams are closed on success and failure alike. Errors from close are
                // ignored, so one bad close cannot stop the rest of the loop.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        // NOOP
                    }
                }
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        // NOOP
                    }
                }
            }
        }
        // Reflects only the last file handled, as described where valueBack is set.
        return valueBack;
    }

    /**
     * Adds the first sample: the methods numbered 3 through 10 use file suffixes 1 through 8, so
     * this one points at the files ending in "_1". It needs mAvatarDB, which onPreExecute sets,
     * and it runs after the copy has put the files in place.
     */
    public void insertSampleAvatar3ToDB()
    {
        // Recomputed here rather than shared; it must produce the same prefix the copy used, or
        // the stored paths would not match the copied files.
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 3
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_1.png";
        // The thumbnail name contains both "Stamp" and "thumnails", so the copy step wrote it to
        // FOLDERTHUM, which is the folder used here.
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_1.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_1.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_1.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_1.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_1.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE +  File.separator + "sample_avatar_Line_1.png";
        // The -1 passed as the first argument is not used as the row id; the id used for the
        // linked rows is the one insert returns.
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows are only written when this returns a positive id. Otherwise the avatar gets
        // no effect or part rows.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            // Both helpers are created only after the avatar row succeeds, and only for the writes
            // in this block.
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            // A default-constructed effect is stored against the new avatar id, so every seeded
            // avatar gets exactly one effect row.
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            // The part numbers are fixed literals. Each is wrapped with newId into one AvatarPart
            // row, so this avatar ends up with eleven part rows, one per local below.
            int Skin_Base = 1898;
            int Face_Eye_Eyeball = 1766;
            int Face_Eye_Iris = 1676;
            int Face_Eye_Pupil = 1420;
            int Hair_Line = 1617;
            int Hair_Fore = 1524;
            int Hair_Side = 1866;
            int Hair_Back = 1828;
            int Eyebrow_Left = 1798;
            int Eyebrow_Right = 1815;
            int Mouth_Open = 1638;
            // The rows are written one by one with no shared transaction in this method, so a
            // failure partway would leave only the earlier parts stored.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Right, newId));
            avatapartDB.insert(new AvatarPart(Mouth_Open, newId));
        }
    }

    /**
     * Second sample, using files with suffix "_2". It gets nine part rows, with one Eyebrow_Both
     * entry in place of separate left and right eyebrows, and no mouth entry.
     */
    public void insertSampleAvatar4ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 4
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_2.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_2.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_2.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_2.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_2.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_2.png";
        String imgUriLine = externalDir +  AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_2.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Same rule as the first sample: a non-positive id skips the effect row and all nine part
        // rows.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            // One default effect row, tied to this avatar's id.
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 1899;
            int Face_Eye_Eyeball = 1766;
            int Face_Eye_Iris = 1762;
            int Face_Eye_Pupil = 1488;
            int Hair_Line = 1617;
            int Hair_Fore = 1604;
            int Hair_Side = 1868;
            int Hair_Back = 1855;
            int Eyebrow_Both = 1669;
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Both, newId));
        }

    }

    /**
     * Third sample, using files with suffix "_3". It gets ten part rows with separate left and
     * right eyebrows, and its part numbers all sit above 1900.
     */
    public void insertSampleAvatar5ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 5
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_3.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_3.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_3.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_3.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_3.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_3.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_3.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows depend on a positive id, as in the other insert methods.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 2451;
            int Face_Eye_Eyeball = 2312;
            int Face_Eye_Iris = 2245;
            int Face_Eye_Pupil = 1964;
            int Hair_Line = 2162;
            int Hair_Fore = 2042;
            int Hair_Side = 2421;
            int Hair_Back = 2399;
            int Eyebrow_Left = 2333;
            int Eyebrow_Right = 2212;
            // Ten inserts, one per local declared above, each tied to newId.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Right, newId));
        }
    }

    /**
     * Fourth sample, using files with suffix "_4". It gets nine part rows: there is an
     * Eyebrow_Left entry but no Eyebrow_Right or Eyebrow_Both.
     */
    public void insertSampleAvatar6ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 6
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_4.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_4.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_4.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_4.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_4.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_4.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_4.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // A non-positive id here skips only this avatar's linked rows; onPostExecute still goes on
        // to the fifth sample.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 2466;
            int Face_Eye_Eyeball = 2323;
            int Face_Eye_Iris = 2282;
            int Face_Eye_Pupil = 2017;
            int Hair_Line = 2162;
            int Hair_Fore = 2147;
            int Hair_Side = 2435;
            int Hair_Back = 2406;
            int Eyebrow_Left = 2209;
            // Nine inserts, matching the nine locals declared above.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
        }
    }

    /**
     * Fifth sample, using files with suffix "_5". It gets ten part rows with separate left and
     * right eyebrows.
     */
    public void insertSampleAvatar7ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 7
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_5.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_5.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_5.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_5.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_5.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_5.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_5.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows are written only for a positive id.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 2455;
            int Face_Eye_Eyeball = 2312;
            int Face_Eye_Iris = 2262;
            int Face_Eye_Pupil = 1939;
            int Hair_Line = 2170;
            int Hair_Fore = 2096;
            int Hair_Side = 2425;
            int Hair_Back = 2391;
            int Eyebrow_Left = 2349;
            int Eyebrow_Right = 2203;
            // Each part row pairs one fixed number above with newId.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Right, newId));
        }
    }

    /**
     * Sixth sample, using files with suffix "_6". It gets nine part rows with a single
     * Eyebrow_Both entry, and its part numbers all sit below 1400.
     */
    public void insertSampleAvatar8ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 8
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_6.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_6.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_6.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_6.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_6.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_6.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_6.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows are written only for a positive id.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 1306;
            int Face_Eye_Eyeball = 1008;
            int Face_Eye_Iris = 1154;
            int Face_Eye_Pupil = 342;
            int Hair_Line = 932;
            int Hair_Fore = 715;
            int Hair_Side = 1271;
            int Hair_Back = 129;
            int Eyebrow_Both = 544;
            // Nine inserts; Eyebrow_Both is the last of them.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Both, newId));
        }
    }

    /**
     * Seventh sample, using files with suffix "_7". It gets ten part rows with separate left and
     * right eyebrows, and its part numbers all sit above 2500.
     */
    public void insertSampleAvatar9ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 9
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_7.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_7.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_7.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_7.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_7.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_7.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_7.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows are written only for a positive id.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 2988;
            int Face_Eye_Eyeball = 2859;
            int Face_Eye_Iris = 2849;
            int Face_Eye_Pupil = 2549;
            int Hair_Line = 2705;
            int Hair_Fore = 2668;
            int Hair_Side = 2961;
            int Hair_Back = 2949;
            int Eyebrow_Left = 2906;
            int Eyebrow_Right = 2733;
            // Ten inserts, each tied to newId.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Right, newId));
        }
    }

    /**
     * Eighth and last sample, using files with suffix "_8". It gets ten part rows with separate
     * left and right eyebrows, and it is the final insert before onPostExecute calls the callback.
     */
    public void insertSampleAvatar10ToDB()
    {
        String externalDir = Environment.getExternalStorageDirectory() + File.separator;
        // Avatar 10
        String imgUri = externalDir + AppConstant.FOLDERIMAGE + File.separator + "sample_avatar_Stamp_8.png";
        String imgUriResize = externalDir + AppConstant.FOLDERTHUM + File.separator + "sample_avatar_Stamp_thumnails_8.png";
        String imguriWidget = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_8.png";
        String imguriWidgetNoname = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoName_8.png";
        String imguriWidgetNoballoon = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_NoBalloon_8.png";
        String imgUriWidgetFull = externalDir + AppConstant.FOLDERWIDGET + File.separator + "sample_avatar_widget_Full_8.png";
        String imgUriLine = externalDir + AppConstant.FOLDERSHARELINE + File.separator +  "sample_avatar_Line_8.png";
        Avatar sampleAvatar = new Avatar(-1, imgUri, imgUriResize, imguriWidget, imguriWidgetNoname, imguriWidgetNoballoon,
            imgUriWidgetFull, imgUriLine);
        // Linked rows are written only for a positive id, as in every insert method.
        int newId = mAvatarDB.insert(sampleAvatar);
        if (newId > 0)
        {
            AvatarEffectDB avatarEffectDB = new AvatarEffectDB(mContext);
            AvatarPartDB avatapartDB = new AvatarPartDB(mContext);
            AvatarEffect effect = new AvatarEffect();
            avatarEffectDB.insert(effect, newId);
            int Skin_Base = 2989;
            int Face_Eye_Eyeball = 2859;
            int Face_Eye_Iris = 2789;
            int Face_Eye_Pupil = 2473;
            int Hair_Line = 2705;
            int Hair_Fore = 2627;
            int Hair_Side = 2959;
            int Hair_Back = 2918;
            int Eyebrow_Left = 2881;
            int Eyebrow_Right = 2729;
            // Ten inserts. When this block ends, all seeding is done and control returns to
            // onPostExecute.
            avatapartDB.insert(new AvatarPart(Skin_Base, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Eyeball, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Iris, newId));
            avatapartDB.insert(new AvatarPart(Face_Eye_Pupil, newId));
            avatapartDB.insert(new AvatarPart(Hair_Line, newId));
            avatapartDB.insert(new AvatarPart(Hair_Fore, newId));
            avatapartDB.insert(new AvatarPart(Hair_Side, newId));
            avatapartDB.insert(new AvatarPart(Hair_Back, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Left, newId));
            avatapartDB.insert(new AvatarPart(Eyebrow_Right, newId));
        }
    }
}
