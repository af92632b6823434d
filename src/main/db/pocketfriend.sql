-- Schema and rows of the database the app ships. The build feeds this file to sqlite3 to make
-- assets/pocketfriend.db, which DatabaseHelper copies to the databases folder on first open.
-- Users' tables (avatars, their parts and effects, contacts, widgets, download history) start empty.
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Item types. IT_ORDERBY is the index into the shop's 13 item arrays (negative: not sold, left out of
-- the shop lists); IT_MODE/IT_INDEX place the tab (0 normal edit, 1 comic edit) in TypeStatic.getIndexByID
-- order. While IT_ISPURCHASE is 0, a part is free only when the number at the end of its image name is at
-- most IT_PURCHASE_ID. Rows 16-25 (item sets of the screen modes) are added by CreateModeDataAsyncTask.
CREATE TABLE TB_ITEMTYPE (
	IT_ID INTEGER PRIMARY KEY,
	IT_NAME TEXT,
	IT_NAME_PT TEXT,
	IT_ISPURCHASE INTEGER DEFAULT 0,
	IT_ISPURCHASE_PT INTEGER DEFAULT 0,
	IT_ORDERBY INTEGER,
	IT_PURCHASE_ID INTEGER,
	IT_MODE INTEGER,
	IT_INDEX INTEGER
);
INSERT INTO TB_ITEMTYPE (IT_ID, IT_NAME, IT_ISPURCHASE, IT_ORDERBY, IT_PURCHASE_ID, IT_MODE, IT_INDEX) VALUES
	(1, 'jp.co.velbemex.android.stampfriends.accessory', 0, 7, 1, 0, 8),
	(2, 'jp.co.velbemex.android.stampfriends.clothes', 0, 8, 1, 0, 9),
	(3, 'jp.co.velbemex.android.stampfriends.eyes', 0, 3, 1, 0, 4),
	(4, 'jp.co.velbemex.android.stampfriends.frame', 0, 9, 1, 0, 10),
	(5, 'jp.co.velbemex.android.stampfriends.hair', 0, 1, 1, 0, 2),
	(6, 'jp.co.velbemex.android.stampfriends.mouth', 0, 5, 1, 0, 6),
	(7, 'jp.co.velbemex.android.stampfriends.name', 0, 10, 1, 0, 11),
	(8, 'jp.co.velbemex.android.stampfriends.nose', 0, 4, 1, 0, 5),
	(9, 'jp.co.velbemex.android.stampfriends.outside', 0, 0, 4, 0, 1),
	(10, 'jp.co.velbemex.android.stampfriends.eyebrow', 0, 2, 1, 0, 3),
	(11, 'jp.co.velbemex.android.stampfriends.hand', 0, 6, 1, 0, 7),
	(12, 'jp.co.velbemex.android.stampfriends.comicism', 0, 11, 1, 1, 1),
	(13, 'jp.co.velbemex.android.stampfriends.balloon', 1, -1, 0, 1, 2),
	(14, 'jp.co.velbemex.android.stampfriends.font', 0, 12, 3, 1, 3),
	(15, 'jp.co.velbemex.android.stampfriends.background', 1, -1, 0, -1, 0);

-- Categories, named as TypeStatic.getCateName names them; C_EMOTION 1-3 (normal, good, bad) only for
-- eye, mouth and eyebrow. Downloaded animal items fall back to C_ID 1 (accessory) and 43 (base).
CREATE TABLE TB_CATEGORY (
	C_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	C_NAME TEXT,
	IT_ID INTEGER,
	C_EMOTION INTEGER DEFAULT 0
);
INSERT INTO TB_CATEGORY (C_ID, C_NAME, IT_ID, C_EMOTION) VALUES
	(1, 'ガーリー', 1, 0), (2, 'クール', 1, 0), (3, 'ナチュラル', 1, 0), (4, 'パンク', 1, 0), (5, '姫', 1, 0),
	(6, 'ガーリー', 2, 0), (7, 'クール', 2, 0), (8, 'ナチュラル', 2, 0), (9, 'パンク', 2, 0), (10, '姫', 2, 0),
	(11, 'キュート', 3, 1), (12, 'クール', 3, 1), (13, 'ナチュラル', 3, 1),
	(14, 'キュート', 3, 2), (15, 'クール', 3, 2), (16, 'ナチュラル', 3, 2),
	(17, 'キュート', 3, 3), (18, 'クール', 3, 3), (19, 'ナチュラル', 3, 3),
	(20, 'ワッペン', 4, 0), (21, 'バッジ', 4, 0), (22, 'ペナント', 4, 0),
	(23, 'ガーリー', 5, 0), (24, 'クール', 5, 0), (25, 'ナチュラル', 5, 0), (26, 'パンク', 5, 0), (27, '姫', 5, 0),
	(28, 'キュート', 6, 1), (29, 'クール', 6, 1), (30, 'ナチュラル', 6, 1),
	(31, 'キュート', 6, 2), (32, 'クール', 6, 2), (33, 'ナチュラル', 6, 2),
	(34, 'キュート', 6, 3), (35, 'クール', 6, 3), (36, 'ナチュラル', 6, 3),
	(37, 'キュート', 7, 0), (38, 'クール', 7, 0), (39, 'ナチュラル', 7, 0),
	(40, 'キュート', 8, 0), (41, 'クール', 8, 0), (42, 'ナチュラル', 8, 0),
	(43, 'キュート', 9, 0), (44, 'クール', 9, 0), (45, 'ナチュラル', 9, 0),
	(46, 'キュート', 10, 1), (47, 'クール', 10, 1), (48, 'ナチュラル', 10, 1),
	(49, 'キュート', 10, 2), (50, 'クール', 10, 2), (51, 'ナチュラル', 10, 2),
	(52, 'キュート', 10, 3), (53, 'クール', 10, 3), (54, 'ナチュラル', 10, 3),
	(55, 'ハロー！', 11, 0), (56, 'グッド！', 11, 0), (57, 'バッド・・・', 11, 0),
	(58, 'コミュニケーション', 12, 0), (59, 'グッド！', 12, 0), (60, 'バッド・・・', 12, 0),
	(61, 'ベーシック', 13, 0), (62, 'カラフル', 13, 0), (63, 'オリジナル', 13, 0),
	(64, 'フォント', 14, 0), (65, 'カラー', 14, 0), (66, 'テキストサイズ', 14, 0),
	(67, 'カラー選択', 15, 0);

-- Parts. Names follow TypeStatic: type tag (_eye_ ...), category tag (_cu_, _g_, _w_, _hello_ ...), emotion
-- tag for eye/mouth/eyebrow, accessory slot tag (_hat_ 0, _necklace_ 1, _earring_ 2, _glass_ 3 in P_ITEM);
-- fonts carry P_ITEM 0 (font, code 01-16) or 1 (size). Names with _kira_, _comi_, _toon_ belong to screen
-- modes 1-3 (ids from 1377 on, 546 a mode in CreateModeDataAsyncTask's name order); the rest to mode 0.
-- Shipped are the ids the code names (editor defaults, sample stamps) and a few parts a category.
CREATE TABLE TB_IMAGEPART (
	P_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	C_ID INTEGER,
	P_THUMBNAIL TEXT,
	P_IMAGE TEXT,
	P_ITEM INTEGER,
	P_ROOT TEXT
);
INSERT INTO TB_IMAGEPART (P_ID, C_ID, P_IMAGE, P_ITEM) VALUES
	-- screen mode 0
	(24, 1, 'item_accessory_g_earring_01.png', 2), (25, 1, 'item_accessory_g_hat_02.png', 0),
	(30, 2, 'item_accessory_co_hat_01.png', 0), (31, 2, 'item_accessory_co_necklace_02.png', 1),
	(40, 3, 'item_accessory_n_glass_01.png', 3), (41, 3, 'item_accessory_n_earring_02.png', 2),
	(50, 4, 'item_accessory_p_necklace_01.png', 1), (51, 4, 'item_accessory_p_glass_02.png', 3),
	(60, 5, 'item_accessory_h_hat_01.png', 0), (61, 5, 'item_accessory_h_necklace_02.png', 1),
	(129, 6, 'item_clothes_g_01.png', -1), (130, 6, 'item_clothes_g_02.png', -1),
	(140, 7, 'item_clothes_co_01.png', -1), (141, 7, 'item_clothes_co_02.png', -1),
	(150, 8, 'item_clothes_n_01.png', -1), (151, 8, 'item_clothes_n_02.png', -1),
	(160, 9, 'item_clothes_p_01.png', -1), (161, 9, 'item_clothes_p_02.png', -1),
	(170, 10, 'item_clothes_h_01.png', -1), (171, 10, 'item_clothes_h_02.png', -1),
	(265, 11, 'item_eye_normal_cu_01.png', -1), (266, 11, 'item_eye_normal_cu_02.png', -1),
	(290, 12, 'item_eye_normal_co_01.png', -1), (291, 12, 'item_eye_normal_co_02.png', -1),
	(315, 13, 'item_eye_normal_n_01.png', -1), (316, 13, 'item_eye_normal_n_02.png', -1),
	(342, 14, 'item_eye_good_cu_01.png', -1), (343, 14, 'item_eye_good_cu_02.png', -1),
	(365, 15, 'item_eye_good_co_01.png', -1), (366, 15, 'item_eye_good_co_02.png', -1),
	(390, 16, 'item_eye_good_n_01.png', -1), (391, 16, 'item_eye_good_n_02.png', -1),
	(415, 17, 'item_eye_bad_cu_01.png', -1), (416, 17, 'item_eye_bad_cu_02.png', -1),
	(440, 18, 'item_eye_bad_co_01.png', -1), (441, 18, 'item_eye_bad_co_02.png', -1),
	(465, 19, 'item_eye_bad_n_01.png', -1), (466, 19, 'item_eye_bad_n_02.png', -1),
	(490, 20, 'item_frame_w_01.png', -1), (491, 20, 'item_frame_w_02.png', -1),
	(500, 21, 'item_frame_b_01.png', -1), (501, 21, 'item_frame_b_02.png', -1),
	(510, 22, 'item_frame_p_01.png', -1), (511, 22, 'item_frame_p_02.png', -1),
	(544, 23, 'item_hair_g_01.png', -1), (545, 23, 'item_hair_g_02.png', -1),
	(580, 24, 'item_hair_co_01.png', -1), (581, 24, 'item_hair_co_02.png', -1),
	(615, 25, 'item_hair_n_01.png', -1), (616, 25, 'item_hair_n_02.png', -1),
	(640, 26, 'item_hair_p_01.png', -1), (641, 26, 'item_hair_p_02.png', -1),
	(665, 27, 'item_hair_h_01.png', -1), (666, 27, 'item_hair_h_02.png', -1),
	(690, 28, 'item_mouth_normal_cu_01.png', -1), (691, 28, 'item_mouth_normal_cu_02.png', -1),
	(715, 29, 'item_mouth_normal_co_01.png', -1), (716, 29, 'item_mouth_normal_co_02.png', -1),
	(740, 30, 'item_mouth_normal_n_01.png', -1), (741, 30, 'item_mouth_normal_n_02.png', -1),
	(765, 31, 'item_mouth_good_cu_01.png', -1), (766, 31, 'item_mouth_good_cu_02.png', -1),
	(790, 32, 'item_mouth_good_co_01.png', -1), (791, 32, 'item_mouth_good_co_02.png', -1),
	(815, 33, 'item_mouth_good_n_01.png', -1), (816, 33, 'item_mouth_good_n_02.png', -1),
	(840, 34, 'item_mouth_bad_cu_01.png', -1), (841, 34, 'item_mouth_bad_cu_02.png', -1),
	(865, 35, 'item_mouth_bad_co_01.png', -1), (866, 35, 'item_mouth_bad_co_02.png', -1),
	(890, 36, 'item_mouth_bad_n_01.png', -1), (891, 36, 'item_mouth_bad_n_02.png', -1),
	(915, 37, 'item_name_cu_01.png', -1), (916, 37, 'item_name_cu_02.png', -1),
	(920, 38, 'item_name_co_01.png', -1), (921, 38, 'item_name_co_02.png', -1),
	(925, 39, 'item_name_n_01.png', -1), (926, 39, 'item_name_n_02.png', -1),
	(932, 40, 'item_nose_cu_01.png', -1), (933, 40, 'item_nose_cu_02.png', -1),
	(955, 41, 'item_nose_co_01.png', -1), (956, 41, 'item_nose_co_02.png', -1),
	(979, 42, 'item_nose_n_01.png', -1), (980, 42, 'item_nose_n_02.png', -1),
	(1008, 43, 'item_base_cu_01.png', -1), (1009, 43, 'item_base_cu_05.png', -1),
	(1020, 44, 'item_base_co_01.png', -1), (1021, 44, 'item_base_co_04.png', -1),
	(1035, 45, 'item_base_n_02.png', -1), (1036, 45, 'item_base_n_06.png', -1),
	(1051, 46, 'item_eyebrow_normal_cu_01.png', -1), (1052, 46, 'item_eyebrow_normal_cu_02.png', -1),
	(1079, 47, 'item_eyebrow_normal_co_01.png', -1), (1080, 47, 'item_eyebrow_normal_co_02.png', -1),
	(1100, 48, 'item_eyebrow_normal_n_01.png', -1), (1101, 48, 'item_eyebrow_normal_n_02.png', -1),
	(1118, 49, 'item_eyebrow_good_cu_01.png', -1), (1119, 49, 'item_eyebrow_good_cu_02.png', -1),
	(1154, 50, 'item_eyebrow_good_co_01.png', -1), (1155, 50, 'item_eyebrow_good_co_02.png', -1),
	(1170, 51, 'item_eyebrow_good_n_01.png', -1), (1171, 51, 'item_eyebrow_good_n_02.png', -1),
	(1185, 52, 'item_eyebrow_bad_cu_01.png', -1), (1186, 52, 'item_eyebrow_bad_cu_02.png', -1),
	(1229, 53, 'item_eyebrow_bad_co_01.png', -1), (1230, 53, 'item_eyebrow_bad_co_02.png', -1),
	(1240, 54, 'item_eyebrow_bad_n_01.png', -1), (1241, 54, 'item_eyebrow_bad_n_02.png', -1),
	(1255, 57, 'item_pose_bad_01.png', -1), (1256, 57, 'item_pose_bad_02.png', -1),
	(1267, 55, 'item_pose_hello_01.png', -1), (1268, 55, 'item_pose_hello_02.png', -1),
	(1271, 56, 'item_pose_good_01.png', -1), (1272, 56, 'item_pose_good_02.png', -1),
	(1306, 58, 'item_effect_commu_01.png', -1), (1307, 58, 'item_effect_commu_02.png', -1),
	(1310, 59, 'item_effect_good_01.png', -1), (1311, 59, 'item_effect_good_02.png', -1),
	(1320, 60, 'item_effect_bad_01.png', -1), (1321, 60, 'item_effect_bad_02.png', -1),
	(1344, 61, 'item_balloon_basic_00.png', -1), (1345, 61, 'item_balloon_basic_01.png', -1),
	(1346, 62, 'item_balloon_colorful_04.png', -1), (1347, 62, 'item_balloon_colorful_05.png', -1),
	(1348, 63, 'item_balloon_original_01.png', -1), (1349, 63, 'item_balloon_original_02.png', -1),
	(1357, 64, 'item_font_01.png', 0), (1358, 64, 'item_font_02.png', 0),
	(1359, 64, 'item_font_09.png', 0), (1374, 66, 'item_font_fontsize_01.png', 1),
	(1375, 66, 'item_font_fontsize_02.png', 1), (1376, 66, 'item_font_fontsize_03.png', 1),
	-- screen mode 1 (_kira_)
	(1785, 1, 'item_accessory_g_kira_01.png', 0), (1786, 1, 'item_accessory_g_kira_02.png', 0),
	(1798, 2, 'item_accessory_co_kira_01.png', 0), (1815, 5, 'item_accessory_h_kira_05.png', 0),
	(1828, 6, 'item_clothes_g_kira_05.png', -1), (1851, 8, 'item_clothes_n_kira_02.png', -1),
	(1855, 8, 'item_clothes_n_kira_06.png', -1),
	(1379, 11, 'item_eye_normal_cu_kira_03.png', -1), (1420, 14, 'item_eye_good_cu_kira_05.png', -1),
	(1448, 16, 'item_eye_good_n_kira_07.png', -1), (1486, 19, 'item_eye_bad_n_kira_06.png', -1),
	(1488, 19, 'item_eye_bad_n_kira_08.png', -1),
	(1636, 23, 'item_hair_g_kira_02.png', -1), (1638, 23, 'item_hair_g_kira_04.png', -1),
	(1669, 27, 'item_hair_h_kira_09.png', -1),
	(1522, 30, 'item_mouth_normal_n_kira_03.png', -1), (1524, 30, 'item_mouth_normal_n_kira_05.png', -1),
	(1564, 33, 'item_mouth_good_n_kira_06.png', -1), (1602, 36, 'item_mouth_bad_n_kira_05.png', -1),
	(1604, 36, 'item_mouth_bad_n_kira_07.png', -1),
	(1615, 40, 'item_nose_cu_kira_05.png', -1), (1617, 40, 'item_nose_cu_kira_07.png', -1),
	(1764, 43, 'item_base_cu_kira_01.png', -1), (1766, 43, 'item_base_cu_kira_03.png', -1),
	(1674, 46, 'item_eyebrow_normal_cu_kira_01.png', -1), (1676, 46, 'item_eyebrow_normal_cu_kira_03.png', -1),
	(1704, 49, 'item_eyebrow_good_cu_kira_01.png', -1), (1760, 54, 'item_eyebrow_bad_n_kira_07.png', -1),
	(1762, 54, 'item_eyebrow_bad_n_kira_09.png', -1),
	(1866, 55, 'item_pose_hello_kira_04.png', -1), (1868, 55, 'item_pose_hello_kira_06.png', -1),
	(1869, 55, 'item_pose_hello_kira_07.png', -1), (1882, 56, 'item_pose_good_kira_10.png', -1),
	(1884, 57, 'item_pose_bad_kira_02.png', -1),
	(1898, 58, 'item_effect_commu_kira_06.png', -1), (1899, 58, 'item_effect_commu_kira_07.png', -1),
	(1903, 59, 'item_effect_good_kira_01.png', -1), (1913, 60, 'item_effect_bad_kira_01.png', -1),
	-- screen mode 2 (_comi_)
	(2333, 1, 'item_accessory_g_comi_03.png', 0), (2349, 2, 'item_accessory_co_comi_06.png', 0),
	(2357, 5, 'item_accessory_h_comi_01.png', 0),
	(2377, 6, 'item_clothes_g_comi_08.png', -1), (2391, 7, 'item_clothes_co_comi_09.png', -1),
	(2399, 8, 'item_clothes_n_comi_04.png', -1), (2406, 8, 'item_clothes_n_comi_11.png', -1),
	(1926, 11, 'item_eye_normal_cu_comi_04.png', -1), (1939, 12, 'item_eye_normal_co_comi_04.png', -1),
	(1964, 14, 'item_eye_good_cu_comi_03.png', -1), (1988, 16, 'item_eye_good_n_comi_01.png', -1),
	(2004, 17, 'item_eye_bad_cu_comi_04.png', -1), (2017, 18, 'item_eye_bad_co_comi_04.png', -1),
	(2203, 24, 'item_hair_co_comi_10.png', -1), (2209, 27, 'item_hair_h_comi_03.png', -1),
	(2210, 27, 'item_hair_h_comi_04.png', -1), (2212, 27, 'item_hair_h_comi_06.png', -1),
	(2040, 28, 'item_mouth_normal_cu_comi_01.png', -1), (2042, 28, 'item_mouth_normal_cu_comi_03.png', -1),
	(2079, 31, 'item_mouth_good_cu_comi_01.png', -1), (2096, 32, 'item_mouth_good_co_comi_05.png', -1),
	(2120, 34, 'item_mouth_bad_cu_comi_03.png', -1), (2147, 36, 'item_mouth_bad_n_comi_04.png', -1),
	(2160, 40, 'item_nose_cu_comi_04.png', -1), (2162, 40, 'item_nose_cu_comi_06.png', -1),
	(2170, 41, 'item_nose_co_comi_06.png', -1),
	(2310, 43, 'item_base_cu_comi_01.png', -1), (2312, 43, 'item_base_cu_comi_03.png', -1),
	(2323, 44, 'item_base_co_comi_07.png', -1),
	(2243, 48, 'item_eyebrow_normal_n_comi_04.png', -1), (2245, 48, 'item_eyebrow_normal_n_comi_06.png', -1),
	(2262, 50, 'item_eyebrow_good_co_comi_03.png', -1), (2273, 51, 'item_eyebrow_good_n_comi_04.png', -1),
	(2282, 52, 'item_eyebrow_bad_cu_comi_03.png', -1), (2300, 54, 'item_eyebrow_bad_n_comi_01.png', -1),
	(2416, 55, 'item_pose_hello_comi_08.png', -1), (2420, 56, 'item_pose_good_comi_02.png', -1),
	(2421, 56, 'item_pose_good_comi_03.png', -1), (2425, 56, 'item_pose_good_comi_07.png', -1),
	(2431, 57, 'item_pose_bad_comi_03.png', -1), (2435, 57, 'item_pose_bad_comi_07.png', -1),
	(2439, 58, 'item_effect_commu_comi_01.png', -1), (2451, 59, 'item_effect_good_comi_03.png', -1),
	(2455, 59, 'item_effect_good_comi_07.png', -1), (2466, 60, 'item_effect_bad_comi_08.png', -1),
	-- screen mode 3 (_toon_)
	(2881, 1, 'item_accessory_g_toon_05.png', 0), (2890, 2, 'item_accessory_co_toon_01.png', 0),
	(2906, 5, 'item_accessory_h_toon_04.png', 0),
	(2918, 6, 'item_clothes_g_toon_03.png', -1), (2943, 8, 'item_clothes_n_toon_02.png', -1),
	(2949, 8, 'item_clothes_n_toon_08.png', -1),
	(2470, 11, 'item_eye_normal_cu_toon_02.png', -1), (2473, 11, 'item_eye_normal_cu_toon_05.png', -1),
	(2535, 16, 'item_eye_good_n_toon_02.png', -1), (2547, 17, 'item_eye_bad_cu_toon_01.png', -1),
	(2549, 17, 'item_eye_bad_cu_toon_03.png', -1),
	(2728, 23, 'item_hair_g_toon_02.png', -1), (2729, 23, 'item_hair_g_toon_03.png', -1),
	(2733, 23, 'item_hair_g_toon_07.png', -1),
	(2612, 30, 'item_mouth_normal_n_toon_01.png', -1), (2627, 31, 'item_mouth_good_cu_toon_03.png', -1),
	(2666, 34, 'item_mouth_bad_cu_toon_03.png', -1), (2668, 34, 'item_mouth_bad_cu_toon_05.png', -1),
	(2703, 40, 'item_nose_cu_toon_01.png', -1), (2705, 40, 'item_nose_cu_toon_03.png', -1),
	(2857, 43, 'item_base_cu_toon_02.png', -1), (2859, 43, 'item_base_cu_toon_04.png', -1),
	(2787, 48, 'item_eyebrow_normal_n_toon_02.png', -1), (2789, 48, 'item_eyebrow_normal_n_toon_04.png', -1),
	(2818, 51, 'item_eyebrow_good_n_toon_03.png', -1), (2847, 54, 'item_eyebrow_bad_n_toon_02.png', -1),
	(2849, 54, 'item_eyebrow_bad_n_toon_04.png', -1),
	(2957, 55, 'item_pose_hello_toon_03.png', -1), (2959, 55, 'item_pose_hello_toon_05.png', -1),
	(2961, 55, 'item_pose_hello_toon_07.png', -1), (2965, 56, 'item_pose_good_toon_01.png', -1),
	(2973, 56, 'item_pose_good_toon_09.png', -1), (2976, 57, 'item_pose_bad_toon_02.png', -1),
	(2988, 58, 'item_effect_commu_toon_04.png', -1), (2989, 58, 'item_effect_commu_toon_05.png', -1),
	(2995, 59, 'item_effect_good_toon_01.png', -1), (3005, 60, 'item_effect_bad_toon_01.png', -1);
-- Thumbnails are the image names with item_s_ for item_; all shipped parts live under assets/item.
UPDATE TB_IMAGEPART SET P_THUMBNAIL = 'item_s_' || substr(P_IMAGE, 6), P_ROOT = 'item';

-- A_ID -1 rows in the tables below hold unsaved edits; foreign keys are only switched on to delete an
-- avatar, so that its parts, effect and contact go with it.
CREATE TABLE TB_AVATAR (
	A_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	A_IMGURI TEXT,
	A_IMGURI_RESIZE TEXT,
	A_IMGURI_WIDGET TEXT,
	A_IMGURI_WIDGET_NONAME TEXT,
	A_IMGURI_WIDGET_NOBALLOON TEXT,
	A_IMGURI_WIDGET_FULL TEXT,
	A_IMGURI_LINE TEXT
);

CREATE TABLE TB_AVATARPART (
	AP_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	P_ID INTEGER,
	A_ID INTEGER REFERENCES TB_AVATAR (A_ID) ON DELETE CASCADE
);

CREATE TABLE TB_AVATAREFFECT (
	A_ID INTEGER REFERENCES TB_AVATAR (A_ID) ON DELETE CASCADE,
	AE_BGRITEMID INTEGER,
	AE_TXTITEMID INTEGER,
	AE_BGRCOLOR INTEGER,
	AE_TXTCOLOR INTEGER,
	AE_TEXT TEXT,
	AE_BGRIMGURI TEXT,
	AE_SCALE REAL,
	AE_ROTATE REAL,
	AE_TRANSLATEX REAL,
	AE_TRANSLATEY REAL,
	AE_FLIP INTEGER
);

-- CT_ID is the contact's _ID in the phone's contacts.
CREATE TABLE TB_CONTACT (
	CT_ID INTEGER PRIMARY KEY,
	A_ID INTEGER REFERENCES TB_AVATAR (A_ID) ON DELETE CASCADE
);

CREATE TABLE TB_WIDGET (
	W_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	WIDGET_ID INTEGER,
	WIDGET_TYPE INTEGER,
	CONTACT_ID INTEGER,
	PHONE_NUMBER TEXT,
	EMAIL TEXT,
	OPTION_ADDED INTEGER,
	IS_ADDED INTEGER,
	IS_NAMEPLATE INTEGER,
	IS_BALLOON INTEGER,
	AVATAR_ID INTEGER
);

CREATE TABLE TB_HISTORYDOWNLOAD (
	HD_ID INTEGER PRIMARY KEY AUTOINCREMENT,
	HD_DATE TEXT,
	HD_SENTENCE_TOP TEXT,
	HD_BANNER_TOP TEXT,
	HD_BANNER_ITEM TEXT,
	HD_BUTTON_ITEM TEXT,
	HD_MESS_ITEM TEXT,
	HD_UNLOCK_FOLDER TEXT,
	HD_NAME_UNLOCK TEXT,
	HD_DOWNLOAD INTEGER,
	HD_DOWNLOAD_BANNER INTEGER
);

COMMIT;
