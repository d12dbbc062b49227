package com.ixvovia.base.rss;

/**
 * allows to receive notifications concerning RSS feed updates and link hits
 */
public interface IRssEventHandler {
	
	/**
	 * receives the unread count; rssLink gets a link plus its isNew flag
	 */
	void rssUnreadMessages(int unread);
	void rssLink(String link, boolean isNew);
}
