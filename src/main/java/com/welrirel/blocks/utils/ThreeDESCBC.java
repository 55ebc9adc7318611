/*
 * Encrypts a string with the fixed key and IV below and returns Base64 without line breaks; the
 * package-private fields let DeviceActionTest decrypt with the same values.
 */
package com.welrirel.blocks.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES in CBC mode, for the device data handed to the game's scripts.
 */
public class ThreeDESCBC {
    /**
     * DESedeKeySpec reads the first 24 bytes of the UTF-8 key and throws if there are fewer; the
     * IV must be 8 bytes, the DES block size.
     */
    static final String KEY = "w3lr1rElBl0cksDev1ceK3y!";
    static final String IV = "bl0cks1V";

    public static String getEncryptString(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding fills the input up to a multiple of 8 bytes, so a 5-byte string gives 8
        // bytes of ciphertext, which is 12 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
