/*
 * Puts an emoji input area on the fm_text layout whose send button only shows a toast, with no
 * request made; a private clickable span class shows its stored string as a toast when clicked.
 */
package com.dorvelin.maopao.fragment;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dorvelin.chgstation.R;
import com.dorvelin.maopao.emoji.EmojiImageGetter;
import com.dorvelin.maopao.emoji.EnterEmojiArea;
import com.tool.ui.BaseFragment;
import com.tool.util.T;

public class FmText extends BaseFragment {

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showShort(getActivity(), "发送成功");
            }
        };

        // The area is built from the fragment manager and the root view; its send action is the
        // toast listener above.
        mEmojiArea = new EnterEmojiArea(getFragmentManager(), view, listener, new EmojiImageGetter());
    }

    private EnterEmojiArea mEmojiArea;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_text;
    }

    private static final String RES = "";

    /**
     * Clickable text span that shows the string it was created with as a short toast.
     */
    private class LikeClickSpan extends ClickableSpan {
        private String s;

        public LikeClickSpan(String s) {
            this.s = s;
        }

        @Override
        public void onClick(View widget) {
            T.showShort(getActivity(), s);
        }
    }


}
