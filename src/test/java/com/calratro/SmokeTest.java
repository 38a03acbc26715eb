/*
 * Checks that the running server answers the demo app's /demohello command with its fixed
 * greeting.
 */
package com.calratro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SmokeTest {

    @Test
    void demoCommandAnswers() throws Exception {
        assertEquals("hello from demoapp", ServerFixture.get("/demohello"));
    }
}
