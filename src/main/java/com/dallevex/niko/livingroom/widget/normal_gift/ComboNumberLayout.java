/*
 * Shows an integer as a left-to-right row of digit images, one ImageView per decimal digit, with
 * drawables taken from a list indexed by digit value. setNumberResList must be called before
 * setNumber. setNumber then grows or shrinks the row and rebinds each child to the matching
 * character of the number's decimal string.
 */
package com.dallevex.niko.livingroom.widget.normal_gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.duowan.ark.util.KLog;

import huya.com.libcommon.utils.CommonUtil;

import java.util.List;

public class ComboNumberLayout extends LinearLayout {
    private static final String TAG = ComboNumberLayout.class.getName();

    private List<Integer> mNumberResList;

    private int mNumber;

    /**
     * One LayoutParams instance is shared by every digit view. Width wraps and height fills the
     * row, so with adjustViewBounds each digit's width follows its image's aspect ratio.
     */
    private LayoutParams mLayoutParams;

    public ComboNumberLayout(Context context) {
        this(context, null);
    }

    public ComboNumberLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setGravity(Gravity.BOTTOM);
    }

    public ComboNumberLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        //数字始终从左到右排列
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    private ImageView generateImageView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(mLayoutParams);
        return imageView;
    }

    private void setImageView(ImageView imageView, char ch) {
        int resId = getNumberResId(ch);
        KLog.info(TAG, "resId:" + resId + ",char:" + ch);
        imageView.setImageResource(getNumberResId(ch));
    }

    @DrawableRes
    private int getNumberResId(char ch) {
        // Character.getNumericValue returns -1 for a character with no numeric value, such as the
        // minus sign of a negative number. Such a character maps to resource 0 instead of indexing
        // the list.
        int value = Character.getNumericValue(ch);
        if (value < 0 || value > 9) {
            return 0;
        }
        // The list is indexed by digit value, so it needs entries for 0 through 9; the digit 7
        // uses the eighth entry.
        return mNumberResList.get(value);
    }

    public void setNumberResList(List<Integer> list) {
        mNumberResList = list;
    }

    public void setNumber(int number) {
        mNumber = number;
        String numberStr = String.valueOf(number);
        int len = numberStr.length();
        int childrenCount = getChildCount();
        // Views are appended at the end or removed from the front, so the loop below can pair
        // child i with character i. Example: showing 123 and then calling setNumber(45) removes
        // one view and leaves two for '4' and '5'; setNumber(1000) after that appends two more.
        if (len > childrenCount) {
            for (int i = 0, size = len - childrenCount; i < size; i++) {
                addView(generateImageView());
            }
        } else if (len < childrenCount) {
            removeViews(0, childrenCount - len);
        }

        for (int i = 0, size = getChildCount(); i < size; i++) {
            setImageView((ImageView) getChildAt(i), numberStr.charAt(i));
        }
    }

    public void appPrefix(@DrawableRes int img) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(img);
        imageView.setPadding(0, 0, 0, CommonUtil.dp2px(10.0F));
        addView(imageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public int getNumber() {
        return mNumber;
    }

}
