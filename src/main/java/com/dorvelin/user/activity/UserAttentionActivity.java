/*
 * Shows either the fan list or the follow list for a user, hosted in a single fragment. initViews
 * reads the list type and user from the intent extras and sets the title from the type. Only when
 * a user is present does it call super.initViews, after which createFm passes both values to
 * FmAttention.
 */
package com.dorvelin.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvelin.chgstation.R;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.user.fragment.FmAttention;
import com.tool.ui.SingleFmActivity;

public class UserAttentionActivity extends SingleFmActivity {
    /**
     * Extra keys for the list type and the user the list belongs to.
     */
    public static final String attentionType="attentiontype";
    public static final String USERENTITY="userentity";
    private UserEntity userEntity;
    private int type;

    @Override
    public Fragment createFm() {
        return FmAttention.getInstance(type,userEntity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fm_normal_appbar;
    }

    @Override
    protected void initViews() {
        Bundle bundle=this.getIntent().getExtras();
        if (bundle!=null){
            // A missing type defaults to 0, the fan list.
            type=bundle.getInt(UserAttentionActivity.attentionType,0);
            userEntity= (UserEntity) bundle.getSerializable(USERENTITY);
            // Type 1 shows the follow list; any other value leaves the title unchanged.
            switch (type){
                case 0: setAppbarTitle("粉丝列表"); break;
                case 1: setAppbarTitle("关注列表"); break;
            }

            // Without a user the base initViews is skipped.
            if (userEntity != null) {
                super.initViews();
            }
        }
    }
}
