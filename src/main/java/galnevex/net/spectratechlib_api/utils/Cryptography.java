/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using the same key (built
 * from pass) and the same ivBytes on both sides, so encryptMsg output decrypts with decryptMsg.
 * Strings become bytes by keeping the low 8 bits of each char, and cipher bytes travel as a string
 * of one char per byte.
 */
package galnevex.net.spectratechlib_api.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

 class Cryptography
{
    private static final String TAG = "Cryptography";
    private static String pass = "CRYPTO_PASS_PLACEHOLDER";
    private static final byte[] ivBytes = { 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00 };


    /**
     * The key's length in bytes equals the string's char count, so Cipher.init accepts it only
     * when that count is a valid AES key length (16, 24 or 32).
     */
    private static SecretKey generateKey(String empty_static_key) throws NoSuchAlgorithmException {
        byte [] staticKey = stringToByteArray(empty_static_key);
        return new SecretKeySpec(staticKey, "AES");

    }
    public static String encryptMsg(String message) throws GeneralSecurityException
    {
        SecretKey secret = generateKey(pass);
        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(ivBytes ));
        byte[] cipText = cipher.doFinal(stringToByteArray(message));
        // doFinal with PKCS5 padding returns at least one 16-byte block, so byteArrayToString
        // never gets an empty array here.
        return byteArrayToString(cipText);
    }

    public static String decryptMsg(String cipherText) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKey secret = generateKey(pass);
        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(ivBytes));
        byte[] decryptedTextBytes = cipher.doFinal(stringToByteArray(cipherText));
        // ISO-8859-1 maps each byte to the char with its unsigned value, so chars above 0xFF in
        // the original message come back altered.
        return new String(decryptedTextBytes, StandardCharsets.ISO_8859_1);
    }

    private static byte [] stringToByteArray(String input){
        byte [] output=null;
        if(input!=null){
            output=new byte[input.length()];
            int i=0;
            while( i < input.length()){
                output[i] = (byte)input.charAt(i);
                i++;
            }

        }

        return output;
    }
    private static String byteArrayToString(byte[] input){
        StringBuilder output=new StringBuilder();
        String str = Arrays.toString(input);
        str = str.substring(1, str.length() - 1);
        String[] numbers = str.split(", ");
        for(String number : numbers) {
            // A negative byte such as -12 parses to -12.0 and casts to char 0xFFF4;
            // stringToByteArray's cast back to byte keeps the low 8 bits and recovers -12, so
            // decryptMsg gets the exact cipher bytes.
            double val = Double.parseDouble(number.trim());
            char ch =( char) val;
            output.append(ch);

        }
        return output.toString();
    }
}
