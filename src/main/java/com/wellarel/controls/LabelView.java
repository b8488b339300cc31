/*
 * Draws one line of text that cannot be selected, in a chosen color, size and horizontal
 * alignment, and measures itself to fit that text. The constructor first sets defaults on the
 * shared paint, then reads gravity from the Android namespace attribute, and then reads text,
 * color, size and centering from styled attributes. The setters change the paint or the text,
 * reset the inherited fixedBaseline to -1 and redraw; size and text changes also request a new
 * layout. onMeasure and onDraw use the same paint, so the measured width and the drawn width
 * agree.
 */
package com.wellarel.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;

import com.wellarel.R;
import com.wellarel.ResourceIds;
import com.wellarel.util.AppUtils;
import com.wellarel.views.HelperBaseView;
import com.wellarel.views.LayoutScale;

/**
 * <pre>
 * View displays a line of text, which can't be selected.
 * Extends HelperBaseView, can specify foreground color, text size.
 * </pre>
 */
public class LabelView extends HelperBaseView {

    private Align align = Align.LEFT;
    public Object dialog = null;
    private int ascent;
    private String text;

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited paint is created here only if the base constructor left it null. Every
        // setter below uses it without a null check.
        if (paint == null) {
            paint = new Paint();
        }

        paint.setAntiAlias(true);
        // The styled size read below replaces this scaled size whenever it is positive, and that
        // size defaults to 24 when the attribute is absent.
        paint.setTextSize(LayoutScale.scaleFloat(16));
        paint.setColor(Color.BLACK);

        if (attrs != null) {
            // alignment
            final String gravityString = attrs.getAttributeValue(
                AppUtils.getStringById(R.string.android_defautl_xml_namespace_url),
                "gravity");

            // The match ignores case and compares against the Align enum names. So "center" gives
            // CENTER and "Right" gives RIGHT, while "left" or any other value keeps LEFT.
            if (gravityString != null && !"".equals(gravityString)) {
                final String gravityCenterString = Align.CENTER.toString();
                if (gravityString.equalsIgnoreCase(gravityCenterString)) {
                    align = Align.CENTER;
                }
                else {
                    final String gravityRightString = Align.RIGHT.toString();
                    if (gravityString.equalsIgnoreCase(gravityRightString)) {
                        align = Align.RIGHT;
                    }
                }
            }
        }

        // Attribute slots are read by position: 0 is the text, 1 is the color (default black), 2
        // is the size and 3 is centerText (default true). A missing text becomes "", so onDraw and
        // onMeasure never get null.
        final TypedArray arr = context.obtainStyledAttributes(attrs, ResourceIds.attrIds);
        centerText = arr.getBoolean(3, true);
        setLabelColor(arr.getColor(1, Color.BLACK));
        final float size = arr.getDimension(2, 24);
        if (size > 0) {
            setLabelSize(size);
        }
        text = arr.getString(0);
        if (text == null) {
            text = "";
        }
        arr.recycle();
    }

    public final String getText() {
        return (text == null) ? "" : text;
    }

    public final void setLabelSize(float size) {
        // This is an exact float comparison. The early return skips the layout and redraw when the
        // size has not changed.
        if (paint.getTextSize() == size) {
            return;
        }

        paint.setTextSize(size);
        fixedBaseline = -1;
        requestLayout();
        invalidate();
    }

    public final void setLabelColor(int color) {
        if (paint.getColor() == color) {
            return;
        }

        paint.setColor(color);
        fixedBaseline = -1;
        invalidate();
    }

    /**
     * Nothing is invalidated here, so the new alignment shows only at the next draw.
     */
    public final void setLabelAlign(Align newAlign) {
        align = newAlign;
    }

    public final void setLabelText(String str) {
        if (str == null) {
            str = "";
        }

        // This is a reference check. An equal string held in a different object still resets the
        // baseline and relayouts.
        if (text == str) {
            return;
        }

        text = str;
        fixedBaseline = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centering uses the full width and ignores padding. For example, width 200 and text width
        // 80 give x = 60. Right alignment subtracts right padding: 200 - 10 - 80 = 110.
        if (align == Align.CENTER) {
            float textWidth = paint.measureText(text);
            float xPos = ((getWidth() - textWidth) / 2);
            canvas.drawText(text, xPos, getTextBaseline(), paint);
        }
        else if (align == Align.RIGHT) {
            float textWidth = paint.measureText(text);
            float xPos = getWidth() - getPaddingRight() - textWidth;
            canvas.drawText(text, xPos, getTextBaseline(), paint);
        }
        else {
            canvas.drawText(text, getPaddingLeft(), getTextBaseline(), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resultWidth = 0;
        int resultHeight = 0;

        // Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent tells us the size, just use it
            resultWidth = widthSize;
        }
        else {
            // Measure the text
            resultWidth = (int) paint.measureText(text);
            resultWidth += getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                resultWidth = Math.min(resultWidth, widthSize);
            }
        }

        // Height
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The ascent is negative, so the natural height is -ascent + descent plus vertical
        // padding. For example, ascent -15 and descent 4 give 19 before padding. AT_MOST clamps
        // that to the parent's limit.
        ascent = (int) paint.ascent();
        if (heightMode == MeasureSpec.EXACTLY) {
            // Parent tells us the size, just use it
            resultHeight = heightSize;
        }
        else {
            // Measure the text
            resultHeight = (int) (-ascent + paint.descent());
            resultHeight += getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                resultHeight = Math.min(resultHeight, heightSize);
            }
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

}
