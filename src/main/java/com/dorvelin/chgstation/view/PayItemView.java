/*
 * Payment option row whose title, content, head icon and first selected state come from the
 * PaySelect XML attributes. The icon falls back to the ali_pay drawable, and the other attributes
 * default to no text and not selected. Selection only switches the select and un_select icons and
 * the stored flag. Clicking does not toggle it, so callers call setSelect themselves. Click
 * listeners are wrapped in OnNoDoubleClickListener before they reach the view.
 */
package com.dorvelin.chgstation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.chgstation.R;
import com.tool.ui.OnNoDoubleClickListener;

public class PayItemView extends FrameLayout {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivHead;
    private ImageView ivSelect;
    private boolean mSel;

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs){
        // Attaches the inflated layout to this view, which becomes its parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pay_select, this, true);
        AppToolUtil.applyRipple(view, null);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        ivHead = (ImageView) view.findViewById(R.id.ivHead);
        ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.PaySelect);
        String title = t.getString(R.styleable.PaySelect_ps_title);
        String content = t.getString(R.styleable.PaySelect_ps_content);
        // An item without ps_head shows the ali_pay icon.
        int headId = t.getResourceId(R.styleable.PaySelect_ps_head, R.drawable.ali_pay);
        boolean selected = t.getBoolean(R.styleable.PaySelect_ps_selected, false);
        // Recycled after all four values are read; nothing reads the array after this.
        t.recycle();
        tvContent.setText(content);
        tvTitle.setText(title);
        ivHead.setImageResource(headId);
        mSel = selected;
        setSelect(mSel);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setHead(int resId){
        ivHead.setImageResource(resId);
    }

    /**
     * Updates the flag and icon only; no listener is told, so keeping one option selected in a
     * group is up to the caller.
     */
    public void setSelect(boolean sel){
        mSel = sel;
        if (sel){
            ivSelect.setImageResource(R.drawable.select);
        }else{
            ivSelect.setImageResource(R.drawable.un_select);
        }
    }

    public boolean getSelect(){
        return mSel;
    }


    /**
     * Every listener is wrapped, so repeated taps go through OnNoDoubleClickListener first. A null
     * listener still installs a wrapper that ignores clicks.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (l != null){
                    l.onClick(v);
                }
            }
        });
    }
}
