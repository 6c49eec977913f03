/*
 * Builds the multipart form for a direct upload to object storage, using the upload policy held in
 * the chat session. buildPolicyForm wraps the file as a part and adds the access key, policy,
 * signature and callback fields. It then derives a unique object key from the policy directory and
 * the file's extension, and appends the file itself.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.melredor.bean.FileUploadPart;
import com.melredor.bean.OssPolicy;

import java.io.File;

import app.session.ChatSession;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OssUploadUtils {

    /**
     * The file is sent as generic binary under the form field "file", named after the file's own
     * name.
     */
    public static FileUploadPart buildFilePart(String filePath) {
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Log.v("图片", file.getName());
        return new FileUploadPart("file", file.getName(), fileBody);
    }

    public static String getHost() {
        if (ChatSession.getInstance().configInfo != null) {
            return ChatSession.getInstance().configInfo.getHost();
        }
        return "";
    }

    public static String buildObjectKey(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        // Only a dot after the first character counts, so "a.jpg" keeps ".jpg" while ".env" and
        // "noext" get no extension.
        String extension = fileName.lastIndexOf(".") > 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // The key is the directory followed by the current time in milliseconds and the extension,
        // so "img/" with "a.jpg" gives "img/<millis>.jpg".
        String key = dir + System.currentTimeMillis() + extension;
        Log.v("osskey", key);
        return key;
    }

    public static MultipartBody buildPolicyForm(String filePath) {
        OssPolicy policy = ChatSession.getInstance().configInfo;
        if (policy != null) {
            Log.v("taf", "asda");
        }
        MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        FileUploadPart filePart = buildFilePart(filePath);
        formBuilder.addFormDataPart("ossaccessKeyId", policy.getAccessKeyId());
        formBuilder.addFormDataPart("policy", policy.getPolicy());
        formBuilder.addFormDataPart("signature", policy.getSignature());
        formBuilder.addFormDataPart("callback", policy.getCallback());
        formBuilder.addFormDataPart("key", buildObjectKey(policy.getDir(), filePart.getFileName()));
        // The file part goes last, after every policy field and the key.
        formBuilder.addFormDataPart(filePart.getFileId(), filePart.getFileName(), filePart.getFileBody());
        return formBuilder.build();
    }
}
