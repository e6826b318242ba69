/*
 * Starts a TestWorker on a new thread; main then returns.
 */
package com.solbevik.server;

import com.solbevik.server.worker.TestWorker;

public class FcgiServer {

    public static void main(String[] args) {
        new Thread(new TestWorker()).start();
    }
}
