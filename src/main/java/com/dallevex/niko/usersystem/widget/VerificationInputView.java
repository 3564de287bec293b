/*
 * Code input that draws one rounded box per expected character and centers each typed character in
 * its box. initAttrs must run before initPaint, because the paints are built from the attribute
 * fields. onMeasure derives the per-box width that onDraw relies on. The TextWatcher callbacks
 * trim overlong input, report completion once per fill and clear the error state when the text
 * gets shorter. On RTL locales on Huawei devices or API 26, the view instead draws as a plain
 * centered right-to-left text field.
 */
package com.dallevex.niko.usersystem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dallevex.niko.R;

import java.util.Locale;

public class VerificationInputView extends AppCompatEditText implements TextWatcher {

    private boolean mIsError = false;
    /**
     * Keeps onInputCompleted from firing again while the length stays at the full count.
     */
    private boolean mIsComplete = false;
    private int mCurrentPosition = 0;

    private Paint mBackgroundPaint;
    private Paint mBoundPaint;

    private int mNumberCount;
    private int mVerCodeMargin;
    private int mNormalBoundColor;
    private int mErrorBoundColor;
    private int mItemBackgroundColor;
    private int mItemCorner;
    /**
     * Pixel stroke produced by dp2px. It also insets each box by half a stroke and is added to the
     * measured height.
     */
    private int mStrokePxWidth;
    private int mStrokeWidth;

    /**
     * Width of one box slot including padding, recomputed in every onMeasure.
     */
    private int mEachRectLength = 0;

    /**
     * One rectangle per box, refilled on each draw instead of allocated there.
     */
    private RectF[] mRectSet;

    private OnVerificationCodeChangedListener onCodeChangedListener;

    public interface OnVerificationCodeChangedListener {
        void onInputCompleted(CharSequence seq);

        void onVerCodeChanged(CharSequence seq, int start, int before, int count);
    }

    public VerificationInputView(Context context) {
        this(context, null);
    }

    public VerificationInputView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VerificationInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);

        if (needFix()) {
            setBackgroundResource(R.drawable.bg_edit_text);
            setGravity(Gravity.CENTER);
            setPadding(20, 0, 20, 0);
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            setTextDirection(TEXT_DIRECTION_RTL);
            setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        } else {
            // The platform background and cursor are hidden because onDraw paints the boxes and
            // characters itself.
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            setCursorVisible(false);
        }

        setFocusableInTouchMode(true);
        initPaint();
        super.addTextChangedListener(this);
    }

    private void initPaint() {
        mBackgroundPaint = new Paint();
        mBoundPaint = new Paint();

        mBackgroundPaint.setColor(mItemBackgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        mBoundPaint.setStyle(Paint.Style.STROKE);
        mBoundPaint.setAntiAlias(true);
        mStrokePxWidth = dp2px(mStrokeWidth);
        mBoundPaint.setStrokeWidth(mStrokePxWidth);
        if (mIsError) {
            mBoundPaint.setColor(mErrorBoundColor);
        } else {
            mBoundPaint.setColor(mNormalBoundColor);
        }
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerCodeEditText);
        // Index 1 is the box count (4 by default) and index 6 the gap between boxes. Indexes 4, 0
        // and 2 are the normal border, error border and fill colors.
        mNumberCount = typedArray.getInteger(1, 4);
        mVerCodeMargin = (int) typedArray.getDimension(6, 0);

        mNormalBoundColor = typedArray.getColor(4, getColor(R.color.verify_bound_normal));
        mErrorBoundColor = typedArray.getColor(0, getColor(R.color.verify_bound_error));
        mItemBackgroundColor = typedArray.getColor(2, getColor(R.color.verify_item_background));

        // Index 5 is the stroke width (1 when absent), which initPaint passes through dp2px. Index
        // 3 is the corner radius, 4 dp when absent.
        mStrokeWidth = typedArray.getDimensionPixelSize(5, 1);
        mItemCorner = typedArray.getDimensionPixelSize(3, dp2px(4));
        typedArray.recycle();

        mRectSet = new RectF[mNumberCount];
        for (int i = 0; i < mNumberCount; i++) {
            mRectSet[i] = new RectF();
        }
    }

    @Override
    public final void setCursorVisible(boolean visible) {
        // Whatever value is passed, the cursor is forced off, so neither drawing mode shows one.
        super.setCursorVisible(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // Without an exact width, the view claims the full screen width.
            widthSize = getScreenWidth(getContext());
        }

        // For example, a width of 1080, a margin of 30 and 4 boxes give (1080 - 90) / 4 = 247 px
        // per box, with any remainder dropped.
        mEachRectLength = (widthSize - mVerCodeMargin * (mNumberCount - 1)) / mNumberCount;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Adding the stroke offsets the half-stroke insets in onDraw, so in this case each box
            // comes out roughly square.
            heightSize = mEachRectLength + mStrokePxWidth;
        } else {
            heightSize += mStrokePxWidth;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    private boolean isRtl() {
        // Reads the default locale, not the view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean needFix() {
        String manufacturer = Build.MANUFACTURER;
        // Applies to RTL locales on Huawei devices or Android 8.0
        return isRtl() && ("huawei".equalsIgnoreCase(manufacturer) || Build.VERSION.SDK_INT == Build.VERSION_CODES.O);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needFix()) {
            // In the fallback mode the EditText draws normally and no boxes appear.
            super.onDraw(canvas);
        } else {
            mCurrentPosition = getText().length();
            // Padding is taken off each box's width, and box i starts at i times (width + margin).
            int width = mEachRectLength - getPaddingLeft() - getPaddingRight();
            int height = getHeight();

            for (int i = 0; i < mNumberCount; i++) {
                canvas.save();
                int left = width * i + mVerCodeMargin * i;
                // The border stays inside its slot. With a stroke of 3, a width of 247 and a
                // margin of 30, box 1 spans 278 to 523.
                mRectSet[i].set(
                        left + mStrokePxWidth / 2,
                        mStrokePxWidth / 2,
                        left + width - mStrokePxWidth / 2,
                        height - mStrokePxWidth / 2
                );
                canvas.drawRoundRect(mRectSet[i], mItemCorner, mItemCorner, mBackgroundPaint);
                canvas.drawRoundRect(mRectSet[i], mItemCorner, mItemCorner, mBoundPaint);
                canvas.restore();
            }

            String string = getText().toString();
            for (int i = 0; i < string.length(); i++) {
                canvas.save();
                // In RTL, boxes fill from the right with characters taken from the end. With 4
                // boxes and two typed characters, the last character lands in box 3 and the first
                // in box 2.
                int position = isRtl() ? mNumberCount - 1 - i : i;
                int textPosition = isRtl() ? string.length() - 1 - i : i;
                // The box's horizontal center, which matches the CENTER alignment set below.
                float x = width * position + position * mVerCodeMargin + width / 2;

                TextPaint textPaint = getPaint();
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(getCurrentTextColor());

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Centers the glyph vertically. With a height of 250, top -40 and bottom 10, the
                // baseline is (250 - 10 - 40) / 2 + 40 = 140, leaving 100 px above and below.
                float baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

                canvas.drawText(String.valueOf(string.charAt(textPosition)), x, baseline, textPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mCurrentPosition = getText().length();
        this.postInvalidate();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mCurrentPosition = getText().length();
        this.postInvalidate();
        if (onCodeChangedListener != null) {
            onCodeChangedListener.onVerCodeChanged(getText(), start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mCurrentPosition = getText().length();
        this.postInvalidate();
        // Completion is reported only on the first pass that reaches the full count.
        if (getText().length() == mNumberCount) {
            if (!mIsComplete) {
                mIsComplete = true;

                if (onCodeChangedListener != null) {
                    onCodeChangedListener.onInputCompleted(getText());
                }
            }
        } else if (getText().length() > mNumberCount) {
            // Trimming to full length makes the nested call report completion, unless the code
            // was already complete.
            getText().delete(mNumberCount, getText().length());
        } else if (getText().length() < mNumberCount) {
            // Dropping below the full length re-arms completion and returns the borders to the
            // normal color, so editing after an error clears it.
            mIsComplete = false;
            setIsError(false);
        }
    }

    public void setFigures(int count) {
        mNumberCount = count;
        // The array only grows. A smaller count keeps the old array, and onDraw reads just the
        // first count entries.
        if (mNumberCount > mRectSet.length) {
            mRectSet = new RectF[mNumberCount];
            for (int i = 0; i < mNumberCount; i++) {
                mRectSet[i] = new RectF();
            }
        }
        postInvalidate();
    }

    public void setVerCodeMargin(int margin) {
        mVerCodeMargin = margin;
        postInvalidate();
    }

    public void setIsError(boolean isError) {
        mIsError = isError;
        // Recolors the border paint directly, and this is where colors given to
        // setNormalBoundColor or setErrorBoundColor reach it.
        if (mIsError) {
            mBoundPaint.setColor(mErrorBoundColor);
        } else {
            mBoundPaint.setColor(mNormalBoundColor);
        }
        postInvalidate();
    }

    public void setNormalBoundColor(int color) {
        mNormalBoundColor = color;
        postInvalidate();
    }

    public void setErrorBoundColor(int color) {
        mErrorBoundColor = color;
        postInvalidate();
    }

    public void setItemBackgroundColor(int color) {
        mItemBackgroundColor = color;
        postInvalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        postInvalidate();
    }

    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        onCodeChangedListener = listener;
    }

    private int getColor(@ColorRes int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    private int dp2px(int dpValue) {
        // The result is truncated; for example, 4 dp at density 2.75 becomes 11 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    static int getScreenWidth(Context context) {
        // Width of the default display in pixels, used by onMeasure when the width is not exact.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
