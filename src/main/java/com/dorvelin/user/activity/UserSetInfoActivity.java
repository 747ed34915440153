/*
 * Collects one line of text for a caller: title, maximum length and an optional input type arrive
 * as intent extras, and the length both caps the field through an InputFilter and appears in the
 * hint. The done menu item returns the trimmed text under RESULT with RESULT_OK. With input type
 * phone, only digits can be typed and the value must pass Validation.isMobile before the screen
 * closes.
 */
package com.dorvelin.user.activity;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorvelin.chgstation.R;
import com.tool.ui.BaseActivity;
import com.tool.util.Validation;

public class UserSetInfoActivity extends BaseActivity {

	public static final String RESULT = "result";
	public static final String EXTRA_LENGTH = "extra_length";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_INPUTTYPE = "extra_inputtype";

	private TextInputLayout mEdit;
	// 目前只支持电话号码inputtype 这个是phone 其他为空
	private String inputtype = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_set_info;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mEdit = (TextInputLayout) getViewByid(R.id.lytEdt);

		// 解析传递来最大长度及显示标题
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		// Length defaults to 20 without the extra; with title 昵称 and length 10 the hint reads
		// 请输入昵称,最多10个字.
		int length = intent.getIntExtra(EXTRA_LENGTH, 20);
		// Null when the extra is missing, which leaves the field as plain text with no phone
		// check.
		inputtype = intent.getStringExtra(EXTRA_INPUTTYPE);

		setAppbarTitle(title);
		mEdit.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });

		if (!TextUtils.isEmpty(inputtype) && "phone".equals(inputtype)) {
			// Accepts only the digits 0 to 9 and reports TYPE_CLASS_NUMBER, so a numeric keyboard
			// is requested.
			mEdit.getEditText().setKeyListener(new NumberKeyListener() {
				@Override
				public int getInputType() {
					return InputType.TYPE_CLASS_NUMBER;
				}

				@Override
				protected char[] getAcceptedChars() {
					return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
				}
			});
		}

		String hint = "请输入%s,最多%d个字";
		mEdit.setHint(String.format(hint, title, length));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
			case R.id.menu_done:
				Intent intent = new Intent();
				String str = mEdit.getEditText().getText().toString().trim();
				// 检测输入
				if (!TextUtils.isEmpty(inputtype) && "phone".equals(inputtype) && !Validation.isMobile(str)) {
					Toast.makeText(this, "手机号码格式不正确!", Toast.LENGTH_LONG).show();
				} else {
					intent.putExtra(RESULT, str);
					setResult(RESULT_OK, intent);
					finish();
				}
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}
}
