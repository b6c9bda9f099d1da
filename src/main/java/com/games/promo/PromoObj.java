/*
 * A plain holder for one promo row: url, title, icon, image, description and popupCount.
 * PromoItemDAO fills it from a cursor and writes it back, matching rows by url.
 */
package com.games.promo;

public class PromoObj {

	private String url;
	private String title;
	private String icon;
	private String img;
	private String description;
	private int popupCount;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPopupCount() {
		return popupCount;
	}

	public void setPopupCount(int popupCount) {
		this.popupCount = popupCount;
	}
}
