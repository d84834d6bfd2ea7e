package com.drarivio.applecamera.oscamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * A sticker that carries a line of text, drawn centred over its image in an asset font and colour.
 * A tap selects it (onEdit); a tap while it is selected asks for new text (onClick).
 */
public class BubbleTextView extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BubbleTextView bubbleTextView);

        void onClick(BubbleTextView bubbleTextView);

        void onTop(BubbleTextView bubbleTextView);
    }

    /**
     * This is separate from StickerView's listener, which this class never calls because it
     * overrides onTap and onDelete. It must be set before the first touch.
     */
    private OperationListener operationListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String typeFont;

    /**
     * @param colorText the text colour (-1 is white)
     * @param id        this view's id
     * @param typeFont  a font file in assets/fonts
     */
    public BubbleTextView(Context context, int colorText, long id, String typeFont) {
        super(context);
        // The cast keeps only the low 32 bits of id.
        setId((int) id);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 20sp is converted to pixels, so the text follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics()));
        // Going through setText sets the typeface, colour and text along one path.
        setText("", typeFont, colorText);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setText(String text, String typeFont, int colorText) {
        this.text = text;
        this.typeFont = typeFont;
        // The font is loaded on every call. The file must exist under assets/fonts, or
        // createFromAsset throws.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + typeFont));
        textPaint.setColor(colorText);
        invalidate();
    }

    public String getText() {
        return text;
    }

    public String getTypeFont() {
        return typeFont;
    }

    public int getColorText() {
        return textPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = imageRect();
        // centre the line box, not the baseline, on the image
        float y = rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, rect.centerX(), y, textPaint);
    }

    @Override
    protected void onTap() {
        // inEdit comes from StickerView. The first tap selects the bubble and a second tap asks
        // for its text.
        if (inEdit) {
            operationListener.onClick(this);
        } else {
            operationListener.onEdit(this);
        }
        // Runs after either branch, so every tap raises the bubble.
        operationListener.onTop(this);
    }

    @Override
    protected void onDelete() {
        operationListener.onDeleteClick();
    }
}
