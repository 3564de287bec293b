/*
 * Scrolls a row of item views horizontally, one pixel per step, as a one-pass marquee. Items are
 * appended to an inflated LinearLayout with addViewInQueue, which also adds up their widths.
 * startScroll then posts this view as a Runnable. Each run() call moves the inner layout, advances
 * currentX and re-posts itself until the offset passes the total width. At that point stopScroll
 * cancels the loop and hides the view.
 */
package com.dallevex.niko.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dallevex.niko.NiMoApplication;
import com.dallevex.niko.R;

import huya.com.libcommon.utils.CommonUtil;

/**
 * 跑马灯效果
 * 使用前添加视图并设置滚动速度
 */
public class CustomMarqueeView extends HorizontalScrollView implements Runnable {

    /**
     * Divides 50 ms with integer division in run(): 10 gives a 5 ms delay, 20 gives 2 ms, and any
     * value above 50 gives 0.
     */
    private int scrollSpeed = 10; // default value
    private int currentX; //当前滚动的距离
    private LinearLayout mainLayout; // 主View
    /**
     * Read once at construction, so the start offset in startScroll does not follow later rotation
     * or resizing.
     */
    private int screenWidth;
    private int viewWidth;
    private Context context;

    public CustomMarqueeView(Context context) {
        this(context, null);
    }

    public CustomMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * 初始化视图
     */
    void initView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = CommonUtil.getScreenWidth(NiMoApplication.getContext());
        mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_marquee_view, null);
        addView(mainLayout);
    }

    /**
     * 添加视图到队列
     */
    public void addViewInQueue(View itemView) {
        //添加视图到队列中,每个view之间没有间隙
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        itemView.setLayoutParams(params);
        mainLayout.addView(itemView);
        //计算视图的宽度
        itemView.measure(0, 0);
        // measure(0, 0) measures with UNSPECIFIED specs. viewWidth holds the summed width of all
        // added items, which is what ends the run in run().
        viewWidth += itemView.getMeasuredWidth();
    }

    public void startScroll() {
        // Clearing pending callbacks first keeps a second call from running two loops at once.
        removeCallbacks(this); //防止重复调用
        // A negative scroll offset shifts the content right. Example: with a 1080 px screen the
        // loop starts at -2160 and needs 2160 steps before the content reaches its own left edge.
        currentX = -(screenWidth + screenWidth); //从屏幕右侧开始滚动
        post(this);
    }

    public void stopScroll() {
        removeCallbacks(this);
        // Hiding the view ends the marquee for good; startScroll does not restore visibility.
        setVisibility(View.GONE);
        destroyDrawingCache();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false swallows no gestures, so touches never drive the scroll by hand.
        return false;
    }


    // 设置滚动速度，数字越大，速度越快
    public void setScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    // 滚动
    @Override
    public void run() {
        // 每次滚动一个像素
        mainLayout.scrollTo(currentX, 0);
        // One pixel per call, so the scroll speed comes only from the delay between posts.
        currentX++;

        if (currentX > viewWidth+100) {
            // 滚完一遍，停止滚动
            stopScroll();
            return;
        }
        postDelayed(this, 50 / scrollSpeed);
    }

}
