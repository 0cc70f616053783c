/*
 * Shows a comment box and a rating bar for one ordered item. When the trimmed comment is
 * non-empty, it passes the item's product id, the comment and the rating to
 * ReviewActionListener.addReview and then closes. An empty comment leaves the dialog open with no
 * message, and the close icon or a tap outside dismisses it.
 */
package com.calmelix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.calmelix.R;
import com.calmelix.interfaces.ReviewActionListener;
import com.calmelix.models.OrderItem;

public class AddReviewDialog extends Dialog implements View.OnClickListener {
    Context activity;
    ReviewActionListener listener;
    OrderItem orderItem;
    EditText edtTxtComment;
    RatingBar ratingBar;
    Button btnSubmit;
    ImageView imgClose;

    public AddReviewDialog(Context activity, ReviewActionListener listener, OrderItem orderItem) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.orderItem = orderItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView. The transparent decor lets
        // the layout's own background show, and the width fills the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_review);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);//To remove the background
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        edtTxtComment = findViewById(R.id.edtTxtComment);
        ratingBar = findViewById(R.id.ratingBar);
        imgClose = findViewById(R.id.imgClose);
        btnSubmit = findViewById(R.id.btnSubmit);
        imgClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.btnSubmit:
                // Whitespace-only comments are rejected here, yet the text passed on is not
                // trimmed, so leading and trailing spaces reach the listener.
                if (edtTxtComment.getText().toString() != null && edtTxtComment.getText().toString().trim().length() > 0) {
                    listener.addReview(orderItem.getProduct_id(), edtTxtComment.getText().toString(), ratingBar.getRating());
                    dismiss();
                }
                break;
        }
    }
}
