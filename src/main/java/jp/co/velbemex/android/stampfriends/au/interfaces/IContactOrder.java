/*
 * Supplies lookup data for sorting strings and putting them into buckets by first character. Two
 * rule strings define a sort order. JapanList maps katakana to bucket numbers 0 to 9, and
 * OtherList maps A to Z to 0 to 8, three letters per bucket with Y and Z last. A bucket number
 * indexes JPTYPE or OTTYPE for its label: 'キ' gives 1 and JPTYPE[1] is 'カ行 ', while 'E' gives 1
 * and OTTYPE[1] is 'DEF'. The constructor fills both maps.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import java.util.HashMap;

public class IContactOrder {

	/**
	 * Written in java.text.RuleBasedCollator notation: '&' sets the start point, '<' sorts each
	 * entry after the previous one, and ',' joins entries that differ only at the tertiary level,
	 * such as a letter's two cases. Kana rows come first, then digits, then letters.
	 */
	public static final String japanRules = "& \u3042< \u30a2<\uff71<\u3044< \u30a4<\uff72<\u3046< \u30a6<\uff73<\u3048<\u30a8<\uff74<\u304a<\u30aa<\uff75 <\u304b<\u30ab<\u304c<\u30ac<\uff76<\u304d<\u30ad<\u304e<\u30ae<\uff77<\u304f<\u30af<\u3050<\u30b0<\uff78<\u3051<\u30b1<\u3052<\u30b2<\uff79<\u3053<\u30b3<\u3054<\u30b4<\uff7a<\u3055<\u30b5<\u3056<\u30b6<\uff7b<\u3057<\u30b7<\u3058<\u30b8<\uff7c<\u3059<\u30b9<\u305a<\u30ba<\uff7d<\u305b<\u30bb<\u305c<\u30bc<\uff7e<\u305d<\u30bd<\u305e<\u30be<\uff7f<\u305f<\u30bf<\u3060<\u30c0<\uff80<\u3061<\u30c1<\u3062<\u30c2<\uff81<\u3064<\u30c4<\u3065<\u30c5<\uff82<\u3066<\u30c6<\u3067<\u30c7<\uff83<\u3068<\u30c8<\u3069<\u30c9<\uff84<\u306a<\u30ca<\uff85<\u306b<\u30cb<\uff86<\u306c<\u30cc<\uff87<\u306d< \u30cd<\uff88<\u306e<\u30ce<\uff89 <\u306f<\u30cf<\u3070<\u30d0<\u3071<\u30d1<\uff8a<\u3072< \u30d2<\u3073<\u30d3<\u3074<\u30d4<\uff8b<\u3075<\u30d5<\u3076<\u30d6<\u3077<\u30d7<\uff8c<\u3078<\u30d8<\u3079<\u30d9<\u307a<\u30da<\uff8d<\u307b<\u30db<\u307c<\u30dc<\u307d<\u30dd<\uff8e <\u307e<\u30de<\uff8f<\u307f<\u30df<\uff90<\u3080<\u30e0<\uff91<\u3081<\u30e1<\uff92<\u3082<\u30e2<\uff93 <\u3084< \u30e4<\uff94<\u3086<\u30e6<\uff95<\u3088< \u30e8<\uff96 <\u3089<\u30e9 <\uff97<\u308a<\u30ea<\uff98<\u308b<\u30eb<\uff99<\u308c<\u30ec<\uff9a<\u308d<\u30ed<\uff9b <\u308f<\u30ef<\uff9c<\u3092<\u30f2<\uff66<\u3093<\u30f3<\uff9d< \uff10,0 < \uff11,1 < \uff12,2 < \uff13,3 < \uff14,4 < \uff15,5 < \uff16,6 < \uff17,7 < \uff18,8 < \uff19,9 < \uff41,\uff21,a,A < \uff42,\uff22,b,B < \uff43,\uff23,c,C < \uff44,\uff24,d,D < \uff45,\uff25,e,E < \uff46,\uff26,f,F < \uff47,\uff27,g,G < \uff48,\uff28,h,H < \uff49,\uff29,i,I < \uff4a,\uff2a,j,J < \uff4b,\uff2b,k,K < \uff4c,\uff2c,l,L < \uff4d,\uff2d,m,M < \uff4e,\uff2e,n,N < \uff4f,\uff2f,o,O < \uff50,\uff30,p,P < \uff51,\uff31,q,Q <\uff52,\uff32,r,R < \uff53,\uff33,s,S < \uff54,\uff34,t,T < \uff55,\uff35,u,U < \uff56,\uff36,v,V < \uff57,\uff37,w,W < \uff58,\uff38,x,X < \uff59,\uff39,y,Y < \uff5a,\uff3a,z,Z  < \u2122<\u00c5";

	/**
	 * Uses the same notation but has no kana, and puts letters ahead of digits.
	 */
	public static final String noneJapanRules = "& \uff41,\uff21,a,A < \uff42,\uff22,b,B < \uff43,\uff23,c,C < \uff44,\uff24,d,D < \uff45,\uff25,e,E < \uff46,\uff26,f,F < \uff47,\uff27,g,G < \uff48,\uff28,h,H < \uff49,\uff29,i,I < \uff4a,\uff2a,j,J < \uff4b,\uff2b,k,K < \uff4c,\uff2c,l,L < \uff4d,\uff2d,m,M < \uff4e,\uff2e,n,N < \uff4f,\uff2f,o,O < \uff50,\uff30,p,P < \uff51,\uff31,q,Q <\uff52,\uff32,r,R < \uff53,\uff33,s,S < \uff54,\uff34,t,T < \uff55,\uff35,u,U < \uff56,\uff36,v,V < \uff57,\uff37,w,W < \uff58,\uff38,x,X < \uff59,\uff39,y,Y < \uff5a,\uff3a,z,Z < \uff10,0 < \uff11,1 < \uff12,2 < \uff13,3 < \uff14,4 < \uff15,5 < \uff16,6 < \uff17,7 < \uff18,8 < \uff19,9  <\u2122<\u00c5";

	/**
	 * Only the 46 katakana put in DefauftValue are keys, so get returns null for hiragana, voiced
	 * or small kana.
	 */
	private HashMap<String, Integer> JapanList = new HashMap<String, Integer>();
	/**
	 * Keys are uppercase ASCII only, so lowercase and full-width letters get null.
	 */
	private HashMap<String, Integer> OtherList = new HashMap<String, Integer>();
	// タイプ
	private String[] JPTYPE = { "ア行 ", "カ行 ", "サ行 ", "タ行 ", "ナ行 ", "ハ行 ",
			"マ行 ", "ヤ行 ", "ラ行 ", "ワ行 " };
	/**
	 * The map values index these arrays, so JPTYPE needs ten labels and OTTYPE nine; each JPTYPE
	 * label keeps its trailing space.
	 */
	private String[] OTTYPE = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQR", "STU",
			"VWX", "YZ" };

	public IContactOrder() {
		DefauftValue();
	}

	/**
	 * Returns the live map, so a caller's changes show up in this instance; getOtherList works the
	 * same way.
	 */
	public HashMap<String, Integer> getJapanList() {
		return JapanList;
	}

	/**
	 * Replaces the reference instead of merging, which drops the defaults; passing null here makes
	 * getJapanList return null.
	 */
	public void setJapanList(HashMap<String, Integer> japanList) {
		JapanList = japanList;
	}

	public HashMap<String, Integer> getOtherList() {
		return OtherList;
	}

	public void setOtherList(HashMap<String, Integer> otherList) {
		OtherList = otherList;
	}

	public String[] getJPTYPE() {
		return JPTYPE;
	}

	public void setJPTYPE(String[] jPTYPE) {
		JPTYPE = jPTYPE;
	}

	public String[] getOTTYPE() {
		return OTTYPE;
	}

	public void setOTTYPE(String[] oTTYPE) {
		OTTYPE = oTTYPE;
	}

	/**
	 * Called only from the constructor; each key is put once into an empty map.
	 */
	private void DefauftValue() {
		/*
		 * 0 → ア行 ABC 1 → カ行 DEF 2 → サ行 GHI 3 → タ行 JKL 4 → ナ行 MNO 5 → ハ行 PQR
		 * 6 → マ行 STU 7 → ヤ行 VWX 8 → ラ行 YZ
		 */
		JapanList.put("ア", 0);
		JapanList.put("イ", 0);
		JapanList.put("ウ", 0);
		JapanList.put("エ", 0);
		JapanList.put("オ", 0);

		JapanList.put("カ", 1);
		JapanList.put("キ", 1);
		JapanList.put("ク", 1);
		JapanList.put("ケ", 1);
		JapanList.put("コ", 1);

		JapanList.put("サ", 2);
		JapanList.put("シ", 2);
		JapanList.put("ス", 2);
		JapanList.put("セ", 2);
		JapanList.put("ソ", 2);

		JapanList.put("タ", 3);
		JapanList.put("チ", 3);
		JapanList.put("ツ", 3);
		JapanList.put("テ", 3);
		JapanList.put("ト", 3);

		JapanList.put("ナ", 4);
		JapanList.put("ニ", 4);
		JapanList.put("ヌ", 4);
		JapanList.put("ネ", 4);
		JapanList.put("ノ", 4);

		JapanList.put("ハ", 5);
		JapanList.put("ヒ", 5);
		JapanList.put("フ", 5);
		JapanList.put("ヘ", 5);
		JapanList.put("ホ", 5);

		JapanList.put("マ", 6);
		JapanList.put("ミ", 6);
		JapanList.put("ム", 6);
		JapanList.put("メ", 6);
		JapanList.put("モ", 6);

		// This row has only three keys, so bucket 7 holds fewer characters than the five-key rows.
		JapanList.put("ヤ", 7);
		JapanList.put("ユ", 7);
		JapanList.put("ヨ", 7);

		JapanList.put("ラ", 8);
		JapanList.put("リ", 8);
		JapanList.put("ル", 8);
		JapanList.put("レ", 8);
		JapanList.put("ロ", 8);

		// Bucket 9 has no counterpart in OtherList, whose highest value is 8.
		JapanList.put("ワ", 9);
		JapanList.put("ヲ", 9);
		JapanList.put("ン", 9);
		/*
		 * 0 → ア行 ABC 1 → カ行 DEF 2 → サ行 GHI 3 → タ行 JKL 4 → ナ行 MNO 5 → ハ行 PQR
		 * 6 → マ行 STU 7 → ヤ行 VWX 8 → ラ行 YZ
		 */
		OtherList.put("A", 0);
		OtherList.put("B", 0);
		OtherList.put("C", 0);

		OtherList.put("D", 1);
		OtherList.put("E", 1);
		OtherList.put("F", 1);

		OtherList.put("G", 2);
		OtherList.put("H", 2);
		OtherList.put("I", 2);

		OtherList.put("J", 3);
		OtherList.put("K", 3);
		OtherList.put("L", 3);

		OtherList.put("M", 4);
		OtherList.put("N", 4);
		OtherList.put("O", 4);

		OtherList.put("P", 5);
		OtherList.put("Q", 5);
		OtherList.put("R", 5);

		OtherList.put("S", 6);
		OtherList.put("T", 6);
		OtherList.put("U", 6);

		OtherList.put("V", 7);
		OtherList.put("W", 7);
		OtherList.put("X", 7);

		// Only Y and Z go here, matching the two-letter 'YZ' label.
		OtherList.put("Y", 8);
		OtherList.put("Z", 8);

	}

}
