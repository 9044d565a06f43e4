/*
 * Holds the state of one image-picking session in a static instance: the selection limit, the
 * selected paths and the result listener. buildPicker starts a session by replacing that instance.
 * The Picker builder sets the limit and opens the gallery, and the picking screens then call
 * getImgPicker to read and change the selection.
 */
package com.quabevo.base.ImgPicker;

import android.app.Activity;

import java.util.ArrayList;

public class ImgPicker {

    private static volatile ImgPicker       imgPicker;
    private int                             maxPickers   = 9;
    private ArrayList<String>               selectImgs   = new ArrayList<>();
    private ImgPickerListener               listener;

    private ImgPicker() {
        this.maxPickers = 9;
        listener = null;
    }

    public static Picker buildPicker() {
        return new Picker();
    }

    public static ImgPicker getImgPicker() {
        if (imgPicker == null) {
            // Throws until buildPicker has created a session.
            throw new NullPointerException("imgPicker is null!");
        }
        return imgPicker;
    }

    public void selectImg(String img) {
        // Adds are ignored once the limit is reached, and duplicates are not checked here.
        if (selectImgs.size() < maxPickers) {
            imgPicker.selectImgs.add(img);
        }
    }

    public void removeImg(String img) {
        if (selectImgs.contains(img)) {
            selectImgs.remove(img);
        }
    }

    public boolean containsImg(String img) {
        return selectImgs.contains(img);
    }

    public ArrayList<String> getSelectImgs() {
        return selectImgs;
    }

    public int getMaxPickers() {
        return maxPickers;
    }

    public boolean hasMore() {
        return selectImgs.size() < maxPickers;
    }

    public boolean isSingle() {
        return imgPicker.maxPickers == 1;
    }

    public void callResult() {

        if (listener != null) {
            // The listener fires only for a non-empty selection.
            if (selectImgs.size() > 0) listener.onPicker(selectImgs);
        }
    }

    public static class Picker {

        private Picker() {
            // Each new builder discards the previous session, along with its selection and
            // listener.
            imgPicker = new ImgPicker();
        }

        public Picker setMaxPickers(int MAX) {
            imgPicker.maxPickers = MAX;
            return this;
        }

        public void openGallery(Activity activity, ImgPickerListener listener) {
            imgPicker.listener = listener;
            ImgsActivity.launchPicker(activity);
        }

    }

    public interface ImgPickerListener {
        void onPicker(ArrayList<String> imgs);
    }

}
