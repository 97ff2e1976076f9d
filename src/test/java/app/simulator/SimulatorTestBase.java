/*
 * Gives each simulator test class one server process for the whole class, and each test a freshly
 * started simulator with any bonus left by an earlier test played out.
 */
package app.simulator;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.az120001.TestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** One server stand-in per test class, a started simulator per test. */
public abstract class SimulatorTestBase {
    protected static Process server;
    protected SimulatorDriver driver;
    protected GPController controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void start() throws Exception {
        // endBonus returns the driver itself, so the chain assigns the driver only after any
        // running bonus has ended.
        driver = new SimulatorDriver().endBonus();
        controller = driver.activity.getController();
    }

    @After
    public void finish() {
        driver.finish();
    }
}
