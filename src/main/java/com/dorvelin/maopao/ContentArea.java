/*
 * Shows a post's HTML text through ContentTextArea and up to six square thumbnails, choosing by
 * picture count between a larger single-image view and the grid. The constructor sizes every
 * thumbnail from the screen width before any data arrives. setData then toggles visibility, loads
 * each URL through AppToolUtil.loadImage, and replaces the constructor's clickImage listener on
 * each shown thumbnail with an OnClickPhotoPagerListener.
 */
package com.dorvelin.maopao;

import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvelin.app.AppToolUtil;
import com.dorvelin.app.MyApp;
import com.dorvelin.chgstation.R;
import com.dorvelin.entity.Maopao.MaopaoEntity;
import com.tool.photopick.OnClickPhotoPagerListener;
import com.tool.util.DensityUtil;
import com.tool.util.ScreenUtil;

import java.util.List;

public class ContentArea extends ContentTextArea {
	// 图片缩略图外边距
	private static final int IV_MARGIN = DensityUtil.dp2px(MyApp.getContext(),
			4);
	/**
	 * All six grid views must exist in the layout, because the constructor calls
	 * setOnClickListener on each without a null check. IV_MARGIN above is computed from
	 * MyApp.getContext() at class load, so that context must be available before ContentArea is
	 * first used.
	 */
	private static final int[] IMAGE_IDS = new int[] { R.id.iv1, R.id.iv2,
			R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, };
	private static final int MAX_PICTURES = IMAGE_IDS.length;

	// 设置图片 最多6张图片
	private ImageView[] mIvs;
	// 单张图片的布局 第一张图片
	private ImageView ivSingle;
	// 每个图片item的宽和高
	private int mIvItemWidth;
	private int mIvItemHeight;
	// 需要知道屏幕宽度
	private int mScreenWidth;

	public ContentArea(View v, OnClickListener clickContent,
			OnClickListener clickImage, ImageGetter imageGetter,
			TagHandler handler) {
		super(v, clickContent, imageGetter, handler);
		mScreenWidth = ScreenUtil.getWidthPx(v.getContext());
		// ivSingle may be missing: setIvSingleLayout and setVisiable skip it when null, and
		// setData then uses mIvs[0] for a single picture.
		ivSingle = getViewById(v, R.id.ivSingle);
		setIvSingleLayout();

		mIvs = new ImageView[MAX_PICTURES];
		// Each grid cell is a square of screenWidth / 3 - 6 * IV_MARGIN; with a 1080 px screen and
		// an IV_MARGIN of 12 px that is 360 - 72 = 288 px, the same on every pass.
		for (int i = 0; i < MAX_PICTURES; ++i) {
			mIvs[i] = getViewById(v, IMAGE_IDS[i]);
			// 每个图片item宽和高
			mIvItemWidth = mScreenWidth / 3 - IV_MARGIN * 6;
			// 这里是个正方形图片
			mIvItemHeight = mIvItemWidth;
			// 设置单个imageView宽和高
			setIvLayout(mIvs[i], mIvItemWidth, mIvItemHeight);
			mIvs[i].setOnClickListener(clickImage);
			mIvs[i].setFocusable(false);
		}
	}
	/**
	 * 调整缩略图布局 宽和高
	 * @param width
	 * @param height
	 */
	public void setIvLayout(int width, int height) {
		// Replaces the constructor's square size for all six grid cells; ivSingle keeps its own
		// size.
		mIvItemWidth = width;
		mIvItemHeight = height;
		for (ImageView iv : mIvs) {
			setIvLayout(iv, width, height);
		}
	}
	/**
	 * 设置单张图片的缩略图显示
	 */
	private void setIvSingleLayout() {
		if (ivSingle != null) {
			ViewGroup.LayoutParams params = ivSingle.getLayoutParams();
			// Half the screen minus two margins, kept square: 1080 / 2 - 24 = 516 px for the same
			// screen and margin.
			params.width = mScreenWidth / 2 - IV_MARGIN * 2;
			params.height = params.width;
			ivSingle.setLayoutParams(params);
		}
	}
	/**
	 * 设置多张图片的缩略图显示
	 * @param iv
	 * @param width
	 * @param height
	 */
	private void setIvLayout(ImageView iv, int width, int height) {
		if (iv != null) {
			ViewGroup.LayoutParams params = iv.getLayoutParams();
			params.width = width;
			params.height = height;
			iv.setLayoutParams(params);
		}
	}
	/*
	 * 显示一条毛泡的文字与图片
	 */
	public void setData(MaopaoEntity mp) {
		if (mp != null) {
			String content = mp.getmContent();
			this.setText(content, new HtmlConvert() {

				@Override
				public Spannable convert(String source, ImageGetter gatter,
						TagHandler handler) {
					// Reads mImageGetter and mHandler from the base class directly; setText passes
					// these same fields as arguments, so the result is unchanged.
					return (Spannable) Html.fromHtml(source, mImageGetter,
							mHandler);
				}
			});
			// 获取图片数据
			List<String> pictures = mp.getmPictures();
			// 图片数目
			int amountPictures = pictures.size();
			if (amountPictures == 0) {
				// 图片数目为0
				setVisiable(ivSingle, View.GONE);
				setAllPictureGone();
			} else if (amountPictures == 1) {
				// 图片数目为1 显示ivSingle 这里显示缩略图
				setAllPictureGone();
				// A single picture shows in ivSingle when the layout has it, otherwise in the
				// first grid cell after all cells were hidden; its tap listener gets only that one
				// URL.
				ImageView iv = (ivSingle != null) ? ivSingle : mIvs[0];
				setVisiable(iv, View.VISIBLE);
				// 加载单张缩略图
				AppToolUtil.loadImage(iv, pictures.get(0));
				iv.setOnClickListener(new OnClickPhotoPagerListener(iv
						.getContext(), pictures.get(0)));
			} else {
				// 图片数目大于1 显示多张缩略图
				setVisiable(ivSingle, View.GONE);
				// 获取一下存在图片显示的最大数
				int max = Math.min(amountPictures, MAX_PICTURES);
				int i = 0;
				// Grid listeners get the whole picture list and index i, so a post with eight
				// pictures shows six cells yet passes all eight URLs.
				for (; i < max; ++i) {
					ImageView iv = mIvs[i];
					setVisiable(iv, View.VISIBLE);
					// 这里显示缩略图
					AppToolUtil.loadImage(iv, pictures.get(i));
					// 添加放大图片响应
					iv.setOnClickListener(new OnClickPhotoPagerListener(iv
							.getContext(), pictures, i, false));
				}
				// 显示完成后剩下的置为不显示
				for (; i < MAX_PICTURES; ++i) {
					setVisiable(mIvs[i], View.GONE);
				}
			}
		}
	}

	private void setAllPictureGone() {
		for (ImageView iv : mIvs) {
			setVisiable(iv, View.GONE);
		}
	}

	private void setVisiable(View v, int visiable) {
		if (v != null) {
			v.setVisibility(visiable);
		}
	}
}
