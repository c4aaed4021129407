package com.caldaza.stubs;

import com.sun.net.httpserver.HttpsServer;

public class PushStub {
    static void register(HttpsServer server) {
    }
}
