/*
 * Builds and shows the app's modal notices with CustomDialogBuilder. Each public method gets a
 * builder for the given context, sets a title, icon or message and one or two buttons, stores the
 * builder in the shared static field and calls show. Button handlers dismiss whatever that field
 * holds at tap time, and all but the one in showNoticeWithConfig then clear it. Two-button
 * variants run the caller's DialogBtnonClick before dismissing. ShowRealNameDialog and
 * ShowFindPayPasswordDialog reuse showNoticeOnlyWithMsg to open an activity from that callback.
 */
package com.torbevan.bgy.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.FindPayPwd1_Activity;
import com.torbevan.bgy.ui.RealNameVerified_Activity;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder.CustomDialogButton;

public class MyDialogUtil {
    /**
     * Holds the builder of the dialog shown last. Button handlers dismiss through this field, not
     * through the dialog that owns the button. If a second dialog is shown before the first
     * closes, the first dialog's buttons act on the second. Once a handler has cleared the field
     * (a repeated tap, or another dialog's button), the buttons dismiss nothing.
     */
    private static CustomDialogBuilder dialogBuilder = null;
    /**
     * Action for the confirming button. It runs before the dismissal, so an exception thrown here
     * leaves the dialog open and the field set.
     */
    public interface DialogBtnonClick{
        public void dialogBtnOnclickListener();
    }
    /**
     * Shows a message-only notice, centered at size 14, with one 确定 button that just closes it.
     */
    public static void showNotice(final Context c, final String msg){
        dialogBuilder = CustomDialogBuilder.getInstance(c);
        dialogBuilder.withMessage(msg, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("确定", "#f88f15", 
                			c.getResources().getDrawable(R.drawable.dialog_btn_white_notice_selector), 
                			new View.OnClickListener() {
                	        @Override
        	    			public void onClick(View v) {
                	        	// Both conditions must hold. If the builder was dismissed some
                	        	// other way, the field keeps pointing at it until another method
                	        	// replaces it.
                	        	if(dialogBuilder != null && dialogBuilder.isShowing()){
                	        		dialogBuilder.dismiss();
                	        		dialogBuilder = null;
                	        	}
        	    			}
                }))
                .show();
    }

     //显示有标题和提示语和按钮的dialog
    //上面标题，下面提示语，取消按钮和黄色按钮
    public static void showNoticeWithMsg(final Context c, String title, String msg, String btnMsg, final DialogBtnonClick dialogBtnonClick) {

        // Shows a title, a message, a 取消 button that only closes, and a second button labeled
        // btnMsg that runs dialogBtnonClick. The buttons are added in that order. dialogBtnonClick
        // is called without a null check, so it must not be null.
        dialogBuilder = CustomDialogBuilder.getInstance(c);
        dialogBuilder.withTitle(title)
                .withMessage(msg, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("取消", c.getString(R.color.c_66),
                        c.getResources().getDrawable(R.drawable.dialog_btn_white_selector), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel never calls dialogBtnonClick, so the caller gets no
                                // signal for it.
                                if (dialogBuilder != null) {
                                    dialogBuilder.dismiss();
                                    dialogBuilder = null;
                                }
                            }
                        }),
                        CustomDialogButton.creatCustomButton(btnMsg, c.getString(R.color.white),
                                c.getResources().getDrawable(R.drawable.dialog_btn_yellow_selector), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    	// The callback runs first. If it shows another dialog
                                    	// through this class, the field now holds the new builder,
                                    	// so the lines below dismiss the new dialog and leave this
                                    	// one on screen.
                                    	dialogBtnonClick.dialogBtnOnclickListener();
                                        if (dialogBuilder != null) {
                                            dialogBuilder.dismiss();
                                            dialogBuilder = null;
                                        }
                                    }
                                })
                ).show();

    }
    //显示提示语和按钮的dialog
    //无标题，下面提示语，取消按钮和黄色按钮
    public static void showNoticeOnlyWithMsg(final Context context, String msg, String btnMsg, final DialogBtnonClick dialogBtnonClick) {
        // Same buttons and order of steps as showNoticeWithMsg, but without withTitle.
        dialogBuilder = CustomDialogBuilder.getInstance(context);
        dialogBuilder.withMessage(msg, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("取消", context.getString(R.color.c_66),
                        context.getResources().getDrawable(R.drawable.dialog_btn_white_selector), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialogBuilder != null) {
                                    dialogBuilder.dismiss();
                                    dialogBuilder = null;
                                }
                            }
                        }),
                        CustomDialogButton.creatCustomButton(btnMsg, context.getString(R.color.white),
                                context.getResources().getDrawable(R.drawable.dialog_btn_yellow_selector), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    	// As in showNoticeWithMsg, the callback runs first and
                                    	// then whatever the field holds is dismissed.
                                    	dialogBtnonClick.dialogBtnOnclickListener();
                                        if (dialogBuilder != null) {
                                            dialogBuilder.dismiss();
                                            dialogBuilder = null;
                                        }
                                    }
                                })
                ).show();
    }
    /**
     * Shows a titled notice with an icon resource id, a message and one 确定 button that only closes
     * it.
     */
    public static void changePayPasswordNotice(final Context c, String title, int icon, String message) {
        dialogBuilder = CustomDialogBuilder.getInstance(c);
        dialogBuilder.withTitle(title)
                .withIcon(icon)
                .withMessage(message, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("确定", "#F69015", 
                			c.getResources().getDrawable(R.drawable.dialog_btn_white_notice_selector), 
                			new View.OnClickListener() {
                	        @Override
        	    			public void onClick(View v) {
                	        	if(dialogBuilder != null && dialogBuilder.isShowing()){
                	        		dialogBuilder.dismiss();
                	        		dialogBuilder = null;
                	        	}
        	    			}
                }))
                .show();
    }
    
    /**
     * Makes the same builder calls with the same arguments as changePayPasswordNotice, so the two
     * produce identical dialogs.
     */
    public static void changePayPasswordNotice_2(final Context c, String title, int icon, String message) {
        dialogBuilder = CustomDialogBuilder.getInstance(c);
        dialogBuilder.withTitle(title)
                .withIcon(icon)
                .withMessage(message, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("确定", "#F69015", 
                			c.getResources().getDrawable(R.drawable.dialog_btn_white_notice_selector), 
                			new View.OnClickListener() {
                	        @Override
        	    			public void onClick(View v) {
                	        	if(dialogBuilder != null && dialogBuilder.isShowing()){
                	        		dialogBuilder.dismiss();
                	        		dialogBuilder = null;
                	        	}
        	    			}
                }))
                .show();
    }

     //显示有标题和提示语的dialog,底部只有确定按钮
     public static void showNoticeWithConfig(final Context c, String title, String msg, final DialogBtnonClick dialogBtnonClick) {

      // Shows a titled message with a single 确定 button that runs dialogBtnonClick and then
      // dismisses.
      dialogBuilder = CustomDialogBuilder.getInstance(c);
      dialogBuilder.withTitle(title)
              .withMessage(msg, 14f, Gravity.CENTER)
              .addCustomDialogButton(CustomDialogButton.creatCustomButton("确定", "#F69015",
                              c.getResources().getDrawable(R.drawable.dialog_btn_white_notice_selector), new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                          dialogBtnonClick.dialogBtnOnclickListener();
                          // Unlike the other handlers, this one does not set the field to null, so
                          // the field keeps referring to the dismissed builder until the next
                          // method call replaces it.
                          if (dialogBuilder != null) {
                              dialogBuilder.dismiss();
                          }
                          }
                      })
                     
              ).show();

  }
    /**
     * Prompts for real-name verification with the text of R.string.nrealnamemes. The 实名认证 button
     * starts RealNameVerified_Activity, and 取消 just closes.
     */
    public static void ShowRealNameDialog(final Context context){
    	
    	showNoticeOnlyWithMsg(context, 
    			context.getString(R.string.nrealnamemes), "实名认证", new MyDialogUtil.DialogBtnonClick() {	
			@Override
			public void dialogBtnOnclickListener() {
				// The intent sets no FLAG_ACTIVITY_NEW_TASK, so Android expects context to be an
				// Activity here.
				Intent intent = new Intent(context,RealNameVerified_Activity.class);
				context.startActivity(intent);	
			}
		});
    }
    
    /**
     * Shows R.string.paypassworderrormore. Its 确定 button starts FindPayPwd1_Activity, and 取消 just
     * closes.
     */
    public static void ShowFindPayPasswordDialog(final Context context){
    	
    	showNoticeOnlyWithMsg(context, 
    			context.getString(R.string.paypassworderrormore), "确定", new MyDialogUtil.DialogBtnonClick() {	
			@Override
			public void dialogBtnOnclickListener() {
				Intent intent = new Intent(context,FindPayPwd1_Activity.class);
				context.startActivity(intent);	
			}
		});
    }
    
    //底部分割线为灰色，提示语使用圆角背景，底部左边是取消，右边是黄色按钮
    public static void showNoticeOnlyWithMsgKF(final Context context, String msg, String btnMsg, final DialogBtnonClick dialogBtnonClick) {
        // Differs from showNoticeOnlyWithMsg only in the two builder calls before withMessage. The
        // divider color is given as the name gray rather than as a hex string.
        dialogBuilder = CustomDialogBuilder.getInstance(context);
        dialogBuilder.withBottomDividerColor("gray").withMessage2bgColor(R.drawable.roun_custom_top).withMessage(msg, 14f, Gravity.CENTER)
                .addCustomDialogButton(CustomDialogButton.creatCustomButton("取消", context.getString(R.color.c_66),
                        context.getResources().getDrawable(R.drawable.dialog_btn_white_selector), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialogBuilder != null) {
                                    dialogBuilder.dismiss();
                                    dialogBuilder = null;
                                }
                            }
                        }),
                        CustomDialogButton.creatCustomButton(btnMsg, context.getString(R.color.white),
                                context.getResources().getDrawable(R.drawable.dialog_btn_yellow_selector), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    	dialogBtnonClick.dialogBtnOnclickListener();
                                        if (dialogBuilder != null) {
                                            dialogBuilder.dismiss();
                                            dialogBuilder = null;
                                        }
                                    }
                                })
                ).show();
    }
    
    
}
