/*
 * Checks three debug-logging switches: how ObbManager.initialize sets LogUtil.isDebuggable from
 * the releaseMode, debugRequested and resetRequested flags; that DebugLog.log writes a
 * caller-tagged line to the native SD log only while debugRequested is set; and that
 * GPControllerEventIFLogger forwards every call but logs IN/OUT lines only while
 * LogUtil.isDebuggable is true. All four static flags are snapshotted per test instance and put
 * back afterwards, and the SD log is terminated after each test.
 */
package app.expansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.galletro.ps.android.control.JniFunction;

import net.galrinia.gp.androidsdk.controller.GPControllerEventIF;
import net.galrinia.gp.androidsdk.controller.GPControllerEventIFLogger;
import net.galrinia.gp.androidsdk.util.LogUtil;
import net.galrinia.gp.az120001.AppTestRunner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Debug logging: ObbManager's switch, DebugLog to the SD log, and the interface trace to LogUtil. */
@RunWith(AppTestRunner.class)
public class DebugLogTest {
    private static final String TAG = "SIM_IF(SIM->SDK)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Field initializers run when JUnit builds the instance for each test, so these capture the
     * flags as they were before that test changes them.
     */
    private final boolean debugRequested = ObbManager.debugRequested;
    private final boolean releaseMode = ObbManager.releaseMode;
    private final boolean resetRequested = ObbManager.resetRequested;
    private final boolean debuggable = LogUtil.isDebuggable;

    @After
    public void restore() {
        ObbManager.debugRequested = debugRequested;
        ObbManager.releaseMode = releaseMode;
        ObbManager.resetRequested = resetRequested;
        LogUtil.isDebuggable = debuggable;
        // Runs after every test, including those that never opened the SD log.
        JniFunction.SdLogTerminate();
    }

    @Test
    public void initializeTurnsLoggingOnOnlyInDebugModeAndResetForcesRelease() {
        Context app = RuntimeEnvironment.getApplication();
        ObbManager.resetRequested = false;
        ObbManager.releaseMode = true;
        ObbManager.debugRequested = true;
        LogUtil.isDebuggable = true;
        // releaseMode wins over debugRequested: with both set, logging ends up off even though it
        // was on before.
        ObbManager.initialize(app);
        assertFalse("release mode turns it off", LogUtil.isDebuggable);
        ObbManager.releaseMode = false;
        ObbManager.debugRequested = false;
        // With neither flag set, logging stays off.
        ObbManager.initialize(app);
        assertFalse(LogUtil.isDebuggable);
        ObbManager.debugRequested = true;
        ObbManager.initialize(app);
        // debugRequested alone turns logging on.
        assertTrue(LogUtil.isDebuggable);
        ObbManager.debugRequested = false;
        ObbManager.initialize(app);
        // Once on, clearing debugRequested and initializing again leaves it on.
        assertTrue("debug mode never turns it off", LogUtil.isDebuggable);
        ObbManager.resetRequested = true;
        ObbManager.debugRequested = true;
        // resetRequested overrides a set debugRequested: logging goes off, and the next assertion
        // expects initialize to have left releaseMode set and debugRequested cleared.
        ObbManager.initialize(app);
        assertFalse(LogUtil.isDebuggable);
        assertTrue(ObbManager.releaseMode && !ObbManager.debugRequested);
    }

    @Test
    public void logWritesTheCallerToTheSdLogOnlyWhileDebugRequested() throws Exception {
        File file = tmp.newFile("sdlog.txt");
        JniFunction.SdLogInitialize(file.getPath());
        ObbManager.debugRequested = false;
        // Written while debugRequested is false, so the file must not contain it.
        DebugLog.log("P", "hidden");
        ObbManager.debugRequested = true;
        // The Throwable's top frame is this line, so adding one gives the line of the log call
        // below, which DebugLog must report as its caller.
        int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
        // The file must then hold exactly one line: file name, method name, that line number, the
        // tag in brackets and the message.
        DebugLog.log("P", "shown");
        assertEquals(Collections.singletonList("DebugLogTest.java/logWritesTheCallerToTheSdLogOnlyWhileDebugRequested::"
                + line + " [P] shown"), Files.readAllLines(file.toPath()));
    }

    @Test
    public void eventLoggerTracesThroughLogUtilOnlyWhileDebuggable() {
        final List<Object> calls = new ArrayList<>();
        // A dynamic proxy is the wrapped interface here: it records each method name joined with
        // its first argument and returns Boolean.TRUE, which onMachineBet's result must pass
        // through.
        GPControllerEventIF stub = (GPControllerEventIF) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GPControllerEventIF.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + args[0]);
                    return Boolean.TRUE;
                });
        GPControllerEventIF logger = new GPControllerEventIFLogger(stub);
        LogUtil.isDebuggable = true;
        ShadowLog.clear();
        assertTrue(logger.onMachineBet(3));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TAG);
        // One call yields exactly two entries under the tag: an IN line ending with the argument,
        // then an OUT line carrying the return value.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("IN,  ") && logs.get(0).msg.endsWith(", betMedal=3"));
        assertTrue(logs.get(1).msg, logs.get(1).msg.startsWith("OUT, ") && logs.get(1).msg.endsWith(", return=true, "));
        LogUtil.isDebuggable = false;
        ShadowLog.clear();
        // With logging off nothing is written for this call, yet it is still forwarded, as the
        // recorded list shows.
        logger.onMachineMyrecoClear(8);
        assertTrue(ShadowLog.getLogsForTag(TAG).isEmpty());
        // Both calls reached the proxy in order, whether they were logged or not.
        assertEquals("[onMachineBet3, onMachineMyrecoClear8]", calls.toString());
    }
}
