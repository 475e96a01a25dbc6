package com.dalleno.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.dalleno.chat.view.gif.FaceItem;
import com.dalleno.chat.view.viewflow.MyViewFlowsType;

/**
 * Panel of big faces (stickers) that opens over the bottom of the chat screen. A picked sticker
 * goes to the callback to be sent; a touch outside or hide() closes the panel, which tells the
 * dismiss listener.
 */
public class StickerPanel extends PopupWindow {
	private OnStickerListener callback;
	private OnDismissListener dismissListener;

	public StickerPanel(Context context) {
		super(context);
		FrameLayout frame = new FrameLayout(context);
		ChatingDownViewControl stickers = new ChatingDownViewControl(context);
		// frame params let the control size itself in showFlows
		frame.addView(stickers, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		stickers.setListener(new FaceListControl.FlowsEventListener() {
			@Override
			public void onEvent(MyViewFlowsType flowsType, Object data) {
				if (callback != null && data instanceof FaceItem) {
					callback.sendEmojiMessage((FaceItem) data);
				}
			}
		});
		stickers.showFlows(MyViewFlowsType.BigFace2);
		setContentView(frame);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
		super.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void setCallback(OnStickerListener callback) {
		this.callback = callback;
	}

	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/** Opens the panel at the bottom of parent's window. */
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		dismiss();
	}

	public interface OnStickerListener {
		void sendEmojiMessage(FaceItem sticker);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
