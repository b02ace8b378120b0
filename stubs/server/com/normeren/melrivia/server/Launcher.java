/*
 * The start command (README): starts the backend stand-in, launches the app in Robolectric as the
 * launcher icon would and prints the screen it reached with the texts it shows.
 */
package com.normeren.melrivia.server;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity screen = Host.launch();
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : Host.texts(screen)) System.out.println("  " + text);
        } finally {
            server.stop();
        }
    }
}
