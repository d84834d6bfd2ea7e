package com.drarivio.applecamera.oscamera.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a bubble's text: an edit field and an OK button. OK hands the text, with the bubble's
 * font and colour, to the callback and closes the dialog.
 */
public class BubbleInputDialog extends Dialog {

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text, String typeFont, int colorText);
    }

    private final EditText editText;
    private CompleteCallBack completeCallBack;
    private BubbleTextView bubbleTextView;

    public BubbleInputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both setCompleteCallBack and setBubbleTextView must be called before OK. The
                // text is passed as typed, even when empty.
                completeCallBack.onComplete(bubbleTextView, editText.getText().toString(),
                        bubbleTextView.getTypeFont(), bubbleTextView.getColorText());
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /** The bubble that the next OK applies to; its current text fills the field. */
    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        // Prefills the field so editing starts from the bubble's current text.
        editText.setText(bubbleTextView.getText());
    }
}
