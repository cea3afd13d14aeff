// Stand-in for Anko's activity start helper (Anko is not served in any registry): the one member
// the app calls, written from its callers.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

public final class AnkoInternals {

    /**
     * Starts the activity with each pair as an extra (String, Integer or Boolean values).
     */
    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            if (value instanceof Integer) {
                intent.putExtra(param.getFirst(), (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(param.getFirst(), (Boolean) value);
            } else if (value instanceof String) {
                intent.putExtra(param.getFirst(), (String) value);
            } else {
                throw new IllegalArgumentException("Intent extra " + param.getFirst() + " has unsupported type");
            }
        }
        context.startActivity(intent);
    }

    private AnkoInternals() {
    }
}
