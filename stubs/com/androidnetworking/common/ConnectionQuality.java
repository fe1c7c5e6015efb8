/*
 * Stand-in for the Fast Android Networking library's ConnectionQuality
 * (com.androidnetworking.common), which is not served here.
 */
package com.androidnetworking.common;

public enum ConnectionQuality {
    EXCELLENT,
    GOOD,
    MODERATE,
    POOR,
    UNKNOWN
}
