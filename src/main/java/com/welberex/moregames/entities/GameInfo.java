/*
 * The full catalogue entry that GamesListActivity.parseGames builds from the server's JSON. It
 * goes whole to the info screens as a serializable extra, adding name, texts, links, price,
 * screenshots and tags to the base record.
 */
package com.welberex.moregames.entities;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.core.entity.Price;

import java.util.List;

public class GameInfo extends BaseGameInfo {
	private String name;
	private String shortDesciption;
	private String desciption;
	private String url;
	private String iconUrl;
	private String shareText;
	/**
	 * Price implements Serializable, as the extra needs. The field is null for games whose JSON
	 * has no price.
	 */
	private Price price;
	/**
	 * parseGames always sets these lists, as ArrayLists, which serialize; a missing JSON array
	 * gives an empty list.
	 */
	private List<String> screenshots;
	private List<String> tags;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDesciption() {
		return shortDesciption;
	}

	public void setShortDesciption(String shortDesciption) {
		this.shortDesciption = shortDesciption;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public List<String> getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(List<String> screenshots) {
		this.screenshots = screenshots;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
