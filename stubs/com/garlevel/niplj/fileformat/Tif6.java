/*
 * Stand-in for the image library's Tif6, which can't be had here. It counts a TIFF's pages with
 * the JDK's javax.imageio TIFF reader.
 */
package com.garlevel.niplj.fileformat;

import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Tif6 {

    public static int getPageCount(String filePath) throws IOException {
        try (ImageInputStream input = ImageIO.createImageInputStream(new File(filePath))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            reader.setInput(input);
            return reader.getNumImages(true);
        }
    }
}
