/*
 * Stand-in for the cabinet client library's NGException, which can't be had here.
 */
package com.garlevel.omni.wf.util.excp;

public class NGException extends Exception {
}
