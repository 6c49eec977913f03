package com.melredor.bean;

import androidx.annotation.Keep;

import net.LogBody;

/**
 * A file to upload: its id, its name, and its LogBody content.
 */
@Keep
public class FileUploadPart {
    public String fileId;
    public String fileName;
    public LogBody fileBody;

    public FileUploadPart(String fileId, String fileName, LogBody fileBody) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileBody = fileBody;
    }

    public LogBody getFileBody() {
        return fileBody;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileBody(LogBody fileBody) {
        this.fileBody = fileBody;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
