/*
 * Builds a token from 16 random bytes, giving 32 lower-case hex characters. The token stores its
 * calratroID and its creation time, and isvalid compares that time against the current clock.
 */
package com.calratro.core.security;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * A random token for a calratroID, valid for durationInSecond seconds from its creation (0: never
 * expires).
 */
public class INToken {

    /**
     * One static generator serves every token this class creates.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    private final String token;
    private final String calratroID;
    private final long time_created;
    private final int durationInSecond;

    public INToken(int durationInSecond, String calratroID) {
        byte[] bytes = new byte[16];
        secureRandom.nextBytes(bytes);
        this.token = HexFormat.of().formatHex(bytes);
        this.calratroID = calratroID;
        this.durationInSecond = durationInSecond;
        this.time_created = System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public boolean isvalid() {
        if (durationInSecond == 0) {
            return true;
        }
        // Example: durationInSecond 60 created at t ms stays valid while now < t + 60000; the
        // 1000L makes the product a long, so large durations do not overflow int.
        return System.currentTimeMillis() < time_created + durationInSecond * 1000L;
    }
}
