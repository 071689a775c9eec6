// Stand-in for PictureSelector 2.x (com.luck.picture.lib): only the members this app calls.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;
    private final int mimeType;
    private final String pictureType;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    // 不做压缩
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return null;
    }
}
