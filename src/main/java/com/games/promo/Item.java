/*
 * A plain data holder for a content item, with private fields and their getters and setters: text
 * fields, an int favorite value, an int creation value and a score. It contains no logic.
 */
package com.games.promo;

public class Item {

	private String id;
	private String title;
	private String desc;
	private String thumb;
	private String image;
	private String source;
	private String type;
	private int favorite;
	private int dateCreated;
	private int score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Within this class, favorite can be set but has no getter to read it back.
	 */
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(int dateCreated) {
		this.dateCreated = dateCreated;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
