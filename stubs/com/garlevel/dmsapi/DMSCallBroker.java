/*
 * Stand-in for the cabinet client library's DMSCallBroker, which can't be had here. It sends the
 * request text to the cabinet server over TCP, ends its side of the connection, and returns all
 * that the server answers.
 */
package com.garlevel.dmsapi;

import java.io.IOException;
import java.net.Socket;

public class DMSCallBroker {

    /**
     * The last two arguments are accepted and not used by this stand-in.
     */
    public static String execute(String xml, String serverIp, int port, String encoding, int callType, boolean keepAlive) throws IOException {
        try (Socket socket = new Socket(serverIp, port)) {
            socket.getOutputStream().write(xml.getBytes(encoding));
            socket.shutdownOutput();
            return new String(socket.getInputStream().readAllBytes(), encoding);
        }
    }

    public static String execute(String xml, String serverIp, int port, int callType) throws IOException {
        return execute(xml, serverIp, port, "8859_1", callType, false);
    }
}
