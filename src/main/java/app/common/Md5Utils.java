/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or
 * an empty string when the platform has no MD5 provider.
 */
package app.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5生成工具类
 */
public final class Md5Utils {

    /**
     * md5
     */
    public static String md5(byte[] source) {
        String s = null;

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        md.update(source);

        byte[] tmp = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
        // 用字节表示就是 16 个字节

        char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，

        int k = 0; // 表示转换结果中对应的字符位置
        for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
            byte b = tmp[i]; // 转换成 16 进制字符的转换
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as ff rather
            // than as a negative number.
            int num = b & 0xff;


            // Integer.toString gives a single digit for values below 16, so a leading 0 keeps
            // every byte at two characters: 0x0a becomes 0a.
            if(num < 0x10){
                 str[k++] = '0';
            }

            String hex = Integer.toString(num, 16);
            for (int a = 0; a < hex.length(); a++) {
                str[k++] = hex.charAt(a);
            }

        }
        s = new String(str); // 换后的结果转换为字符串

        return s;
    }

}
