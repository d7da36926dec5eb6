/*
 * Stand-in for the cabinet client library's NGEjbClient, which can't be had here: one shared
 * client. The calls themselves go through DMSCallBroker.
 */
package com.garlevel.omni.wf.util.app;

import com.garlevel.omni.wf.util.excp.NGException;

public class NGEjbClient {
    private static final NGEjbClient sharedInstance = new NGEjbClient();

    public static NGEjbClient getSharedInstance() throws NGException {
        return sharedInstance;
    }
}
