/*
 * Event that AdManager posts once a video ad or gate finishes.
 */
package com.lorsalin.hairdesign.base;

public class AdCloseEvent {
}
