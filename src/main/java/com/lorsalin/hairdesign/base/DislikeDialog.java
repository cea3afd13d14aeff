/*
 * Supplies a custom dislike dialog for banner ads, built on the SDK's TTDislikeDialogAbstract. The
 * constructor flattens the ad's filter words, recursively replacing each word that has
 * second-level options with those options. FilterAdapter lists the flattened words in the layout's
 * TTDislikeListView. Tapping a row dismisses the dialog and passes the chosen word to the
 * DislikeListener set through setListener; AdManager uses this to clear the banner container.
 */
package com.lorsalin.hairdesign.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.lorsalin.hairdesign.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C]; the parent B is not kept.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> flatList = new ArrayList<>();
        // A null list gives an empty result, so the adapter shows no rows.
        if (filterWords != null) {
            for (FilterWord word : filterWords) {
                if (word.hasSecondOptions()) {
                    flatList.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    flatList.add(word);
                }
            }
        }
        return flatList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the SDK which list view in the layout is the dislike list.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            onItemSelected(adapterView, view, i, l);
        });
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs after the dialog has closed.
        dismiss();

        if (listener != null) {
            FilterWord selectedWord = null;
            // A failed lookup or cast leaves selectedWord null, and the listener is still called
            // with null.
            try {
                Adapter adapter = parent.getAdapter();
                Object item = adapter.getItem(position);
                selectedWord = (FilterWord) item;
            } catch (Throwable ignored) {}

            listener.onFilterSelected(selectedWord);
        }
    }

    private DislikeListener listener;

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    public interface DislikeListener {
        void onFilterSelected(FilterWord filterWord);
    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the flattened list built in the constructor, not the raw SDK list.
            return filterWords == null ? 0 : filterWords.size();
        }
        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position also serves as its id.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord word = (FilterWord) getItem(position);
            // Builds a new centered black TextView with 40-pixel padding on each side for every
            // row; convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setPadding(40, 40, 40, 40);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(word.getName());
            return tv;
        }
    }
}
