// Stand-in for the ShareSDK sign-in/share service: the SMS platform; sharing opens the system SMS editor with the text.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void doShare(ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", params.getText());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
