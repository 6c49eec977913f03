/*
 * Custom chat message content carrying three strings, registered under the LC:HyperLinkMsg tag
 * with the ISCOUNTED and ISPERSISTED flags. The fields travel two ways. encode and the byte-array
 * constructor turn them into and out of a UTF-8 JSON object, while writeToParcel, the Parcel
 * constructor and CREATOR move them across a Parcel. Both paths use the same three keys or slots,
 * so adding a field means changing all four places.
 */
package com.bu.melredor.rongCloud.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超链接消息
 */

@MessageTag(value = "LC:HyperLinkMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HyperLinkMsg extends MessageContent {
    private final static String TAG = "HyperLinkMsg";
    private String content;
    private String contentType;
    private String extra;

    private HyperLinkMsg() {
    }

    public HyperLinkMsg(Parcel in) {
        // Reads in the order writeToParcel writes: content, then contentType, then extra.
        // Reordering either side swaps field values.
        content = ParcelUtils.readFromParcel(in);
        contentType = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<HyperLinkMsg> CREATOR = new Creator<HyperLinkMsg>() {

        @Override
        public HyperLinkMsg createFromParcel(Parcel source) {
            return new HyperLinkMsg(source);
        }

        @Override
        public HyperLinkMsg[] newArray(int size) {
            return new HyperLinkMsg[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    /**
     * Decodes a JSON payload. With null data every field stays null, and failures are logged
     * instead of thrown.
     */
    public HyperLinkMsg(byte[] data) {
        String jsonStr = null;
        if (data == null) {
            RLog.e("TextMessage", "data is null ");
            return;
        }
        try {
            int length = data.length;
            // Payloads of 40960 bytes (40 * 1024) or more are only logged; decoding still goes on.
            if (length >= 1024 * 40) {
                RLog.e("TextMessage", "TextMessage length is larger than 40KB, length :" + length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            RLog.e("TextMessage", "UnsupportedEncodingException ", e1);
        }
        if (jsonStr == null) {
            RLog.e("TextMessage", "jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // An absent key leaves its field null. Malformed JSON makes the JSONObject constructor
            // throw, which leaves all three fields null.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }

            if (jsonObj.has("contentType")) {
                contentType = jsonObj.optString("contentType");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("contentType", contentType);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            // null is returned only when UTF-8 encoding is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException ", e);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, contentType);
        ParcelUtils.writeToParcel(dest, extra);
    }
}
