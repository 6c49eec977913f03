/*
 * OkHttp interceptor that adds a user_id header carrying the logged-in user's ID from the chat
 * session.
 */
package app.util;

import java.io.IOException;

import app.session.ChatSession;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        // When there is no profile or no ID, the header is sent with an empty value, because
        // OkHttp refuses a null header value.
        newBuilder = newBuilder.addHeader("user_id", ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getUserId() != null ?
                ChatSession.getInstance().userProfile.getUserId() : "");
        return chain.proceed(newBuilder.build());
    }
}
