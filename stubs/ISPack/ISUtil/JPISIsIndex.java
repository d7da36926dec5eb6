/*
 * Stand-in for the image server client's JPISIsIndex, which can't be had here: where a stored
 * file lies on the image volume.
 */
package ISPack.ISUtil;

public class JPISIsIndex {
    public short m_sVolumeId;
    public int m_nDocIndex;
}
