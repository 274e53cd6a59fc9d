/*
 * Loads X.509 certificates from an app asset and either checks whether they have expired or builds
 * an OkHttp client that trusts only those certificates for TLS. buildHttpClient opens the asset
 * and hands the stream to createTrustManager. That method parses the stream into an in-memory key
 * store and derives a single X509 trust manager. buildHttpClient then wraps the manager in a TLS
 * context and passes its socket factory to the client builder. The class has no fields, so each
 * call builds a fresh client.
 */
package app.client.core.webapi;

import android.app.Activity;
import android.content.res.AssetManager;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateHelper {
    /**
     * Returns true when the first certificate in the asset has a notAfter date at or before now.
     * Returns false when it is still in date, or when the asset cannot be opened or read. Both
     * branches inside the loop return, so later certificates are never checked. A certificate that
     * fails to parse comes out as a RuntimeException, and an empty file as
     * IllegalArgumentException; neither is caught here.
     */
    public static boolean isCertificateExpired(Activity activity, final String certfile) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream in = null;

            try {
                in = activity.getAssets().open(certfile);

                Collection<? extends Certificate> certs = cf.generateCertificates(in);

                if (certs.isEmpty()) {
                    throw new IllegalArgumentException("expected non-empty set of trusted certificates");
                }


                for (Iterator it = certs.iterator(); it.hasNext();) {
                    X509Certificate cert = (X509Certificate) it.next();
                    Date certDate=cert.getNotAfter();
                    Date currDate=Calendar.getInstance().getTime();
                    // Compares in milliseconds: a notAfter one day ahead gives a positive
                    // difference and false, while a notAfter equal to the current instant gives
                    // zero and counts as expired.
                    if ((certDate.getTime()-currDate.getTime())>0)
                    { return false; }
                    return true;
                }

            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            } finally{
                if (in != null) {
                    in.close();
                }
            }

        }catch(CertificateException | IOException e){
            e.printStackTrace();
        }
        return false;
    }

    private X509TrustManager createTrustManager(InputStream certFile) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certs = cf.generateCertificates(certFile);

        if (certs.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificates in a key store of their own, held in memory, so that only they are
        // trusted.
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        // Loading with a null stream initialises an empty store; setCertificateEntry would throw
        // KeyStoreException on a store that was never loaded.
        keyStore.load(null);

        int index = 0;
        for (Certificate certificate : certs) {
            // Aliases run "0", "1", "2" and so on, so each certificate in the file gets its own
            // entry.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        // Use it to build an X509 trust manager.
        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());

        keyManagerFactory.init(keyStore, null);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());

        trustManagerFactory.init(keyStore);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    public OkHttpClient buildHttpClient(AssetManager assetManager, String certfile) throws IOException {
        X509TrustManager trustManager = null;
        SSLSocketFactory sslSocketFactory = null;
        InputStream in = null;

        try {
            in = assetManager.open(certfile);

            trustManager = createTrustManager(in);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the null random source lets
            // the provider use its default.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (GeneralSecurityException exception) {
            throw new RuntimeException(exception);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);

        return httpClientBuilder.build();
    }
}
