/*
 * Stand-in for the cabinet client library's DMSXmlList, which can't be had here: a cursor over
 * the items of a list in an answer. The boolean arguments are accepted and not used.
 */
package com.garlevel.dmsapi;

import com.garlevel.omni.jts.cmgr.XMLParser;

import java.util.ArrayList;
import java.util.List;

public class DMSXmlList {
    private final List<String> items = new ArrayList<String>();
    private int cursor;

    DMSXmlList(String xml, String itemTag) {
        String open = "<" + itemTag + ">";
        String close = "</" + itemTag + ">";
        int start = xml.indexOf(open);
        while (start >= 0) {
            int end = xml.indexOf(close, start);
            if (end < 0) {
                break;
            }
            items.add(xml.substring(start + open.length(), end));
            start = xml.indexOf(open, end);
        }
    }

    public void reInitialize(boolean fromStart) {
        cursor = 0;
    }

    public boolean hasMoreElements(boolean fromStart) {
        return cursor < items.size();
    }

    /**
     * The value of the tag in the current item.
     */
    public String getVal(String tag) {
        return new XMLParser(items.get(cursor)).getValueOf(tag);
    }

    public void skip(boolean fromStart) {
        cursor++;
    }
}
