/*
 * Shows a bitmap dimmed, with a crop window over it drawn at full opacity. Dragging moves the
 * window, and getCroppedBitmap copies the pixels under it and scales them to the default crop
 * width. New images all pass through setImage. setImage recycles the previous bitmap, fits the new
 * one to the view unless told not to, and sets imageRect.right to 0. A zero right edge is the
 * shared signal that the next draw must re-centre the image and the crop window; onSizeChanged
 * sets it too. Touches go from onTouch to a GestureDetector, whose onDown and onScroll move
 * cropRect and keep it inside the image through clampCropRect.
 */
package com.wellarel.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellarel.util.AppUtils;
import com.wellarel.util.BitmapUtil;
import android.graphics.Point;

/**
 * <pre>
 * 一个图片控件，可以移动图像来设定矩形剪切区域，然后截取该区域的内容并缩放到指定大小。
 * 默认的剪切区域大小为(94, 94)。
 * </pre>
 */
public class MoveClipImage extends View implements //
                                GestureDetector.OnGestureListener, // 
                                View.OnTouchListener {

    /**
     * This is the bitmap's position in view coordinates. A right edge of 0 means the position has
     * not yet been computed for the current image or size.
     */
    private Rect imageRect = new Rect(0, 0, 0, 0);
    private Bitmap bitmap = null;
    private Rect tempRect = new Rect();
    
    /**
     * When false, dragging and resizing do nothing and getCroppedBitmap returns null.
     */
    public boolean cropEnabled = true;

    // 当前剪切区域大小
    private Point cropSize = new Point(94, 94);
    // 默认剪切区域大小
    private Point defaultCropSize = new Point(94, 94);
    
    /**
     * The crop window uses the same view coordinates as imageRect, so the two can be compared and
     * offset directly.
     */
    private Rect cropRect = new Rect(0, 0, 94, 94);
    private Paint paint = new Paint();

    // 在可视区域中可移动的最大范围
    public int scrollRange = 0;

    // 旋转角度
    private int rotation = 0;
    /**
     * The matrix is created on first rotation, reused after that, and reset after each use.
     */
    private Matrix rotateMatrix = null;

    /**
     * 
     * @param context Context
     * @param attrs AttributeSet
     */
    public MoveClipImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
        // This detector receives every touch through onTouch and calls back into this view's
        // gesture methods.
        gestureDetector = new GestureDetector(this);
    }

    /**
     * 绘制控件。
     */
    @Override
    public void draw(Canvas canvas) {
        // 不调用父类的draw，只绘制半透明的原图和剪切区域内的图像
        if (BitmapUtil.isInvalid(bitmap) == true) {
            // super.draw is never called, so without a valid bitmap the view draws nothing at all.
            return;
        }

        // 如果图片区域已被重置，则重新计算大小等信息
        if (imageRect.right == 0) {
            // The image is centred horizontally. For example, view width 480 and bitmap width 400
            // give left 40 and right 440. If the bitmap is taller than the view, t is negative, so
            // top becomes 0 and bottom becomes the view height.
            imageRect.left = (getWidth() - bitmap.getWidth()) / 2;
            imageRect.right = imageRect.left + bitmap.getWidth();

            final int t = (getHeight() - bitmap.getHeight()) / 2;
            imageRect.top = t > 0 ? t : 0;
            imageRect.bottom = t > 0 ? (imageRect.top + bitmap.getHeight())
                : getHeight();

            // 将剪切区域居中
            int xx = (imageRect.right - cropSize.x) / 2;
            if (xx < imageRect.left) {
                cropRect.left = imageRect.left;
            }
            else {
                cropRect.left = xx;
            }
            cropRect.right = cropRect.left + cropSize.x;
            int yy = (imageRect.bottom - cropSize.y) / 2;
            if (yy < imageRect.top) {
                cropRect.top = imageRect.top;
            }
            else {
                cropRect.top = yy;
            }
            cropRect.bottom = cropRect.top + cropSize.y;
        }

        // 绘制原始图片
        paint.setAlpha(140);
        canvas.drawBitmap(bitmap, imageRect.left, imageRect.top, paint);

        // 绘制剪切出来的图片
        canvas.save();
        // The clip is undone by the restore below, so it does not affect later drawing.
        canvas.clipRect(cropRect);
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap, imageRect.left, imageRect.top, paint);

        canvas.restore();
    }
    
    // 设置Bitmap
    private void setImage(Bitmap bmp, boolean enableCrop, boolean noFit) {
        if (bmp == null) {
            return;
        }

        // reset
        imageRect.right = 0;
        // A fresh copy is needed because adjustCropSize changes cropSize's fields. Sharing the
        // object would change defaultCropSize too.
        cropSize = new Point(defaultCropSize);

        // The previous bitmap is recycled before it is replaced, so it must not be used elsewhere
        // after this call.
        if (!BitmapUtil.isInvalid(this.bitmap)) {
            BitmapUtil.recycleBitmap(this.bitmap);
        }
        
        // An invalid bitmap leaves the view empty and turns cropping off. draw then returns early.
        if (BitmapUtil.isInvalid(bmp)) {
            this.bitmap = null;
            cropEnabled = false;
            
        }
        else {
            if (noFit == true) {
                this.bitmap = bmp;
            }
            else {
                // Scaled to the view's current size. rotate and setImagePath pass noFit true, so
                // their bitmaps are used as given.
                this.bitmap = BitmapUtil.fitBitmap(new Point(getWidth(), getHeight()),
                    bmp, true);
            }

            if (enableCrop) {
                cropEnabled = true;
            }
            else {
                cropEnabled = false;
            }

            // For example, bitmap width 400 and crop width 94 give 306. A bitmap no wider than the
            // crop gives 0, and adjustCropSize then refuses to resize.
            scrollRange = this.bitmap.getWidth() - cropSize.x;
            if (scrollRange <= 0) {
                scrollRange = 0;
            }
        }

        invalidate();
    }

    public final void setBitmap(Bitmap bmp) {
        setImage(bmp, true, false);
    }

    /*
     * 旋转图片。
     */
    public final void rotate(boolean counterClockwise) {
        if (BitmapUtil.isInvalid(bitmap)) {
            return;
        }

        // Each call turns the current bitmap by a fixed 90 degrees from where it is now. The angle
        // is not added up across calls.
        if (counterClockwise) {
            rotation = -90;
        }
        else {
            rotation = 90;
        }

        if (rotateMatrix == null) {
            rotateMatrix = new Matrix();
        }

        rotateMatrix.setRotate(rotation);
        Bitmap btp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
            bitmap.getHeight(), rotateMatrix, true);
        rotateMatrix.reset();
        // If rotation produced no valid bitmap, the current image and crop are kept.
        if (BitmapUtil.isInvalid(btp)) {
            return;
        }

        setImage(btp, true, true);
    }

    /**
     * 从指定的resId所指定的图片资源中来设置背景图。
     * 剪切大小始终为defaultCropSize，不可改变。
     * @param resId R.drawable.xxx
     */
    public final void setImageResource(int resId) {
        // Images set this way cannot be cropped or resized. They are for display only.
        setImage(BitmapUtil.drawableToBitmap(AppUtils.getDrawableById(resId)), 
            false, false); // 仅仅用于显示
    }

    /**
     * 调整剪切区域大小。
     * @param delta 需要调整的大小
     */
    public final void adjustCropSize(int delta) {
        // Resizing needs cropping enabled and an image wider than the default crop.
        if (cropEnabled == false || scrollRange <= 0) {
            return;
        }

        // The size is always measured from the default, not from the current size. For example,
        // delta 20 gives 114 x 114, and any negative delta falls back to 94 x 94. The window is
        // then placed from the image edges and clamped inside the image.
        cropSize.x = defaultCropSize.x + delta;
        cropSize.y = defaultCropSize.y + delta;
        if (cropSize.x < defaultCropSize.x) {
            cropSize = new Point(defaultCropSize);
        }

        cropRect.left = (imageRect.right - cropSize.x) / 2;
        cropRect.right = cropRect.left + cropSize.x;
        cropRect.top = (imageRect.bottom - cropSize.y) / 2;
        cropRect.bottom = cropRect.top + cropSize.y;
        clampCropRect();

        invalidate();
    }

    /**
     * 返回剪切范围内的bitmap。
     * @return Bitmap
     */
    public final Bitmap getCroppedBitmap() {
        if (cropEnabled == false || BitmapUtil.isInvalid(bitmap)) {
            return null;
        }
        
        // Drawing at imageRect minus cropRect puts the window's top-left corner at the origin. For
        // example, image left 40 and crop left 173 draw the bitmap at x = -133.
        Bitmap cropped = Bitmap.createBitmap(cropSize.x, cropSize.y,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawBitmap(bitmap, imageRect.left - cropRect.left, imageRect.top
            - cropRect.top, paint); // 绘制图片
        canvas.save();
        canvas.restore();

        // 缩放
        cropped = BitmapUtil.scaleBitmap(defaultCropSize.x, cropped, true, false);

        return cropped;
    }
    
    public final void setImagePath(String path) {
        if (com.wellarel.convert.AppUtils.getExistingFile(path) != null)
        {
            // noFit is true here, so setImage does not call fitBitmap on the decoded bitmap.
            setImage(BitmapUtil.decodeScaled(new Point(getWidth(), getHeight()), path), true, true);
        }
        else
        {
            setImageResource(-1);
        }
    }

    // 重置剪切矩形的边界以保证它在原图范围内。
    private void clampCropRect() {
        // Each edge fix keeps the window's size. For example, with image 40..440 and a window at
        // 400..494, the right edge becomes 440 and the left edge 346. Left is checked before
        // right, and top before bottom.
        if (cropRect.left < imageRect.left) {
            cropRect.left = imageRect.left;
            cropRect.right = cropRect.left + cropSize.x;
        }

        if (cropRect.right > imageRect.right) {
            cropRect.right = imageRect.right;
            cropRect.left = cropRect.right - cropSize.x;
        }

        if (cropRect.top < imageRect.top) {
            cropRect.top = imageRect.top;
            cropRect.bottom = cropRect.top + cropSize.y;
        }

        if (cropRect.bottom > imageRect.bottom) {
            cropRect.bottom = imageRect.bottom;
            cropRect.top = cropRect.bottom - cropSize.y;
        }

        // keep it square
        if (cropRect.height() != cropRect.width()) {
            if (cropRect.height() > cropRect.width()) {
                cropRect.bottom -= cropRect.height() - cropRect.width();
            }
            else {
                cropRect.right -= cropRect.width() - cropRect.height();
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent evt) {
        // This is the starting point that the first onScroll step measures from.
        lastX = evt.getX();
        lastY = evt.getY();
        touching = true;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent evt) {
        // Do nothing.
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
        if (cropEnabled == false) {
            return false;
        }

        // The move is the distance from the last recorded point, not the detector's distanceX or
        // distanceY, so each step adds to the one before.
        final float x = e2.getX(), y = e2.getY();

        // An unchanged position returns without moving or redrawing.
        if (x == lastX && y == lastY) {
            return false;
        }

        if (x - lastX > 0) {
            cropRect.left += x - lastX;
            cropRect.right += x - lastX;
        }
        else {
            cropRect.left -= lastX - x;
            cropRect.right -= lastX - x;
        }

        if (y - lastY > 0) {
            cropRect.top += y - lastY;
            cropRect.bottom += y - lastY;
        }
        else {
            cropRect.top -= lastY - y;
            cropRect.bottom -= lastY - y;
        }

        clampCropRect();

        invalidate();

        // Recording the new point after each step stops the same distance from being applied
        // twice.
        lastX = x;
        lastY = y;

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e1) {
        // Do nothing.
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        touching = false;
        return true;
    }

    private boolean touching = false;
    private float lastX = 0, lastY = 0;
    private GestureDetector gestureDetector;

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Forces draw to re-centre the image and crop window for the new size. The bitmap itself
        // is not fitted again.
        imageRect.right = 0;
        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value becomes the touch result. onDown returns true, so the rest
        // of the gesture keeps arriving.
        return gestureDetector.onTouchEvent(event);
    }

}
