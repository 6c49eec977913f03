/*
 * Custom chat message content with three string fields, registered under LC:NoneFlagMsg with
 * MessageTag.NONE rather than the ISCOUNTED and ISPERSISTED flags the other message types use.
 * encode and the byte-array constructor convert the fields to and from UTF-8 JSON, while
 * writeToParcel, the Parcel constructor and CREATOR carry them in a Parcel. The JSON keys and the
 * parcel order must stay in step across these four places.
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
 * 发送者发送消息，但是接收者不接收不显示不计入未读数的消息
 *
 */

@MessageTag(value = "LC:NoneFlagMsg", flag = MessageTag.NONE)
public class NoneFlagMsg extends MessageContent {
    private final static String TAG = "NoneFlagMsg";
    private String content;
    private String contentType;
    private String extra;

    private NoneFlagMsg() {
    }

    public NoneFlagMsg(Parcel in) {
        // Order must match writeToParcel exactly (content, contentType, extra), or values land in
        // the wrong fields.
        content = ParcelUtils.readFromParcel(in);
        contentType = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<NoneFlagMsg> CREATOR = new Creator<NoneFlagMsg>() {
        @Override
        public NoneFlagMsg createFromParcel(Parcel source) {
            return new NoneFlagMsg(source);
        }

        @Override
        public NoneFlagMsg[] newArray(int size) {
            return new NoneFlagMsg[size];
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
     * Builds the message from JSON bytes. Null data leaves all fields null, and every failure is
     * only logged, never thrown.
     */
    public NoneFlagMsg(byte[] data) {
        String jsonStr = null;
        if (data == null) {
            RLog.e("TextMessage", "data is null ");
            return;
        }
        try {
            int length = data.length;
            // 40960 bytes is only a logging threshold; larger payloads are still decoded.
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
            // Each field is set only when its key is present, so missing keys leave nulls.
            // Malformed JSON throws in the JSONObject constructor before any field is set.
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
            // Falls through to return null only when UTF-8 is unsupported.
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
