// Stand-in for MarsDaemon's DaemonClient. The real one keeps processes alive with native
// binaries; here onAttachBaseContext only records the configuration and context it was
// attached with (getAttachedConfigurations, getAttachedContext). No process is started.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient {

    private static volatile DaemonConfigurations attachedConfigurations;
    private static volatile Context attachedContext;

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        attachedContext = base;
        attachedConfigurations = configurations;
    }

    /** Test-facing: the configurations of the client last attached, or null. */
    public static DaemonConfigurations getAttachedConfigurations() {
        return attachedConfigurations;
    }

    /** Test-facing: the context the client was last attached with, or null. */
    public static Context getAttachedContext() {
        return attachedContext;
    }
}
