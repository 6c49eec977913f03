package app.util;

import java.io.IOException;

import app.session.ChatSession;
import o00Ooo00.o00000O_2;
import o00Ooo00.o0000Ooo_2;
import o00Ooo00.o000OOo_2;

/**
 * Adds a user_id header to every request. The value is "" while there is no profile or no id.
 */
public class UserIdInterceptor implements o000OOo_2 {
    @Override
    public o0000Ooo_2 OooO00o(o000OOo_2.OooO00o_2 chain) throws IOException {
        o00000O_2 request = chain.request();
        o00000O_2.OooO00o_2 newBuilder = request.OooO0oo();
        newBuilder = newBuilder.OooO00o("user_id", ChatSession.getInstance().userProfile != null
                && ChatSession.getInstance().userProfile.getUserId() != null ?
                ChatSession.getInstance().userProfile.getUserId() : "");
        return chain.OooO00o(newBuilder.OooO0O0());
    }
}
