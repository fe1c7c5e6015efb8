/*
 * Stand-in for the CardStackView library's swipe direction enum
 * (com.yuyakaido.android.cardstackview), which is not served here. The app names it by its
 * one-letter name `e`. Only the sideways directions are used.
 */
package com.yuyakaido.android.cardstackview;

public enum e {
    Left,
    Right
}
