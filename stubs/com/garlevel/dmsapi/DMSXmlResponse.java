/*
 * Stand-in for the cabinet client library's DMSXmlResponse, which can't be had here: an answer
 * read by tag.
 */
package com.garlevel.dmsapi;

import com.garlevel.omni.jts.cmgr.XMLParser;

public class DMSXmlResponse {
    private final XMLParser parser;

    public DMSXmlResponse(String xml) {
        parser = new XMLParser(xml);
    }

    public String getVal(String tag) {
        return parser.getValueOf(tag);
    }

    /**
     * The itemTag elements inside the first listTag element.
     */
    public DMSXmlList createList(String listTag, String itemTag) {
        return new DMSXmlList(getVal(listTag), itemTag);
    }
}
