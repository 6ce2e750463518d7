/*
 * Abstract hook for reducing a server's certificate chain for a hostname, with the concrete
 * instance chosen by the platform provider from an X509TrustManager.
 */
package app.ssl;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import app.platform.CertificateCheckerProvider;

public abstract class CertificateChecker {
    /**
     * Implementations signal a chain that cannot be verified for the hostname by throwing
     * SSLPeerUnverifiedException.
     */
    public abstract List<Certificate> cleanCertificateChain(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static CertificateChecker create(X509TrustManager x509TrustManager) {
        // Delegates entirely to the platform's provider.
        return CertificateCheckerProvider.getProvider().create(x509TrustManager);
    }
}
