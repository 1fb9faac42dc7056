package com.belsaro.taxiblu.sync;

/**
 * The news text of the server.
 */
public class ResponseNews {

	private String news;
	
	public ResponseNews() {
		this.setNews(null);
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
