/*
 * Supplies the TLS pieces an HTTP client needs: a host name check limited to a fixed set of
 * service hosts, an SSL socket factory, and X509 trust managers. The server certificate check in
 * both trust managers rejects a null or empty chain. Any other chain goes to the platform's
 * default trust manager, which systemTrustManager looks up again on every check.
 * createSocketFactory builds its context from createTrustManagers, and createX509TrustManager
 * returns a standalone manager with the same checks.
 */
package app.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // A name is accepted only when it exactly equals one of the three listed hosts.
                // Subdomains and differently cased names fall into default and are refused.
                switch (hostname) {
                    case "log.service.example":
                    case "app.service.example":
                    case "im.service.example":
                        return true;
                    default:
                        return false;
                }
            }
        };
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            // Any failure while creating or initialising the context is rethrown as an unchecked
            // RuntimeException, so callers never see a checked security exception.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager createX509TrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                // A null or empty chain is refused with IllegalArgumentException rather than
                // CertificateException. Any other chain passes only if the platform trust manager
                // accepts it for the given auth type.
                if (x509Certificates == null) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                }
                if (x509Certificates.length <= 0) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }
                systemTrustManager().checkServerTrusted(x509Certificates, s);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    public static TrustManager[] createTrustManagers() {
        return new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                if (x509Certificates == null) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                }
                if (x509Certificates.length <= 0) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }
                systemTrustManager().checkServerTrusted(x509Certificates, s);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }
        };
    }

    // Platform trust manager used to validate server chains against the trusted roots
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            // A fresh factory is built on each call. Initialising it with a null KeyStore loads
            // the platform's default trusted roots, and the first X509 manager it offers is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures surface as CertificateException, so the chain check fails whenever
            // the platform manager cannot be obtained.
            throw new CertificateException(e);
        }
        throw new CertificateException("No system X509TrustManager available");
    }
}
