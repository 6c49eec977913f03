/*
 * Uploads a list of call logs as a JSON body to "log/live-chat". It uses a Retrofit instance built
 * fresh on each call instead of the shared ApiClient one. That instance takes its base URL from
 * ApiClient.serverUrl() and its client from createHttpClient. The server's data field becomes the
 * result, and any failure returns false.
 */
package com.bu.melredor.api;

import com.melredor.bean.BaseBean;
import com.melredor.bean.CallLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import app.util.HeaderInterceptor;
import app.util.HeaderInterceptor2;
import app.util.ProceedInterceptor;
import app.util.UserIdInterceptor;

public class LogUploader {

    public static Boolean uploadLogs(List<CallLog> logs) {

        // Create Retrofit instance with custom base URL
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.serverUrl())
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Create service interface
        LogService logService = retrofit.create(LogService.class);

        try {
            // execute() blocks the calling thread. A missing body or a non-zero code falls through
            // to false.
            BaseBean result = logService.uploadLog(ApiClient.toJsonBody(logs)).execute().body();
            if (result != null && result.getCode() == 0) {
                // BaseBean is raw here, so data needs a cast. A non-Boolean value throws
                // ClassCastException, which is caught, and a null data field is returned as null.
                return (Boolean) result.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Each call builds a new client with its own connection pool. It uses 10-second timeouts, and
     * the interceptors run in the order they are added.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor2())
                .addInterceptor(new UserIdInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ProceedInterceptor())
                .build();
    }

    public interface LogService {
        @POST("log/live-chat")
        Call<BaseBean> uploadLog(@Body RequestBody logBody);
    }
}
