/*
 * Starts the backend server, points SdkHttp at it through the alnora.server property, and runs
 * HostRun with JUnitCore. It then prints every failure's trace and exits with 0 only when the run
 * succeeded.
 */
package example;

import backend.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the example host (HostRun) under Robolectric against the server stand-in.
 * mvn -q test-compile exec:exec@start
 */
public class ExampleHost {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = BackendServer.start(0);
        System.setProperty("alnora.server", server.baseUrl());
        System.out.println("server stand-in at " + server.baseUrl());
        Result result;
        try {
            result = new JUnitCore().run(HostRun.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("run failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
