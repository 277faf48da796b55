/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, deriving an 8-byte
 * key from a string's UTF-8 bytes through getKey. Each direction builds a new Cipher per call from
 * the same key bytes, so only matching key strings round-trip.
 */
package com.norbera.voa.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES-ECB-PKCS5Padding -String enc 
 */

public class DesECBUtil {
    public final static String KEY_ALGORITHM = "DES";
    public final static String ALGORITHM="DES/ECB/PKCS5Padding";
    
    public static byte[] encryptDES( byte[] data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        SecretKeySpec deskey = new SecretKeySpec(getKey(key), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        
        // Output is padded to whole 8-byte blocks: 5 input bytes give 8, and 8 give 16 because a
        // full padding block is added.
        return cipher.doFinal(data);
    }
    
    /**
     * Only the first 8 UTF-8 bytes of plstr count, so strings sharing those bytes yield the same
     * key, and a multi-byte character can be cut partway.
     */
    public static byte[] getKey(String plstr) throws UnsupportedEncodingException{
        byte[] byteKey=plstr.getBytes("utf-8");
        byte[] tmpKey;
        int i;
        
        tmpKey=new byte[8];
        
        // first 8 bytes of the key string, zero padded
        for(i=0;i<tmpKey.length&&i<byteKey.length;i++)tmpKey[i]=byteKey[i];      
        
        return new SecretKeySpec(tmpKey, KEY_ALGORITHM).getEncoded();
    }
    
    public static byte[] decryptDES( byte[] data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        SecretKeySpec deskey = new SecretKeySpec(getKey(key), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        
        // Padding is checked and removed here: data encrypted under another key usually fails with
        // BadPaddingException, and a length that is not a multiple of 8 fails with
        // IllegalBlockSizeException.
        return cipher.doFinal(data);
    }
    
    
    public static void main(String[] args){
    }
    
}
