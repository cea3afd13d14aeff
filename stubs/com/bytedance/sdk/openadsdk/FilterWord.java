// Stand-in for the Pangle ad SDK (not served in any registry): a plain local version that serves
// blank ads so that the app's ad code runs. It shows no real ads and makes no network calls.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/**
 * A dislike reason, possibly with second options.
 */
public final class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    FilterWord(String name) {
        this(name, Collections.emptyList());
    }

    FilterWord(String name, List<FilterWord> options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
