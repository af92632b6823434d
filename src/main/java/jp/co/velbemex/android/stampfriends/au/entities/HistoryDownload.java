/*
 * Records one set of downloaded screen content. It holds an id, two int download markers, an
 * updated-date string, and strings for the top screen's sentence and banner. It also holds strings
 * for the item screen's banner, button and message, plus the amount and name of unlock folders.
 * The two full constructors differ only in whether they take the id; the id-less one leaves id at
 * 0. Every value passes through unchanged, with no parsing or checks.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

public class HistoryDownload {
	private int id;
	/**
	 * Both markers are ints rather than booleans and are stored as given, so the caller decides
	 * which values mean downloaded.
	 */
	private int isDownloaded;
	private int isDownloadedBanner;
	/**
	 * The date is kept as text; no format is checked or parsed here.
	 */
	private String updated_date;
	private String sentence_on_top_screen;
	private String banner_on_top_screen;
	private String banner_on_item_screen;
	private String button_on_item_screen;
	private String message_on_item_screen;
	/**
	 * The amount is held as a String, so numeric use needs parsing by the caller, which fails on
	 * non-numeric text.
	 */
	private String amount_of_unlock_folders;
	private String name_of_unlock_folder;

	/**
	 * The parameter order differs from the field order, with the two int markers last. Swapping
	 * the two ints, or any two of the eight strings, still compiles and silently stores values in
	 * the wrong fields.
	 */
	public HistoryDownload(int id, String updated_date,
			String sentence_on_top_screen, String banner_on_top_screen,
			String banner_on_item_screen, String button_on_item_screen,
			String message_on_item_screen, String amount_of_unlock_folders,
			String name_of_unlock_folder, int isDownloaded, int isDownloadedBanner) {
		// An explicit super() runs Object's constructor, exactly as leaving it out would.
		super();
		this.id = id;
		this.updated_date = updated_date;
		this.sentence_on_top_screen = sentence_on_top_screen;
		this.banner_on_top_screen = banner_on_top_screen;
		this.banner_on_item_screen = banner_on_item_screen;
		this.button_on_item_screen = button_on_item_screen;
		this.message_on_item_screen = message_on_item_screen;
		this.amount_of_unlock_folders = amount_of_unlock_folders;
		this.name_of_unlock_folder = name_of_unlock_folder;
		this.isDownloaded = isDownloaded;
		this.isDownloadedBanner = isDownloadedBanner;
	}

	/**
	 * Same as the constructor above except that id is not taken and stays 0.
	 */
	public HistoryDownload(String updated_date,
			String sentence_on_top_screen, String banner_on_top_screen,
			String banner_on_item_screen, String button_on_item_screen,
			String message_on_item_screen, String amount_of_unlock_folders,
			String name_of_unlock_folder, int isDownloaded, int isDownloadedBanner) {
		super();
		this.updated_date = updated_date;
		this.sentence_on_top_screen = sentence_on_top_screen;
		this.banner_on_top_screen = banner_on_top_screen;
		this.banner_on_item_screen = banner_on_item_screen;
		this.button_on_item_screen = button_on_item_screen;
		this.message_on_item_screen = message_on_item_screen;
		this.amount_of_unlock_folders = amount_of_unlock_folders;
		this.name_of_unlock_folder = name_of_unlock_folder;
		this.isDownloaded = isDownloaded;
		this.isDownloadedBanner = isDownloadedBanner;
	}
	
	

	public int getIsDownloadedBanner() {
		return isDownloadedBanner;
	}

	public void setIsDownloadedBanner(int isDownloadedBanner) {
		this.isDownloadedBanner = isDownloadedBanner;
	}

	/**
	 * Leaves every string null and every int 0.
	 */
	public HistoryDownload() {
	}

	public int getIsDownloaded() {
		return isDownloaded;
	}

	public void setIsDownloaded(int isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUpdated_date() {
		return updated_date;
	}

	public void setUpdated_date(String updated_date) {
		this.updated_date = updated_date;
	}

	public String getSentence_on_top_screen() {
		return sentence_on_top_screen;
	}

	public void setSentence_on_top_screen(String sentence_on_top_screen) {
		this.sentence_on_top_screen = sentence_on_top_screen;
	}

	public String getBanner_on_top_screen() {
		return banner_on_top_screen;
	}

	public void setBanner_on_top_screen(String banner_on_top_screen) {
		this.banner_on_top_screen = banner_on_top_screen;
	}

	public String getBanner_on_item_screen() {
		return banner_on_item_screen;
	}

	public void setBanner_on_item_screen(String banner_on_item_screen) {
		this.banner_on_item_screen = banner_on_item_screen;
	}

	public String getButton_on_item_screen() {
		return button_on_item_screen;
	}

	public void setButton_on_item_screen(String button_on_item_screen) {
		this.button_on_item_screen = button_on_item_screen;
	}

	public String getMessage_on_item_screen() {
		return message_on_item_screen;
	}

	public void setMessage_on_item_screen(String message_on_item_screen) {
		this.message_on_item_screen = message_on_item_screen;
	}

	public String getAmount_of_unlock_folders() {
		return amount_of_unlock_folders;
	}

	public void setAmount_of_unlock_folders(String amount_of_unlock_folders) {
		this.amount_of_unlock_folders = amount_of_unlock_folders;
	}

	public String getName_of_unlock_folder() {
		return name_of_unlock_folder;
	}

	public void setName_of_unlock_folder(String name_of_unlock_folder) {
		this.name_of_unlock_folder = name_of_unlock_folder;
	}

}
