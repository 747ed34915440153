/*
 * Shows a maopao's author block: the avatar, name, publish time and device text. Clicks on the
 * avatar or the name go to clickAuthor, and both views carry the owner entity as their tag. Call
 * the constructor once, then setData for each item.
 */
package com.dorvelin.maopao;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.chgstation.R;
import com.dorvelin.common.CalcUtil;
import com.dorvelin.entity.Maopao;
import com.dorvelin.entity.UserEntity;

public class OwnerArea {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvPublishTime;
    private TextView tvDevice;

    public OwnerArea(View prant, View.OnClickListener clickAuthor) {
        ivHead = (ImageView) AppToolUtil.getViewById(prant, R.id.ivHead);
        tvName = (TextView) AppToolUtil.getViewById(prant, R.id.tvAuthor);
        tvPublishTime = (TextView) AppToolUtil.getViewById(prant, R.id.tvPublishTime);
        tvDevice = (TextView) AppToolUtil.getViewById(prant, R.id.tvDevice);
        ivHead.setOnClickListener(clickAuthor);
        tvName.setOnClickListener(clickAuthor);
    }

    public void setData(Maopao.MaopaoEntity maopao) {
        // A null entity changes nothing, so the views keep whatever they showed before.
        if (maopao != null) {
            UserEntity owner = maopao.getmOwner();
            ivHead.setTag(owner);
            AppToolUtil.loadHeadImage(ivHead, owner.getmHead());
            tvName.setTag(owner);
            tvName.setText(owner.getUserName());
            // The publish time is formatted with the shared maopao date pattern.
            tvPublishTime.setText(CalcUtil.formatDate(maopao.getmPublishTime(), CalcUtil.MAOPAO_FORMAT));
            tvDevice.setText(maopao.getmDevice());
        }
    }
}
