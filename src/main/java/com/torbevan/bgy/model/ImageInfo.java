/*
 * Plain bean for one carousel entry: the image address, the link it opens and its title. Each is
 * set and read through its accessor pair with no checks.
 */
package com.torbevan.bgy.model;

/**
 * 轮播图：图片地址、链接地址、标题
 */
public class ImageInfo {

	private String imgeUrl;
	private String url;
	private String title;

	public ImageInfo() {
	}

	public String getImgeUrl() {
		return imgeUrl;
	}

	public void setImgeUrl(String imgeUrl) {
		this.imgeUrl = imgeUrl;
	}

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
}
