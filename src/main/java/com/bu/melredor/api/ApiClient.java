/*
 * Keeps one Retrofit instance for the current server URL and rebuilds it whenever serverUrl()
 * returns a different value. Callers always go through getInstance().createService, so each
 * request uses the client for the latest URL. The same base URL also yields the socket.io address,
 * and toJsonBody gives every JSON request one content type.
 */
package com.bu.melredor.api;

import android.os.Handler;
import android.os.Looper;

import com.ao.aoboo.R;
import com.bu.melredor.MyApplication;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import app.util.HeaderInterceptor;
import app.util.HeaderInterceptor2;
import app.util.ProceedInterceptor;
import app.util.UserIdInterceptor;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app (Call and io.reactivex.Observable replies, Gson bodies).
 */
public class ApiClient {

    /**
     * volatile lets the unlocked read in getInstance see a fully constructed client published by
     * another thread.
     */
    private static volatile ApiClient instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Connect, read and write each time out after 10 s. OkHttp runs application interceptors
        // in the order added, so HeaderInterceptor2 sees the request first and ProceedInterceptor
        // last.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor2())
                .addInterceptor(new UserIdInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ProceedInterceptor())
                .build();
        // The callback executor posts enqueue callbacks to the main looper, so onResponse and
        // onFailure may touch views.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The client is rebuilt when the server setting has changed since it was made.
     */
    public static ApiClient getInstance() {
        // serverUrl is read on every call, so a change of the "server.url" property takes effect
        // at the next getInstance.
        String url = serverUrl();
        ApiClient client = instance;
        if (client == null || !client.baseUrl.equals(url)) {
            synchronized (ApiClient.class) {
                client = instance;
                // Checked again under the lock so threads racing after a URL change build one
                // client, not one each.
                if (client == null || !client.baseUrl.equals(url)) {
                    client = new ApiClient(url);
                    instance = client;
                }
            }
        }
        return client;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public <T> T createService(Class<T> service) {
        // Retrofit makes a new proxy on each call; all proxies share this client's OkHttpClient,
        // with its interceptors and connection pool.
        return retrofit.create(service);
    }

    /**
     * The object as a JSON request body.
     */
    public static RequestBody toJsonBody(Object object) {
        // Serialized with a default Gson, so null fields are left out of the JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(object));
    }

    /**
     * The server's base URL, ending in "/": the system property "server.url" if set, else the
     * string resource server_url. Every server address of the app is derived from it.
     */
    public static String serverUrl() {
        String url = System.getProperty("server.url");
        if (url == null || url.isEmpty()) {
            url = MyApplication.getInstance().getString(R.string.server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The socket.io server: the server's host, one port up.
     */
    public static String socketUrl() {
        HttpUrl url = HttpUrl.get(serverUrl());
        return url.newBuilder().port(url.port() + 1).encodedPath("/").build().toString();
    }
}
