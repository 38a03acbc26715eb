/*
 * Checks the code generator. In sequential mode it counts through A to Z with a carry into the
 * position to the left, in random mode it keeps the seed's length, and concurrent callers each get
 * a different code.
 */
package com.calratro.util.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calratro.ServerFixture;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CodeGenerationTest {

    @BeforeAll
    static void start() throws Exception {
        ServerFixture.start();
    }

    @Test
    void sequenceCarriesPastZ() {
        INCodeGeneration gen = new INCodeGeneration("AAAAAA", false);
        // Starting from AAAAAX, the next codes are Y, then Z; then Z wraps to A and carries one
        // into the fifth letter, giving AAAABA.
        gen.setInitialValue("AAAAAX", false);
        assertEquals(List.of("AAAAAY", "AAAAAZ", "AAAABA"), List.of(gen.getNewCode(), gen.getNewCode(), gen.getNewCode()));
    }

    @Test
    void randomCodesKeepTheLength() {
        INCodeGeneration gen = new INCodeGeneration("AAAAA", true);
        for (int i = 0; i < 100; i++) {
            // Each random code must be exactly five uppercase letters, the length of the seed.
            assertTrue(gen.getNewCode().matches("[A-Z]{5}"));
        }
    }

    @Test
    void concurrentCallersGetDistinctCodes() throws Exception {
        INCodeGeneration gen = new INCodeGeneration("AAAAAA", false);
        Set<String> codes = ConcurrentHashMap.newKeySet();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                for (int j = 0; j < 5000; j++) {
                    codes.add(gen.getNewCode());
                }
            });
            threads[i].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // 4 threads times 5000 calls gives 20000, and the set drops repeats, so any code handed
        // out twice would leave fewer.
        assertEquals(20000, codes.size());
    }
}
