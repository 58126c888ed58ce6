/*
 * Shows a fixed-width alert dialog as a support DialogFragment, with a title, a plain or HTML
 * message or a list of items, and up to three buttons. A Builder gathers settings in a params
 * holder. create() copies the bundle-friendly ones into the fragment arguments, then pushes all of
 * them, listeners included, through the fragment's setters. Those setters only store fields,
 * because no views exist yet. onCreateDialog later reads the arguments, or the saved state after
 * recreation, inflates the layout and picks one of six button arrangements from which texts are
 * non-empty. Every close path goes through dismissDialog, which also stops the TimerUtil countdown
 * that the neutral button may run.
 */
package com.renvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.mcamera.MCameraApplication;
import com.renvozo.mcamera.utils.TimerUtil;
import com.renvozo.mobile.meituautodyne.R;

/**
 * Build instances through Builder.create(), because onCreateDialog reads getArguments() without a
 * null check when there is no saved state.
 */
public class CommonAlertDialogFragment extends DialogFragment {
	public static final String FRAGMENT_TAG = CommonAlertDialogFragment.class.getName();
	/**
	 * These keys are shared by the Builder arguments, onSaveInstanceState and onCreateDialog, so
	 * all three must use the same constant for a value to round-trip.
	 */
	private static final String EXTRA_KEY_CANCELABLE = "EXTRA_KEY_CANCELABLE";
	private static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";
	private static final String EXTRA_KEY_MSG_LG = "EXTRA_KEY_MSG_LG";
	private static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
	private static final String EXTRA_KEY_NEGATIVE_TEXT = "EXTRA_KEY_NEGATIVE_TEXT";
	private static final String EXTRA_KEY_NEUTRAL_TEXT = "EXTRA_KEY_NEUTRAL_TEXT";
	private static final String EXTRA_KEY_POSITIVE_TEXT = "EXTRA_KEY_POSITIVE_TEXT";
	private static final String EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE = "EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE";
	private static final String EXTRA_KEY_ITEMS = "EXTRA_KEY_ITEMS";
	private static final String EXTRA_KEY_IS_MESSAGE_HTML_STYLE = "EXTRA_KEY_IS_MESSAGE_HTML_STYLE";
	private static final String EXTRA_KEY_MESSAGE_MARGINS = "EXTRA_KEY_MESSAGE_MARGINS";
	private static final String EXTRA_KEY_THEME = "EXTRA_KEY_THEME";

	/**
	 * Positions inside the four-element margin array built by Builder.setMessageViewMargins, in
	 * left, top, right, bottom order.
	 */
	private static final int INDEX_MARGIN_LEFT = 0;
	private static final int INDEX_MARGIN_TOP = 1;
	private static final int INDEX_MARGIN_RIGHT = 2;
	private static final int INDEX_MARGIN_BOTTOM = 3;
	/**
	 * Taken from the inflated message view and edited in place, then handed back to the view only
	 * when there is a message to show.
	 */
	private LinearLayout.LayoutParams mMessageParams;
	private LayoutInflater mInflater;

	/**
	 * Set by setContext during Builder apply. If it is still null when the dialog is built, the
	 * application context is used, and mInflater follows whichever context is chosen.
	 */
	private Context mContext;
	private String mTitle,mMessage,mNeutralButtonText,mNegativeButtonText,mPositiveButtonText;
	private String[] mItems;
	/**
	 * Values of zero or below are ignored by setMsgLG, so the layout's own gravity stays in
	 * effect.
	 */
	private int mMsgLayout_gravity;//信息文本对齐方式
	private boolean mCancelable = true;

	private boolean mCanceledOnTouchOutside = true;
	/**
	 * These live only in fields and are never put in a Bundle, so a fragment rebuilt from saved
	 * state has them null and its buttons only dismiss.
	 */
	private OnAlertDialogFragmentClick mPositiveButtonListener,mNegativeButtonListener,mNeutralButtonListener,mListItemListener;
	private OnDismissListener mOnDismissListener;
	private TextView tvTitle,tvMessage;
	private Button btnPositive,btnNegative,btnNeutral;
	private ListView lvItems;

	private ItemsAdapter mAdapter;
	private boolean mIsMessageHtmlStyle = false;//消息文本是否以html的样式显示
	private int[] mMessageViewMargins;//消息文本的四周外边距
	private int mTheme;
	/**
	 * Kept so isShowing and limitDialog can reach the window; it is null until onCreateDialog
	 * runs.
	 */
	private Dialog dialog;
	/**
	 * Seconds for the neutral button countdown. Only values above zero start the timer, and the
	 * Builder default of -1 means no countdown.
	 */
	private int countDown;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved state wins over arguments. It is also the only path that restores mItems, because
		// create() never puts items into the arguments and passes them through setItems instead.
		if (null != savedInstanceState) {
			mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
			mMessage = savedInstanceState.getString(EXTRA_KEY_MESSAGE);
			mMsgLayout_gravity = savedInstanceState.getInt(EXTRA_KEY_MSG_LG);
			mCancelable = savedInstanceState.getBoolean(EXTRA_KEY_CANCELABLE);
			mCanceledOnTouchOutside = savedInstanceState.getBoolean(EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE);
			mNegativeButtonText = savedInstanceState.getString(EXTRA_KEY_NEGATIVE_TEXT);
			mNeutralButtonText = savedInstanceState.getString(EXTRA_KEY_NEUTRAL_TEXT);
			mPositiveButtonText = savedInstanceState.getString(EXTRA_KEY_POSITIVE_TEXT);
			mItems = savedInstanceState.getStringArray(EXTRA_KEY_ITEMS);
			mIsMessageHtmlStyle = savedInstanceState.getBoolean(EXTRA_KEY_IS_MESSAGE_HTML_STYLE,false);
			mMessageViewMargins = savedInstanceState.getIntArray(EXTRA_KEY_MESSAGE_MARGINS);
			mTheme = savedInstanceState.getInt(EXTRA_KEY_THEME);
		} else {
			Bundle args = getArguments();
			mTheme = args.getInt(EXTRA_KEY_THEME);
			mTitle = args.getString(EXTRA_KEY_TITLE);
			mMessage = args.getString(EXTRA_KEY_MESSAGE);
			mMsgLayout_gravity = args.getInt(EXTRA_KEY_MSG_LG);
			mCancelable = args.getBoolean(EXTRA_KEY_CANCELABLE);
			mCanceledOnTouchOutside = args.getBoolean(EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE);
			mNegativeButtonText = args.getString(EXTRA_KEY_NEGATIVE_TEXT);
			mNeutralButtonText = args.getString(EXTRA_KEY_NEUTRAL_TEXT);
			mPositiveButtonText = args.getString(EXTRA_KEY_POSITIVE_TEXT);
			mIsMessageHtmlStyle = args.getBoolean(EXTRA_KEY_IS_MESSAGE_HTML_STYLE,false);
			mMessageViewMargins = args.getIntArray(EXTRA_KEY_MESSAGE_MARGINS);
		}
		// setContext may already have set both fields from the Builder; otherwise fall back to the
		// application context.
		if (mContext == null) {
			mContext = MCameraApplication.getApplication().getApplicationContext();
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Inflated with no parent, so the root gets its size from the setContentView call further
		// down.
		View view = mInflater.inflate(R.layout.dialog_alert, null,false);

		tvTitle = (TextView) view.findViewById(R.id.title);
		tvMessage = (TextView) view.findViewById(R.id.message);
		// Lets a long message scroll inside its own text view.
		tvMessage.setMovementMethod(new ScrollingMovementMethod());

		btnPositive = (Button) view.findViewById(R.id.btn_positive);
		btnNegative = (Button) view.findViewById(R.id.btn_negative);
		btnNeutral = (Button) view.findViewById(R.id.btn_neutral);

		lvItems = (ListView) view.findViewById(R.id.lv_dialog_alert);

		// The cast requires the message view to sit directly inside a LinearLayout in
		// dialog_alert.
		mMessageParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
		mMessageParams.gravity = Gravity.CENTER_HORIZONTAL;

		Resources res = getResources();
		// Custom margins replace all four sides, top included. Otherwise three sides come from
		// dimension resources, and the top is chosen next by whether a title exists.
		if(mMessageViewMargins != null){
			mMessageParams.leftMargin = mMessageViewMargins[INDEX_MARGIN_LEFT];
			mMessageParams.topMargin = mMessageViewMargins[INDEX_MARGIN_TOP];
			mMessageParams.rightMargin = mMessageViewMargins[INDEX_MARGIN_RIGHT];
			mMessageParams.bottomMargin = mMessageViewMargins[INDEX_MARGIN_BOTTOM];
		} else {
			mMessageParams.bottomMargin = res.getDimensionPixelOffset(R.dimen.dialog_alert_margin_bottom);
			mMessageParams.leftMargin = res.getDimensionPixelOffset(R.dimen.dialog_alert_margin_left);
			mMessageParams.rightMargin = res.getDimensionPixelOffset(R.dimen.dialog_alert_margin_right);
		}
		// Without custom margins, both branches set the top margin by whether there is a title.
		if(TextUtils.isEmpty(mTitle)){
			tvTitle.setVisibility(View.GONE);
			if(mMessageViewMargins == null){
				mMessageParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_top_no_title);
			}
		}else{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(mTitle);
			if(mMessageViewMargins == null){
				mMessageParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dialog_alert_margin_top_have_title);
			}
		}

		/*三种类型按钮的判断和显示*/
		if(TextUtils.isEmpty(mPositiveButtonText) && TextUtils.isEmpty(mNegativeButtonText)
				&& !TextUtils.isEmpty(mNeutralButtonText)){//1.第一种按钮情况：只有NeutralButton
			// First of six arrangements, tested in order: neutral only; no text at all; positive
			// and negative; positive only; all three; positive and neutral. Any other mix, such as
			// negative alone or negative with neutral, reaches the exception below.
			btnNeutral.setVisibility(View.VISIBLE);
			setupNeutralButton();
		} else if(TextUtils.isEmpty(mPositiveButtonText) && TextUtils.isEmpty(mNegativeButtonText) &&
				TextUtils.isEmpty(mNeutralButtonText)){//2.按钮都为空
			btnNeutral.setVisibility(View.VISIBLE);
			// With no button text at all, the neutral slot becomes an OK button that only closes
			// the dialog and calls no listener.
			btnNeutral.setText(mContext.getString(R.string.ok));
			btnNeutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		} else if(TextUtils.isEmpty(mNeutralButtonText) && !TextUtils.isEmpty(mNegativeButtonText) && !TextUtils.isEmpty(mPositiveButtonText)){//2.第二种按钮情况：
			btnNegative.setVisibility(View.VISIBLE);
			btnPositive.setVisibility(View.VISIBLE);
			setupNegativeButton();
			setupPositiveButton();
		} else if(TextUtils.isEmpty(mNeutralButtonText) && TextUtils.isEmpty(mNegativeButtonText)&&!TextUtils.isEmpty(mPositiveButtonText)){//3.只有positiveButton时，negativeButton用标准cancel按钮
			btnNegative.setVisibility(View.VISIBLE);
			btnPositive.setVisibility(View.VISIBLE);
			setupPositiveButton();

			// No negative text was given, so this slot shows the Cancel string and only dismisses,
			// without calling mNegativeButtonListener.
			btnNegative.setText(getString(R.string.cancel));
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		} else if(!TextUtils.isEmpty(mNeutralButtonText) && !TextUtils.isEmpty(mNegativeButtonText) && !TextUtils.isEmpty(mPositiveButtonText)){//4.当3个按钮时,最中间的button背景与上下的背景不一样
			btnNegative.setVisibility(View.VISIBLE);
			btnNeutral.setVisibility(View.VISIBLE);
			// With three buttons, the middle one gets the three-button middle background instead
			// of its layout default.
			btnNeutral.setBackgroundResource(R.drawable.btn_dialog_3_middle_selector);
			btnPositive.setVisibility(View.VISIBLE);
			setupNegativeButton();
			setupPositiveButton();
			setupNeutralButton();
		} else if(!TextUtils.isEmpty(mNeutralButtonText) && TextUtils.isEmpty(mNegativeButtonText)&&!TextUtils.isEmpty(mPositiveButtonText)){//5.NeutralButton和PositiveButton同时存在时，negativeButton用标准cancel按钮
			btnNegative.setVisibility(View.VISIBLE);
			btnNeutral.setVisibility(View.VISIBLE);
			btnPositive.setVisibility(View.VISIBLE);
			setupPositiveButton();
			setupNeutralButton();

			btnNegative.setText(getString(R.string.cancel));
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		} else {
			// Example: setting only a negative text falls through every branch and ends here, so
			// creating the dialog fails.
			throw new IllegalArgumentException("AlertDialog.Builder指定的按钮参数异常,请确保1个按钮时NeutralButton被赋值,两个按钮时PositiveButton和NegativeButton被赋值,三个按钮时NeutralButton、PositiveButton、NegativeButton都被赋值");
		}

		// Message and list exclude each other: the item list is shown only when the message is
		// empty.
		if (!TextUtils.isEmpty(mMessage)) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setLayoutParams(mMessageParams);
			if (mIsMessageHtmlStyle) {
				tvMessage.setText(Html.fromHtml(mMessage));
			} else {
				tvMessage.setText(mMessage);
			}
			setMsgLG(mMsgLayout_gravity);
		} else {
			tvMessage.setVisibility(View.GONE);
			//无消息文本时，中间按钮作为取消按钮
			btnNeutral.setText(getString(R.string.cancel));
			// Example: items {"A","B"} with a title pass hasTitle true, so the first row keeps the
			// plain item background.
			if(mItems != null && mItems.length > 0){//弹窗为列表项
				boolean hasTitle = !TextUtils.isEmpty(mTitle);
				lvItems.setVisibility(View.VISIBLE);
				setupListView(hasTitle);
			}
		}
		// A theme of zero, which is what the Bundle returns when none was set, falls back to
		// R.style.dialog.
		if(mTheme <= 0){
			mTheme = R.style.dialog;
		}
		dialog = new Dialog(getActivity(), mTheme);
		// The content is fixed at 280 dp wide and wraps its height; DisplayUtil converts the width
		// using the application context.
		dialog.setContentView(view,new ViewGroup.LayoutParams(DisplayUtil.dipToPx(MCameraApplication.getApplication(), 280f),ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCancelable(mCancelable);
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		// DialogFragment applies its own cancelable flag to the dialog it shows, so the fragment
		// flag is set to the same value.
		setCancelable(mCancelable);
		// More than eight items caps the window height at 400 dp. This check runs even when a
		// message keeps the list hidden.
		if (mItems != null && mItems.length > 8) {
			limitDialog();
		}

		return dialog;
	}

	/**
	 * Changes only the window's height attribute, and does nothing before the dialog exists.
	 */
	private void limitDialog(){
		if (dialog != null){
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.height = DisplayUtil.dipToPx(MCameraApplication.getApplication(), 400f);
			window.setAttributes(wl);
		}
	}

	/**
	 * Returns false before onCreateDialog has built the dialog.
	 */
	public boolean isShowing(){
		return dialog == null ? false : dialog.isShowing();
	}

	/**
	 * A click dismisses first, then calls the listener with -1. If the listener is null, the click
	 * only dismisses.
	 */
	private void setupPositiveButton() {
		btnPositive.setText(mPositiveButtonText);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if(mPositiveButtonListener != null){
					mPositiveButtonListener.onClick(-1);
				}
			}
		});
	}
	/**
	 * Like the positive button, but may also start a countdown that closes the dialog on its own.
	 */
	private void setupNeutralButton() {
		btnNeutral.setText(mNeutralButtonText);
		btnNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if(mNeutralButtonListener != null){
					mNeutralButtonListener.onClick(-1);
				}
			}
		});
		// Example: countDown 5 shows the label plus time_left for 5, then schedules 5000 ms with a
		// 1000 ms step. Each tick rewrites the label with the remaining time divided by 1000. At
		// zero or below, dismiss() closes the dialog, which also stops the timer.
		if (countDown > 0){
			btnNeutral.setText(mNeutralButtonText + " " + mContext.getString(R.string.time_left,countDown));
			TimerUtil.setTimeScheDule(countDown * 1000, 1000, new TimerUtil.TimerChangeListener() {
				@Override
				public void onTimeChange(int remainingTime) {
					btnNeutral.setText(mNeutralButtonText + "  " + mContext.getString(R.string.time_left,remainingTime / 1000));
					if (remainingTime <= 0){
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Same order and -1 argument as the positive button.
	 */
	private void setupNegativeButton() {
		btnNegative.setText(mNegativeButtonText);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
				if(mNegativeButtonListener != null){
					mNegativeButtonListener.onClick(-1);
				}
			}
		});
	}

	/**
	 * Called by Builder apply before onCreateDialog. A null context leaves mInflater unchanged.
	 */
	public void setContext(Context context){
		mContext = context;
		if(mContext != null){
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	/**
	 * Before views exist this only stores the title. Afterwards, an empty title is stored but not
	 * pushed to the built view.
	 */
	public void setTitle(String title) {
		mTitle = title;
		if (!TextUtils.isEmpty(title) && tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Views are still null when Builder apply calls this, so the HTML flag that takes effect is
	 * the one onCreateDialog reads.
	 */
	public void setMessage(String message) {
		mMessage = message;
		if (!TextUtils.isEmpty(message) && tvMessage != null) {
			if(mIsMessageHtmlStyle){
				tvMessage.setText(Html.fromHtml(message));
			}else{
				tvMessage.setText(message);
			}
		}
	}
	/**
	 * Gravity values of zero or below are stored but not applied to the view.
	 */
	public void setMsgLG(int layot_gravity) {
		mMsgLayout_gravity = layot_gravity;
		if (layot_gravity > 0 && tvMessage != null) {
			tvMessage.setGravity(layot_gravity);
		}
	}

	/**
	 * Replaces both the text and the listener, so passing a null listener clears an earlier one.
	 */
	public void setPositiveButtonText(String positiveText, OnAlertDialogFragmentClick onPositiveClickListener) {
		mPositiveButtonText = positiveText;
		mPositiveButtonListener = onPositiveClickListener;
		if (!TextUtils.isEmpty(positiveText) && btnPositive != null) {
			setupPositiveButton();
		}
	}

	/**
	 * countDown is stored even when the text is empty. The timer starts only when
	 * setupNeutralButton runs.
	 */
	public void setNeutralButtonText(String neutralText
			,OnAlertDialogFragmentClick onNeutralClickListener,int countDown){
		mNeutralButtonText = neutralText;
		mNeutralButtonListener = onNeutralClickListener;
		this.countDown = countDown;
		if (!TextUtils.isEmpty(neutralText) && btnNeutral != null) {
			setupNeutralButton();
		}
	}

	public void setNegativeButtonText(String negativeText, OnAlertDialogFragmentClick onNegativeClickListener) {
		mNegativeButtonText = negativeText;
		mNegativeButtonListener = onNegativeClickListener;
		if (!TextUtils.isEmpty(negativeText) && btnNegative != null) {
			setupNegativeButton();
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener){
		mOnDismissListener = onDismissListener;
	}

	/**
	 * Stores the listener that onCreateDialog later wires to the list. hasTitle here matters only
	 * if the list view already exists.
	 */
	public void setItems(String[] items, OnAlertDialogFragmentClick listItemListener, boolean hasTitle) {
		mItems = items;
		mListItemListener = listItemListener;
		setupListView(hasTitle);
	}

	/**
	 * Does nothing until views exist. A row click dismisses, then reports the zero-based row
	 * position.
	 */
	private void setupListView(boolean hasTitle ){
		if (lvItems != null) {
			mAdapter = new ItemsAdapter(mItems,hasTitle);
			lvItems.setAdapter(mAdapter);
			if (mListItemListener != null) {
				lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dismissDialog();
						mListItemListener.onClick(position);
					}
				});
			}
		}
	}

	/**
	 * The shared timer is stopped first so no countdown tick runs after the dialog is gone.
	 * dismissAllowingStateLoss allows closing after state is saved, and any exception is printed
	 * instead of thrown.
	 */
	private void dismissDialog(){
		try {
			TimerUtil.stop();
			super.dismissAllowingStateLoss();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * A non-null manager is routed to the transaction variant. Exceptions are printed and
	 * swallowed, so a failed show gives no error to the caller.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			if(manager != null){
				show(manager.beginTransaction(), tag);
			} else {
				super.show(manager, tag);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		try {
			if(transaction != null){
				return transaction.remove(this).add(this, tag).commitAllowingStateLoss();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isAdded() ? -1 : super.show(transaction, tag);
	}

	@Override
	public void dismiss() {
		// Routed through dismissDialog so outside callers and the countdown's end also stop the
		// timer.
		dismissDialog();
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or an outside touch ends the countdown too.
		TimerUtil.stop();
		super.onCancel(dialog);
	}

	@Override
	public void onDetach() {
		// The dismiss listener fires when the fragment detaches, whatever closed it: a button, a
		// list row, back or an outside touch.
		if(mOnDismissListener != null){
			mOnDismissListener.onDismiss();
		}
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(EXTRA_KEY_TITLE, mTitle);
		outState.putString(EXTRA_KEY_MESSAGE, mMessage);
		outState.putInt(EXTRA_KEY_MSG_LG, mMsgLayout_gravity);
		outState.putBoolean(EXTRA_KEY_CANCELABLE, mCancelable);
		outState.putBoolean(EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE, mCanceledOnTouchOutside);
		outState.putString(EXTRA_KEY_NEGATIVE_TEXT, mNegativeButtonText);
		outState.putString(EXTRA_KEY_NEUTRAL_TEXT, mNeutralButtonText);
		outState.putString(EXTRA_KEY_POSITIVE_TEXT, mPositiveButtonText);
		outState.putStringArray(EXTRA_KEY_ITEMS, mItems);
		outState.putBoolean(EXTRA_KEY_IS_MESSAGE_HTML_STYLE, mIsMessageHtmlStyle);
		outState.putIntArray(EXTRA_KEY_MESSAGE_MARGINS, mMessageViewMargins);
		outState.putInt(EXTRA_KEY_THEME, mTheme);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Collects settings in P without checking them, so an unsupported button mix fails only when
	 * onCreateDialog runs.
	 */
	public static class Builder {
		private final AlterDialogParams P;
		public Builder(Context context) {
			P = new AlterDialogParams(context);
		}

		/**
		 * Values that must survive recreation go into the arguments. Items, listeners, countDown
		 * and the context go only through apply, which stores them in fields.
		 */
		public CommonAlertDialogFragment create() {
			CommonAlertDialogFragment tf = new CommonAlertDialogFragment();
			Bundle args = new Bundle();
			args.putBoolean(EXTRA_KEY_CANCELABLE, P.mCancelable);
			args.putInt(EXTRA_KEY_THEME, P.mTheme);
			args.putBoolean(EXTRA_KEY_CANCELABLE_ON_TOUCH_OUTSIDE, P.mCanceledOnTouchOutside);
			args.putString(EXTRA_KEY_MESSAGE, P.mMessage);
			args.putInt(EXTRA_KEY_MSG_LG, P.mMsgLayout_gravity);
			args.putString(EXTRA_KEY_NEGATIVE_TEXT, P.mNegativeButtonText);
			args.putString(EXTRA_KEY_NEUTRAL_TEXT, P.mNeutralButtonText);
			args.putString(EXTRA_KEY_POSITIVE_TEXT, P.mPositiveButtonText);
			args.putString(EXTRA_KEY_TITLE, P.mTitle);
			args.putBoolean(EXTRA_KEY_IS_MESSAGE_HTML_STYLE,P.mIsMessageHtmlStyle);
			args.putIntArray(EXTRA_KEY_MESSAGE_MARGINS,P.mMessageViewMargins);
			tf.setArguments(args);
			P.apply(tf);
			return tf;
		}

		public Builder setTitle(int titleId) {
			// Resource ids are resolved at once with the builder's context, so the fragment only
			// ever sees strings.
			P.mTitle = P.mContext.getString(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			P.mTitle = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			P.mMessage = P.mContext.getString(messageId);
			return this;
		}
		public Builder setMessage(int messageId, int layout_gravity) {
			P.mMessage = P.mContext.getString(messageId);
			P.mMsgLayout_gravity = layout_gravity;
			return this;
		}
		public Builder setMessage(String message) {
			P.mMessage = message;
			return this;
		}

		public Builder setMessage(String message, int layout_gravity) {
			P.mMessage = message;
			P.mMsgLayout_gravity = layout_gravity;
			return this;
		}

		public Builder setPositiveButtonText(int positiveTextId, OnAlertDialogFragmentClick onPositiveClickListener) {
			P.mPositiveButtonText = P.mContext.getString(positiveTextId);
			P.mPositiveButtonListener = onPositiveClickListener;
			return this;
		}
		public Builder setPositiveButtonText(String positiveText, OnAlertDialogFragmentClick onPositiveClickListener) {
			P.mPositiveButtonText = positiveText;
			P.mPositiveButtonListener = onPositiveClickListener;
			return this;
		}
		public Builder setNeutralButtonText(int neutralTextId
				,OnAlertDialogFragmentClick onNeutralClickListener,int countDown){
			P.mNeutralButtonText = P.mContext.getString(neutralTextId);
			P.mNeutralButtonListener = onNeutralClickListener;
			P.countDown = countDown;
			return this;
		}
		public Builder setNeutralButtonText(String neutralText
				,OnAlertDialogFragmentClick onNeutralClickListener,int countDown){
			P.mNeutralButtonText = neutralText;
			P.mNeutralButtonListener = onNeutralClickListener;
			P.countDown = countDown;
			return this;
		}
		public Builder setNegativeButtonText(int negativeTextId, OnAlertDialogFragmentClick onNegativeClickListener) {
			P.mNegativeButtonText = P.mContext.getString(negativeTextId);
			P.mNegativeButtonListener = onNegativeClickListener;
			return this;
		}
		public Builder setNegativeButtonText(String negativeText, OnAlertDialogFragmentClick onNegativeClickListener) {
			P.mNegativeButtonText = negativeText;
			P.mNegativeButtonListener = onNegativeClickListener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			P.mCancelable = cancelable;
			return this;
		}

		/**设置消息文本是否以html的方式显示
		 * @param html
		 * @see Builder
		 * */
		public Builder setHtmlStyle(boolean html){
			P.mIsMessageHtmlStyle = html;
			return this;
		}
		/**
		 * 设置消息文本的外边距
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom
		 * @return
		 */
		public Builder setMessageViewMargins(int left, int top, int right, int bottom){
			// Margins are used as given, in pixels, by the message layout params, and they replace
			// the default margins on all four sides.
			P.mMessageViewMargins = new int[4];
			P.mMessageViewMargins[INDEX_MARGIN_LEFT] = left;
			P.mMessageViewMargins[INDEX_MARGIN_TOP] = top;
			P.mMessageViewMargins[INDEX_MARGIN_RIGHT] = right;
			P.mMessageViewMargins[INDEX_MARGIN_BOTTOM] = bottom;
			return this;
		}

		/**
		 * Sets whether the dialog is canceled when touched outside the window's
		 * bounds.
		 *
		 * @param canceledOnTouchOutside Whether the dialog should be canceled
		 * when touched outside the window.
		 */
		public Builder setCancelableOnTouchOutside(boolean canceledOnTouchOutside) {
			P.mCanceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * Ids are resolved in order, so row i shows the string for itemIds[i].
		 */
		public Builder setItems(int[] itemIds, OnAlertDialogFragmentClick listItemListener) {
			int len = itemIds.length;
			P.mItems = new String[len];
			for(int i=0;i<len;i++){
				P.mItems[i] = P.mContext.getString(itemIds[i]);
			}
			P.mListItemListener = listItemListener;
			return this;
		}

		public Builder setItems(String[] items, OnAlertDialogFragmentClick listItemListener) {
			P.mItems = items;
			P.mListItemListener = listItemListener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener){
			P.mOnDismissListener = listener;
			return this;
		}

		public Builder setTheme(int theme){
			P.mTheme = theme;
			return this;
		}

		/**
		 * Plain holder for Builder settings; its defaults mirror the fragment's, except that
		 * gravity starts at CENTER_HORIZONTAL.
		 */
		private static class AlterDialogParams {

			private final Context mContext;
			private int mTheme;
			private String mTitle,mMessage,mNegativeButtonText,mNeutralButtonText,mPositiveButtonText;
			/**
			 * This default is positive, so setMsgLG applies it unless a caller passes zero or
			 * below.
			 */
			private int mMsgLayout_gravity = Gravity.CENTER_HORIZONTAL;//信息文本对齐方式
			private boolean mCancelable = true;
			private OnDismissListener mOnDismissListener;
			private boolean mCanceledOnTouchOutside = true;
			private OnAlertDialogFragmentClick mPositiveButtonListener,mNegativeButtonListener,mNeutralButtonListener,mListItemListener;
			private String[] mItems;
			private boolean mIsMessageHtmlStyle = false;//消息文本是否以html的样式显示
			private int[] mMessageViewMargins;//消息文本的四周外边距
			private int countDown = -1;

			public AlterDialogParams(Context context) {
				mContext = context;
			}

			/**
			 * Pushes only non-null values, so the fragment keeps its own defaults for anything
			 * unset; gravity is always pushed. Items get hasTitle from whether the title is
			 * non-empty.
			 */
			public void apply(CommonAlertDialogFragment dialog) {
				// ----------------------------set context----------------------------
				if (mContext != null) {
					dialog.setContext(mContext);
				}
				// ----------------------------set title----------------------------
				if (mTitle != null) {
					dialog.setTitle(mTitle);
				}

				// ----------------------------set message----------------------------
				if (mMessage != null) {
					dialog.setMessage(mMessage);
				}
				dialog.setMsgLG(mMsgLayout_gravity);
				// ----------------------------set positive
				// button----------------------------
				if (mPositiveButtonText != null) {
					dialog.setPositiveButtonText(mPositiveButtonText, mPositiveButtonListener);
				}

				// ----------------------------set negative
				// button----------------------------
				if (mNegativeButtonText != null) {
					dialog.setNegativeButtonText(mNegativeButtonText, mNegativeButtonListener);
				}

				if (mNeutralButtonText != null) {
					dialog.setNeutralButtonText(mNeutralButtonText, mNeutralButtonListener,countDown);
				}
				// ----------------------------set items----------------------------
				if (mItems != null) {
					dialog.setItems(mItems, mListItemListener,!TextUtils.isEmpty(mTitle));
				}

				// ----------------------------set mOnDismissListener----------------------------
				if(mOnDismissListener != null){
					dialog.setOnDismissListener(mOnDismissListener);
				}
			}
		}
	}


	public interface OnDismissListener{
		void onDismiss();
	}

	/**
	 * which is -1 for buttons and the zero-based row position for list items.
	 */
	public interface OnAlertDialogFragmentClick{
		void onClick(int which);
	}

	/**
	 * Shows each item string in one TextView row and gives the first row a top background when no
	 * title sits above it.
	 */
	private class ItemsAdapter extends BaseAdapter{
		private String[] mItems;
		private LayoutInflater mInflater;
		private boolean hasTitle;
		public ItemsAdapter(String[] items, boolean hasTitle){
			mItems = items;
			this.hasTitle = hasTitle;
			// Rows are inflated from the application context, not from mContext.
			mInflater = (LayoutInflater) MCameraApplication.getApplication().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.length;
		}

		@Override
		public Object getItem(int position) {
			// A position at or past the end gives null instead of throwing.
			return mItems != null && position < mItems.length ? mItems[position] : null;
		}

		@Override
		public long getItemId(int item) {
			return item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvItems;
			// A recycled row carries its TextView in the tag, so the lookup is done once per row
			// view.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.dialog_alert_listview_row, null);
				tvItems = (TextView)convertView.findViewById(R.id.tv_dialog_alert_listview_row);
				convertView.setTag(tvItems);
			}else{
				tvItems = (TextView) convertView.getTag();
			}
			// Read before the background change and reapplied after it, so the horizontal padding
			// survives the swap while vertical padding is set to zero.
			int padding = tvItems.getPaddingLeft();
			// Only the first row gets the top background, and only when there is no title.
			// Example: no title and three rows gives top, item, item.
			if (position == 0 && !hasTitle){
				tvItems.setBackgroundResource(R.drawable.btn_dialog_top_selector);
			} else {
				tvItems.setBackgroundResource(R.drawable.btn_dialog_item_selector);
			}
			tvItems.setPadding(padding,0,padding,0);
			tvItems.setText(mItems[position]);
			return convertView;
		}

	}
}
