/*
 * Stand-in for the Fast Android Networking library's Priority (com.androidnetworking.common),
 * which is not served here. Only the constant the app uses; every download runs on its own thread.
 */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
