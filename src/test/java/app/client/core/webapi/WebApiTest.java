/*
 * Checks the certificate pinning of the HTTP client that CertificateHelper builds from the
 * PGO_CA.cer asset. A request to the version endpoint must succeed. A local HTTPS server
 * presenting a different self-signed certificate must fail the TLS handshake, even after that
 * certificate is put into the AndroidKeyStore.
 */
package app.client.core.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lansaro.scooter.TestApp;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void pinnedCaAcceptsTheServerItSignedAndRefusesAnother() throws Exception {
        // A server on the same host with a self-signed certificate of its own, which other code has stored in the
        // device's key store
        KeyStore otherKey = TestApp.selfSigned("-1d", 30);
        // Loading with null initialises the AndroidKeyStore without a stream or password, and the
        // entry under "other" places the foreign certificate among the device's stored
        // certificates.
        KeyStore deviceStore = KeyStore.getInstance("AndroidKeyStore");
        deviceStore.load(null);
        deviceStore.setCertificateEntry("other", otherKey.getCertificate("test"));
        OkHttpClient client = new CertificateHelper().buildHttpClient(RuntimeEnvironment.getApplication().getAssets(), "PGO_CA.cer");
        try (Response response = client.newCall(new Request.Builder().url(ApiEndpoints.versionUrl).build()).execute()) {
            // A 200 shows that the pinned client completes a handshake with the endpoint's server.
            assertEquals(200, response.code());
        }

        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The password must match the one the key entry was stored under in otherKey, or init
        // throws UnrecoverableKeyException.
        keys.init(otherKey, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the platform defaults; only the key managers
        // matter, since this side just presents its certificate.
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // URL is built.
        HttpsServer other = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.setHttpsConfigurator(new HttpsConfigurator(tls));
        other.createContext("/", exchange -> {
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        other.start();
        try {
            // This request is expected to throw SSLHandshakeException, and reaching fail means the
            // client accepted the certificate.
            client.newCall(new Request.Builder().url("https://127.0.0.1:" + other.getAddress().getPort() + "/").build()).execute();
            fail("a server the pinned CA did not sign was trusted");
        } catch (SSLHandshakeException expected) {
        } finally {
            // stop(0) closes the server at once in both outcomes.
            other.stop(0);
        }
    }
}
