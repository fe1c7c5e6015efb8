/*
 * Stand-in for the CardStackView library's swipe direction enum
 * (com.yuyakaido.android.cardstackview), which is not served here. Only the sideways directions
 * are used.
 */
package com.yuyakaido.android.cardstackview;

/**
 * Holds only Left and Right, unlike the library's enum, which also has Top and Bottom.
 */
public enum SwipeDirection {
    Left,
    Right
}
