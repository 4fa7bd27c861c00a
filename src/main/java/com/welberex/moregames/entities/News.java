/*
 * A mutable bean for one feed entry: texts, links, two dates and a NewsType. getCode gives each
 * type a fixed number that does not depend on ordinal(), so reordering the constants leaves stored
 * or sent codes unchanged.
 */
package com.welberex.moregames.entities;

/** A news item or promo; the dates are epoch milliseconds held as text. */
public class News {

	public enum NewsType {
		/**
		 * NEWS is 0 and PROMO 1. A new constant needs its own unused code, since nothing here
		 * checks for duplicates.
		 */
		NEWS(0), PROMO(1);

		private final int code;

		NewsType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private String title;
	private String gameApkId;
	private String shortDescription;
	private String fullDescription;
	private String bannerUrl;
	private String link;
	/**
	 * Both dates are strings, so they must be parsed to numbers before comparing. As text, "999"
	 * sorts after "1000".
	 */
	private String publishDate;
	private String expiresDate;
	private NewsType newsType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGameApkId() {
		return gameApkId;
	}

	public void setGameApkId(String gameApkId) {
		this.gameApkId = gameApkId;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getFullDescription() {
		return fullDescription;
	}

	public void setFullDescription(String fullDescription) {
		this.fullDescription = fullDescription;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getExpiresDate() {
		return expiresDate;
	}

	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}

	public NewsType getNewsType() {
		return newsType;
	}

	public void setNewsType(NewsType newsType) {
		this.newsType = newsType;
	}
}
