/*
 * Carries one avatar's integer id and seven URI strings for variants of its image: the base, a
 * resized form, four widget forms and one kept in uriLine. All eight values are set by the
 * constructor and can be read or replaced one by one.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

public class Avatar implements Comparable<Avatar> {
	private int id;
	private String uri;
	private String uriResize;
	private String uriWidget;
	private String uriWidgetNoName;
	private String uriWidgetNoBalloon;
	private String uriWidgetFull;
	private String uriLine;

	/**
	 * Every pair compares equal, so a stable sort such as Collections.sort leaves a list of
	 * avatars in its existing order.
	 */
	@Override
	public int compareTo(Avatar another) {
		return 0;
	}

	public Avatar(int id, String uri, String uriResize, String uriWidget,
			String uriWidgetNoName, String uriWidgetNoBalloon,
			String uriWidgetFull, String uriLine) {
		this.id = id;
		this.uri = uri;
		this.uriResize = uriResize;
		this.uriWidget = uriWidget;
		this.uriWidgetNoName = uriWidgetNoName;
		this.uriWidgetNoBalloon = uriWidgetNoBalloon;
		this.uriWidgetFull = uriWidgetFull;
		this.uriLine = uriLine;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUriResize() {
		return uriResize;
	}

	public void setUriResize(String uriResize) {
		this.uriResize = uriResize;
	}

	public String getUriWidget() {
		return uriWidget;
	}

	public void setUriWidget(String uriWidget) {
		this.uriWidget = uriWidget;
	}

	public String getUriWidgetNoName() {
		return uriWidgetNoName;
	}

	public void setUriWidgetNoName(String uriWidgetNoName) {
		this.uriWidgetNoName = uriWidgetNoName;
	}

	public String getUriWidgetNoBalloon() {
		return uriWidgetNoBalloon;
	}

	public void setUriWidgetNoBalloon(String uriWidgetNoBalloon) {
		this.uriWidgetNoBalloon = uriWidgetNoBalloon;
	}

	public String getUriWidgetFull() {
		return uriWidgetFull;
	}

	public void setUriWidgetFull(String uriWidgetFull) {
		this.uriWidgetFull = uriWidgetFull;
	}

	public String getUriLine() {
		return uriLine;
	}

	public void setUriLine(String uriLine) {
		this.uriLine = uriLine;
	}
	
}
