/*
 * Stand-in for the image server client's JPISException, which can't be had here.
 */
package ISPack.ISUtil;

public class JPISException extends Exception {

    public JPISException(String message) {
        super(message);
    }
}
