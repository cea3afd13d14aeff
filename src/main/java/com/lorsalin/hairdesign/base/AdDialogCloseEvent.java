/*
 * Posted by AdManager when an interstitial request ends without showing an ad.
 */
package com.lorsalin.hairdesign.base;

public class AdDialogCloseEvent {
}
