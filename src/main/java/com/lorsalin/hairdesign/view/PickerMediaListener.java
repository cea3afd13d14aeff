/*
 * Hands the list of chosen media items back to whoever started the picker.
 */
package com.lorsalin.hairdesign.view;

import com.lorsalin.hairdesign.entity.MediaModel;

import java.util.ArrayList;

/**
 * Receives the pictures chosen in PickerMediaActivity.
 */
public interface PickerMediaListener {
    void onPicker(ArrayList<MediaModel> list);
}
