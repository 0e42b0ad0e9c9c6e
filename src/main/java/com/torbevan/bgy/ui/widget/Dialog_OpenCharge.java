/*
 * DialogFragment that asks the user to open a payment account, built with CustomDialogBuilder. Its
 * cancel button dismisses the dialog, and its confirm button starts OpenChargeActivity for a
 * result with REQUEST_OPEN_CHARGE. The dialog stays open after the activity starts.
 */
package com.torbevan.bgy.ui.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.OpenChargeActivity;

/**
 * 提示先开通支付账户的对话框：“去开通”打开OpenChargeActivity（requestCode 100），
 * 开通成功后由调用者在onActivityResult里关闭本对话框。
 */
public class Dialog_OpenCharge extends DialogFragment {

	public static final int REQUEST_OPEN_CHARGE = 100;

	/** 接收结果的Fragment；为null时由所在Activity接收 */
	private Fragment host;

	public static Dialog_OpenCharge getInstance(Fragment host) {
		Dialog_OpenCharge dialog = new Dialog_OpenCharge();
		// host decides whose onActivityResult receives REQUEST_OPEN_CHARGE.
		dialog.host = host;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// CustomDialogBuilder extends Dialog, so the configured builder itself is the dialog
		// returned.
		return CustomDialogBuilder.getInstance(getActivity())
				.withTitle("开通支付")
				.withMessage("您还没有开通第三方支付账户，为保障资金安全，请先开通支付账户", 14f, Gravity.CENTER)
				.addCustomDialogButton(
						CustomDialogBuilder.CustomDialogButton.creatCustomButton("取消", "#333333",
								getResources().getDrawable(R.drawable.dialog_btn_white_selector),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dismiss();
									}
								}),
						CustomDialogBuilder.CustomDialogButton.creatCustomButton("去开通", "#FFFFFF",
								getResources().getDrawable(R.drawable.dialog_btn_yellow_selector),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), OpenChargeActivity.class);
										// Starting through the Fragment sends the result to that
										// Fragment's onActivityResult; otherwise the hosting
										// Activity receives it.
										if (host != null) {
											host.startActivityForResult(intent, REQUEST_OPEN_CHARGE);
										} else {
											getActivity().startActivityForResult(intent, REQUEST_OPEN_CHARGE);
										}
									}
								}));
	}
}
