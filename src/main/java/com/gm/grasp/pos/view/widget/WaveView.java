/*
 * Draws a looping loading animation inside a circle centred in the view: a background fill, a
 * sine-shaped water surface that rises from bottom to top and restarts, and an optional icon on
 * top. Each frame is computed from the time since startRepeatAnim, not from stored progress. While
 * repeating, onDraw requests the next frame itself. The colour and icon setters only redraw, so
 * they can be called before or after the animation starts.
 */
package com.gm.grasp.pos.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 加载动画：圆形区域内水波由下往上涨满，循环播放，中间画一个图标
 */
public class WaveView extends View {

    /**
     * 水位从底部涨到顶部所用时间(ms)
     */
    private static final long RISE_DURATION = 2000;
    /**
     * 波形横向移动一个波长所用时间(ms)
     */
    private static final long WAVE_DURATION = 1000;

    private Paint mBgPaint;
    private Paint mWavePaint;
    private Path mClipPath = new Path();
    private Path mWavePath = new Path();
    private Drawable mCenterDrawable;
    private boolean isRepeating = false;
    private long mStartTime;

    public WaveView(Context context) {
        super(context);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.FILL);
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setStyle(Paint.Style.FILL);
    }

    public void setWaveColor(int color) {
        mWavePaint.setColor(color);
        invalidate();
    }

    public void setWaveBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setCenterDrawableResId(int resId) {
        mCenterDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * 开始循环播放；view 显示在窗口上时才会重绘
     */
    public void startRepeatAnim() {
        isRepeating = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;

        // Before startRepeatAnim, elapsed is 0, so the view draws a still wave resting at the
        // bottom of the circle.
        long elapsed = isRepeating ? SystemClock.uptimeMillis() - mStartTime : 0;
        // 水位所占比例 0~1
        float level = (elapsed % RISE_DURATION) / (float) RISE_DURATION;
        // 波形的相位偏移 0~2π
        double phase = (elapsed % WAVE_DURATION) / (double) WAVE_DURATION * 2 * Math.PI;

        canvas.save();
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        canvas.drawCircle(cx, cy, radius, mBgPaint);

        float top = cy + radius;
        // waterY moves from the circle's bottom at level 0 to its top at level 1. For example,
        // radius 50 and level 0.5 give cy + 50 - 50, which is the centre.
        float waterY = top - level * 2 * radius;
        float amplitude = radius / 8;
        float left = cx - radius;
        // One full sine period spans the diameter, so the surface shows exactly one crest and one
        // trough.
        float waveLength = 2 * radius;
        mWavePath.reset();
        mWavePath.moveTo(left, top);
        for (float x = left; x <= cx + radius; x += 2) {
            float y = waterY + amplitude * (float) Math.sin((x - left) / waveLength * 2 * Math.PI + phase);
            mWavePath.lineTo(x, y);
        }
        mWavePath.lineTo(cx + radius, top);
        mWavePath.close();
        canvas.drawPath(mWavePath, mWavePaint);
        canvas.restore();

        if (mCenterDrawable != null) {
            // The icon box measures 1.2 times the radius on a side; radius 50 gives a 60 by 60
            // square around the centre.
            int half = (int) (radius * 0.6f);
            mCenterDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            mCenterDrawable.draw(canvas);
        }

        if (isRepeating) {
            // Schedules another onDraw for the next display frame, which keeps the loop going.
            // Nothing here ever sets isRepeating back to false.
            postInvalidateOnAnimation();
        }
    }
}
