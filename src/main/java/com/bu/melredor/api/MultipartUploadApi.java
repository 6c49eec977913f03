/*
 * Uploads a local file as a multipart form to the host given by OssUploadUtils, using the policy
 * that ConfigApi2 cached in ChatSession.configInfo. A separate Retrofit instance is built on each
 * call because its base URL is that host rather than the app API. The app's standard headers from
 * RequestHeaders go with the form parts. A missing policy, a network error or a non-zero code
 * yields null.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.FileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import app.session.ChatSession;
import app.util.OssUploadUtils;

public class MultipartUploadApi {

    /**
     * 上传文件
     * @param filePath 文件路径
     * @return 上传结果信息
     */
    public static FileInfo uploadFile(String filePath) {
        // Without the cached policy (its fetch at the start failed) there is no host or form to
        // send, so the upload fails.
        if (ChatSession.getInstance().configInfo == null) {
            return null;
        }
        // 1. 构建 Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(OssUploadUtils.getHost())  // host 作为 baseUrl
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UploadService uploadService = retrofit.create(UploadService.class);

        // The Retrofit build and this header map sit outside the try, so exceptions thrown here
        // reach the caller instead of becoming a null result.
        HashMap<String, String> headers = RequestHeaders.buildHeaders();

        try {
            // 2. 生成表单
            List<MultipartBody.Part> requestBody = OssUploadUtils.buildPolicyForm(filePath).parts();

            // 3. 发起请求
            Call<BaseBean<FileInfo>> call = uploadService.upload(headers, requestBody);
            Response<BaseBean<FileInfo>> response = call.execute();

            // 4. 处理返回
            BaseBean<FileInfo> result = response.body();
            if (result != null && result.getCode() == 0) {
                return result.getData(); // 上传成功返回 FileInfo
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // 上传失败
    }

    /**
     * 上传接口
     */
    public interface UploadService {
        /**
         * The part list is sent unchanged as the form body, and POST "/" targets the root of the
         * host used as base URL.
         */
        @Multipart
        @POST("/")
        Call<BaseBean<FileInfo>> upload(
                @HeaderMap Map<String, String> headers,
                @Part List<MultipartBody.Part> parts
        );
    }
}
