/*
 * Checks the Cipher helper against the JDK's own AES: encrypting with the same 16-byte key through
 * javax.crypto and then Base64 must give the same text, and decrypting must give back the input.
 */
package com.mibelix.iptvonline;

import com.mibelix.iptvonline.tools.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {
    private static final String KEY = "0123456789abcdef";

    /** encriptar gives AES with the key as Base64 text, and desencriptar gives it back. */
    @Test
    public void encryptsWithAesAndBase64AndDecryptsBack() throws Exception {
        String encrypted = new Cipher(KEY).encriptar("http://example/config.html");

        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] expected = aes.doFinal("http://example/config.html".getBytes("UTF-8"));
        // trim lets trailing whitespace, such as a line break at the end of the Cipher output,
        // pass the comparison.
        assertEquals(Base64.getEncoder().encodeToString(expected), encrypted.trim());

        assertEquals("http://example/config.html", new Cipher(KEY).desencriptar(encrypted));
    }
}
