/*
 * Draws a bitmap with FIT_CENTER and a crop frame over it, and turns drags into moves or corner
 * resizes of that frame. The frame is kept in view coordinates: imageRect maps the bitmap's bounds
 * through the image matrix, and the frame is reset to the middle of that area whenever the bitmap,
 * aspect ratio or view size changes. Touch handling keeps the frame inside that area.
 * getCroppedImage maps the frame back through the inverse matrix to cut the matching pixels from
 * the original bitmap.
 */
package com.dallavan.community.pub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：图片居中铺满控件，上面一个裁剪框；拖框内移动框，拖框角改变大小（setCanResizeCrop），
 * setWidthEqualsHeight 为 true 时改变大小也保持 setAspectRatio 的宽高比。getCroppedImage 取框内的图。
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean canResizeCrop = true;
    private boolean widthEqualsHeight = false;

    /** 裁剪框，控件坐标 */
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchSlop;
    private final float minSide;

    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private int mode = NONE;
    /**
     * Last touch point; each move applies only the change since the previous event.
     */
    private float lastX, lastY;
    /** 正在拖的角：0 左上，1 右上，2 右下，3 左下 */
    private int corner;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FIT_CENTER gives a uniform scale with the image centred, which the matrix mapping in
        // imageRect and getCroppedImage works with.
        setScaleType(ScaleType.FIT_CENTER);
        // Corner grab radius and smallest frame side, converted from dp to pixels once.
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        minSide = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        shadePaint.setColor(0x99000000);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // Non-positive values are ignored, which keeps the divisions by aspectX and aspectY
        // elsewhere from dividing by zero.
        if (aspectX > 0 && aspectY > 0) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            resetCropRect();
        }
    }

    public void setCanResizeCrop(boolean canResizeCrop) {
        this.canResizeCrop = canResizeCrop;
    }

    public void setWidthEqualsHeight(boolean widthEqualsHeight) {
        this.widthEqualsHeight = widthEqualsHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The reset yields an empty frame when the view has no size yet, and onLayout then places
        // it.
        bitmap = bm;
        super.setImageBitmap(bm);
        resetCropRect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the frame makes the following onLayout recentre it for the new size, after the
        // image matrix has been set up again.
        cropRect.setEmpty();
    }

    /** 图片在控件里所占的区域 */
    private RectF imageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image matrix works inside the content area, so padding is added to reach view
        // coordinates.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    /** 裁剪框放回图片中间：按宽高比取图片内最大的框的 4/5 */
    private void resetCropRect() {
        RectF image = imageRect();
        if (image == null) {
            cropRect.setEmpty();
            return;
        }
        // Try 80% of the image width, derive the height from the ratio, and fall back to 80% of
        // the height if that is too tall. For a 1000 by 500 image at 1:1, w = 800 gives h = 800 >
        // 400, so both become 400.
        float w = image.width() * 0.8f;
        float h = w * aspectY / aspectX;
        if (h > image.height() * 0.8f) {
            h = image.height() * 0.8f;
            w = h * aspectX / aspectY;
        }
        cropRect.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (cropRect.isEmpty()) {
            resetCropRect();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        Path shade = new Path();
        // Even-odd filling leaves the crop frame as a hole, so only the area outside it is shaded.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = imageRect();
        if (image == null || cropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first and reach touchSlop beyond the frame, so a press near a
                // corner resizes rather than moves; with resizing off, corner is -1.
                corner = canResizeCrop ? cornerAt(x, y) : -1;
                mode = corner >= 0 ? RESIZE : (cropRect.contains(x, y) ? MOVE : NONE);
                lastX = x;
                lastY = y;
                // Returning false for a press outside the frame lets the gesture go elsewhere, and
                // this view gets no further events for it.
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Clamp the step so the frame stays inside the image: with frame left 110,
                    // image left 100 and a step of -30, dx = max(-10, -30) = -10.
                    float dx = Math.max(image.left - cropRect.left, Math.min(x - lastX, image.right - cropRect.right));
                    float dy = Math.max(image.top - cropRect.top, Math.min(y - lastY, image.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (mode == RESIZE) {
                    resize(image, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int cornerAt(float x, float y) {
        // Listed in the corner numbering; the first corner in range wins when a small frame puts
        // two corners within touchSlop.
        float[][] pts = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < pts.length; i++) {
            if (Math.abs(x - pts[i][0]) <= touchSlop && Math.abs(y - pts[i][1]) <= touchSlop) {
                return i;
            }
        }
        return -1;
    }

    /** 拖动一个角，对角不动；框不出图片，不小于 minSide */
    private void resize(RectF image, float x, float y) {
        float fixedX = (corner == 0 || corner == 3) ? cropRect.right : cropRect.left;
        float fixedY = (corner == 0 || corner == 1) ? cropRect.bottom : cropRect.top;
        // The finger is clamped to the image before sizes are measured.
        x = Math.max(image.left, Math.min(x, image.right));
        y = Math.max(image.top, Math.min(y, image.bottom));
        // Taking abs means dragging past the fixed corner doesn't flip the frame; it keeps
        // extending on the dragged corner's side.
        float w = Math.max(minSide, Math.abs(x - fixedX));
        float h = Math.max(minSide, Math.abs(y - fixedY));
        if (widthEqualsHeight) {
            // With the ratio locked, the height follows the width and the finger's vertical
            // position is ignored.
            h = w * aspectY / aspectX;
        }
        float left = (corner == 0 || corner == 3) ? fixedX - w : fixedX;
        float top = (corner == 0 || corner == 1) ? fixedY - h : fixedY;
        RectF next = new RectF(left, top, left + w, top + h);
        // A frame that would leave the image, for example because minSide or the locked ratio
        // pushes it out, is discarded and the old frame stays. Dragging corner 2 from fixed
        // (100,100) to (300,250) at 1:1 gives a 200 by 200 frame, which is dropped if the image
        // ends at y 280.
        if (image.contains(next)) {
            cropRect.set(next);
        }
    }

    /**
     * 裁剪框内的图片（原图的像素）；没有图片时返回 null。控件还没量好大小时取图片中间按宽高比的最大块。
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        RectF r;
        // Without a frame, take the largest centred region of the ratio: for a 1200 by 800 bitmap
        // at 1:1, w = 1200 gives h = 1200 > 800, so the region is 800 by 800 from (200,0).
        if (cropRect.isEmpty()) {
            float w = bitmap.getWidth();
            float h = w * aspectY / aspectX;
            if (h > bitmap.getHeight()) {
                h = bitmap.getHeight();
                w = h * aspectX / aspectY;
            }
            r = new RectF((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        } else {
            r = new RectF(cropRect);
            // Undo the padding, then the inverse matrix turns view coordinates into bitmap pixels.
            r.offset(-getPaddingLeft(), -getPaddingTop());
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            inverse.mapRect(r);
        }
        // Rounding can land outside the bitmap, so the origin is clamped to 0 and the size to what
        // remains; an empty result returns null.
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(r.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(r.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
