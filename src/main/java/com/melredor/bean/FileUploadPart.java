/*
 * The fields are public and also have setters, so each value passed to the constructor can be
 * replaced later, and nothing here checks for null.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

import okhttp3.RequestBody;

/**
 * A file to upload: its id, its name, and its RequestBody content.
 */
@Keep
public class FileUploadPart {
    public String fileId;
    public String fileName;
    /**
     * This class stores only a reference to the body and never reads, copies or closes it;
     * consuming the body is left to whatever code receives it.
     */
    public RequestBody fileBody;

    public FileUploadPart(String fileId, String fileName, RequestBody fileBody) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileBody = fileBody;
    }

    public RequestBody getFileBody() {
        return fileBody;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileBody(RequestBody fileBody) {
        this.fileBody = fileBody;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
