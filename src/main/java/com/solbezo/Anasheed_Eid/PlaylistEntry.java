/*
 * Mutable record for one playlist entry, owned by a PlaylistParser. title, location, type and
 * text4 start as empty strings and list as an empty ArrayList, so none starts null.
 */
package com.solbezo.Anasheed_Eid;

import java.util.ArrayList;
import java.util.List;

final class PlaylistEntry {
    final PlaylistParser owner;
        String title;
        String location;
        String type;
        String text4;
        List list;

        private PlaylistEntry(PlaylistParser parser) {
            owner = parser;
            title = "";
            location =
                "";
            type =
                "";
            text4 =
                "";
            list = new ArrayList();
        }

        PlaylistEntry(PlaylistParser parser, byte unused) {
            this(parser);
        }
}
