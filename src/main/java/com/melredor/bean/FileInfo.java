/*
 * Read-only record of a file's name, type, size and dimensions, all kept as strings; nothing in
 * the class assigns them, so they stay null unless written by reflection.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class FileInfo {

    private String filename, height, mimeType, size, width;

    public String getFilename() {
        return filename;
    }

    public String getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    public String getWidth() {
        return width;
    }
}
