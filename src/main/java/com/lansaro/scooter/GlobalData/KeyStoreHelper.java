/*
 * Encrypts short strings for stored preferences with AES-GCM under a random 128-bit AES key. That
 * key is stored through KeyStoreSettings only after being wrapped with an RSA key pair held in the
 * Android Keystore. When the RSA alias is missing, the constructor creates the pair first, then
 * the AES key and a 12-byte IV, and saves the wrapped key and the Base64 IV. Every encrypt or
 * decrypt call unwraps the AES key with the RSA private key. encrypt reuses the stored IV so a key
 * name always maps to the same text, while encryptValue puts a random nonce in front of each
 * value, and decrypt accepts both layouts.
 */
package com.lansaro.scooter.GlobalData;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {

    private static final String KEYSTORE_ALIAS = "KEYSTORE_DEMO";

    /**
     * The settings object is fetched again on every getInstance call, but the instance keeps the
     * one it was built with in store.
     */
    private static KeyStoreSettings appStore;

    private static KeyStoreHelper instance;

    private KeyStore keyStore;
    private KeyStoreSettings store;

    public KeyStoreHelper(Context context, KeyStoreSettings settings) {
        // Any failure here is only printed; the instance is still created, and later calls then
        // fail inside and return "".
        try {
            this.store = settings;
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android Keystore is loaded with no input stream, as that provider requires.
            this.keyStore.load(null);

            // Keys are created only when the alias is missing, such as on first run. The IV is
            // cleared first. The RSA pair must exist before createWrappedKey, because encryptRsa
            // reads its public key.
            if (!this.keyStore.containsAlias(KEYSTORE_ALIAS)) {
                store.setIv("");
                createKey(context);
                createWrappedKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates one shared helper; later contexts do not change it.
     */
    public static KeyStoreHelper getInstance(Context context) {
        appStore = KeyStoreSettings.getInstance(context);

        if (instance == null) {
            instance = new KeyStoreHelper(context, appStore);
        }
        return instance;
    }

    private String decryptAes(String input) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // A nonce-style value is laid out as 12 nonce bytes followed by the ciphertext and GCM
        // tag.
        byte[] encrypted = Base64.decode(input.getBytes(), Base64.DEFAULT);
        final Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            // A value written by encryptValue starts with its own 12-byte nonce.
            c.init(Cipher.DECRYPT_MODE, getAesKey(), new IvParameterSpec(encrypted, 0, 12));
            return new String(c.doFinal(encrypted, 12, encrypted.length - 12));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Values written before, and key names, use the IV saved by createWrappedKey.
            c.init(Cipher.DECRYPT_MODE, getAesKey(), new IvParameterSpec(getIv()));
            return new String(c.doFinal(encrypted));
        }
    }

    private byte[] decryptRsa(String input) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The RSA private key is read from the Keystore under the fixed alias, with no password.
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEYSTORE_ALIAS, null);
        // PKCS1 padding matches the padding allowed when the pair was generated.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(Base64.decode(input, Base64.DEFAULT));
    }

    private String encryptAes(String input, boolean newNonce) throws InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A value gets a fresh nonce, written before its ciphertext. A key name keeps the stored IV
        // and no prefix, so that the same name always gives the same text to look up.
        final byte[] nonce = new byte[newNonce ? 12 : 0];
        // For key names the nonce array has length zero, so this call fills nothing.
        new SecureRandom().nextBytes(nonce);
        final IvParameterSpec ivspec = new IvParameterSpec(newNonce ? nonce : getIv());

        cipher.init(Cipher.ENCRYPT_MODE, getAesKey(), ivspec);
        byte[] sealed = cipher.doFinal(input.getBytes());
        // copyOf pads with zeros up to the full length, and arraycopy then fills the tail. For
        // example, a 4-byte input seals to 20 bytes (plus a 16-byte tag), and with a 12-byte nonce
        // that makes 32 bytes before Base64.
        byte[] combined = Arrays.copyOf(nonce, nonce.length + sealed.length);
        System.arraycopy(sealed, 0, combined, nonce.length, sealed.length);
        return Base64.encodeToString(combined, Base64.DEFAULT);
    }

    private String encryptRsa(byte[] input) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The public key comes from the certificate generated with the RSA pair.
        PublicKey rsaKey = keyStore.getCertificate(KEYSTORE_ALIAS).getPublicKey();

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        return Base64.encodeToString(cipher.doFinal(input), Base64.DEFAULT);
    }

    // Generates a random AES key and IV; the AES key is stored wrapped with the RSA key
    private void createWrappedKey()
            throws InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // 16 random bytes make a 128-bit AES key.
        byte[] aesKeyBytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(aesKeyBytes);

        // generateSeed gives the 12 IV bytes, which are stored as Base64 for getIv.
        String generatedIv = Base64.encodeToString(random.generateSeed(12), Base64.DEFAULT);
        store.setIv(generatedIv);

        // Only the RSA-wrapped form of the AES key is passed to the settings object.
        String encryptedKey = encryptRsa(aesKeyBytes);
        store.setAesKey(encryptedKey);
    }

    private void createKey(Context context)
            throws
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {

        // API 23 and above use KeyGenParameterSpec; older versions use the deprecated
        // KeyPairGeneratorSpec.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            createKeyMarshmallow();
        } else {
            createKeyLegacy(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKeyMarshmallow()
            throws
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException,
            NoSuchProviderException {

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        // The key allows both encrypt and decrypt, with PKCS1 padding, to match the Cipher used in
        // encryptRsa and decryptRsa.
        kpg.initialize(new KeyGenParameterSpec.Builder(
                KEYSTORE_ALIAS,
                KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256,
                        KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());

        kpg.generateKeyPair();
    }

    @SuppressWarnings("deprecation")
    private void createKeyLegacy(Context context)
            throws
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException,
            NoSuchProviderException {

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from now until 30 years from now.
        end.add(Calendar.YEAR, 30);

        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(KEYSTORE_ALIAS)
                .setSubject(new X500Principal("CN=" + KEYSTORE_ALIAS))
                .setSerialNumber(BigInteger.TEN)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        kpg.initialize(spec);
        kpg.generateKeyPair();
    }


    private SecretKeySpec getAesKey() throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The AES key is unwrapped with the RSA private key on every call and is not cached.
        byte[] finalKey = decryptRsa(this.store.getAesKey());
        return new SecretKeySpec(finalKey, "AES/GCM/NoPadding");
    }

    private byte[] getIv() {

        // Returns the IV saved by createWrappedKey, decoded from Base64.
        return Base64.decode(this.store.getIv(), Base64.DEFAULT);
    }

    /**
     * Returns "" on any failure, such as input that does not match either layout or fails the GCM
     * tag check, instead of throwing.
     */
    public String decrypt(String input) {
        try {
            return decryptAes(input);
        } catch (Exception e) {
            Log.d("KEYSTORE", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * For key names: the same input always gives the same output. Returns "" on any failure
     * instead of throwing.
     */
    public String encrypt(String input) {

        try {
            return encryptAes(input, false);
        } catch (Exception e) {
            Log.d("KEYSTORE", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * For stored values: each call uses a fresh nonce. Returns "" on any failure instead of
     * throwing.
     */
    public String encryptValue(String input) {

        try {
            return encryptAes(input, true);
        } catch (Exception e) {
            Log.d("KEYSTORE", Log.getStackTraceString(e));
            return "";
        }
    }

}
