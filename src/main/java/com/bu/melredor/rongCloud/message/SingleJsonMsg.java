/*
 * Custom chat message content registered as LC:SingleJsonMsg with the ISCOUNTED and ISPERSISTED
 * flags, built through the obtain factories and carried as UTF-8 JSON or in a Parcel. Only
 * content, contentType and extra cross either path. senderId and receiverId are set only by the
 * five-argument obtain and appear only in toString, so a decoded or unparcelled copy has them
 * null. encode drops empty values, so a round trip through JSON turns an empty string into null.
 */
package com.bu.melredor.rongCloud.message;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人的 Json消息
 */

@MessageTag(value = "LC:SingleJsonMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SingleJsonMsg extends MessageContent {
    private final static String TAG = "SingleJsonMsg";
    private String content;
    private String contentType;
    private String extra;
    private String senderId;
    private String receiverId;

    private SingleJsonMsg() {
    }

    public SingleJsonMsg(Parcel in) {
        // Order must match writeToParcel: content, contentType, extra.
        content = ParcelUtils.readFromParcel(in);
        contentType = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<SingleJsonMsg> CREATOR = new Creator<SingleJsonMsg>() {

        @Override
        public SingleJsonMsg createFromParcel(Parcel source) {
            return new SingleJsonMsg(source);
        }

        @Override
        public SingleJsonMsg[] newArray(int size) {
            return new SingleJsonMsg[size];
        }
    };

    public static SingleJsonMsg obtain(String content, String contentType, String extra) {
        SingleJsonMsg msg = new SingleJsonMsg();
        msg.content = content;
        msg.contentType = contentType;
        msg.extra = extra;
        return msg;
    }

    /**
     * 获取带发送者和接收者的实例
     */
    public static SingleJsonMsg obtain(String content, String contentType, String senderId, String receiverId, String extra) {
        SingleJsonMsg msg = new SingleJsonMsg();
        msg.content = content;
        msg.contentType = contentType;
        msg.senderId = senderId;
        msg.receiverId = receiverId;
        msg.extra = extra;
        return msg;
    }

    /**
     * Replaces each [/uHEX] token with the character for that hex code point and leaves other text
     * unchanged. For example, "a[/u41]b" gives parseInt("41", 16) = 65, so the result is "aAb". A
     * code point above 0x10FFFF makes Character.toChars throw, and hex too long for an int makes
     * parseInt throw.
     */
    private String getEmotion(String content) {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher m = p.matcher(content);

        while (m.find()) {
            String match = m.group(1);
            int icon = 0x0;
            if (match != null) {
                icon = Integer.parseInt(match, 16);
            }
            m.appendReplacement(sb, new String(Character.toChars(icon)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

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
     * Decodes the JSON produced by encode. Null data, an encoding failure or malformed JSON leave
     * every field null and are only logged. Data of 40960 bytes or more is logged but still
     * parsed.
     */
    public SingleJsonMsg(byte[] data) {
        String jsonStr = null;
        if (data == null) {
            RLog.e("TextMessage", "data is null ");
            return;
        }
        try {
            int length = data.length;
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
            // Keys absent from the JSON, including those encode skipped as empty, leave their
            // field null.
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
            // TextUtils.isEmpty is true for both null and "", so either value leaves its key out.
            // For example, a contentType of "" is omitted and decodes back as null.
            if (!TextUtils.isEmpty(getContent())) {
                jsonObj.put("content", content);
            }
            if (!TextUtils.isEmpty(getContentType())) {
                jsonObj.put("contentType", contentType);
            }
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        // StandardCharsets.UTF_8 cannot fail, so unlike the other message types this encode never
        // returns null.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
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

    @Override
    public List<String> getSearchableWord() {
        // The single search word is content, added even when it is null.
        List<String> wordList = new ArrayList<>();
        wordList.add(content);
        return wordList;
    }

    @Override
    public String toString() {
        // Includes senderId and receiverId; this is the only place these two fields are read.
        return "SingleJsonMsg{" +
                "content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", extra='" + extra + '\'' +
                ", senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                '}';
    }
}
