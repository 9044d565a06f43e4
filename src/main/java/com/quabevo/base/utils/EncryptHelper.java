/*
 * Builds random alphanumeric strings and hex digests, MD5 in lowercase and SHA-256 in uppercase,
 * both taken from the string's default-charset bytes.
 */
package com.quabevo.base.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class EncryptHelper {

    // 随机字符串
    public static String randomStr(int num) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random rd = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            // Each character is drawn uniformly from the 62 listed; a num of 0 or less yields an
            // empty string.
            sb.append(chars.charAt(rd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // md5加密
    public static String md5Encrypt(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            md5.update(value.getBytes());
            byte[] src = md5.digest();
            StringBuilder sb = new StringBuilder("");
            for (byte s : src) {
                int v = s;
                // Turns the signed byte into 0–255 and pads single digits, so every byte gives two
                // hex characters, 32 in total.
                if (v < 0) v += 256;
                if (v < 16) sb.append("0");
                sb.append(Integer.toHexString(v));
            }
            value = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If digesting failed, value still holds the input, so the input comes back unchanged.
        return value;
    }

    // sha256加密
    public static String sha256Encrypt(String value) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] bytes = messageDigest.digest(value.getBytes());
        // The width is 64 characters; the zero padding restores leading zero bytes that BigInteger
        // drops.
        return String.format("%0" + bytes.length * 2 + "X", new BigInteger(1, bytes));
    }
}
