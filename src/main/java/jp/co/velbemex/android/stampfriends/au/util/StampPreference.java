/*
 * Keeps a process-wide singleton wrapper around the private SharedPreferences file "stamp_play".
 * It stores dialog flags, a star count, a count, a download flag, and three separate
 * day/month/year triples under fixed keys. Each getter returns a default for a missing key, either
 * true or 0, with 3 for the star count. Each setter writes one key with commit.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StampPreference {
	 private Context context ;
	 /**
	  * Shared instance created lazily by getInstance. It keeps whichever Context was passed on the
	  * first call.
	  */
	 private static StampPreference mInstance;
     private SharedPreferences sharedPreferences;
    
     private String sharedName = "stamp_play";

 	
    //key
    private static final String IS_SHOW_DIALOG = "is_show_dialog";
    private static final String IS_SHOW_DIALOG_ONCE = "is_show_dialog_once";
    private static final String ROTERY_STAR_COUNT= "rotery_star_count";
    
    // set date, mounth, year in home
    private static final String ORIGINAL_DATE_IN_HOME= "original_date_in_home";
    private static final String ORIGINAL_MONTH_IN_HOME= "original_month_in_home";
    private static final String ORIGINAL_YEAR_IN_HOME= "original_year_in_home";    
    
    // set date, mounth, year in Rottery
    private static final String ORIGINAL_DATE_IN_ROTTERY= "original_date_in_rottery";
    private static final String ORIGINAL_MONTH_IN_ROTTERY= "original_month_in_rottery";
    private static final String ORIGINAL_YEAR_IN_ROTTERY= "original_year_in_rottery";    
    
    // set date, mounth, year
    private static final String ORIGINAL_DATE= "original_date";
    private static final String ORIGINAL_MONTH= "original_month";
    private static final String ORIGINAL_YEAR= "original_year";
    
    // set count
    private static final String COUNTS= "counts";
    
    private static final String IS_DOWNLOAD= "is_download";
    
      
    /**
     * Private so that instances come only from getInstance. The preferences handle is opened once
     * here and reused by every accessor.
     */
    private StampPreference(Context context){
    	sharedPreferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);    	
    	this.context = context;
    	
    }
    
    public static StampPreference getInstance(Context context){
    	
    	// Only the first call builds the instance; Context arguments on later calls are ignored.
    	if(mInstance == null){
    		mInstance = new StampPreference(context);
    	} 
    	return mInstance;
    }


    //-------------------is show dialog------------------------------------
    public boolean isShowDialog(){
    	// Defaults to true, so the dialog counts as "to show" until setShowDialog(false) is
    	// stored.
    	boolean isShowDialog = sharedPreferences.getBoolean(IS_SHOW_DIALOG, true);
       
    	return isShowDialog;
    }
    
    public void setShowDialog(boolean check){
    	// commit writes synchronously on the calling thread.
    	sharedPreferences.edit().putBoolean(IS_SHOW_DIALOG, check).commit();
    }
    
    public boolean isShowDialogOnce(){
    	boolean isShowDialogOnce = sharedPreferences.getBoolean(IS_SHOW_DIALOG_ONCE, true);
       
    	return isShowDialogOnce;
    }
    
    public void setShowDialogOnce(boolean check){
    	sharedPreferences.edit().putBoolean(IS_SHOW_DIALOG_ONCE, check).commit();
    }
    public int isStarCount(){
		// A missing key reads as 3, and stored values above 3 are capped on read: a stored 5
		// returns 3. Values of 3 or less, including negatives, pass through unchanged.
		int countStar = sharedPreferences.getInt(ROTERY_STAR_COUNT, 3);
		if(countStar > 3){
			countStar = 3;
		}
		return countStar;
	}
	
	public void setStarCount(int countStar){
		// The value is stored uncapped; the limit of 3 applies only in isStarCount.
		sharedPreferences.edit().putInt(ROTERY_STAR_COUNT, countStar).commit();
	}
	
	
	//-------------------- set original date-------------------------------
	public int isOriginalDate(){
		// 0 is returned both for "never set" and for a stored 0, so callers cannot tell the two
		// apart.
		int date = sharedPreferences.getInt(ORIGINAL_DATE, 0);
       
    	return date;
	}
	public void setOriginalDate(int date){
		// Day, month and year are separate keys with separate commits. Setting a full date
		// therefore takes three writes, and a reader between them can see a mixed date.
		sharedPreferences.edit().putInt(ORIGINAL_DATE, date).commit();
	}
	
	public int isOriginalMonth(){
		int month = sharedPreferences.getInt(ORIGINAL_MONTH, 0);
       
    	return month;
	}
	public void setOriginalMonth(int month){
		sharedPreferences.edit().putInt(ORIGINAL_MONTH, month).commit();
	}
	
	public int isOriginalYear(){
		int year = sharedPreferences.getInt(ORIGINAL_YEAR, 0);
       
    	return year;
	}
	public void setOriginalYear(int year){
		sharedPreferences.edit().putInt(ORIGINAL_YEAR, year).commit();
	}

	

	//--------------------set number --------------------------------------
	public int isCounts(){
		int counts = sharedPreferences.getInt(COUNTS, 0);
       
    	return counts;
	}
	public void setCount(int counts){
		sharedPreferences.edit().putInt(COUNTS, counts).commit();
	}
	
	//-------------------is download tool ----------------------------------------------
	public int isDownload(){
		// The download state is kept as an int, not a boolean, and defaults to 0.
		int isDL = sharedPreferences.getInt(IS_DOWNLOAD, 0);
       
    	return isDL;
	}
	public void setDownload(int counts){
		sharedPreferences.edit().putInt(IS_DOWNLOAD, counts).commit();
	}
	
	
	//------------------ setting date in home-------------------------------
	public int isOriginalDateInHome(){
		int date = sharedPreferences.getInt(ORIGINAL_DATE_IN_HOME, 0);
       
    	return date;
	}
	public void setOriginalDateInHome(int date){
		// The "home" triple uses its own keys and is independent of the plain ORIGINAL_* triple
		// above.
		sharedPreferences.edit().putInt(ORIGINAL_DATE_IN_HOME, date).commit();
	}
	
	public int isOriginalMonthInHome(){
		int month = sharedPreferences.getInt(ORIGINAL_MONTH_IN_HOME, 0);
       
    	return month;
	}
	public void setOriginalMonthInHome(int month){
		sharedPreferences.edit().putInt(ORIGINAL_MONTH_IN_HOME, month).commit();
	}
	
	public int isOriginalYearInHome(){
		int year = sharedPreferences.getInt(ORIGINAL_YEAR_IN_HOME, 0);
       
    	return year;
	}
	public void setOriginalYearInHome(int year){
		sharedPreferences.edit().putInt(ORIGINAL_YEAR_IN_HOME, year).commit();
	}
	//------------------ setting date in rottery-------------------------------
	public int isOriginalDateInRottery(){
		int date = sharedPreferences.getInt(ORIGINAL_DATE_IN_ROTTERY, 0);
       
    	return date;
	}
	public void setOriginalDateInRottery(int date){
		// The "rottery" triple is a third independent set of keys, read and written the same way.
		sharedPreferences.edit().putInt(ORIGINAL_DATE_IN_ROTTERY, date).commit();
	}
	
	public int isOriginalMonthInRottery(){
		int month = sharedPreferences.getInt(ORIGINAL_MONTH_IN_ROTTERY, 0);
       
    	return month;
	}
	public void setOriginalMonthInRottery(int month){
		sharedPreferences.edit().putInt(ORIGINAL_MONTH_IN_ROTTERY, month).commit();
	}
	
	public int isOriginalYearInRottery(){
		int year = sharedPreferences.getInt(ORIGINAL_YEAR_IN_ROTTERY, 0);
       
    	return year;
	}
	public void setOriginalYearInRottery(int year){
		sharedPreferences.edit().putInt(ORIGINAL_YEAR_IN_ROTTERY, year).commit();
	}
}
