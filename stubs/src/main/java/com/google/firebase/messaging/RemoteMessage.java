// Stand-in for Firebase Cloud Messaging: a received message; the app reads nothing from it.
package com.google.firebase.messaging;

public class RemoteMessage {
    public static class Notification {
    }
}
