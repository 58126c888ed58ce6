/*
 * Custom dialog built from a fixed layout whose title, buttons, content panel and list are looked
 * up once in the constructor. Callers add content through the add methods, each of which appends
 * to the content panel and hides the list, and set buttons through the setters, which reveal the
 * button and count it. show() reads that count, so buttons must be set before showing for the
 * paired left and right backgrounds to apply.
 */
package com.renvozo.mobile.meituautodyne;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;

public class MeituAlertDialog extends Dialog {

	public TextView mTitle;
	public Button mPositiveButton;
	public Button mNegativeButton;
	public ListView mListView;
	public String[] mListItems;
	private LinearLayout mContentLinearLayout;
	private LinearLayout mButtonPanelLinearLayout;
	private LinearLayout mTitleLayout;
	private Context mContext;
	private View mDevideView;
	/**
	 * Counts button-setter calls; show() uses it to choose between single and paired button
	 * backgrounds.
	 */
	private int mButtonNum = 0;

	public MeituAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.setContentView(R.layout.meitu_dialog_alert_dialog_meitu);

		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();

		mTitle = (TextView) findViewById(R.id.alertTitle);
		mPositiveButton = (Button) findViewById(R.id.btn_positiveButton);
		mNegativeButton = (Button) findViewById(R.id.btn_negativeButton);
		mContentLinearLayout = (LinearLayout) findViewById(R.id.contentPanel);
		mListView = (ListView) findViewById(R.id.listcontent);
		mButtonPanelLinearLayout = (LinearLayout) findViewById(R.id.buttonPanel);
		mTitleLayout = (LinearLayout) findViewById(R.id.llTitleLayout);
	}

	public void setPositiveButton(String positiveButtonText,
			android.view.View.OnClickListener onClickListener) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(positiveButtonText);
		mPositiveButton.setOnClickListener(onClickListener);
		mButtonNum++;
	}

	public void setNegativeButton(String negativeButtonText,
			android.view.View.OnClickListener onClickListener) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(negativeButtonText);
		mNegativeButton.setOnClickListener(onClickListener);
		mButtonNum++;
	}

	public int addTextView(String content, boolean isCenter) {
		TextView tv = new TextView(mContext, null, R.style.MyDialog);
		tv.setText(content);
		tv.setTextColor(mContext.getResources().getColor(R.color.dialog_message_color));
		if (isCenter) {
			tv.setGravity(Gravity.CENTER);
		}
		// Padding given in dp and converted to pixels: 41 dp on the sides, 40 dp top and bottom.
		tv.setPadding(convertDipToPx(41), convertDipToPx(40),
				convertDipToPx(41), convertDipToPx(40));
		mContentLinearLayout.addView(tv);
		mListView.setVisibility(View.GONE);
		// A freshly created view has no id assigned here, so this returns View.NO_ID.
		return tv.getId();
	}

	public int addTextView(String content, boolean isCenter, int color,
			float size) {
		TextView tv = new TextView(mContext, null, R.style.MyDialog);
		tv.setText(content);
		tv.setTextColor(color);
		// Size is read as dp, not sp, so it does not follow the user's font scale.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		if (isCenter) {
			tv.setGravity(Gravity.CENTER);
		}
		// Raw pixel padding, unlike the dp-converted padding of the other overload.
		tv.setPadding(5, 40, 40, 0);
		mContentLinearLayout.addView(tv);
		// Sets the panel's own top and bottom padding to 20 dp while keeping its current left and
		// right padding.
		mContentLinearLayout.setPadding(
				mContentLinearLayout.getPaddingLeft(),
				DisplayUtil.dipToPx(mContext, 20),
				mContentLinearLayout.getPaddingRight(),
				DisplayUtil.dipToPx(mContext, 20));
		mListView.setVisibility(View.GONE);
		return tv.getId();
	}

	public EditText addEditText(boolean pIsPassword) {
		EditText mEditText = new EditText(mContext);
		if (pIsPassword) {
			// Text class combined with the password variation; the transformation method then
			// masks the typed characters.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEditText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		mEditText.setEnabled(true);
		mContentLinearLayout.addView(mEditText);
		mListView.setVisibility(View.GONE);
		return mEditText;
	}

	public void setDialogTitle(String ptitle) {
		// A null or empty title leaves the title layout and content background as the layout
		// defines them.
		if (TextUtils.isEmpty(ptitle)) {
			return;
		} else {
			mTitleLayout.setVisibility(View.VISIBLE);
			// A titled dialog switches the content panel to the middle-piece background.
			mContentLinearLayout.setBackgroundResource(R.drawable.meitu_dialog_dialog_middle_meitu_light);

			mTitle.setText(ptitle);
		}
	}

	public int addView(View mView) {
		// Overwrites any padding the caller already set on the view.
		mView.setPadding(5, 40, 40, 0);
		mContentLinearLayout.addView(mView);
		mListView.setVisibility(View.GONE);
		return mView.getId();
	}

	public int convertDipToPx(int nDip) {
		float fScale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: at density 1.5, 41 dp gives 61.5 + 0.5 =
		// 62 px.
		return (int) (nDip * fScale + 0.5f);
	}

	@Override
	public void show() {
		// With both buttons set, each gets its left or right background; with fewer, the layout's
		// backgrounds remain.
		if (mButtonNum >= 2) {
			mNegativeButton.setBackgroundResource(R.drawable.meitu_dialog_btn_alert_meitu_light_left);
			mPositiveButton.setBackgroundResource(R.drawable.meitu_dialog_btn_alert_meitu_light_right);
		}

		super.show();
	}
}
