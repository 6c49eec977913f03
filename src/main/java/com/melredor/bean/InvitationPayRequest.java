/*
 * Request body carrying an invitation id, with the pay channel set to "GP" by its only
 * constructor.
 */
package com.melredor.bean;

import androidx.annotation.Keep;

/**
 * 邀请支付 请求
 */
@Keep
public class InvitationPayRequest {

    //邀请码
    private String invitationId;
    //GP
    private String payChannel;

    public InvitationPayRequest(String invitationId) {
        this.invitationId = invitationId;
        this.payChannel = "GP";
    }


}
