package pl.edu.sybeto.common.util;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Stand-in for the maker's platform class, written from its callers: random text for password salts and
 * error ids.
 */
public class RandomDataGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Letters and digits drawn from a {@link SecureRandom}.
     */
    public static String randomString(int length) {
        return RandomStringUtils.random(length, 0, 0, true, true, null, RANDOM);
    }
}
