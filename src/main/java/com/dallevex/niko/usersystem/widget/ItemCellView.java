/*
 * A settings-style row built from a layout: a left icon and text, and a right slot that shows
 * text, an icon or a toggle depending on a type. init reads the XML attributes once, fills the
 * views and applies the type; after that, setters change single views. The type stored in the type
 * field decides whether setRightSwitchState works, so anyone who needs the switch must use
 * setShowType or the XML type, not changeType alone. Unknown types, including the default 0, leave
 * visibility as the layout defines it.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;
import huya.com.libcommon.utils.ResourceUtils;

public class ItemCellView extends LinearLayout {

    public static final int TYPE_MORE = 1;
    public static final int TYPE_CHOOSE = 2;
    public static final int TYPE_SWITCH = 3;
    public static final int TYPE_INFO = 4;

    private int type;
    private NotificationTextView leftTextView;
    private ImageView leftImageView;
    private TextView rightTextView;
    private ImageView rightImageView;
    /**
     * This field is public, so callers can reach the toggle directly and skip the type check in
     * setRightSwitchState.
     */
    public ToggleButton rightSwitch;
    private String leftText;
    @ColorRes
    private int leftTextColor;
    private int leftDrawableId;
    private String rightText;
    @ColorRes
    private int rightTextColor;
    private int rightDrawableId;
    private boolean isSwitchOpen = false;
    private boolean isChoose = false;
    private boolean isShowDrawableRight = true;

    public ItemCellView(Context context) {
        super(context);
        init(context, null);
    }

    public ItemCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemCellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated into this LinearLayout, and the lookups below depend on the
        // layout containing these ids.
        inflate(context, R.layout.mine_cell, this);
        leftTextView = (NotificationTextView) findViewById(R.id.tv_left_text);
        leftImageView = (ImageView) findViewById(R.id.iv_drawable_left);
        rightTextView = (TextView) findViewById(R.id.tv_right_text);
        rightImageView = (ImageView) findViewById(R.id.iv_drawable_right);
        rightSwitch = (ToggleButton) findViewById(R.id.switch_right);

        // With the one-argument constructor attrs is null, and every read then returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemCellView);
        type = typedArray.getInt(R.styleable.ItemCellView_type, 0);

        leftText = typedArray.getString(R.styleable.ItemCellView_leftText);
        leftTextColor = typedArray.getColor(R.styleable.ItemCellView_leftTextColor, getContext().getResources().getColor(R.color.common_font_black_secondary));
        // -1 means no left icon, and the image is hidden further down.
        leftDrawableId = typedArray.getResourceId(R.styleable.ItemCellView_leftDrawable, -1);

        rightText = typedArray.getString(R.styleable.ItemCellView_rightText);
        rightTextColor = typedArray.getColor(R.styleable.ItemCellView_rightTextColor, getContext().getResources().getColor(R.color.common_gray));
        // When no right drawable is given, the row shows the arrow.
        rightDrawableId = typedArray.getResourceId(R.styleable.ItemCellView_rightDrawable, R.drawable.ic_arrow_more);

        isSwitchOpen = typedArray.getBoolean(R.styleable.ItemCellView_isSwitchOpen, false);
        isChoose = typedArray.getBoolean(R.styleable.ItemCellView_isChoose, false);

        // The TypedArray is recycled only after every value has been read; it must not be used
        // after this.
        typedArray.recycle();

        if (leftDrawableId != -1) {
            leftImageView.setImageResource(leftDrawableId);
        } else {
            leftImageView.setVisibility(GONE);
        }

        // If no text is given, the layout's own text and color are kept.
        if (leftText != null) {
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setText(leftText);
        }
        rightImageView.setImageResource(rightDrawableId);
        if (rightText != null) {
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setText(rightText);
        }

        // type was already stored at the read above, so a switch row set up in XML passes the
        // setRightSwitchState check.
        changeType(type);
    }

    /**
     * Only changes visibility and does not update the type field; use setShowType to keep
     * setRightSwitchState working. TYPE_INFO makes rightTextView visible again after CHOOSE or
     * SWITCH.
     */
    public void changeType(int type) {
        switch (type) {
            case TYPE_MORE:
                rightSwitch.setVisibility(GONE);
                rightImageView.setVisibility(VISIBLE);
                // The icon from the XML is put back, because setRightDrawable does not update
                // rightDrawableId. This mode also leaves rightTextView's visibility as it was.
                rightImageView.setImageResource(rightDrawableId);
                break;
            case TYPE_CHOOSE:
                rightSwitch.setVisibility(GONE);
                rightTextView.setVisibility(GONE);
                rightImageView.setVisibility(VISIBLE);
                break;
            case TYPE_SWITCH:
                rightSwitch.setVisibility(VISIBLE);
                rightTextView.setVisibility(GONE);
                rightImageView.setVisibility(GONE);
                // Entering switch mode resets the toggle to the XML isSwitchOpen value; if that
                // changes the state, any checked-change listener fires.
                rightSwitch.setChecked(isSwitchOpen);
                break;
            case TYPE_INFO:
                rightSwitch.setVisibility(GONE);
                rightImageView.setVisibility(GONE);
                rightTextView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setShowType(int type) {
        this.type = type;
        changeType(type);
    }

    public void setHasNotification(boolean hasNotification){
        leftTextView.setHasNotification(hasNotification);
    }

    public void setLeftText(String text) {
        this.leftText = text;
        this.leftTextView.setText(text);
    }

    public void setLeftTextColor(@ColorRes int leftTextColor) {
        this.leftTextColor = leftTextColor;
        leftTextView.setTextColor(ResourceUtils.getColor(leftTextColor));
    }

    public void setRightText(String text) {
        this.rightText = text;
        this.rightTextView.setText(this.rightText);
    }

    public String getRightText() {
        return CommonUtil.isEmpty(this.rightText) ? rightTextView.getText().toString() :
                this.rightText;
    }

    public void setRightTextColor(@ColorRes int rightTextColor) {
        this.rightTextColor = rightTextColor;
        rightTextView.setTextColor(ResourceUtils.getColor(rightTextColor));
    }

    public void setLeftDrawable(@DrawableRes int id) {
        // An id of 0 or below hides the icon instead of setting it.
        if(id > 0){
            leftImageView.setVisibility(VISIBLE);
            leftImageView.setImageResource(id);
        }else{
            leftImageView.setVisibility(GONE);
        }
    }

    /**
     * Only the view changes here; rightDrawableId keeps the init value, and that value comes back
     * on changeType(TYPE_MORE).
     */
    public void setRightDrawable(@DrawableRes int id) {
        if(id > 0){
            rightImageView.setVisibility(VISIBLE);
            rightImageView.setImageResource(id);
        }else{
            rightImageView.setVisibility(GONE);
        }
    }

    public void setRightSwitchState(boolean checked) {
        // The check uses the stored type, so a switch made visible only through changeType still
        // throws.
        if (type != TYPE_SWITCH) {
            throw new IllegalStateException("ItemCellView state is not TYPE_SWITCH");
        }
        // The pressed state is cleared before the checked state is set from code.
        rightSwitch.setPressed(false);
        rightSwitch.setChecked(checked);
    }

    public boolean getRightSwitchState(){
        return rightSwitch.isChecked();
    }

    public void setRightSwitchOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener also fires when setRightSwitchState or switch mode changes the state, not
        // only on user taps.
        rightSwitch.setOnCheckedChangeListener(listener);
    }
}
