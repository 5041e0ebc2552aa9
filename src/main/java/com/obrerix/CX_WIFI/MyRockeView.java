/*
 * Draws and drives an on-screen joystick: a round base with a draggable knob, a horizontal slider
 * with left and right arrows under the base, and an optional vertical slider with up and down
 * arrows on one side. onMeasure makes the view square and sizes the knob, onSizeChanged then
 * derives the base and drag radii and the centre, onDraw paints everything and records the arrow
 * rectangles, and onTouchEvent hit-tests those rectangles before treating a touch as a knob drag.
 * The knob is kept in view pixels and converted to and from 0-255 by the knob value getters and
 * setters, while the slider values are stored directly. Arrow taps change a slider value by 2 and
 * post an int code on the EventBus default bus with the tag PlayBtnMusic. The flags bitmask adds
 * auto-centring, axis locking, hiding the vertical slider and pinning the drawn knob to one axis.
 */
package com.obrerix.CX_WIFI;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obrerix.cx_17wifi.R;

import org.simple.eventbus.EventBus;

/**
 * Touch handling depends on onDraw having run, because the arrow tap areas are the rectangles that
 * drawing last wrote.
 */
public class MyRockeView extends View {
    // 常量定义
    private static final int KNOB_RADIUS = 50;

    // 滑条控制值，0~255
    private int hBarValue;
    /**
     * Both slider values start at 128, the middle; arrow taps step them by 2 and keep them within
     * 64..192, which the draw code maps onto the two ends of the track.
     */
    private int vBarValue;
    // 滑条轨道长度
    private int hBarLength;
    /**
     * Track lengths in pixels, rewritten on every draw from the space left between the arrow
     * images.
     */
    private int vBarLength;

    /**
     * Radius in pixels of the base image, set in onSizeChanged.
     */
    private int outerRadius;
    /**
     * Half the side of the drawn knob square; starts at KNOB_RADIUS and is replaced in onMeasure
     * by a twelfth of the view side.
     */
    private int knobRadius;

    /**
     * Farthest the knob centre may sit from the centre, plus its square, kept so the touch and key
     * code can compare squared distances without a square root.
     */
    private int dragRadiusSq;
    private int dragRadius;

    /**
     * Centre of the base image and rest position of the knob.
     */
    private int centerX;
    private int centerY;

    /**
     * Knob centre in view pixels; the 0-255 knob values are derived from it on demand.
     */
    private Point knobPos;
    private Point prevKnobPos;

    private Bitmap baseBitmap;
    private Bitmap knobBitmap;
    private Bitmap upArrowBitmap;
    private Bitmap downArrowBitmap;
    private Bitmap leftArrowBitmap;
    private Bitmap rightArrowBitmap;
    private Bitmap vBarBitmap;
    private Bitmap hBarBitmap;
    private Bitmap vThumbBitmap;
    private Bitmap hThumbBitmap;

    /**
     * Written by the draw methods and read by onTouchEvent as tap areas.
     */
    private RectF upRect;
    private RectF downRect;
    private RectF leftRect;
    private RectF rightRect;

    /**
     * Read only in onSizeChanged, so a change takes effect at the next size change: true shifts
     * the centre right by half the margin, false shifts it left.
     */
    public boolean rightAligned = true;
    /**
     * True while a finger that went down on the knob area is moving it; arrow taps are ignored
     * until it lifts.
     */
    private boolean dragging = false;
    private boolean barsOnRight = true; // 滑条是否显示在右侧

    // 标志位，
    // 【1：x回零】【2：y回零】【4：x锁定】【8：y锁定】【16：隐藏垂直滑条】【32：方向键x固定在中心显示】【64：方向键y固定在中心显示】
    public int flags;
    /**
     * Every constructor casts the context to Activity, so creating the view with any other context
     * throws ClassCastException; moveKnobBy passes it to MyApp.refreshScreenOrientation.
     */
    private Activity activity;

    public MyRockeView(Context context) {
        super(context);
        this.activity = (Activity) context;
        initResources();
    }

    public MyRockeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        initResources();
    }

    public MyRockeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (Activity) context;
        initResources();
    }

    /**
     * 初始化图片资源
     */
    private void initResources() {
        // Images are decoded once and scaled into destination rectangles at draw time, so their
        // pixel sizes do not set the layout.
        baseBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.cir_back);
        knobBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.cir);
        upArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.up);
        downArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.down);
        leftArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.left);
        rightArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.right);
        // The two track images are drawn through NinePatch with their own chunk, so the track
        // stretches to whatever length the layout leaves.
        vBarBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bar_v);
        hBarBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bar_h);
        hThumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.thmb_a);
        vThumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.thmb_b);
        knobRadius = KNOB_RADIUS;

        knobPos = new Point(0,0);
        prevKnobPos = new Point(0,0);
        // Placeholder radius of 1 until onSizeChanged computes the real one, so the knob value
        // getters have a non-zero range before layout.
        dragRadiusSq = 1;
        dragRadius = 1;

        upRect = new RectF();
        downRect = new RectF();
        leftRect = new RectF();
        rightRect = new RectF();
        vBarValue = 128; // 初始值是中间
        hBarValue = 128;
    }

    /**
     * 清除拖动状态
     */
    private void clearDragging() {
        dragging = false;
    }

    // 获取方向键横坐标值， 范围为0～255
    public int getKnobXValue() {
        // The offset from the left edge of the drag range is scaled by 256 over the range width.
        // Example with dragRadius 180: the knob at the centre gives dx 180 and temp 128.0, so 128;
        // the right edge gives dx 360 and 256, clamped to 255; the left edge gives 0.
        int dx = knobPos.x - (centerX - dragRadius); // dx 的范围为 0 ~ dragRadius * 2
        float temp = (float) dx / (dragRadius * 2) * (255 + 1);
        // Rounds on the first decimal digit only, and up only when that digit is 6 to 9, so 12.55
        // gives 12 and 12.65 gives 13.
        int decimalPart = (int)(temp * 10.0f) % 10;
        int result ;
        if (decimalPart > 5) {

            result = (int)temp + 1;
        }
        else {
            result = (int)temp;
        }

        // The right edge maps to 256, and setKnobXValue(255) puts the knob one pixel farther,
        // which reads as 257, so both need this clamp.
        return (result <= 255) ? result : 255;
    }

    // 设置方向键横坐标值， 范围为0-255
    public void setKnobXValue(int xValue) {
        if (xValue < 0) {
            xValue = 0;
        }
        if (xValue > 255) {
            xValue = 255;
        }
        // Integer mapping of 0..255 to a pixel offset: with dragRadius 180, 0 gives -180, 127
        // gives 0 (which getKnobXValue reads back as 128) and 255 gives 181.
        xValue = (xValue - 127) * dragRadius / 127;
        knobPos.x = xValue + centerX;
        invalidate();
    }
    // 仿方向键，y,x : 偏移量（第三个参数未使用）
    public void moveKnobBy(int y,int x,int z) {
        // Acts only when at least one axis is locked against touch, and then writes only the
        // locked axes, so this call drives the axes that dragging leaves alone.
        if (((flags & 4) != 0) || ((flags & 8) != 0))
        {
            // Offsets are scaled by 0.8 and truncated, so an input of 1 becomes 0 and the call
            // then does nothing at all.
            x = (int)(x * 0.8);
            y = (int)(y * 0.8);
            if ((x != 0) || ( y != 0)) {
                int distanceToKeySq = x * x + y * y;
                // Dead zone: a scaled length of 8 px or less sends the locked axes back to the
                // centre, for example x 10 becomes 8 and 8 * 8 = 64. Longer offsets beyond
                // dragRadius are shortened onto the circle, keeping their direction.
                if (distanceToKeySq <= 64) {
                    x = y = 0;
                } else if (distanceToKeySq > dragRadiusSq) {
                    int distanceToKey = (int) Math.sqrt(distanceToKeySq);
                    x = x * dragRadius / distanceToKey;
                    y = y * dragRadius / distanceToKey;
                }
                // MyApp.refreshScreenOrientation is called before MyApp.screenOrientation is read
                // for the mirroring below.
                MyApp.refreshScreenOrientation(activity);
                if ((flags & 4) != 0) {
                    // In reverse landscape, the offset is mirrored about the centre.
                    if(MyApp.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        knobPos.x = centerX - x;
                    }
                    else knobPos.x = x + centerX;
                }
                if ((flags & 8) != 0) {
                    if(MyApp.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        knobPos.y = centerY - y;
                    }
                    else knobPos.y = y + centerY;
                }
                invalidate();

            }
        }
    }

    // 设置滑轮是否在右侧， 范围：false表示左，true表示右；
    public void setBarsOnRight(boolean rightAligned) {
        // Only moves the vertical slider and its arrows; the base and knob stay where they are.
        barsOnRight = rightAligned;
        invalidate();
    }
    /**
     * 获取方向键纵坐标值
     * @return 纵坐标值(0-255)
     */
    public int getKnobYValue() {
        // 计算方向键纵坐标值，范围为 0-255
        // 数学坐标系中，y轴向上为正方向，屏幕坐标系中y轴向下为正方向，所以需要用 dragRadius - (新的y值)
        // 这样计算可以转换为数学坐标系，并将范围限定在 0-(dragRadius * 2) 之间
        int dx = centerY + dragRadius - knobPos.y; // dx 的范围为 0 ~ dragRadius * 2
        // 将 dx 的范围映射到 0 ~ 255
        // 计算公式为: (dx / (dragRadius * 2)) * 256
        // 使用浮点数运算是为了提高精度，防止整数除法导致的精度丢失
        float temp = (float) dx / (dragRadius * 2) * (255 + 1);

        // 四舍五入
        // (int)temp 获取浮点数的整数部分
        // (int)(temp * 10.0f) % 10 获取第一位小数
        // 如果第一位小数大于 5，则向上取整
        int decimalPart = (int)(temp * 10.0f) % 10;
        // Example with dragRadius 180: the knob at the top of the range (centerY - 180) gives dx
        // 360 and temp 256, clamped to 255; the bottom edge gives 0 and the centre 128.
        int result ;
        if (decimalPart > 5) {
        result = (int)temp + 1;  // 向上取整
        }
        else {
        result = (int)temp;
        }

        // 防止数字超过范围
        return (result <= 255) ? result : 255;
    }

    /**
     * 设置方向键纵坐标值
     * @param yValue 纵坐标值(0-255)
     */
    public void setKnobYValue(int yValue) {
        if (yValue < 0) {
            yValue = 0;
        }
        if (yValue > 255) {
            yValue = 255;
        }
        // 计算像素位置: 255 - value 反过来使得255是向上，
        // (255 - value - 127) * dragRadius / 127 映射到像素范围的偏移量
        yValue = (255 - yValue - 127) * dragRadius / 127;
        // With dragRadius 180, 255 lands 180 px above the centre and 0 lands 181 px below it.
        knobPos.y = yValue + centerY;
        invalidate(); // 触发重绘
    }

    /**
     * 获取水平滑条值
     * @return 水平滑条值(0-255)
     */
    public int getHBarValue() {
        return hBarValue;
    }

    /**
     * 设置水平滑条值
     * @param value 水平滑条值(0-255)
     */
    public void setHBarValue(int value) {
        // Stored as given, without clamping, and shown at the next draw.
        hBarValue = value;
        invalidate(); // 触发重绘
    }

    /**
     * 获取垂直滑条值
     * @return 垂直滑条值(0-255)
     */
    public int getVBarValue() {
        return vBarValue;
    }

    /**
     * 设置垂直滑条值
     * @param value 垂直滑条值(0-255)
     */
    public void setVBarValue(int value) {
        // Stored as given, without clamping; on screen, values above 128 move the thumb up.
        vBarValue = value;
        invalidate(); // 触发重绘
    }

    /**
     * 重置方向键纵坐标
     */
    public void resetKnobY() {
        // With Y auto-centring the knob goes to the centre; otherwise to the bottom of the drag
        // range, which getKnobYValue reads as 0.
        if((flags & 2) != 0) 	knobPos.y = centerY;
        else knobPos.y = centerY + dragRadius;
        invalidate();
    }

    /**
     * 设置标志位
     * @param flags 标志位组合
     */
    public void setFlags(int flags) {
        // Auto-centred axes snap to the centre at once, but nothing is invalidated here, so the
        // move shows at the next redraw.
        this.flags = flags;
        if((this.flags & 1) != 0) knobPos.x = centerX;
        if((this.flags & 2) != 0) knobPos.y = centerY;
    }

    /**
     * 重置方向键位置
     */
    public void resetKnob() {
        knobPos.x = centerX;
        knobPos.y = centerY;
        invalidate();
    }
    // 刷新
    public void redraw() {
        invalidate();
    }

    /**
     * 绘制组件
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 画底图
        RectF rect = new RectF(
                centerX - outerRadius,
                centerY - outerRadius,
                centerX + outerRadius,
                centerY + outerRadius
        );
        // The base fills the square of side 2 * outerRadius around the centre and is drawn first
        // so the knob paints over it.
        canvas.drawBitmap(baseBitmap, null, rect, null);

        // 画方向键
        drawKnob(canvas);

        // 画水平滑条
        drawHorizontalBar(canvas);

        // 如果标志位16未设置，则绘制垂直滑条
        if ((flags & 16) == 0) {
            // With flag 16 set, upRect and downRect are not updated here, and onTouchEvent skips
            // them.
            drawVerticalBar(canvas);
        }
    }

    /**
     * 绘制方向键
     */
    private void drawKnob(Canvas canvas) {
        RectF rect = new RectF();
        // Only the drawing is pinned; knobPos keeps its real value, so both knob value getters
        // still follow the touch. If flags 32 and 64 are both set, 32 wins.
        if ((flags & 32) != 0) {
            // 如果设置了标志位32，则x固定在中心，只按y显示
            rect.set(
                    centerX - knobRadius,
                    knobPos.y - knobRadius,
                    centerX + knobRadius,
                    knobPos.y + knobRadius
            );

            canvas.drawBitmap(knobBitmap, null, rect, null);
        }
        else if ((flags & 64) != 0) {
            // 如果设置了标志位64，则y固定在中心，只按x显示
            rect.set(
                    knobPos.x - knobRadius,
                    centerY - knobRadius,
                    knobPos.x + knobRadius,
                    centerY + knobRadius
            );
            canvas.drawBitmap(knobBitmap, null, rect, null);
        }else {
            // 否则，按x和y显示
            rect.set(
                    knobPos.x - knobRadius,
                    knobPos.y - knobRadius,
                    knobPos.x + knobRadius,
                    knobPos.y + knobRadius
            );
            canvas.drawBitmap(knobBitmap, null, rect, null);

        }
    }

    /**
     * 绘制水平滑条
     */
    private void drawHorizontalBar(Canvas canvas) {
        // 箭头高度及滑块尺寸
        int arrowSize = DensityUtil.dpToPx(getContext(),18);
        // 箭头宽度
        int arrowSizeH = DensityUtil.dpToPx(getContext(),25);
        int PatchMarginH = DensityUtil.dpToPx(getContext(),2);

        int barWidth = DensityUtil.dpToPx(getContext(),14);
        // 水平滑条到底图的间隙
        int MarginV = DensityUtil.dpToPx(getContext(),5);

        // 画箭头
        leftRect.left = centerX - outerRadius;
        // The arrows sit MarginV below the base, the left one flush with the base's left edge and
        // the right one flush with its right edge.
        leftRect.top = centerY + outerRadius + MarginV;
        leftRect.right = leftRect.left + arrowSizeH;
        leftRect.bottom = leftRect.top + arrowSize;
        canvas.drawBitmap(leftArrowBitmap, null, leftRect, null);

        rightRect.left = centerX + outerRadius - arrowSizeH;
        rightRect.top = centerY + outerRadius + MarginV;
        rightRect.right = rightRect.left + arrowSizeH;
        rightRect.bottom = rightRect.top + arrowSize;
        canvas.drawBitmap(rightArrowBitmap, null, rightRect, null);

        // 绘制水平滑条
        RectF rect = new RectF();
        // The track fills the gap between the two arrows, inset by PatchMarginH on every side.
        rect.left = leftRect.right + PatchMarginH;
        rect.top = leftRect.top + PatchMarginH;
        rect.right = rightRect.left - PatchMarginH;
        rect.bottom = leftRect.bottom - PatchMarginH;

        NinePatch chunk = new NinePatch(hBarBitmap, hBarBitmap.getNinePatchChunk(), null);
        chunk.draw(canvas,rect);
        // 这里可以记录 rect.width() 的值
        hBarLength = (int) rect.width();
        // 绘制滑块
        float perPixelValue = (hBarLength - arrowSize) / 128f;
        // The thumb's offset from the track's left end is centred for 128 and moves perPixelValue
        // px per step, so 64 and 192 land on the ends. Example: a 300 px track and 36 px thumb
        // give perPixelValue 264 / 128 = 2.0625 and a centre offset of 132; value 64 gives 0 and
        // 192 gives 264.
        int Delta = hBarLength / 2 - arrowSize / 2;
        if(hBarValue < 128) {
            Delta -= (int)(perPixelValue * (128 - hBarValue));
        }
        else if(hBarValue > 128) {
            Delta += (int)(perPixelValue * (hBarValue - 128));
        }
        rect.left +=Delta;
        // Raising the thumb by PatchMarginH puts its top level with the arrows' top; it is drawn
        // as an arrowSize square.
        rect.top -=PatchMarginH;
        rect.right = rect.left + arrowSize;
        rect.bottom = rect.top + arrowSize;
        canvas.drawBitmap(hThumbBitmap,null,rect,null);
    }

    /**
     * 绘制垂直滑条
     */
    private void drawVerticalBar(Canvas canvas) {
        // 箭头宽度及滑块尺寸
        int arrowSizeW = DensityUtil.dpToPx(getContext(),20);
        // 箭头高度
        int arrowSize = DensityUtil.dpToPx(getContext(),25);
        int PatchMarginW = DensityUtil.dpToPx(getContext(),2);
        int barWidth = DensityUtil.dpToPx(getContext(),16);
        // 垂直滑条到底图的间隙
        int MarginH = DensityUtil.dpToPx(getContext(),5);

        // 根据barsOnRight确定滑条位置
        if (barsOnRight) {
            // 画箭头 - 右侧
            upRect.left = centerX + outerRadius + MarginH;
            // The up arrow is flush with the base's top and the down arrow with its bottom, both
            // MarginH to the right of the base.
            upRect.top = centerY - outerRadius;
            upRect.right = upRect.left + arrowSizeW;
            upRect.bottom = upRect.top + arrowSize;
            canvas.drawBitmap(upArrowBitmap, null, upRect, null);

            downRect.left = centerX + outerRadius + MarginH;
            downRect.bottom = centerY + outerRadius;
            downRect.right = downRect.left + arrowSizeW;
            downRect.top = downRect.bottom - arrowSize;
            canvas.drawBitmap(downArrowBitmap, null, downRect, null);

            // 绘制垂直滑条 - 右侧
            RectF rect = new RectF();
            // The track runs between the two arrows, inset by PatchMarginW, and is barWidth wide.
            rect.left = centerX + outerRadius + MarginH + PatchMarginW;
            rect.top = upRect.bottom + PatchMarginW;
            rect.right = rect.left + barWidth;
            rect.bottom = downRect.top - PatchMarginW;

            NinePatch chunk = new NinePatch(vBarBitmap, vBarBitmap.getNinePatchChunk(), null);
            chunk.draw(canvas, rect);

            vBarLength = (int)rect.height();

            // 绘制滑块
            float perPixelValue = (vBarLength - arrowSizeW) / 128f;
            // Same mapping as the horizontal thumb but reversed: values above 128 move the thumb
            // up the screen, so 192 reaches the top end and 64 the bottom end.
            int Delta = vBarLength / 2 - arrowSizeW / 2;
            if(vBarValue < 128) {
                Delta += (int)(perPixelValue * (128 - vBarValue));
            }
            else if(vBarValue > 128) {
                Delta -= (int)(perPixelValue * (vBarValue - 128));
            }

            // Shifting left by PatchMarginW lines the arrowSizeW square thumb up with the arrows'
            // left edge.
            rect.left -= PatchMarginW;
            rect.top += Delta;
            rect.right = rect.left + arrowSizeW;
            rect.bottom = rect.top + arrowSizeW;
            canvas.drawBitmap(vThumbBitmap, null, rect, null);
        } else {
            // 画箭头 - 左侧
            upRect.left = centerX - outerRadius - MarginH - arrowSizeW;
            upRect.top = centerY - outerRadius;
            upRect.right = upRect.left + arrowSizeW;
            upRect.bottom = upRect.top + arrowSize;
            canvas.drawBitmap(upArrowBitmap, null, upRect, null);

            downRect.left = centerX - outerRadius - MarginH - arrowSizeW;
            downRect.bottom = centerY + outerRadius;
            downRect.right = downRect.left + arrowSizeW;
            downRect.top = downRect.bottom - arrowSize;
            canvas.drawBitmap(downArrowBitmap, null, downRect, null);

            // 绘制垂直滑条 - 左侧
            RectF rect = new RectF();
            // The track is barWidth wide with its right edge PatchMarginW inside the arrows' right
            // edge.
            rect.left = centerX - outerRadius - MarginH - PatchMarginW - barWidth;
            rect.top = upRect.bottom + PatchMarginW;
            rect.right = rect.left + barWidth;
            rect.bottom = downRect.top - PatchMarginW;

            NinePatch chunk = new NinePatch(vBarBitmap, vBarBitmap.getNinePatchChunk(), null);
            chunk.draw(canvas, rect);

            vBarLength = (int)rect.height();

            // 绘制滑块
            float perPixelValue = (vBarLength - arrowSizeW) / 128f;
            int Delta = vBarLength / 2 - arrowSizeW / 2;
            if(vBarValue < 128) {
                Delta += (int)(perPixelValue * (128 - vBarValue));
            }
            else if(vBarValue > 128) {
                Delta -= (int)(perPixelValue * (vBarValue - 128));
            }

            rect.left -= PatchMarginW;
            rect.top += Delta;
            rect.right = rect.left + arrowSizeW;
            rect.bottom = rect.top + arrowSizeW;
            canvas.drawBitmap(vThumbBitmap, null, rect, null);
        }
    }


    /**
     * 测量宽高：确保宽高相等（正方形）
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used; the measure modes are ignored.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 取宽高中较小的作为边长
        int size = Math.min(widthSize, heightSize);

        // 方向键半径取边长的1/12，宽高一致
        knobRadius = size / 12;
        // knobRadius is set here, before onSizeChanged subtracts it to derive dragRadius.
        setMeasuredDimension(size, size);
    }

    /**
     * 尺寸变化时初始化紧凑布局
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int margin = DensityUtil.dpToPx(getContext(),30);
        // Leaves a 30 dp margin on each side of the smaller dimension, then halves to get the
        // radius.
        outerRadius = (w<h?w:h) - margin * 2;
        outerRadius /= 2;

        // dragRadius is 10 px less than outerRadius - knobRadius. Touches up to dragRadius are used
        // as they are; farther ones are pulled in to it. Example: a 600 px square view at 2x
        // density gives margin = 60, outerRadius = (600 - 120) / 2 = 240, knobRadius = 600 / 12
        // = 50, so dragRadius is 180 and the square is 180² = 32400.
        dragRadius = outerRadius - knobRadius - 10;
        dragRadiusSq = dragRadius * dragRadius;

        // The centre is offset horizontally by half the margin, and the knob is put back on it
        // whenever the size changes.
        int edge = margin / 2;
        centerX = edge + w / 2;
        if(!rightAligned) {
            centerX = w / 2 - edge;
        }
        centerY = h / 2;

        knobPos.x = centerX;
        knobPos.y = centerY;
    }

    /**
     * 处理触摸事件
     *  处理拖动
     *  *处理锁定
     *  *处理自动回中
     *  *处理点击箭头键
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are tested in a fixed order, up, down, left, right, and the knob is handled only
        // when none matches; each tap area is its arrow rectangle shrunk by 5 px per side.
        RectF rect = new RectF();

        // 箭头区域向内收缩5像素作为点击范围
        rect.set(upRect);
        rect.inset(5, 5);

        // 获取触摸事件类型
        int action = event.getAction();
        // 获取触摸点坐标
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Arrows ignore touches while a knob drag is in progress, and up/down are inactive while
        // flag 16 hides the vertical slider.
        if (rect.contains(x, y) && !dragging && (flags & 16) == 0) {

            switch (action) {
                // Down and move over an arrow only fall through to return true so the gesture
                // keeps coming here; the step happens on release.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Example: 126 + 2 = 128 posts 0x81; at 192 a further tap stays at 192 and
                    // posts 0x80 again. The low bit marks landing exactly on the middle.
                    vBarValue += 2;
                    if (vBarValue > 192) {
                        vBarValue = 192;
                    }

                    int type = vBarValue == 128 ? 0x81 : 0x80;
                    EventBus.getDefault().post(type, "PlayBtnMusic");
                    clearDragging();
                    invalidate();
                    break;
                }
            }
        } else {
            // 箭头区域向内收缩5像素作为点击范围
            rect.set(downRect);
            rect.inset(5, 5);

            if (rect.contains(x, y) && !dragging && (flags & 16) == 0) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:{

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Floor of 64; the posted code is 0x71 when the value lands on 128, else
                        // 0x70.
                        vBarValue -= 2;
                        if (vBarValue < 64) {
                            vBarValue = 64;
                        }

                        int type = vBarValue == 128 ? 0x71 : 0x70;
                        EventBus.getDefault().post(type, "PlayBtnMusic");
                        clearDragging();
                        invalidate();
                        break;
                    }
                }
            } else {


                rect.set(leftRect);
                rect.inset(5, 5);

                if (rect.contains(x, y) && !dragging) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:{

                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The left arrow lowers the horizontal value to a floor of 64, posting
                            // 0x91 on landing at 128, else 0x90.
                            hBarValue -= 2;
                            if (hBarValue < 64) {
                                hBarValue = 64;
                            }

                            int type = hBarValue == 128 ? 0x91 : 0x90;
                            EventBus.getDefault().post(type, "PlayBtnMusic");
                            clearDragging();
                            invalidate();
                            break;
                        }
                    }
                } else {
                    rect.set(rightRect);
                    rect.inset(5, 5);

                    if (rect.contains(x, y) && !dragging) {
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:{

                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                hBarValue += 2;
                                if (hBarValue > 192) {
                                    hBarValue = 192;
                                }
                                int type = hBarValue == 128 ? 0xA1 : 0xA0;
                                // With the vertical slider hidden, the right-arrow code is offset
                                // by 0x1000, so 0xA0 becomes 0x10A0.
                                if((flags & 16) != 0){
                                   type += 0x1000;
                                }
                                EventBus.getDefault().post(type, "PlayBtnMusic");
                                clearDragging();
                                invalidate();
                                break;
                            }
                        }
                    }else{
                        // Touch offsets from the centre, used for the circle test and the clamp
                        // below.
                        int dx = x - centerX;
                        int dy = y - centerY;

                        // 方向键拖动范围
                        RectF dragBounds = new RectF(centerX - dragRadius, centerY - dragRadius,
                                centerX + dragRadius, centerY + dragRadius);

                        // 计算触摸点到中心距离平方
                        int distanceToKeySq = dx * dx + dy * dy;

                        // 保存当前方向键位置
                        prevKnobPos.x = knobPos.x;
                        prevKnobPos.y = knobPos.y;

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // 只有在没有同时锁定X和Y轴的情况下才处理按下事件
                                dragging = false;
                                // Down starts a drag only inside the square drag bounds with at
                                // least one axis free, then falls through to move, which also sets
                                // dragging for any touch inside the bounds.
                                if (dragBounds.contains(x, y)) {
                                    if ((flags & 4) == 0 || (flags & 8) == 0) {
                                        dragging = true;
                                    }
                                }
                                // 按下时同样更新方向键位置，继续执行移动处理
                            case MotionEvent.ACTION_MOVE:
                                // 处理移动事件
                                if (dragging || dragBounds.contains(x, y)) {
                                    // dragBounds is a square, so a touch in its corners also
                                    // starts a drag and is then pulled onto the circle below.
                                    dragging = true;

                                    // 如果触摸点在拖动范围内
                                    if (distanceToKeySq <= dragRadiusSq) {
                                        // 控制X轴（未锁定时）
                                        if ((flags & 4) == 0) {
                                            knobPos.x = x;
                                        }
                                        // 控制Y轴（未锁定时）
                                        if ((flags & 8) == 0) {
                                            knobPos.y = y;
                                        }
                                    } else {
                                        // 如果触摸点在拖动范围外，将其限制在边界上
                                        // 计算实际距离
                                        int distanceToKey = (int) Math.sqrt(distanceToKeySq);
                                        // 计算缩放比例，使点保持在圆边界上
                                        x = dx * dragRadius / distanceToKey;
                                        // Example with dragRadius 180: a touch at dx 300, dy 400
                                        // is 500 px out, so the knob goes to the centre plus (108,
                                        // 144), pointing the same way.
                                        y = dy * dragRadius / distanceToKey;

                                        // 设置坐标（根据锁定状态）
                                        if ((flags & 4) == 0) knobPos.x = x + centerX;
                                        if ((flags & 8) == 0) knobPos.y = y + centerY;
                                    }
                                    invalidate(); // 触发重绘
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Release ends the drag; auto-centring applies only to axes not
                                // locked, so a locked axis keeps the position set by moveKnobBy.
                                dragging = false;

                                // 如果设置了标志位1且未锁定X轴，则重置X坐标
                                if (((flags & 1) != 0) & ((flags & 4) == 0)) {
                                    knobPos.x = centerX;
                                }
                                // 如果设置了标志位2且未锁定Y轴，则重置Y坐标
                                if (((flags & 2) != 0) & ((flags & 8) == 0)) {
                                    knobPos.y = centerY;
                                }
                                invalidate(); // 触发重绘
                                return true;

                            default:
                                break;
                        }
                    }

                }
            }
        }
        // Every event is reported as handled, including ones that hit nothing, so this view keeps
        // receiving the rest of each gesture.
        return true;
    }
}
