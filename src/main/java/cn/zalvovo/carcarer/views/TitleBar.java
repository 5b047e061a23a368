/*
 * Title bar that inflates its own titlebar layout, takes its title from the actionBarTitle
 * attribute, and sends back-button taps to the hosting Activity's onBackPressed. Extra buttons are
 * added through the three-argument addView, which pins them to the right edge and centers them
 * vertically.
 */
package cn.zalvovo.carcarer.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.carseller.R;

/**
 * 页面标题栏：返回键、标题和可加入的操作按钮
 */
public class TitleBar extends RelativeLayout {

    private TextView mTitleText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.titlebar, this);
        setBackgroundResource(R.color.titlebar_bg);
        mTitleText = (TextView) findViewById(R.id.text_title);
        // Reads the title from the layout attributes; recycle returns the TypedArray for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        mTitleText.setText(a.getString(R.styleable.ActionBar_actionBarTitle));
        a.recycle();
        findViewById(R.id.back_tag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the view was created with a context that is not an
                // Activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /** 在标题栏右侧加入操作按钮 */
    public void addView(View view, int index, OnClickListener listener) {
        view.setOnClickListener(listener);
        // index is the child position passed to ViewGroup.addView.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(view, index, params);
    }
}
