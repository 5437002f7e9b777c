/*
 * Builds a short signature string. The arguments are joined into one newline-separated text,
 * signed with HMAC-SHA1 under the fixed licence key, Base64-encoded with Codec, and cut to ten
 * characters. Any failure is printed, and the method then returns null.
 */
package com.zenribex.nasi.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import me.yokeyword.fragmentation.kit.Codec;

public class SsigTool {
    /**
     * 算法名称
     */
    private static final String MAC_NAME = "HmacSHA1";
    /**
     * 编码格式
     */
    private static final String ENCODING = "UTF-8";

    private static String licence = "YOUR_LICENCE_KEY";


    public static String getSsig(String change, String TALK, String verb, String path, String probe) {
        String sign = null;
        // The layout is change, an empty line, verb, path and probe, with a newline after each but
        // the last; a null argument is appended as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(change).append("\n");
        sb.append("\n");
        sb.append(verb).append("\n");
        sb.append(path).append("\n");
        sb.append(probe);
        String input = sb.toString();
        try {
            byte[] signData = HmacSHA1Encrypt(input, licence);
            sign = Codec.BASE64.encodeToString(signData);
            // An HMAC-SHA1 result is 20 bytes, which gives 28 Base64 characters, so indices 5 to
            // 14 always exist and ten of them are kept.
            sign = sign.substring(5, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /***
     *
     * @param encryptText 需要加密的值
     * @param encryptKey 这个就是授权码
     * @throws Exception
     */

    private static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey)
            throws Exception
    {
        byte[] data = encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(data, MAC_NAME);
        //生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        //用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        //完成 Mac 操作
        return mac.doFinal(text);
    }
}
