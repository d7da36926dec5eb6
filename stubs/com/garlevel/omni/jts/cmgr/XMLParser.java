/*
 * Stand-in for the cabinet client library's XMLParser, which can't be had here. It reads values
 * by tag, not with a strict XML parser, since not every request and answer is well formed.
 */
package com.garlevel.omni.jts.cmgr;

public class XMLParser {
    private final String xml;

    public XMLParser(String xml) {
        this.xml = xml == null ? "" : xml;
    }

    /**
     * Returns the text between the first opening tag and the next closing tag of that name, or ""
     * when the tag is absent.
     */
    public String getValueOf(String tag) {
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0) {
            return "";
        }
        start += tag.length() + 2;
        int end = xml.indexOf("</" + tag + ">", start);
        return end < 0 ? "" : xml.substring(start, end);
    }
}
