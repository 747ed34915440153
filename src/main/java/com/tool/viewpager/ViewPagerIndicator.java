/*
 * Horizontal tab strip tied to a ViewPager: each child TextView is one tab, and a triangle, a bar
 * or nothing is drawn under the current position. setViewPager installs a pager listener that
 * recolours the selected tab through setPage and moves the indicator through scroll. It forwards
 * each event to an optional PageChangeListener. onSizeChanged computes the tab width and builds
 * the indicator path, which dispatchDraw paints shifted by mOffsetX. Tabs come from XML children
 * resized in onFinishInflate or from setTitles, and both routes wire each tab's click to the
 * pager.
 */
package com.tool.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelin.chgstation.R;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout{
	
	/**指示器宽度占每个tab的比例*/
	private static final float INDICATOR_ZOOM = 1f / 6f;
	/**
	 * Values of the indicatorStyle attribute; init falls back to the triangle.
	 */
	private static final int STYLE_LINE = 1;
	private static final int STYLE_TRIANGLE = 2;//normal
	private static final int STYLE_NONE = 3;
	
	/**
	 * Cap on triangle width: a sixth of a third of the screen width, e.g. 1080 px gives 1080 / 3 /
	 * 6 = 60 px.
	 */
	private final float INDICATOR_MIN_WIDTH;
	
	private Paint mPaint;
	private Path mPath;
	/**当前可见的title个数*/
	private int mVisibleCount;
	/**当前指示图标宽度*/
	private float mIndicatorWidth;
	/**当前指示图标高度*/
	private float mIndicatorHeight;
	/**当前指示图标距离最左侧的距离*/
	private float mInitOffsetX;
	/**当前指示图标平移的距离*/
	private float mOffsetX;
	/**每个tab标签的宽度*/
	private float mTabWidth;
	/**title数据*/
	private List<String> mTitles;
	/**关联的ViewPager*/
	private ViewPager mPager;
	/**indicator style*/
	private int mStyle;

	/**title文字颜色*/
	private int tabTextColor;
	/**title被选中的文字颜色*/
	private int tabTextOptColor;
	/**title 背景颜色*/
	private int tabBgColor;
	/**title被选中的背景颜色*/
	private int tabBgOptColor;
	/**指示器背景颜色*/
	private int mIndicatorColor;
	
	private PageChangeListener mListener;
	
	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		INDICATOR_MIN_WIDTH = getScreenWidth(context)/3f * INDICATOR_ZOOM;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		tabTextColor = t.getColor(R.styleable.ViewPagerIndicator_textColor, 0xFF000000);
		tabTextOptColor = t.getColor(R.styleable.ViewPagerIndicator_textClickColor, 0xFFFF0000);
		tabBgColor = t.getColor(R.styleable.ViewPagerIndicator_tabBgColor, 0x0);
		tabBgOptColor = t.getColor(R.styleable.ViewPagerIndicator_tabBgClickColor, 0x0);
		mIndicatorColor = t.getColor(R.styleable.ViewPagerIndicator_indicatorColor, 0xFFFF0000);
		// A non-positive count is replaced by 3, since this value divides the width in every
		// tab-size calculation.
		mVisibleCount = t.getInt(R.styleable.ViewPagerIndicator_visibleCount, 3);
		if (mVisibleCount <= 0) {
			mVisibleCount = 3;
		}
		mStyle = t.getInt(R.styleable.ViewPagerIndicator_indicatorStyle, STYLE_TRIANGLE);
		t.recycle();
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mIndicatorColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setPathEffect(null);
	}
	
	public void setViewPager(ViewPager pager, int pos){
		// Only the first pager is linked; later calls, including their pos, are ignored.
		if (mPager == null) {
			mPager = pager;
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					setPage(position);
					if (mListener != null) {
						mListener.onPageSelected(position);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					scroll(position, positionOffset);
					if (mListener != null) {
						mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					if (mListener != null) {
						mListener.onPageScrollStateChanged(state);
					}
				}
			});
			// setPage is applied directly so the highlight is set whether or not the pager reports
			// a selection for pos.
			mPager.setCurrentItem(pos);
			setPage(pos);
		}
	}
	
	/**
	 * 滑动监听
	 */
	public interface PageChangeListener{
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		public void onPageScrollStateChanged(int state);
		public void onPageSelected(int position);
	}
	
	public void setPageChangeListener(PageChangeListener listener){
		this.mListener = listener;
	}
	
	public void setTitles(List<String> datas){
		// A null or empty list leaves the current tabs untouched.
		if(datas != null && datas.size()>0){
			removeAllViews();
			mTitles = datas;
			for(String title : mTitles){
				addView(generateTextView(title));
			}
			setItemClickEvent();
		}
	}
	
	private TextView generateTextView(String title) {
		TextView tv = new TextView(getContext());
		// Integer division of the screen width, e.g. 1080 / 4 = 270 px per tab.
		LayoutParams params = new LayoutParams(getScreenWidth(getContext())/mVisibleCount, LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(tabTextColor);
		setBgColor(tv, tabBgColor);
		tv.setText(title);
		return tv;
	}

	/**
	 * Resets every child to the normal colours, then highlights one; position must index an
	 * existing child, which is cast to TextView.
	 */
	private void setPage(int position){
		int count = getChildCount();
		for(int i = 0; i < count; ++i){
			View view = getChildAt(i);
			setBgColor(view, tabBgColor);
			if(view instanceof TextView){
				((TextView)view).setTextColor(tabTextColor);
			}
		}
		View posView = getChildAt(position);
		setBgColor(posView, tabBgOptColor);
		((TextView)posView).setTextColor(tabTextOptColor);
	}
	
	/**
	 * 滑动指示器
	 */
	private void scroll(int position, float offset){
		// Indicator position follows the fractional page, e.g. mInitOffsetX 150, mTabWidth 360,
		// position 1, offset 0.5 gives 150 + 360 × 1.5 = 690.
		mOffsetX = mInitOffsetX + mTabWidth * (position + offset);
		
		int count = getChildCount();
		// The strip scrolls only mid-swipe, from position mVisibleCount - 2 up to count - 3, and
		// only when there are more tabs than slots. With 3 visible and 6 tabs, positions 1 to 3
		// scroll. Position 2 at offset 0.5 with 360 px tabs gives 360 + 180 = 540.
		if(offset > 0
			&& position >= (mVisibleCount - 2)
			&& getChildCount() > mVisibleCount 
			&& position < (count - 2)){
			//visible > 1
			if(mVisibleCount != 1){
				this.scrollTo(
						(int)((position - (mVisibleCount - 2)) * mTabWidth + (int)(mTabWidth*offset)), 0);
			}
			//visible == 1
			else{
				// With a single visible tab, the strip follows the page index directly.
				this.scrollTo((int)(position * mTabWidth + (int)(mTabWidth*offset)), 0);
			}
		}
		// Forces dispatchDraw to repaint the indicator at the new mOffsetX.
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the indicator lands on top of them.
		super.dispatchDraw(canvas);
		
		if(mStyle != STYLE_NONE){
			canvas.save();
			int height = getHeight();
			// The path extends into negative y, so shifting it to height + 1 puts its base one
			// pixel below the bottom edge, with the shape rising above that.
			canvas.translate(mOffsetX, height + 1f);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}
	}
	
	/**
	 * 设置tab的宽度
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		for(int i = 0; i < count; ++i){
			View view = getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			// Clearing the weight lets the fixed width take effect instead of weighted sharing.
			params.weight = 0f;
			params.width = getScreenWidth(getContext())/mVisibleCount;
			view.setLayoutParams(params);
		}
		setItemClickEvent();
	}
	
	/**
	 * 设置点击事件
	 */
	private void setItemClickEvent(){
		int count = getChildCount();
		for(int i = 0; i < count; ++i){
			final int j = i;
			View view = getChildAt(i);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tab index j maps straight to page j of the linked pager.
					mPager.setCurrentItem(j);
				}
			});
		}
	}
	
	/**
	 * 当前ViewPagerIndicator的宽高发生变化时
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the measured strip width, while the tabs themselves are sized from the screen
		// width.
		mTabWidth = w/(float)mVisibleCount;
		if(mStyle == STYLE_LINE){
			// The bar is 10 px narrower than a tab.
			mIndicatorWidth = mTabWidth - 10;
			generateLine();
			
		} else if(mStyle == STYLE_TRIANGLE){
			// A sixth of a tab, capped, e.g. a 360 px tab gives 60, and the cap on a 1080 px
			// screen is also 60.
			mIndicatorWidth = Math.min(mTabWidth * INDICATOR_ZOOM, INDICATOR_MIN_WIDTH);
			generateTriangle();
		}
		
		// Centres the indicator in the first tab, e.g. w 1080, 3 visible, width 60 gives (360 -
		// 60) / 2 = 150.
		mInitOffsetX = (w/mVisibleCount-mIndicatorWidth)/2f;
	}
	
	private void generateLine(){
		// The bar is a 6 px tall rectangle drawn from y 0 up to -6.
		mIndicatorHeight = 6.0f;
		mPath = new Path();
		mPath.moveTo(0, 0);
		mPath.lineTo(mIndicatorWidth, 0);
		mPath.lineTo(mIndicatorWidth, -mIndicatorHeight);
		mPath.lineTo(0, -mIndicatorHeight);
		mPath.close();
	}
	
	private void generateTriangle(){
		// Height is width / √3, e.g. 60 gives about 34.6, with the apex above the centre of the
		// base.
		mIndicatorHeight = (float)(mIndicatorWidth / Math.sqrt(3));
		mPath = new Path();
		mPath.moveTo(0, 0);
		mPath.lineTo(mIndicatorWidth, 0);
		mPath.lineTo(mIndicatorWidth/2f, -mIndicatorHeight);
		mPath.close();
	}
	
	private int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	private void setBgColor(View view, int color){
		// Guards against getChildAt returning null for a position with no child.
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}
}
