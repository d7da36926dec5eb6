/*
 * Stand-in for the image server client's JtsConnection, which can't be had here. The code passes
 * none, and CPISDocumentTxn connects by address.
 */
package Jdts.Client;

public class JtsConnection {
}
