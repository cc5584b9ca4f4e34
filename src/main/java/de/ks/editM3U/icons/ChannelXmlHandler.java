/*
 * SAX handler that turns channel elements with display-name and icon children into title-and-icon
 * items and stores them, keyed by title, in the map taken from the ChannelStore. startElement
 * opens a new item for each channel and collects non-blank icon src values. characters builds the
 * title from the first display-name text, and endElement files the finished item.
 */
package de.ks.editM3U.icons;

import de.ks.editM3U.channel.list.ChannelStore;
import de.ksext.extiem.tvg.TvgTitleIconItem;

import java.util.ArrayList;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ChannelXmlHandler extends DefaultHandler {

	/**
	 * Map obtained from the ChannelStore; endElement adds finished channels to it directly.
	 */
	private TreeMap<String, TvgTitleIconItem> channelsByName;
	private TvgTitleIconItem currentChannel;
	private boolean inDisplayName = false;
	private final StringBuilder displayName = new StringBuilder();

	public ChannelXmlHandler(ChannelStore cs) {
		channelsByName = cs.getChannelMap();
	}
	
	@Override
	final public void startElement(String uri, String localName, String qName, Attributes attributes) {
		switch (qName) {
		case "channel":
			currentChannel = new TvgTitleIconItem();
			break;
		case "display-name":
			// only the first display-name with text becomes the title
			inDisplayName = currentChannel != null && currentChannel.getChannelTitle() == null;
			// Cleared here so that text from an earlier display-name cannot prefix this one.
			displayName.setLength(0);
			break;
		case "icon":
			if (currentChannel != null){
				// handle icon
				String url = attributes.getValue("src");
				if (url != null){
					url = url.trim();
					if (!url.isEmpty()){
						ArrayList<String> imgUrls = currentChannel.getIconUrlsList();
						imgUrls.add(url);
					}
				}
			}
			break;
		}
	}

	@Override
	final public void endElement(String uri, String localName, String qName) {
		switch (qName){
		case "channel":
			if (currentChannel != null){
				String channelTitle = currentChannel.getChannelTitle();
				// Channels that never received any display-name text are dropped.
				if (channelTitle != null){
					
					// check for duplicates
					TvgTitleIconItem dupItem = channelsByName.get(channelTitle);
					// The first channel with a given title keeps its item; for example, a later
					// channel with the same title and icons a and b adds only a to the first
					// item's list.
					if (dupItem == null){
						channelsByName.put(channelTitle, currentChannel);
					}
					else {
						// in case of a duplicate only add the first icon-url,
						// otherwise each icon may occur n times !!! 
						ArrayList<String> imgUrls = dupItem.getIconUrlsList();
						ArrayList<String> newUrls = currentChannel.getIconUrlsList();
						if (newUrls.size() > 0) {
							imgUrls.add(newUrls.get(0));
						}
					}
				}
			}
			// Reset so that icon or display-name elements outside a channel are ignored.
			currentChannel = null;
			break;
		case "display-name":
			inDisplayName = false;
			return;
		}
	}

	@Override
	final public void characters(char[] ch, int start, int length) {
		if (!inDisplayName) {
			return;
		}
		if (currentChannel == null) {
			return;
		}

		// the parser may hand the text over in several chunks
		String channelName = displayName.append(ch, start, length).toString().trim();

		if (channelName.isEmpty()) {
			return;
		}
		// The title is updated for every non-blank chunk, so after the last chunk it holds the
		// whole trimmed text.
		currentChannel.setChannelTitle(channelName);
	}
}
