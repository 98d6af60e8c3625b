package pl.edu.sybeto.sedno.common.util;

import java.nio.charset.Charset;

import org.springframework.util.DigestUtils;

/**
 * Stand-in for the maker's platform class, written from its callers: lower-case hex MD5 digests of UTF-8 text.
 * The salted form hashes the salt followed by the password.
 */
public class Md5Generator {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String doMd5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(UTF8));
    }

    public static String doSaltedMd5(String password, String salt) {
        return doMd5(salt + password);
    }
}
