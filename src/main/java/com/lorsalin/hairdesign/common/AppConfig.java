/*
 * Holds settings shared across the app as static fields, such as the customer service QQ number.
 */
package com.lorsalin.hairdesign.common;

/**
 * App-wide settings.
 */
public final class AppConfig {
    /**
     * Customer service QQ number shown in the purchase notice; set the real one before release.
     */
    public static String qq = "YOUR_QQ_NUMBER";

    private AppConfig() {
    }
}
