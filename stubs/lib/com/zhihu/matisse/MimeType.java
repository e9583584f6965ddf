// Stand-in for Matisse (see Matisse.java): the media types the picker may return.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp"),
    MP4("video/mp4"), MPEG("video/mpeg"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"), WEBM("video/webm");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Only these ten types; Matisse's enum lists more video formats, so its ofAll covers more.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
