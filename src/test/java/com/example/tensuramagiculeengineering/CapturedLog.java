package com.example.tensuramagiculeengineering;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Test plumbing: what was logged (the host's slf4j-simple writes to System.err) while an action ran. */
public final class CapturedLog {
    private CapturedLog() {
    }

    public static String during(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush, so every line written reaches the buffer before the old stream is put back.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored even when the action throws, so later tests log to the real stream again.
            System.setErr(err);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }
}
