/*
 * Binds the action row of one maopao item: the constructor finds the delete, share, comment, like
 * and like-animation views under root and attaches the caller's listeners, and setData then fills
 * them for one entity, so the constructor must run before setData. The entity is put on the view
 * tags, where listeners can read it. Delete shows only for the logged-in user's own maopao, and
 * share is always hidden.
 */
package com.dorvelin.maopao;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao;
import com.tool.util.DensityUtil;

public class OptMaopaoArea {

    private View vDelete;
    private View vShare;
    private View vComment;
    private CheckBox cbLike;
    private View vAnimLike;

    public OptMaopaoArea(View root, View.OnClickListener shareListener,
                         View.OnClickListener deleteListener, final View.OnClickListener likeListener,
                         View.OnClickListener commentListener) {
        vDelete = AppToolUtil.getViewById(root, R.id.btnDelete);
        vShare = AppToolUtil.getViewById(root, R.id.btnShare);
        vComment = AppToolUtil.getViewById(root, R.id.btnComment);
        cbLike = (CheckBox) AppToolUtil.getViewById(root, R.id.cbLike);
        vAnimLike = AppToolUtil.getViewById(root, R.id.ivAnimLike);
        vDelete.setOnClickListener(deleteListener);
        vShare.setOnClickListener(shareListener);
        vComment.setOnClickListener(commentListener);
        // Only layouts that contain the animation view get the wrapping listener; otherwise
        // likeListener is attached to the like checkbox as it is.
        if (vAnimLike != null) {
            // Runs after the click has already toggled the checkbox, so isChecked reports the new
            // state.
            cbLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The animation plays only when a like is added, not when it is removed;
                    // likeListener is called in both cases.
                    if (cb.isChecked()) {
                            Context context = v.getContext();
                            // The animation is offset 16dp to the right and 96dp upward, since a
                            // negative dy moves it up the screen.
                            int dx = DensityUtil.dp2px(context, 16.0F);
                            int dy = -DensityUtil.dp2px(context, 96.0F);
                        MaopaoAnim.playLikeAnim(vAnimLike, cbLike, 2000, dx, dy, 60);
                    }
                    likeListener.onClick(v);
                }
            });
        } else
            cbLike.setOnClickListener(likeListener);
    }

    public void setData(Maopao.MaopaoEntity maopao) {
        // The tag is set before setChecked, so the entity is already on the checkbox by the time
        // any click can reach likeListener.
        cbLike.setTag(maopao);
        cbLike.setChecked(maopao.ismLiked());
        String id = maopao.getmOwnerId();
        // This requires a non-null owner id; when it matches the logged-in user's id, the delete
        // button is shown and carries the entity as its tag.
        if (id.equals(MyApp.getLoginUser().getUserId())) {
            vDelete.setVisibility(View.VISIBLE);
            vDelete.setTag(maopao);
        } else {
            vDelete.setVisibility(View.GONE);
        }
        // The comment button uses a keyed tag, unlike the plain tags on the like and delete views.
        vComment.setTag(R.id.tag_comment_or_maopao, maopao);
        vShare.setVisibility(View.GONE);
    }
}
