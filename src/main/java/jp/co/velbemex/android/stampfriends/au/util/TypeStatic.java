/*
 * Turns asset filenames into the numeric type, emotion, category, part, font, size and index
 * values the app uses, by searching the names for underscore-delimited infixes. It also maps type
 * ids to list indices and back, and translates a fixed set of Japanese labels to English outside a
 * Japanese locale. getCategoryId combines getTypeId, getEmotion and getCateName to look up a
 * category row in CategoryDB. Two helpers list file names from an asset folder or a filesystem
 * folder.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.entities.Category;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class TypeStatic {
	/**
	 * Maps a type id to a list index; ids with no case give 0. Some pairs share an index: 5 and 13
	 * both give 2, 10 and 14 give 3, and 9 and 12 give 1.
	 */
	public static int getIndexByID(int typeID){
		int index=0;
		switch (typeID) {
			case 1:index=8;break;
			case 2:index=9;break;
			case 3:index=4;break;
			case 4:index=10;break;
			case 5:index=2;break;
			case 13:index=2;break;
			case 6:index=6;break;
			case 7:index=11;break;
			case 8:index=5;break;
			case 9:index=1;break;
			case 10:index=3;break;
			case 14:index=3;break;
			case 11:index=7;break;
			case 12:index=1;break;
		}

		return index;
	}
	/**
	 * Reverses getIndexByID for indices 1 to 11. Shared indices resolve to a single id, so
	 * getIDbyIndex(2) is 5, never 13. Index 0 or anything above 11 gives 0.
	 */
	public static int getIDbyIndex(int index){
		int id=0;
		switch (index) {
			case 1:id=9;break;
			case 2:id=5;break;
			case 3:id=10;break;
			case 4:id=3;break;
			case 5:id=8;break;
			case 6:id=6;break;
			case 7:id=11;break;
			case 8:id=1;break;
			case 9:id=2;break;
			case 10:id=4;break;
			case 11:id=7;break;
		}
		return id;

	}

	/**
	 * These values are compared against getTypeId results. Some values repeat, so comparisons
	 * cannot tell the pairs apart: EFFECT and OUTSIDE are both 1, BALLOON and HAIR are 2, and TEXT
	 * and EYEBROWS are 3.
	 */
	public final static int FRAME=10;
	public final static int TEXT=3;
	public final static int NAMEPLATE=11;
	public final static int BALLOON=2;
	public final static int EFFECT=1;
	public final static int OUTSIDE=1;
	public final static int HAIR=2;
	public final static int EYEBROWS=3;
	public final static int EYES=4;
	public final static int NOSE=5;
	public final static int MOUTH=6;
	public final static int POSE=7;
	public final static int ACCESSORY=8;
	public final static int CLOTHES=9;
    /**
     * When the default locale string contains "ja", the input is returned unchanged. Otherwise an
     * exact match in the list below is replaced by its English label, for example "カラー" becomes
     * "Color", and any other string passes through. In the non-Japanese path a null input throws
     * from equals.
     */
    public static String getStringEnOrJP(String tmpString) {
        String localeStr = Locale.getDefault().toString();
          boolean hasJP = false;
          if (localeStr.contains("ja")) {
                hasJP = true;
          }
          if(!hasJP){
                if(tmpString.equals("クール")){
                      tmpString = "Cool";
                }else if(tmpString.equals("ナチュラル")){
                      tmpString = "Natural";
                }else if(tmpString.equals("キュート")){
                      tmpString = "Cute";
                }else if(tmpString.equals("姫")){
                      tmpString = "Princess";
                }else if(tmpString.equals("パンク")){
                      tmpString = "Punk";
                }else if(tmpString.equals("ワッペン")){
                      tmpString = "Emblem";
                }else if(tmpString.equals("バッジ")){
                      tmpString = "Badge";
                }else if(tmpString.equals("ペナント")){
                      tmpString = "Pennant";
                }else if(tmpString.equals("ガーリー")){
                      tmpString = "Girly";
                }else if(tmpString.equals("ハロー！")){
                      tmpString = "Hello!";
                }else if(tmpString.equals("グッド！")){
                      tmpString = "Good!";
                }else if(tmpString.equals("バッド・・・")){
                      tmpString = "Bad・・・";
                }else if(tmpString.equals("ベーシック")){
                      tmpString = "Basic";
                }else if(tmpString.equals("カラフル")){
                      tmpString = "Colourful";
                }else if(tmpString.equals("オリジナル")){
                      tmpString = "Orignal";
                }else if(tmpString.equals("コミュニケーション")){
                      tmpString = "Communication";
                }else if(tmpString.equals("文字入力")){
                      tmpString = "Enter text";
                }else if(tmpString.equals("フォント")){
                      tmpString = "Font";
                }else if(tmpString.equals("カラー")){
                      tmpString = "Color";
                }else if(tmpString.equals("カラー選択")){
                      tmpString = "Choose color";
                }else if(tmpString.equals("テキストサイズ")){
                      tmpString = "Text size";
                }
          }
          return tmpString;
    }

	/**
	 * The checks are independent rather than else-if, so when several two-digit substrings occur
	 * in the argument, the last matching check wins. For example, "font_12" contains only "12" and
	 * yields the comic font file. No match returns null.
	 */
	public static   String getFontName(String fontIndex){
		String fontName=null;
		if(fontIndex.contains("01"))
			fontName="rounded-x-mplus-1m-bold.ttf";
		if(fontIndex.contains("02"))
			fontName="PixelMplus10-Regular.ttf";
		if(fontIndex.contains("03"))
			fontName="ibaraji.ttf";
		if(fontIndex.contains("04"))
			fontName="kirieji.ttf";
		if(fontIndex.contains("05"))
			fontName="07yasashisa_cothic.ttf";
		if(fontIndex.contains("06"))
			fontName="yomogifont.otf";
		if(fontIndex.contains("07"))
			fontName="font_1_kokugl_1.00_rls.ttf";
		if(fontIndex.contains("08"))
			fontName="font_1_kokumr_1.00_rls.ttf";
		if(fontIndex.contains("09"))
			fontName="Cherrybomb.ttf";
		if(fontIndex.contains("10"))
			fontName="logo_type_gothic.otf";
		if(fontIndex.contains("11"))
			fontName="hanazome.ttf";
		if(fontIndex.contains("12"))
			fontName="g_comickoin_freeH.ttf";
		if(fontIndex.contains("13"))
			fontName="KodomoRounded.otf";
		if(fontIndex.contains("14"))
			fontName="Pigmo-00.otf";
		if(fontIndex.contains("15"))
			fontName="onryou.TTF";
		if(fontIndex.contains("16"))
			fontName="hakidame.TTF";


		return fontName;
	}

	/**
	 * Derives the type, emotion and category name from the filename and queries the rows for that
	 * type and emotion. It returns the id of the first row whose name equals the category name
	 * ignoring case, or -1 when none matches. The cast requires selectAll to return an ArrayList.
	 */
	public static int getCategoryId(CategoryDB categoryDB, String filename){
		int categoryID = -1;
		int typeID = TypeStatic.getTypeId(filename);
		int emotion=TypeStatic.getEmotion(filename);
		String cateName = TypeStatic.getCateName(filename);
		ArrayList<Category> listRes = (ArrayList<Category>) categoryDB.selectAll(typeID, emotion);
		for(Category c : listRes){
			if(c.getName().equalsIgnoreCase(cateName)){
				categoryID = c.getId();
				break;
			}
		}
		if(listRes!=null){
			// Empties the list returned by selectAll once the match is found.
			listRes.clear();
		}
		return categoryID;
	}

	/**
	 * Returns null for a null folder or when listing the assets throws IOException. Otherwise it
	 * returns a mutable copy of the asset names.
	 */
	public static ArrayList<String> getListFileFromAssets(Context context, String pathFolder) {
		ArrayList<String> listFolderName = null;
		try {
			if (pathFolder != null) {
				listFolderName = new ArrayList<String>(Arrays.asList(context.getAssets().list(pathFolder)));
			} else {
				return null;
			}
		} catch (IOException e) {
			listFolderName = null;
		}
		return listFolderName;
	}

	/**
	 * A null path returns null. A path whose listing fails yields an empty list rather than null.
	 */
	public static ArrayList<String> getListFileFromSDCard(Context context, String pathFolder) {
		ArrayList<String> listFolderName = new ArrayList<String>();
		if (pathFolder != null) {
			File f = new File(pathFolder);
			File[] file = f.listFiles();
			// listFiles() is null when the folder is missing or unreadable
			if (file != null) {
				for (int i = 0; i < file.length; i++) {
					listFolderName.add(file[i].getName());
				}
			}
		} else {
			return null;
		}
		return listFolderName;
	}

	/**
	 * Picks a category label from the type group first, then from the first matching infix. For
	 * example, "x_hair_p_01" gets type 5, which equals NOSE, then "_p_" selects "パンク". If nothing
	 * matches, the result is the empty string. The labels are the same strings that
	 * getStringEnOrJP translates.
	 */
	private static String getCateName(String filename){
		String catename = "";
		int typeId = getTypeId(filename);
		if(typeId==TypeStatic.EYEBROWS||typeId==TypeStatic.MOUTH||typeId==TypeStatic.POSE||typeId==TypeStatic.ACCESSORY||typeId==TypeStatic.CLOTHES||typeId==TypeStatic.FRAME){
			if(filename.contains("_cu_")){
				catename = "キュート";
			}else if(filename.contains("_co_")){
				catename = "クール";
			}else if(filename.contains("_n_")){
				catename = "ナチュラル";
			}
		}else if(typeId==TypeStatic.OUTSIDE||typeId==TypeStatic.HAIR||typeId==TypeStatic.NOSE){
			if(filename.contains("_g_")){
				catename = "ガーリー";
			}else if(filename.contains("_co_")){
				catename = "クール";
			}else if(filename.contains("_n_")){
				catename = "ナチュラル";
			}else if(filename.contains("_p_")){
				catename = "パンク";
			}else if(filename.contains("_h_")){
				catename = "姫";
			}
		}else if(typeId==TypeStatic.EYES){
			if(filename.contains("_w_")){
				catename = "ワッペン";
			}else if(filename.contains("_b_")){
				catename = "バッジ";
			}else if(filename.contains("_p_")){
				catename = "ペナント";
			}
		}else if(typeId==TypeStatic.NAMEPLATE){
			if(filename.contains("_hello_")){
				catename = "ハロー！";
			}else if(filename.contains("_good_")){
				catename = "グッド！";
			}else if(filename.contains("_bad_")){
				catename = "バッド・・・";
			}
		}else if(typeId==13){
			if(filename.contains("_basic_")){
				catename = "ベーシック";
			}else if(filename.contains("_colorful_")){
				catename = "カラフル";
			}else if(filename.contains("_original_")){
				catename = "オリジナル";
			}
		}else if(typeId==12){
			if(filename.contains("_commu_")){
				catename = "コミュニケーション";
			}else if(filename.contains("_good_")){
				catename = "グッド！";
			}else if(filename.contains("_bad_")){
				catename = "バッド・・・";
			}
		}
		return catename;
	}
	/**
	 * Every infix is tested and a later match overwrites an earlier one, so the order of the
	 * checks matters. For example, "a_hair_pose_b" gives 11, not 5. No known infix gives -1.
	 */
	public static int getTypeId(String filename){
		int typeId = -1;
		if(filename.contains("_accessory_")){
			typeId = 1;
		}
		if(filename.contains("_clothes_")){
			typeId = 2;
		}
		if(filename.contains("_eye_")){
			typeId = 3;
		}
		if(filename.contains("_frame_")){
			typeId = 4;
		}
		if(filename.contains("_hair_")){
			typeId = 5;
		}
		if(filename.contains("_mouth_")){
			typeId = 6;
		}
		if(filename.contains("_name_")){
			typeId = 7;
		}
		if(filename.contains("_nose_")){
			typeId = 8;
		}
		if(filename.contains("_base_")){
			typeId = 9;
		}
		if(filename.contains("_eyebrow_")){
			typeId = 10;
		}
		if(filename.contains("_pose_")){
			typeId = 11;
		}
		if(filename.contains("_effect_")){
			typeId = 12;
		}
		if(filename.contains("_balloon_")){
			typeId = 13;
		}
		if(filename.contains("_font_")){
			typeId = 14;
		}
		return typeId;
	}

	/**
	 * Returns -1 when the filename has no type. Types 10, 6 and 3 (FRAME, MOUTH, EYEBROWS) take 1,
	 * 2 or 3 from "_normal_", "_good_" or "_bad_", with the last match winning, and -1 if none
	 * appears. Every other type gives 0.
	 */
	private static int getEmotion(String filename){
		int emotion = -1;
		int typeId = getTypeId(filename);
		if(typeId!=-1){
			if(typeId==TypeStatic.FRAME||typeId==TypeStatic.MOUTH||typeId==TypeStatic.EYEBROWS){
				if(filename.contains("_normal_")){
					emotion = 1;
				}
				if(filename.contains("_good_")){
					emotion = 2;
				}
				if(filename.contains("_bad_")){
					emotion = 3;
				}
			}else{
				emotion = 0;
			}
		}
		return emotion;
	}
	/**
	 * Applies only when getTypeId returns 1, the "_accessory_" infix. In that case it returns 0 to
	 * 3 by the first matching infix, falling back to 0. All other types give -1.
	 */
	public static int getPartItem(String filename){
		int typeId = getTypeId(filename);
		int partItem = -1;
		if(typeId==TypeStatic.OUTSIDE){
			if(filename.contains("_hat_")){
				partItem = 0;
			}else if(filename.contains("_necklace_")){
				partItem = 1;
			}else if(filename.contains("_earring_")){
				partItem = 2;
			}else if(filename.contains("_glass_")){
				partItem = 3;
			}else{
				partItem = 0;
			}
		}
		return partItem;
	}

	/**
	 * Starts from 50 when the name is null or has no size tag. Otherwise the last matching
	 * "fontsize_0N" tag sets 22, 32, 42, 52 or 62. The result is scaled by the avatar size over
	 * 300: "fontsize_03" with an avatar size of 600 gives 42 * 600 / 300 = 84.
	 */
	public static float getFontSize(AvatarActivity avatarActivity, String filename){
        float fontSize = 50;
        if (filename != null) {
              if(filename.contains("fontsize_01")){
                    fontSize = 22;
              }
              if(filename.contains("fontsize_02")){
                    fontSize = 32;
              }
              if(filename.contains("fontsize_03")){
                    fontSize = 42;
              }
              if(filename.contains("fontsize_04")){
                    fontSize = 52;
              }
              if(filename.contains("fontsize_05")){
                    fontSize = 62;
              }
        }
        fontSize = (fontSize * avatarActivity.caculateAvatarSize())/300.0f;
        return fontSize;
  }

  public static int getIndexOfItem(String filename){
        // The name needs at least two characters after its last underscore, or substring throws
        // before the try. For example, "x_07.png" reads "07" and returns 7. Without an underscore,
        // the first two characters are read.
        int lastIndexUnderscore = filename.lastIndexOf("_");
        String numberIndex = filename.substring(lastIndexUnderscore + 1, lastIndexUnderscore + 3);
        int index = -1;
        try {
             index = Integer.parseInt(numberIndex);
        } catch (Exception e) {
        }
           return index;
  }

  public static boolean isCommonPart(int id) {
        boolean commonPart = false;
        // Linear scan that stops at the first entry equal to id.
        for(int i=0;i<AppConstant.PART_COMMON.length;i++){
              if(AppConstant.PART_COMMON[i]==id){
                    commonPart = true;
                    break;
              }
        }
        return commonPart;
  }

  public static int getTypePart(String partName){
        // The tests run in order, so the first match wins: "_kira_" gives 1, "_comi_" 2, "_toon_"
        // 3, and anything else 0.
        return partName.contains("_kira_") ? 1 : (partName.contains("_comi_") ? 2 : (partName.contains("_toon_") ? 3 : 0)) ;
  }
}
