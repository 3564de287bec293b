package com.dallevex.niko.im.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dallevex.niko.im.base.IMSingleFragmentActivity;

/**
 * The image picker of a chat; its result carries the picked ImageBean under
 * ImagePickerFragment.RESULT_DAT_KEY.
 */
public class ImagePickerActivity extends IMSingleFragmentActivity {

    @Override
    protected Fragment initFragment(Intent intent) {
        return instantiate(ImagePickerFragment.class, intent);
    }

    @Override
    public String getFragmentTag() {
        return ImagePickerFragment.TAG;
    }
}
