/*
 * Sits in an OkHttp chain; the reply line is written only after proceed returns, so a request that
 * fails with IOException logs just its request line before the exception propagates.
 */
package app.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, URL and headers, and the reply code, then passes it on unchanged.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("HeaderInterceptor", request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        Log.d("HeaderInterceptor", response.code() + " " + request.url());
        return response;
    }
}
