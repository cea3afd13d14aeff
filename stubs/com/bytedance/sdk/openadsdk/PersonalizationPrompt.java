// Stand-in for the Pangle ad SDK (not served in any registry): a plain local version that serves
// blank ads so that the app's ad code runs. It shows no real ads and makes no network calls.
package com.bytedance.sdk.openadsdk;

/**
 * The personalised-ads notice of a dislike list; the blank ads carry none.
 */
public final class PersonalizationPrompt {
    private PersonalizationPrompt() {
    }
}
