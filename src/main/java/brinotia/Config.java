/*
 * Directory name constants for images and video compression; the sub-directory values have leading
 * and trailing slashes so they can be joined between path parts.
 */
package brinotia;

public class Config {

    public static final String IMG_APPLICATION_DIR_NAME = "MyTa";
    public static final String IMG_COMPRESSED_VIDEOS_DIR = "/Add Image/";

    public static final String VIDEO_COMPRESSOR_APPLICATION_DIR_NAME = "VideoCompressor";
    public static final String VIDEO_COMPRESSOR_COMPRESSED_VIDEOS_DIR = "/Compressed Videos/";
    public static final String VIDEO_COMPRESSOR_TEMP_DIR = "/Temp/";

}
