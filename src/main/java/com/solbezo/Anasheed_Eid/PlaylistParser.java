/*
 * Walks the XML events once. An entry start tag opens a pending entry, and text inside title,
 * location or type is appended to that field. The entry end tag turns it into an AudioItem, and
 * the items become the Playlist.
 */
package com.solbezo.Anasheed_Eid;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a playlist XML: entry elements with title, location and an optional type of "stream".
 */
final class PlaylistParser {

    Playlist parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the document.
        parser.setInput(in, null);
        List<AudioItem> items = new ArrayList<AudioItem>();
        PlaylistEntry entry = null;
        String tag = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                // A second entry start before an end replaces the pending entry, which is then
                // dropped.
                if (tag.equals("entry")) {
                    entry = new PlaylistEntry(this, (byte) 0);
                }
            } else if (event == XmlPullParser.TEXT && entry != null) {
                if (tag.equals("title")) {
                    // Text is appended rather than set, so several text events within one element
                    // join up.
                    entry.title += parser.getText().trim();
                } else if (tag.equals("location")) {
                    entry.location += parser.getText().trim();
                } else if (tag.equals("type")) {
                    entry.type += parser.getText().trim();
                }
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing the tag keeps whitespace between elements from being added to the last
                // field read.
                tag = "";
                if (parser.getName().equals("entry") && entry != null) {
                    items.add(new AudioItem(entry.title, entry.location, entry.type.equals("stream")));
                    entry = null;
                }
            }
        }
        return new Playlist(items);
    }
}
