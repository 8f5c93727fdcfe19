/*
 * Abstract base activity that gives subclasses a shared close and single sign-on broadcast hookup,
 * a themed action bar, empty/error/loading views and several confirm/cancel dialog builders.
 * Subclasses supply two broadcast action strings, two color resources, a login handler and
 * findView. onCreate registers one receiver for whichever actions are non-empty, and onDestroy
 * removes it under the same test while dismissing any open dialogs. The alert builders share the
 * single `dialog` field and only build a new dialog when none is showing. showListDialog instead
 * uses a dialog of its own.
 */
package com.app.tanklib.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.app.tanklib.AppApplication;
import com.app.tanklib.R;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.permission.PermissionsManager;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Stays null unless a subclass assigns it, in which case the show*View helpers below do
	 * nothing.
	 */
	public EmptyLayout mEmptyLayout;

	/**
	 * Cleared with cleanAll in onDestroy when set.
	 */
	public IndexUrlCache urlMap;

	/**
	 * Assigned in onCreate and used as the default context by the dialog helpers, so calling them
	 * before onCreate passes a null context.
	 */
	public Context baseContext;

	/**
	 * An empty result for both this and getSSOLoginAction means no receiver is registered. Both
	 * must return the same values in onDestroy as in onCreate, because unregisterReceiver throws
	 * if the receiver was never registered.
	 */
	public abstract String getCloseAction();
	public abstract String getSSOLoginAction();
	public abstract void loginDiglog(Intent intent);
	/**
	 * Both color getters return resource ids, not color ints, because findActionBar resolves them
	 * through getResources().getColor.
	 */
	public abstract int getCenterTitleColor();
	public abstract int getActionBarBg();
	public abstract void findView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = BaseActivity.this;
		// One filter carries both actions, so a single receiver handles them. If both strings are
		// empty, nothing is registered.
		if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
			IntentFilter filter = new IntentFilter();
			if (!StringUtil.isEmpty(getCloseAction())) {
				filter.addAction(getCloseAction());
			}
			if (!StringUtil.isEmpty(getSSOLoginAction())) {
				filter.addAction(getSSOLoginAction());
			}
			registerReceiver(endbroadcastReceiver, filter);
		}
	}

	public void back() {
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant results to the PermissionsManager singleton so pending permission
		// requests elsewhere can react.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	public void showErrorView() {
		if (mEmptyLayout != null)
			mEmptyLayout.showError("加载失败，点击重试");
	}

	public void showErrorView(String error) {
		if (mEmptyLayout != null) {
			mEmptyLayout.showError(error);
		}
	}

	public void showEmptyView() {
		if (mEmptyLayout != null)
			mEmptyLayout.showEmpty();
	}

	public void showLoadingView() {
		if (mEmptyLayout != null)
			mEmptyLayout.showLoading();
	}


	public BsoftActionBar actionBar;

	/**
	 * Requires a content view containing R.id.actionbar. Otherwise findViewById returns null and
	 * the next line throws.
	 */
	public void findActionBar() {
		actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
		actionBar.setBackGround(getResources().getColor(getActionBarBg()));
		actionBar.setTitleColor(getResources().getColor(getCenterTitleColor()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (urlMap != null) {
			urlMap.cleanAll();
		}
		// Dialogs left open when the activity is destroyed would leak its window, so each one that
		// exists is dismissed here.
		if (loginBuilder != null) {
			loginBuilder.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// Mirrors the registration test in onCreate. Nulling the receiver afterwards keeps a
		// second onDestroy from unregistering it twice.
		if (!StringUtil.isEmpty(getCloseAction()) || !StringUtil.isEmpty(getSSOLoginAction())) {
			if (endbroadcastReceiver != null) {
				unregisterReceiver(endbroadcastReceiver);
				endbroadcastReceiver = null;
			}
		}
	}

	public LayoutInflater baseLayoutInflater;

	public View loginDialog;

	/**
	 * Dismissed in onDestroy when non-null.
	 */
	public Dialog loginBuilder;

	/**
	 * The one alert shared by every showDialog and showDialogConsulation variant. It is replaced
	 * each time one of them builds a new alert.
	 */
	public Dialog dialog;


	/**
	 * Delegates with baseContext and touch-outside cancel off. The 8-argument overload it reaches
	 * passes empty color strings, so the layout's default colors remain.
	 */
	public void showDialog(String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener) {
		showDialog(baseContext,title,content,confirmStr,cancelstr,confirmListener,cancellistener,false);
	}


	public void showDialog(Context mCtx,String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener) {
		showDialog(mCtx,title,content,confirmStr,cancelstr,confirmListener,cancellistener,false);
	}

	public void showDialog(String title,String color1, String content,String color2, String confirmStr,String color3, String cancelstr, String color4, final OnClickListener confirmListener, final OnClickListener cancellistener) {
		showDialog(baseContext,title,color1,content,color2,confirmStr,color3,cancelstr,color4,confirmListener,cancellistener,false);
	}

	/**
	 * Each color string is parsed with Color.parseColor, for example "#FF0000". A non-empty string
	 * that does not parse throws IllegalArgumentException, and an empty one leaves that text's
	 * default color.
	 */
	public void showDialog(Context baseContext,String title,String color1, String content,String color2, String confirmStr,String color3, String cancelstr, String color4, final OnClickListener confirmListener, final OnClickListener cancellistener, boolean isCancelable) {

		// If an alert is already showing, the call is silently ignored rather than stacking a
		// second one.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(baseContext, R.style.alertDialogTheme);
			View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
			// The dialog is 85% of the screen width. With a width of 1080 px that is 1080 * 85 /
			// 100 = 918 px.
			LayoutParams layoutParams = new LayoutParams((AppApplication.getWidthPixels() * 85) / 100, LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(isCancelable);
			dialog.setContentView(viewDialog, layoutParams);
			TextView tv_confirm = (TextView) viewDialog.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) viewDialog.findViewById(R.id.tv_cancel);
			// The divider and the split left/right backgrounds apply only when both buttons have
			// labels. With a single button, the layout's own background is kept.
			if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelstr)) {
				viewDialog.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
				tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
				tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
			}

			if (!StringUtil.isEmpty(confirmStr)) {
				tv_confirm.setText(confirmStr);
				if(!StringUtil.isEmpty(color3)){
					tv_confirm.setTextColor(Color.parseColor(color3));
				}
			}
			// Confirm always dismisses after running the caller's listener, so the listener does
			// not need to close the dialog.
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick(v);
					}
					dialog.dismiss();
				}
			});

			// The cancel button becomes visible only when it has a label.
			if (!StringUtil.isEmpty(cancelstr)) {
				tv_cancel.setVisibility(View.VISIBLE);
				tv_cancel.setText(cancelstr);
				if(!StringUtil.isEmpty(color4)){
					tv_cancel.setTextColor(Color.parseColor(color4));
				}
			}
			// Unlike confirm, cancel dismisses only when no listener is given. A supplied cancel
			// listener is responsible for closing the dialog itself.
			tv_cancel.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (cancellistener != null) {
						cancellistener.onClick(v);
					} else {
						dialog.dismiss();
					}
				}
			});
			TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
			// The title view is made visible only for a non-empty title.
			if (!StringUtil.isEmpty(title)) {
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(title);
				if(!StringUtil.isEmpty(color1)){
					tv_title.setTextColor(Color.parseColor(color1));
				}
			}
			if (!StringUtil.isEmpty(content)) {
				tv_content.setText(content);
				if(!StringUtil.isEmpty(color2)){
					tv_content.setTextColor(Color.parseColor(color2));
				}
			}
			dialog.show();
		}

	}


	public void showDialog(Context baseContext, String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener, boolean isCancelable) {
		showDialog(baseContext,title,"",content,"",confirmStr,"",cancelstr,"",confirmListener,cancellistener,isCancelable);
	}



	public void showDialogConsulation(String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener) {
		showDialogConsulation(baseContext, title, content, confirmStr, cancelstr, confirmListener, cancellistener, false);
	}

	/**
	 * Same flow as the color-string showDialog but inflates the consultation layout and applies no
	 * text colors.
	 */
	public void showDialogConsulation(Context baseContext, String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener, boolean isCancelable) {


		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(baseContext, R.style.alertDialogTheme);
			View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog_consulation, null);
			LayoutParams layoutParams = new LayoutParams((AppApplication.getWidthPixels() * 85) / 100, LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(isCancelable);
			dialog.setContentView(viewDialog, layoutParams);
			TextView tv_confirm = (TextView) viewDialog.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) viewDialog.findViewById(R.id.tv_cancel);
			if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelstr)) {
				viewDialog.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
				tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
				tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
			}

			if (!StringUtil.isEmpty(confirmStr)) {
				tv_confirm.setText(confirmStr);
			}
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick(v);
					}
					dialog.dismiss();
				}
			});

			if (!StringUtil.isEmpty(cancelstr)) {
				tv_cancel.setVisibility(View.VISIBLE);
				tv_cancel.setText(cancelstr);
			}
			tv_cancel.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (cancellistener != null) {
						cancellistener.onClick(v);
					} else {
						dialog.dismiss();
					}
				}
			});
			TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
			if (!StringUtil.isEmpty(title)) {
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(title);
			}
			if (!StringUtil.isEmpty(content)) {
				tv_content.setText(content);
			}
			dialog.show();
		}
	}

	/**
	 * The two colors are color ints and are always applied, even when they are zero. Here confirm
	 * behaves like cancel: with a listener supplied, the dialog stays open until the listener
	 * dismisses it.
	 */
	public void showDialog(Context baseContext, String title, String content, String confirmStr, String cancelstr, final OnClickListener confirmListener, final OnClickListener cancellistener, boolean isCancelable, int contentColor, int confirmColor) {

		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(baseContext, R.style.alertDialogTheme);
			View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
			LayoutParams layoutParams = new LayoutParams((AppApplication.getWidthPixels() * 85) / 100, LayoutParams.WRAP_CONTENT);
			dialog.setCanceledOnTouchOutside(isCancelable);
			dialog.setContentView(viewDialog, layoutParams);
			TextView tv_confirm = (TextView) viewDialog.findViewById(R.id.tv_confirm);
			TextView tv_cancel = (TextView) viewDialog.findViewById(R.id.tv_cancel);
			if (!StringUtil.isEmpty(confirmStr) && !StringUtil.isEmpty(cancelstr)) {
				viewDialog.findViewById(R.id.tv_divider).setVisibility(View.VISIBLE);
				tv_confirm.setBackgroundResource(R.drawable.dialog_right_item_selector);
				tv_cancel.setBackgroundResource(R.drawable.dialog_left_item_selector);
			}

			if (!StringUtil.isEmpty(confirmStr)) {
				tv_confirm.setText(confirmStr);
			}
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick(v);
					}else{
						dialog.dismiss();
					}
				}
			});

			if (!StringUtil.isEmpty(cancelstr)) {
				tv_cancel.setVisibility(View.VISIBLE);
				tv_cancel.setText(cancelstr);
			}
			tv_cancel.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (cancellistener != null) {
						cancellistener.onClick(v);
					} else {
						dialog.dismiss();
					}
				}
			});
			TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
			tv_content.setTextColor(contentColor);
			tv_confirm.setTextColor(confirmColor);
			if (!StringUtil.isEmpty(title)) {
				TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(title);
			}
			if (!StringUtil.isEmpty(content)) {
				tv_content.setText(content);
			}
			dialog.show();
		}
	}

	/**
	 * The sheet spans the full screen width and sits at the bottom of the window, with one
	 * tappable row per string. The local dialog shadows the `dialog` field, so onDestroy never
	 * dismisses it.
	 */
	public void showListDialog(String title, final List<String> btn_strs, final OnClickListener listener) {
		final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
		// The dialog is shown before its content is set, and the later findViewById calls on the
		// dialog rely on setContentView having run.
		dialog.show();
		View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_list_dialog, null);
		LayoutParams lp = new LayoutParams(AppApplication.getWidthPixels(), LayoutParams.WRAP_CONTENT);
		dialog.setContentView(viewDialog, lp);
		if (!StringUtil.isEmpty(title)) {
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			tv_title.setText(title);
		}
		LinearLayout parent = (LinearLayout) viewDialog.findViewById(R.id.dialogLayout);
		// Clears any placeholder children from the layout so only the generated rows remain.
		parent.removeAllViews();
		final int length = btn_strs.size();
		for (int i = 0; i < length; i++) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params1.rightMargin = 1;
			TextView tv = new TextView(baseContext);
			tv.setLayoutParams(params1);
			tv.setTextSize(18);
			tv.setText(btn_strs.get(i));
			// Each row is tagged with its Integer index, so a listener can call v.getTag() to tell
			// which option was tapped.
			tv.setTag(i);
			int pad = baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(baseContext.getResources().getColor(R.color.blue));

			// The last row gets the bottom-edge background and no divider after it. For three
			// strings the children are row 0, divider, row 1, divider, row 2, which makes five
			// views. An empty list adds no rows.
			if(i!=length-1){
				tv.setBackgroundResource(R.drawable.dialog_select);
			}else{
				tv.setBackgroundResource(R.drawable.dialog_item_selector);
			}

			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The sheet is dismissed before the caller's listener runs, so the listener
					// can safely open another dialog.
					dialog.dismiss();
					if (listener != null)
						listener.onClick(arg0);
				}
			});
			parent.addView(tv);
			if (i != length - 1) {
				TextView divider = new TextView(baseContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				divider.setLayoutParams(params);
				divider.setBackgroundResource(R.color.divider2bg);
				parent.addView(divider);
			}
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The separate cancel button only dismisses and never reaches the caller's listener.
		viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	// Fades the view while it is pressed and restores it on release or cancel.
	public View addClickEffect(View v) {
		// Returning false from onTouch leaves the event unconsumed, so the view's click listener
		// still fires after the fade.
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startAnim(v, 1f, 0.3f);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startAnim(v, 0.3f, 1f);
					break;
				}
				return false;
			}
		});
		return v;
	}

	/**
	 * Animates the view's alpha from one value to the other over 150 ms using the nineoldandroids
	 * ObjectAnimator.
	 */
	private void startAnim(View v, float from, float to) {
		ObjectAnimator ainm = ObjectAnimator.ofFloat(v, "alpha", from, to);
		ainm.setDuration(150);
		ainm.start();
	}

	/**
	 * The close action is checked first, so if both action strings were equal, the activity would
	 * finish instead of showing the login dialog.
	 */
	private BroadcastReceiver endbroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (getCloseAction().equals(intent.getAction())) {
				finish();
			} else if (getSSOLoginAction().equals(intent.getAction())) {
				loginDiglog(intent);
			}
		}
	};


}
