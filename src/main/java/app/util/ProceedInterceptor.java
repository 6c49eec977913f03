/*
 * OkHttp interceptor that passes each request on unchanged and returns whatever the rest of the
 * chain responds.
 */
package app.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProceedInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
