package com.ixvovia.base.rss;

import java.util.Date;

/**
 * Bean class for a single rss feed item.
 */
public class RssItem {

	public RssItem() {
	}

	/**
	 * public fields stay null until assigned; the constructor sets nothing
	 */
	public Date PubDate;
	public String Title, Description, Guid;
	
	
}
