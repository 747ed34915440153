/*
 * Fills a user row with an avatar, nickname, motto and follow checkbox, and keeps the follow state
 * in step with the server. setData tags each clickable view with the UserEntity so that listeners
 * can find the user. A click on the checkbox goes through MaopaoUtil.ClickAttentionListener with
 * AttJsonHelper. When a reply arrives, AttJsonHelper updates and saves the logged-in user's follow
 * count; when the request fails, it flips the checkbox back.
 */
package com.dorvelin.user.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.ResultEntity;
import com.dorvelin.entity.UserEntity;
import com.dorvelin.maopao.MaopaoUtil;
import com.tool.volleyclient.VolleyJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionArea {
	private View mLayout;
	private ImageView viewHead;
	private TextView mNickName;
	private TextView mMotto;
	private CheckBox attention;
	private AttJsonHelper helper;
	private OnClickListener attentionListener;
	
	public AttentionArea(View view,OnClickListener listener) {
		mLayout=view;
		
		viewHead=(ImageView) AppToolUtil.getViewById(mLayout, R.id.ivHead);
		mNickName=(TextView) AppToolUtil.getViewById(mLayout, R.id.tvName);
		mMotto=(TextView) AppToolUtil.getViewById(mLayout, R.id.tvContent);
		attention=(CheckBox) AppToolUtil.getViewById(mLayout, R.id.cbFollowed);
		
		helper=new AttJsonHelper();
		attentionListener=new MaopaoUtil.ClickAttentionListener(helper);
		
		viewHead.setOnClickListener(listener);
		mNickName.setOnClickListener(listener);
	}
	public void setData(UserEntity user){
		// A null user leaves the views as they were.
		if(user!=null){
			String path=user.getmHead();
			if(!TextUtils.isEmpty(path)){
				AppToolUtil.loadHeadImage(viewHead, path);
			}else{
				viewHead.setImageResource(R.drawable.avatar_default);
			}
			mNickName.setText(user.getUserName());
			viewHead.setTag(user);
			mNickName.setTag(user);
			
			String str=user.getmMotto();
			if(TextUtils.isEmpty(str)){	
				// An empty motto falls back to a fixed placeholder sentence.
				str="这个人很懒,什么都没有留下";
			}
			mMotto.setText(str);
			
			attention.setChecked(getIsFloowed(user.getIsFollowed()));
			attention.setTag(user);
			attention.setOnClickListener(attentionListener);
		}
	}
	
	
	/**
	 * 返回是否关注
	 */
	public boolean getIsFloowed(int type){
		// Values 1 and 2 both count as followed. 0 or any other value returns false, so the box is
		// unchecked.
		if(1==type||2==type){
			return true;
		}
		return false;
	}
	class AttJsonHelper extends VolleyJsonHelper<String>{

		public AttJsonHelper() {
			super(null);
		}

		@Override
		protected void disposeResponse(JSONObject response) {
			try{
				UserEntity user=MyApp.getLoginUser();
				ResultEntity result=new ResultEntity(response, "state", "reason");
				// A non-zero result reverts the checkbox. On zero, the count changes by one only
				// when the message matches the follow or unfollow success text. The user is saved
				// in both branches.
				if(result.getResult()!=0){
					resetCbAtt();
				}else{
					if("取消关注成功！".equals(result.getMsg())){
						user.setmFollows(user.getmFollows()-1);
					}
					if("关注成功！".equals(result.getMsg())){
						user.setmFollows(user.getmFollows()+1);
					}
				}
				MyApp.saveUser(user);
			}catch(JSONException e){
				resetCbAtt();
			}
		}

		@Override
		protected void disposeError(VolleyError error) {
			resetCbAtt();
		}
		
		
		private void resetCbAtt(){
			// Inverts the CheckBox held as the request tag's extra, and only for the add-attention
			// and delete-attention tags.
			if(mTag.tag.equals("tag_add_attection")||mTag.tag.equals("tag_delete_attection")){
				CheckBox cb=(CheckBox)mTag.extra;
				cb.setChecked(!cb.isChecked());
			}
		}
	}
}
