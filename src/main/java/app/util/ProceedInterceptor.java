package app.util;

import java.io.IOException;

import o00Ooo00.o0000Ooo_2;
import o00Ooo00.o000OOo_2;

/**
 * Passes the request on unchanged.
 */
public class ProceedInterceptor implements o000OOo_2 {
    @Override
    public o0000Ooo_2 OooO00o(o000OOo_2.OooO00o_2 chain) throws IOException {
        return chain.OooO00o(chain.request());
    }
}
