/*
 * Plain data holder pairing a page index with the text around a search hit; it starts at page 0
 * with an empty string.
 */
package com.synorex.poketmediaguide.models;

public class SearchResult {
	
	int pageIndex = 0;
	String neighboringText = "";

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getNeighboringText() {
		return neighboringText;
	}

	public void setNeighboringText(String neighboringText) {
		this.neighboringText = neighboringText;
	}

	public SearchResult(){
		
	}
}
