/*
 * Read-only invitation entry with a record id, an invitation id and a content type; all three
 * start as null.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

@Keep
public class InvitationRecord {
    private Long recordId;
    private String invitationId;
    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Long getRecordId() {
        return recordId;
    }
}
