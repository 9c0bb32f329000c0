/*
 * Shows a full-width popup with a title, one tappable row per string in data and a cancel button,
 * and reports the choice through a TextClickback. The constructor builds all rows and wires the
 * listeners. Tapping a row passes that row's view, its list index and the caller's what to the
 * callback, then dismisses. Every dismissal, whether by row tap, cancel button or a touch above
 * the panel, also runs the dismiss listener, which restores the background alpha and reports id -1
 * with a null view. setCallback must be called before the popup can be tapped or closed, since
 * both listeners call callback.
 */
package com.bridatix.commonlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridatix.commonlibrary.R;
import com.bridatix.commonlibrary.utils.Common;

import java.util.List;

public class ChooseTextPopupwindow extends PopupWindow{
	private Context							context;
	private View							vPopWindow;
	private LinearLayout					ll_group;
	private TextView[]						textview;
	private Button							btn_cancel;
	private Handler							handler;
	private TextClickback					callback;
	private int								what;
	private TextView						tv_title;
	private ChooseTextPopupwindow			instance;
	
	public ChooseTextPopupwindow(Activity context, List<String> data,
			String title, final int what) {
		super(context);
		this.context = context;
		this.what = what;
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vPopWindow = inflater.inflate(R.layout.popup_choose_text,
					null);
			ll_group = (LinearLayout) vPopWindow
					.findViewById(R.id.ll_group);
			btn_cancel = (Button) vPopWindow
					.findViewById(R.id.btn_cancel);
			tv_title = (TextView) vPopWindow
					.findViewById(R.id.tv_title);
			tv_title.setText(title);
			// The array has one slot per entry, so an empty list builds no rows and shows only the
			// title and cancel button.
			textview = new TextView[data.size()];
			for (int index = 0; index < data.size(); index++) {
				textview[index] = new TextView(this.context);
				View view = new View(this.context);
				// Each row spans the screen width minus 20dp, and is 45dp tall.
				int width = Common.getWidth(this.context)
						- Common.dp2px(this.context, 20);
				int height = Common.dp2px(this.context, 45);
				// The id equals the list index, so the click handler recovers the position from
				// v.getId(). For example, the third string gets id 2.
				textview[index].setId(index);
				textview[index].setLayoutParams(Common.getLinParams(width,
						height));
				textview[index].setText(data.get(index));
				textview[index].setGravity(Gravity.CENTER);
				textview[index].setTextSize(17.0f);
				textview[index].setTextColor(context.getResources().getColor(
						R.color.text_deep_gray));
				textview[index].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							callback.onTextClick(v, v.getId(), what);
							instance.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				view.setLayoutParams(Common.getLinParams(
						width, Common.dp2px(context, 1)));
				view.setBackgroundColor(context.getResources().getColor(
						R.color.text_hint));
				// A 1dp divider goes before every row but the first, so n entries give n-1
				// dividers.
				if (index != 0)
					ll_group.addView(view);
				ll_group.addView(textview[index]);
			}
			// instance is only read inside listeners, which run after construction, so setting it
			// here is early enough.
			instance = this;
			this.setContentView(vPopWindow);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);
			this.setBackgroundDrawable(new ColorDrawable(0x00000000));
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			this.setOnDismissListener(getDisminssListener(context));
			vPopWindow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// An ACTION_DOWN whose y lies above the top of pop_layout closes the popup.
					// Returning true consumes every touch on the content view.
					int height = vPopWindow.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (y < height) {
							instance.dismiss();
							Common.backgroundAlpha(1, context);
						}
					}
					return true;
				}
			});
			btn_cancel.setOnClickListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnDismissListener getDisminssListener(final Context context) {
		return new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Common.backgroundAlpha(1, context);
				// After a row tap, the callback therefore fires twice: first with the index, then
				// with -1.
				callback.onTextClick(null, -1, what);
			}
		};
	}
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only btn_cancel uses this listener.
			if (v.getId() == R.id.btn_cancel) {
				instance.dismiss();
			}
		}
	};
	public void setCallback(TextClickback callback) {
		this.callback = callback;
	}

	public interface TextClickback {
		public void onTextClick(View view, int id, int what);
	}
}
