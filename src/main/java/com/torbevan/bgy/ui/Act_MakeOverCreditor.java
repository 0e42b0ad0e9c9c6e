/*
 * Lets the user pick a discount rate for one debt and sell it. onCreate reads the debt id and list
 * position from the launching intent, builds the views, then sends a TransferDebtRequest.
 * procressData fills the debt value, the rate bounds and the fee limits from that reply. Each
 * slider move then recomputes the rate, the discount, the price and the fee from those shared
 * fields. The confirm button sends a SellDebtRequest with the current rate, and on success returns
 * the list position to the caller.
 */
package com.torbevan.bgy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.bgy.R;
import com.torbevan.bgy.control.http.RequestManagerZK;
import com.torbevan.bgy.control.http.RequestManagerZK.IResponseCallBack;
import com.torbevan.bgy.model.Model_responseResult;
import com.torbevan.bgy.system.ZKBCApplication;
import com.torbevan.bgy.ui.widget.CustomDialogBuilder;
import com.torbevan.bgy.util.CommonUtil;
import com.torbevan.bgy.util.DialogUtil;
import com.torbevan.bgy.util.MyDialogUtil;
import com.torbevan.bgy.util.MyDialogUtil.DialogBtnonClick;
import com.torbevan.bgy.util.StringUtil;

import java.math.BigDecimal;
import java.util.Map;

import net.quavalor.p2p.fep.message.protocol.SellDebtRequest;
import net.quavalor.p2p.fep.message.protocol.TransferDebtRequest;

public class Act_MakeOverCreditor extends Activity_base implements OnClickListener {

	// 转让价格
	private TextView zhuanrangjiage;
	// 债权价值
	private TextView zhaiquanjiazhi;
	// 转让费用
	private TextView zhuanrangfeiyong;
	// 折让金额
	private TextView zherangjine;
	// 转让费率提示
	private TextView txt4;

	private CustomDialogBuilder builder = null;

	private SeekBar zheranglv;
	private TextView txt_seekBar;

	/**
	 * Sent as text in TransferDebtRequest but parsed with Integer.parseInt in submitSellDebt, so
	 * it must hold a decimal integer by the time the user confirms.
	 */
	private String debtid = null;
	/**
	 * Stays -1 when the intent has no "postion" extra. It is handed back unchanged in the result
	 * intent after a successful sale.
	 */
	private int postion = -1;
	/**
	 * Values derived on each slider move: zheranglvValue is a percent (3.5 means 3.5%),
	 * zherangjineValue the discount amount, zhuanrangjiageValue the resulting price and
	 * zhuanrangfeiValue the transfer fee.
	 */
	private float zherangjineValue = 0, zhuanrangfeiValue = 0,
			zheranglvValue = 0, zhuanrangjiageValue;

	/**
	 * Set by procressData from the first reply, so they stay 0 until then. fee and the transfer
	 * bounds are percents, while feeMax and feeMin are amounts.
	 */
	private float debtValue, fee, feeMax, feeMin;
	private int maxTransfer, minTransfer;

	private Button config_makeOver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_makeovercreditor);
		debtid = getIntent().getStringExtra("debtid");
		postion = getIntent().getIntExtra("postion", -1);
		initView();
		titleLineHide();
		requestMakeOverCreditor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		builder.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_makeOver:
			submitSellDebt();
			break;
		}
	}

	/**
	 * Sends whatever rate the slider last produced. If the slider never moved, zheranglvValue is
	 * still 0 and the discount sent is "0.0".
	 */
	private void submitSellDebt() {
		SellDebtRequest debtRequest = new SellDebtRequest();
		debtRequest.setDebtid(Integer.parseInt(debtid));
		debtRequest.setDiscount(String.valueOf(zheranglvValue));
		debtRequest.setSessionId(ZKBCApplication.getInstance().getP2pUser()
				.getSessionId());

		RequestManagerZK zk = new RequestManagerZK();
		DialogUtil.showLoading(getContext());
		zk.startHttpRequest(getContext(), debtRequest, new IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult model) {
				DialogUtil.dismisLoading();

				MyDialogUtil.showNoticeWithConfig(getContext(), "提示",
						"申请转让成功", new DialogBtnonClick() {

							@Override
							public void dialogBtnOnclickListener() {
								Intent intent = new Intent();
								intent.putExtra("postion", postion);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
			}

			@Override
			public void onFailure(Model_responseResult model) {
				DialogUtil.dismisLoading();
				// Only a non-empty server message is shown. Otherwise the loading dialog just
				// closes with no notice.
				if (model.statusMessage != null
						&& model.statusMessage.length() > 0)
					MyDialogUtil.showNotice(getContext(), model.statusMessage);
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	private void initTitle() {
		setTitleText("债权转让");
		setTitleBack();
	}

	@Override
	protected void initView() {
		zhuanrangjiage = (TextView) findViewById(R.id.zhuanrangjiage);
		zhaiquanjiazhi = (TextView) findViewById(R.id.zhaiquanjiazhi);
		zhuanrangfeiyong = (TextView) findViewById(R.id.zhuanrangfeiyong);
		zherangjine = (TextView) findViewById(R.id.zherangjine);
		txt4 = (TextView) findViewById(R.id.txt4);
		builder = CustomDialogBuilder.getInstance(this);

		zheranglv = (SeekBar) findViewById(R.id.zheranglv);
		txt_seekBar = (TextView) findViewById(R.id.txt_seekbar);
		zheranglv.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress to a percent in steps of 0.01 starting at minTransfer. For
				// example, with minTransfer 1, progress 250 gives 250/100 + 1 = 3.50%.
				BigDecimal bg = new BigDecimal(progress);
				// Dividing an integer by 100 always has a terminating decimal result, so this
				// divide without a scale cannot throw.
				BigDecimal value = bg.divide(new BigDecimal(100))
						.add(new BigDecimal(minTransfer))
						.setScale(2, BigDecimal.ROUND_HALF_UP);

				txt_seekBar.setText(value + "%");
				zheranglvValue = value.floatValue();
				// The percent is turned into a fraction first. For example, debtValue 1000 at 3.5%
				// gives a discount of 35.00 and a price of 965.00.
				zherangjineValue = countRebate(debtValue,
						zheranglvValue / 100);
				zhuanrangjiageValue = round(debtValue - zherangjineValue);
				zherangjine.setText(StringUtil.qianfenfu(StringUtil
						.round(String.valueOf(zherangjineValue))));

				zhuanrangjiage.setText(StringUtil.qianfenfu(CommonUtil
						.getTwoPoint((debtValue - zherangjineValue) + "")));

				// The fee is recomputed only when the price, rate and both limits are nonzero.
				// Otherwise the fee text keeps its previous value.
				if (zhuanrangjiageValue != 0 && fee != 0f && feeMax != 0
						&& feeMin != 0) {
					zhuanrangfeiValue = countCost4Zr(zhuanrangjiageValue, fee
							/ 100, feeMax, feeMin);
					zhuanrangfeiyong.setText(StringUtil.qianfenfu(zhuanrangfeiValue
							+ ""));
				}
			}
		});
		config_makeOver = (Button) findViewById(R.id.config_makeOver);
		initTitle();
		initListener();
	}

	@Override
	protected void initListener() {
		config_makeOver.setOnClickListener(this);
	}

	private void requestMakeOverCreditor() {
		TransferDebtRequest request = new TransferDebtRequest();
		request.setLoaninvestorId(debtid);
		request.setSessionId(ZKBCApplication.getInstance().getP2pUser()
				.getSessionId());
		RequestManagerZK zk = new RequestManagerZK();
		DialogUtil.showLoading(getContext());
		zk.startHttpRequest(getContext(), request, new IResponseCallBack() {

			@Override
			public void onSuccess(Model_responseResult model) {
				DialogUtil.dismisLoading();
				// The reply's map feeds every later calculation, so the slider has real bounds
				// only after this succeeds.
				procressData(model.responseMap);
			}

			@Override
			public void onFailure(Model_responseResult model) {
				DialogUtil.dismisLoading();
			}

			@Override
			public void failure() {
				DialogUtil.dismisLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles a result from another screen: status "1" confirms the sale and closes this
		// screen with RESULT_OK, and any other status only shows a toast.
		switch (resultCode) {
		case RESULT_OK:
			String status = data.getExtras().getString("status");
			if ("1".equals(status)) {
				MyDialogUtil.showNoticeWithConfig(getContext(), "提示", "转让成功",
						new DialogBtnonClick() {

							@Override
							public void dialogBtnOnclickListener() {
								setResult(RESULT_OK);
								finish();
							}
						});
			} else {
				Toast.makeText(getApplicationContext(), "转让失败",
						Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Each of the five keys must be present with numeric text, or the parse calls throw.
	 */
	private void procressData(Map<String, String> map) {
		debtValue = Float.parseFloat(map.get("debtValue"));
		maxTransfer = Integer.parseInt(map.get("maxTransfer"));
		minTransfer = Integer.parseInt(map.get("minTransfer"));
		feeMax = Float.parseFloat(map.get("feeMax"));
		feeMin = Float.parseFloat(map.get("feeMin"));

		// The fee rate comes from the launching intent's "fee" extra, not from the reply, and is a
		// percent such as 1 for 1%.
		fee = Float.parseFloat(getIntent().getStringExtra("fee"));

		zhuanrangjiageValue = debtValue;

		// The slider spans the allowed range in hundredths of a percent. For example, minTransfer
		// 1 and maxTransfer 5 give a max of 400, so full travel reaches 5.00%.
		int seekBarValue = maxTransfer - minTransfer;
		zheranglv.setMax(seekBarValue * 100);

		zhaiquanjiazhi.setText(StringUtil.qianfenfu(StringUtil.round(map
				.get("debtValue"))));
		txt4.setText("转让费率为" + fee + "%");
	}

	/**
	 * 计算折让金额
	 * 
	 * @param zqjz
	 *            债权价值
	 * @param zrl
	 *            折让率
	 */
	private float countRebate(float zqjz, float zrl) {
		// The zrl share of the value. For example, 1000 with 0.05 gives 50.00.
		return round(zqjz * zrl);
	}

	/**
	 * 计算转让费用
	 * 
	 * @return
	 */
	private float countCost4Zr(float zhuanrangjiageValue, float fee,
			float feeMax, float feeMin) {
		// For example, a price of 950 at a rate of 0.005 gives 4.75. A result strictly between
		// feeMin and feeMax is returned as is, one above feeMax is capped at feeMax and one below
		// feeMin is raised to feeMin.
		float zhuanrangfei = round(zhuanrangjiageValue * fee);
		// A fee exactly equal to feeMin or feeMax matches none of the branches below and is
		// returned unchanged. For example, a price of 965 at 0.01 gives 9.65.
		if ((zhuanrangfei > feeMin && zhuanrangfei < feeMax))
			return zhuanrangfei;
		else if (zhuanrangfei > feeMax)
			zhuanrangfei = feeMax;
		else if (zhuanrangfei < feeMin)
			zhuanrangfei = feeMin;
		return zhuanrangfei;
	}

	/**
	 * new BigDecimal(v) keeps the exact binary value of the double, which is then rounded half-up
	 * to two decimals and narrowed to float. For example, 4.756 gives 4.76.
	 */
	public float round(double v) {
		int scale = 2;
		int round_type = BigDecimal.ROUND_HALF_UP;
		BigDecimal bigDecimal = new BigDecimal(v);
		float roundValue = bigDecimal.setScale(scale, round_type).floatValue();
		return roundValue;
	}

}
