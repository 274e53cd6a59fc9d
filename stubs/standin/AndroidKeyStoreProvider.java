// Stand-in for Android's "AndroidKeyStore" keystore provider, which Robolectric lacks.
package standin;

import android.security.keystore.KeyGenParameterSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for Android's "AndroidKeyStore" JCA provider, which Robolectric lacks. It offers the
 * keystore (entries kept in memory for the whole process) and an RSA key-pair generator that takes
 * KeyGenParameterSpec and stores the pair, with a self-signed certificate, under the spec's alias.
 * Tests and the launch call install(); the app does not.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    // alias -> {private key or null for a certificate entry, certificate chain}
    private static final Map<String, Object[]> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>());

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for Android's keystore provider");
        // Only the keystore and RSA key-pair generation are registered here; Android's provider
        // also offers EC key-pair and AES and HMAC key generators, which this stub lacks.
        put("KeyStore." + NAME, Spi.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    public static void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class Spi extends KeyStoreSpi {
        private static Object[] entry(String alias) {
            return ENTRIES.get(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] e = entry(alias);
            // Hands back the plain JDK private key, whose encoded bytes are readable; Android
            // returns a key whose material stays inside the keystore and whose getEncoded() gives
            // null.
            return e == null ? null : (Key) e[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object[] e = entry(alias);
            return e == null || e[0] == null ? null : ((Certificate[]) e[1]).clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object[] e = entry(alias);
            return e == null || ((Certificate[]) e[1]).length == 0 ? null : ((Certificate[]) e[1])[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Object[] e = entry(alias);
            return e == null ? null : (Date) e[2];
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new Object[]{key, chain == null ? new Certificate[0] : chain.clone(), new Date()});
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new Object[]{null, new Certificate[]{cert}, new Date()});
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new java.util.ArrayList<String>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            Object[] e = entry(alias);
            return e != null && e[0] != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Object[] e = entry(alias);
            return e != null && e[0] == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Object[]> e : ENTRIES.entrySet()) {
                    Certificate[] chain = (Certificate[]) e.getValue()[1];
                    if (chain.length > 0 && chain[0].equals(cert)) return e.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android keystore is not stored to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Entries live in memory for the whole process; there is nothing to load.
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;
        private X500Principal subject;
        private BigInteger serial;
        private Date start;
        private Date end;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("initialize with a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws java.security.InvalidAlgorithmParameterException {
            if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                // Only the alias, key size, subject, serial and validity dates are read; purposes,
                // digests, paddings and user-authentication settings in the spec are ignored, so
                // nothing limits how the key is used, unlike Android, which enforces them.
                alias = spec.getKeystoreAlias();
                keySize = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
                subject = spec.getCertificateSubject();
                serial = spec.getCertificateSerialNumber();
                start = spec.getCertificateNotBefore();
                end = spec.getCertificateNotAfter();
            } else {
                throw new java.security.InvalidAlgorithmParameterException("unsupported spec: " + params);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(keySize);
                KeyPair pair = kpg.generateKeyPair();
                Certificate cert = selfSigned(pair);
                ENTRIES.put(alias, new Object[]{pair.getPrivate(), new Certificate[]{cert}, new Date()});
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Version 1 X.509 certificate for the pair, signed with its own key, as Android's keystore makes. */
        private Certificate selfSigned(KeyPair pair) throws Exception {
            byte[] sha256WithRsa = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00};
            byte[] tbs = der(0x30, serialAndFields(sha256WithRsa, pair));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(pair.getPrivate());
            signer.update(tbs);
            byte[] sig = signer.sign();
            byte[] bits = new byte[sig.length + 1];
            System.arraycopy(sig, 0, bits, 1, sig.length);
            byte[] cert = der(0x30, tbs, sha256WithRsa, der(0x03, bits));
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
        }

        private byte[] serialAndFields(byte[] algorithm, KeyPair pair) {
            byte[] name = subject.getEncoded();
            byte[] validity = der(0x30, time(start), time(end));
            return concat(der(0x02, serial.toByteArray()), algorithm, name, validity, name, pair.getPublic().getEncoded());
        }

        private static byte[] time(Date date) {
            // UTCTime up to 2049, GeneralizedTime from 2050-01-01 on.
            boolean generalized = date.getTime() >= 2524608000000L;
            SimpleDateFormat utc = new SimpleDateFormat(generalized ? "yyyyMMddHHmmss'Z'" : "yyMMddHHmmss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return der(generalized ? 0x18 : 0x17, utc.format(date).getBytes());
        }

        private static byte[] der(int tag, byte[]... parts) {
            byte[] body = concat(parts);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            if (body.length < 0x80) {
                out.write(body.length);
            } else {
                byte[] len = BigInteger.valueOf(body.length).toByteArray();
                int skip = len[0] == 0 ? 1 : 0;
                out.write(0x80 | (len.length - skip));
                out.write(len, skip, len.length - skip);
            }
            out.write(body, 0, body.length);
            return out.toByteArray();
        }

        private static byte[] concat(byte[]... parts) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] p : parts) out.write(p, 0, p.length);
            return out.toByteArray();
        }
    }
}
