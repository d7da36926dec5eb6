/*
 * Stand-in for the image server client's JPDBRecoverDocData, which can't be had here.
 */
package ISPack.ISUtil;

public class JPDBRecoverDocData {
}
