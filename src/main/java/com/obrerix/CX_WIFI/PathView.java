/*
 * Records a freehand touch path and replays it. Touch moves add points, and large gaps are filled
 * with evenly spaced points so that consecutive points are about 10dp apart. onDraw strokes a
 * smoothed curve through the points. On release, replay moves a dot along the path, using an
 * AnimatorSet on Lollipop and later or a ValueAnimator otherwise. A Handler ticker steps
 * pointIndex through the same list every 100 ms and updates directionX and directionY. The points
 * list, running, mode and pointIndex are shared by the touch handlers, both animators' listeners
 * and the ticker, all on the thread that created the view.
 */
package com.obrerix.CX_WIFI;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrerix.cx_17wifi.R;

import java.util.ArrayList;

/**
 * Freehand path widget: touch input records points, a 20dp dot replays along them, and the
 * direction of each step is published through directionY and directionX. Points are kept in view
 * coordinates.
 */
public class PathView extends LinearLayout {
    private Path path;
    private Paint paint;
    private boolean drawing = false;
    private PathMeasure pathMeasure;
    /**
     * Holds the x and y written by pathMeasure.getPosTan during the fallback ValueAnimator; onDraw
     * reads it only while drawing is true.
     */
    float[] position;
    private ImageView dot;
    /**
     * True from an animation's start until it ends or is cancelled, and also cleared by
     * advancePoint once the ticker passes the last point.
     */
    public  boolean running = false;
    private Bitmap icon;
    AnimatorSet pathSet;
    ValueAnimator pathAnimator;
    ArrayList<PointF> points;
    /**
     * Half the 20dp dot size. animatePathSet subtracts it so that the dot's top-left corner is
     * placed with its centre on each point.
     */
    private float dotRadius;

    /**
     * Index of the next point the ticker will process; replay sets it back to 0.
     */
    private int pointIndex;
    /**
     * Both directions rest at 128 and move by at most 96 either way, so they stay within 32..224.
     */
    public int directionY;
    public int directionX;

    /**
     * 0 lets an animation's end callback clear the points. 1 is set just before a forced cancel,
     * because cancel also fires onAnimationEnd and would otherwise wipe the points that the
     * restart is about to replay.
     */
    private int mode = 0;
    public PathView(Context context) {
        super(context);
        init();
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dotRadius = DensityUtil.dpToPxFloat(getContext(), 20) / 2.0f;
        directionY = 128;
        directionX = 128;
        pathAnimator = null;

        icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.path);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 7));
        paint.setColor(Color.RED);
        points = new ArrayList<>();
        path.reset();
        position = new float[2];
        drawing = false;

        dot = new ImageView(getContext());
        dot.setImageResource(R.mipmap.path);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 20), DensityUtil.dpToPx(getContext(), 20));
        this.addView(dot, params);

        dot.setVisibility(INVISIBLE);

        pathSet = new AnimatorSet();
        // animatePathSet copies this listener with getListeners().get(0) into every new set, so it
        // must stay the first listener added to pathSet.
        pathSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dot.setVisibility(VISIBLE);
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideDot();

                running = false;
                if(mode == 0) {
                    points.clear();
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideDot();
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        pathAnimator = new ValueAnimator();
        // pathMeasure must be assigned before this animator starts; animatePath does that before
        // calling start.
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Writes the point lying value pixels along the measured path into position. The
                // tangent is passed as null because only the position is needed.
                pathMeasure.getPosTan(value, position, null);
                postInvalidate();
            }
        });

        pathAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("qijian", "animation start");
                drawing = true;
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("qijian", "animation end");
                drawing = false;
                running = false;
                if(mode == 0) {
                    points.clear();
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("qijian", "animation cancel");
                drawing = false;
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("qijian", "animation repeat");
            }
        });
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * The touch-down point is truncated to whole pixels and replaces every earlier point. The dot
     * is hidden so that a replay still in progress is not shown over the new stroke.
     */
    private void startPath(MotionEvent e) {
        dot.setVisibility(INVISIBLE);
        points.clear();
        drawing = false;

        PointF p = new PointF();

        int x = (int)e.getX();
        int y = (int)e.getY();

        p.x = x;
        p.y = y;

        points.add(p);

        invalidate();
    }

    /**
     * Called on every move and once more on release, so the last point pressed is always
     * considered.
     */
    private void addPoint(MotionEvent e) {
        PointF p = new PointF();

        float x = e.getX();
        float y = e.getY();

        p.x = x;
        p.y = y;

        if(points.size() > 0) {
            PointF last = points.get(points.size() - 1);
            float dx = p.x - last.x;
            float dy = p.y - last.y;
            float dist = (float)Math.sqrt(dx*dx + dy*dy);
            float minDist = DensityUtil.dpToPx(this.getContext(), 10);

            // Moves shorter than minDist add nothing. The stored last point therefore only
            // advances once the finger has travelled at least 10dp from it.
            if(dist < minDist) {
                return;
            }

            // fill the gap with evenly spaced points along the segment
            int pointCount = (int)(dist / minDist);
            if(pointCount > 1) {
                float stepX = dx / pointCount;

                for(int i = 0; i < pointCount - 1; i++) {
                    PointF midp = new PointF();
                    midp.x = (int)(last.x + stepX * (i+1));

                    // A vertical move would divide by zero in the slope, so that case steps y
                    // directly by dy/pointCount instead.
                    if(dx != 0) {
                        float slope = dy / dx;
                        midp.y = (int) (last.y + stepX * (i + 1) * slope);
                    } else {
                        midp.y = (int) (last.y + dy / pointCount * (i + 1));
                    }

                    points.add(midp);
                }

                points.add(p);
            } else
                points.add(p);

        } else {
            points.add(p);
        }

        invalidate();
    }


    /**
     * Adds the release point and then restarts playback from the first point.
     */
    private void finishPath(MotionEvent e) {
        addPoint(e);
        replay(0);
    }

    private void hideDot() {
        dot.setVisibility(INVISIBLE);
    }

    /**
     * Fallback replay used below Lollipop. It builds the same smoothed curve as onDraw and
     * measures it. The animator then runs from 0 to the path length over 100 ms per point,
     * matching the ticker period so that the direction values follow the dot.
     */
    private void animatePath() {
        drawing = false;
        mode = 0;

        Path pathTmp = new Path();
        pathTmp.reset();

        PointF curve = new PointF();
        for(int i=0; i<points.size(); ++i) {
            PointF p = points.get(i);
            if(i == 0) {
                pathTmp.moveTo(p.x, p.y);
            } else {
                PointF n = points.get(i-1);
                curve.x = (n.x + p.x) / 2;
                curve.y = (n.y + p.y) / 2;

                pathTmp.quadTo(curve.x, curve.y, p.x, p.y);
            }
        }

        // pathMeasure is assigned before the early return, so the update listener never sees a
        // stale measure from an earlier stroke.
        pathMeasure = new PathMeasure(pathTmp, false);

        int nLen = points.size();

        // One point or none gives a zero-length path, so nothing is animated and the ticker is not
        // started.
        if(nLen <= 1) {
            running = false;
            return;
        }

        pathAnimator.setFloatValues(0, pathMeasure.getLength());
        pathAnimator.setDuration(nLen * 100L);
        pathAnimator.setInterpolator(new LinearInterpolator());
        pathAnimator.start();

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(ticker, 100);
    }


    /**
     * Replay used on Lollipop and later. It moves the dot ImageView's x and y along a path shifted
     * by dotRadius. Each step draws a line to the midpoint and then a quadTo whose control point
     * equals its start point, so every segment is effectively straight.
     */
    private void animatePathSet() {
        mode = 0;

        Path pathTmp = new Path();
        PointF p;
        PointF n;
        PointF curve = new PointF();

        int nLen = points.size();

        Log.v("ddd  ", "nLen = " + nLen);

        if(nLen > 1) {

            for (int i = 0; i < points.size(); ++i) {
                p = points.get(i);
                float px = p.x - dotRadius;
                float py = p.y - dotRadius;

                if (i == 0) {
                    pathTmp.moveTo(px, py);
                } else {
                    n = points.get(i - 1);

                    curve.x = (p.x + n.x) / 2;
                    curve.y = (p.y + n.y) / 2;
                    float cx = curve.x - dotRadius;
                    float cy = curve.y - dotRadius;

                    pathTmp.lineTo(cx, cy);

                    pathTmp.quadTo(cx, cy, px, py);
                }
            }

            ObjectAnimator animatorPath = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // ObjectAnimator.ofFloat with two property names and a Path exists only from API
                // 21, hence the version check.
                animatorPath = ObjectAnimator.ofFloat(dot, "x", "y", pathTmp);
            }

            // A set keeps every animator it was given, so each replay plays in a new set that
            // carries the same listener.
            Animator.AnimatorListener listener = pathSet.getListeners().get(0);
            pathSet = new AnimatorSet();
            pathSet.addListener(listener);
            pathSet.playTogether(animatorPath);
            // 100 ms per point, the same period the ticker uses to advance pointIndex.
            int duration = points.size() * 100;
            pathSet.setInterpolator(new LinearInterpolator());
            pathSet.setDuration(duration);
            pathSet.start();

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(ticker, 100);
        }
    }

    /**
     * Cancels whichever animator replay uses on this API level, stops the ticker and empties the
     * points, so the view is blank and idle afterwards.
     */
    public void reset() {
        mode = 0;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathSet.cancel();
        } else {
            if(pathAnimator != null) {
                pathAnimator.cancel();
            }
        }

        running = false;
        handler.removeCallbacksAndMessages(null);
        points.clear();
        invalidate();
    }

    /**
     * Created when the view is constructed, so the ticker runs on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * Reposts itself every 100 ms until advancePoint reports that the last point has been reached.
     */
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if(advancePoint()) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Turns the step from point pointIndex-1 to point pointIndex into direction values. At index 0
     * there is no previous point, so the values are left unchanged. Returns false, and clears
     * running, once the index reaches the end of the list.
     */
    private boolean advancePoint() {
        if(pointIndex >= points.size()) {
            running = false;
            return false;
        } else {
            if(pointIndex > 0) {
                PointF p = points.get(pointIndex);
                PointF n = points.get(pointIndex-1);
                // Truncated to int, so a horizontal change under one pixel counts as no change.
                int dx = (int)(p.x-n.x);
                // Negated because screen y grows downward, so a positive dy means moving up.
                int dy = -(int)(p.y-n.y);
                if(dx != 0) {
                    // Example: dx 10, dy 10 give 45°. Both parts are then (int)(0.707*96) = 67, so
                    // directionX = directionY = 195.
                    float angle = (float) Math.atan2(dy, dx);
                    int yPart = (int) (Math.abs(Math.sin(angle)) * 96);
                    int xPart = (int) (Math.abs(Math.cos(angle)) * 96);
                    if (dx > 0) {
                        directionX = 128 + xPart;
                        if (dy > 0) {
                            directionY = 128 + yPart;
                        } else if (dy < 0) {
                            directionY = 128 - yPart;
                        } else {
                            directionY = 128;
                        }
                    } else if (dx < 0) {
                        directionX = 128 - xPart;
                        if (dy > 0) {
                            directionY = 128 + yPart;
                        } else if (dy < 0) {
                            directionY = 128 - yPart;
                        } else {
                            directionY = 128;
                        }
                    } else {
                        directionX = 128;
                        if (dy > 0) {
                            directionY = 128 + yPart;
                        } else if (dy < 0) {
                            directionY = 128 - yPart;
                        } else {
                            directionY = 128;
                        }
                    }
                } else {
                    directionX = 128;
                    if (dy > 0) {
                        directionY = 128 + 96;
                    } else if (dy < 0) {
                        directionY = 128 - 96;
                    } else {
                        directionY = 128;
                    }
                }
            }

            pointIndex++;

            if(pointIndex >= points.size()) {
                running = false;
                return false;
            }

            return true;
        }
    }

    /**
     * If the fallback animator is still running, its end callback must not clear the points, so
     * mode is set to 1 before the cancel. The new run starts 20 ms later.
     */
    public void playPath(long startTime) {
        drawing = false;

        if(pathAnimator.isRunning()) {
            // force stop
            mode = 1;
            pathAnimator.cancel();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // force restart
                    animatePath();
                }
            }, 20);

        } else {
            animatePath();
        }
    }

    public void clear() {
        drawing = false;
        path.reset();
        points.clear();
        invalidate();
    }

    /**
     * Same forced-restart sequence as playPath, but for the AnimatorSet used on Lollipop and
     * later.
     */
    public void playPathSet(long startTime) {
        if(pathSet.isRunning()) {
            // force stop
            mode = 1;
            pathSet.cancel();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // force restart
                    animatePathSet();
                }
            }, 20);

        } else {
            animatePathSet();
        }
    }

    /**
     * Resets the ticker's index and removes any pending tick before the chosen animation reposts a
     * new one.
     */
    public void replay(long time) {
        pointIndex = 0;
        handler.removeCallbacksAndMessages(null);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playPathSet(0);
        } else {
            playPath(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the whole canvas to transparent before each redraw.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // At least two points are needed to form a segment, so a single tap draws nothing.
        if(points.size() > 1) {
            path.reset();
            PointF curve = new PointF();

            for(int i=0; i<points.size(); ++i) {
                PointF p = points.get(i);
                if(i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    PointF n = points.get(i-1);
                    curve.x = (n.x + p.x) / 2;
                    curve.y = (n.y + p.y) / 2;

                    path.quadTo(curve.x, curve.y, p.x, p.y);
                }
            }

            canvas.drawPath(path, paint);

            // drawing is true only while the fallback ValueAnimator runs; the ImageView dot used
            // on Lollipop and later draws itself.
            if(drawing) {
                RectF r = new RectF(position[0] - dotRadius, position[1] - dotRadius, position[0] + dotRadius, position[1] + dotRadius);
                canvas.drawBitmap(icon, null, r, null);
            }
        }
    }

    /**
     * Returning true keeps MOVE and UP events coming after DOWN. DOWN starts a new stroke, MOVE
     * extends it, and UP adds the final point and starts the replay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (MotionEvent.ACTION_UP == action) {
            finishPath(event);
        }
        if (MotionEvent.ACTION_MOVE == action) {
            addPoint(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            startPath(event);
        }
        return true;
    }

}
