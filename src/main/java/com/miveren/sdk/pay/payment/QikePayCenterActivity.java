/*
 * Runs the SDK's payment screen. It shows the amount and product from the pay arguments held by
 * QikePaySDK, lets the user switch between payment panels, and starts a two-stage payment when a
 * submit button is clicked. In the first stage, pay asks the PayInitial singleton for order data.
 * In the second, payActual hands the signed order either to the Alipay PayTask on a worker thread
 * or to YibaoPayActivity. Both routes post their outcome to a handler on the UI thread, which sets
 * the static status, reports through the static mPayCallback and opens a result dialog.
 */
package com.miveren.sdk.pay.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miveren.sdk.QikeSDKStatusCode;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.LogCollector;
import com.miveren.sdk.pay.bean.PayArgs;
import com.miveren.sdk.pay.bean.PayCountAdapter;
import com.miveren.sdk.pay.bean.PayExtInfo;
import com.miveren.sdk.pay.payment.alipay.PayResult;
import com.miveren.sdk.pay.payment.yibao.YibaoPayActivity;
import com.miveren.sdk.pay.util.OrderUtil;
import com.miveren.sdk.utils.BaseHelper;
import com.miveren.sdk.pay.util.ReleaseResUtils;
import com.miveren.sdk.pay.util.ResourceUtil;
import com.miveren.sdk.paybiz.YibaoPayBiz;
import com.miveren.sdk.utils.DialogUtils;
import com.miveren.sdk.utils.MySharedPref;
import com.miveren.sdk.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every view and drawable is resolved by resource name through ResourceUtil, so layout and
 * resource names must match these strings. The numeric IDs are stored in int fields so the shared
 * click listeners can tell which view was tapped by comparing v.getId().
 */
public class QikePayCenterActivity extends Activity {

	public String TAG = "AnquPayCenterActivity";
	private int backId, creditcardbtnId;
	private int creditcard_rlayoutId, alipayrbtnId,rechargeablecardrbtnId,junwangcardrbtnId,yibaopayrbtnId;
	private int creditcard_submitpaybtnId, alipay_submitpaybtnId, rechargecard_submitpaybtnId,junwang_submitpaybtnId, yibaopay_submitpaybtnId ;
	private int chinamobileIvId, chinaunicomIvId, chinateleIvId, rechargecard_textview_paycountId,junwangcard_textview_paycountId;
	private Button back;
	/**
	 * Assigned from outside this class. Every result branch in onActivityResult and in handler
	 * calls it without a null check, so it must be set before any payment result arrives.
	 */
	public static QikeCallbackListener<PayArgs> mPayCallback;
	private Dialog loadingDialog;//加载框
	private Button creditcardbtn, alipayrbtn,rechargeablecardrbtn,junwangcardrbtn,yibaopayrbtn;//支付方式
	private TextView input_paynum_edittext,textyuan;
	private TextView exchangetextlabel;
	private TextView payuser;//支付者
	private RelativeLayout creditcard_rlayout; 
	private View creditcardViewInclude,rechargecardViewInclude,junwangViewInclude,alipayViewInclude,yibaopayViewInclude;
	private Button creditcard_submitpaybtn, alipay_submitpaybtn, rechargecard_submitpaybtn, junwang_submitpaybtn, yibaopay_submitpaybtn;

	// 5000 成功, 5001 失败, 5002 取消
	private static int status = -500;

	/**
	 * Static, so getIsDebug can read it without an instance; it holds whatever the most recent
	 * initSDK loaded from shared preferences.
	 */
	private static boolean isDebug;
	private Dialog alertDialog;
	private String domain = "", path = "",unionpay_mode="";
	/**
	 * Re-read from QikePaySDK.getPayAgs in initSDK, on each submit click and again in pay, so it
	 * reflects what the SDK holds at that moment; yibaopay overwrites it with the object it is
	 * given.
	 */
	private PayArgs payArgs;

	private OnClickListener onClickListener, payBtnOnClickListener;
	/** 支付宝支付 **/
	PayTask payTask;
	private ImageView chinamobileIv, chinaunicomIv, chinateleIv;
	private OnClickListener payTypeClickListener;
	private EditText rechargecard_input_cardno, rechargecard_input_cardpwd;
	private EditText junwang_input_cardno, junwang_input_cardpwd;

	/**
	 * Chooses which denomination array setPaycountlist loads. It takes "000", "001" or "002" from
	 * the three operator icons and starts as "000", the type initViews loads.
	 */
	private String card_type = "000";
	
	private TextView rechargecard_textview_paycount,junwangcard_textview_paycount;

	/**
	 * Read from the amount field on submit and used only to reject an empty amount; pay takes the
	 * real amount from the pay arguments.
	 */
	private String payCount = "50";
	/**
	 * Denomination chosen in either denomination dialog, with its last character removed.
	 */
	private String chargeCount = "50";
	/**
	 * Holds the denomination dialog built most recently; onKeyUp checks it so that Back with this
	 * dialog open gets normal handling instead of the exit dialog.
	 */
	private Dialog dialog = null;// 充值面值弹出dialog
	private List<String> payCountList;
	private YibaoPayBiz mYibaoPolling;// 易宝轮询类
	private List<String> junwangCountList;
	private ListView dialog_listview;
	private AlertDialog.Builder builder = null;
	private PayCountAdapter payCountAdapter = null;
	private PayCountAdapter junpayCountAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout is looked up by name and set after the window features above; the platform
		// requires window features to be requested before any content is added.
		int contentView = ResourceUtil.getLayoutId(getApplicationContext(), "com_anqupay_pay_activity");
		setContentView(contentView);
		// The call order matters. initSDK loads the payArgs that initViews dereferences, and
		// initViews finds the views that the listener setup attaches to. Both listener objects
		// must exist before setListeners and setPayListeners run, or null listeners would be
		// registered.
		initSDK();
		initViews();
		initPayTypeListener();
		initListeners();
		initPayListeners();
		setListeners();
		setPayListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Reads the isDebug flag from MySharedPref, false when absent, and picks unionpay_mode from
	 * it. It then takes the current pay arguments, which initViews needs right after.
	 */
	private void initSDK() {
		// 支付环境
		isDebug = MySharedPref.getInstance(this).getBoolean("isDebug",
				false);
		if (isDebug) {
			unionpay_mode = "01";
			domain = "http://api.pay.example/index.php/orders/pay/";
		} else {
			unionpay_mode = "00";
			domain = "http://api.pay.example/index.php/orders/pay/";
		}
		path = domain;
		payArgs = QikePaySDK.getPayAgs();
		StringUtils.printLog(isDebug, "支付环境地址", path);
	}

	/**
	 * Stores the IDs the listeners compare against, looks up every view, fills in the amount,
	 * product name and payer label, highlights the Alipay tab and loads the first denomination
	 * list.
	 */
	private void initViews() {
		// 引入ID
		backId = ResourceUtil.getId(getApplicationContext(), "back");
		creditcardbtnId = ResourceUtil.getId(getApplicationContext(), "creditcardbtn");
		creditcard_rlayoutId = ResourceUtil.getId(getApplicationContext(), "creditcard_rlayout");
		alipayrbtnId = ResourceUtil.getId(getApplicationContext(), "alipayrbtn");
		//易宝支付
		yibaopayrbtnId = ResourceUtil.getId(getApplicationContext(), "yibaopayrbtn");

		rechargeablecardrbtnId = ResourceUtil.getId(getApplicationContext(), "rechargeablecardrbtn");
		junwangcardrbtnId = ResourceUtil.getId(getApplicationContext(),"junwangcardrbtn");

		creditcard_submitpaybtnId = ResourceUtil.getId(getApplicationContext(), "creditcard_submitpaybtn");
		alipay_submitpaybtnId = ResourceUtil.getId(getApplicationContext(), "alipay_submitpaybtn");
		//易宝支付
		yibaopay_submitpaybtnId = ResourceUtil.getId(getApplicationContext(), "yibaopay_submitpaybtn");

		rechargecard_submitpaybtnId = ResourceUtil.getId(getApplicationContext(), "rechargecard_submitpaybtn");
		junwang_submitpaybtnId = ResourceUtil.getId(getApplicationContext(), "junwang_submitpaybtn");


		rechargecard_textview_paycountId = ResourceUtil.getId(getApplicationContext(), "rechargecard_textview_paycount");
		junwangcard_textview_paycountId = ResourceUtil.getId(getApplicationContext(),"junwangcard_textview_paycount");



		chinamobileIvId = ResourceUtil.getId(getApplicationContext(), "chinamobile_iv");
		chinaunicomIvId = ResourceUtil.getId(getApplicationContext(), "chinaunicom_iv");
		chinateleIvId = ResourceUtil.getId(getApplicationContext(), "chinatele_iv");
		// Button,TextView,ImageView
		back = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "back"));
		// 支付方式
		creditcardViewInclude = (RelativeLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "creditcard_root_rlayout"));
		creditcard_rlayout = (RelativeLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "creditcard_rlayout"));
		creditcardbtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "creditcardbtn"));
		alipayrbtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "alipayrbtn"));
		//易宝支付
		yibaopayrbtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "yibaopayrbtn"));
		//手机充值卡
		rechargeablecardrbtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "rechargeablecardrbtn"));
		junwangcardrbtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(),"junwangcardrbtn"));

		// 充值金额
		input_paynum_edittext = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "input_paynum_edittext"));
		exchangetextlabel = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "exchangetextlabel"));
		payuser = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "pay_user"));
		textyuan = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "textyuan"));

		input_paynum_edittext.setVisibility(View.VISIBLE);
		textyuan.setVisibility(View.VISIBLE);
		// 设置充值金额
		input_paynum_edittext.setText(payArgs.amount + "");
		exchangetextlabel.setText(payArgs.productname);
		// 设置支付者
		if(TextUtils.isEmpty((String) SDKAppContext.getParamValue("rolename"))){
			payuser.setText((String) SDKAppContext.getParamValue("username"));
		}else{
			payuser.setText((String) SDKAppContext.getParamValue("username")+"[角色:"+SDKAppContext.getParamValue("rolename")+"]");
		}
		// 点击操作
		//信用卡
		creditcardViewInclude = (RelativeLayout) findViewById(ResourceUtil.getId(getApplicationContext(), "creditcard_rlayout_include"));
		creditcard_submitpaybtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "creditcard_submitpaybtn"));
		//支付宝
		alipayViewInclude = findViewById(ResourceUtil.getId(getApplicationContext(), "alipay_rlayout_include"));
		alipay_submitpaybtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "alipay_submitpaybtn"));
		//易宝
		yibaopayViewInclude = findViewById(ResourceUtil.getId(getApplicationContext(), "yibaopay_rlayout_include"));
		yibaopay_submitpaybtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "yibaopay_submitpaybtn"));

		//手机充值卡
		rechargecardViewInclude = findViewById(ResourceUtil.getId(getApplicationContext(), "rechargecard_rlayout_include"));
		chinamobileIv = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "chinamobile_iv"));
		chinaunicomIv = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "chinaunicom_iv"));
		chinateleIv = (ImageView) findViewById(ResourceUtil.getId(getApplicationContext(), "chinatele_iv"));
		rechargecard_textview_paycount = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "rechargecard_textview_paycount"));
		rechargecard_input_cardno = (EditText) findViewById(ResourceUtil.getId(getApplicationContext(), "rechargecard_input_cardno"));
		rechargecard_input_cardpwd =(EditText) findViewById(ResourceUtil.getId(getApplicationContext(), "rechargecard_input_cardpwd"));
		rechargecard_submitpaybtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "rechargecard_submitpaybtn"));
		//骏网一卡通支付
		junwangViewInclude = findViewById(ResourceUtil.getId(getApplicationContext(), "junwang_rlayout_include"));
		junwangcard_textview_paycount = (TextView) findViewById(ResourceUtil.getId(getApplicationContext(), "junwangcard_textview_paycount"));
		junwang_input_cardno = (EditText) findViewById(ResourceUtil.getId(getApplicationContext(), "junwang_input_cardno"));
		junwang_input_cardpwd =(EditText) findViewById(ResourceUtil.getId(getApplicationContext(), "junwang_input_cardpwd"));
		junwang_submitpaybtn = (Button) findViewById(ResourceUtil.getId(getApplicationContext(), "junwang_submitpaybtn"));
		

		// Only the Alipay tab gets the highlighted background at start.
		alipayrbtn.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "com_anqupay_side_on_bg"));

		// Loads the denominations for card type "000", the same type card_type starts with.
		if (payCountList == null) {
			payCountList = setPaycountlist("000");
		} else {
			payCountList.clear();
			payCountList = setPaycountlist("000");
		}
	}

	/**
	 * A single listener serves the back button, the tab buttons and both denomination labels,
	 * branching on the clicked view's ID.
	 */
	private void initListeners() {
		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() ==backId) {
					// Back asks for confirmation; the dialog receives the static callback and the
					// current status value.
					alertDialog = DialogUtils.createConfirmExitDialog(
							QikePayCenterActivity.this,
							mPayCallback,
							status);
					alertDialog.show();

				} else if (v.getId() == creditcard_rlayoutId || v.getId() == creditcardbtnId) {
					input_paynum_edittext.setVisibility(View.VISIBLE);
					textyuan.setVisibility(View.VISIBLE);
					// 设置充值金额
					input_paynum_edittext.setText(payArgs.amount + "");
					exchangetextlabel.setText(payArgs.productname);
					creditcardViewInclude.setVisibility(View.VISIBLE);
					creditcard_rlayout.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_side_on_bg"));

					alipayViewInclude.setVisibility(View.GONE);
					alipayrbtn.setBackgroundResource(0);

					yibaopayViewInclude.setVisibility(View.GONE);
					yibaopayrbtn.setBackgroundResource(0);

					rechargecardViewInclude.setVisibility(View.GONE);
					rechargeablecardrbtn.setBackgroundResource(0);

					junwangViewInclude.setVisibility(View.GONE);
					junwangcardrbtn.setBackgroundResource(0);
					
				} else if (v.getId() == alipayrbtnId) {
					input_paynum_edittext.setVisibility(View.VISIBLE);
					textyuan.setVisibility(View.VISIBLE);
					// 设置充值金额
					input_paynum_edittext.setText(payArgs.amount + "");
					exchangetextlabel.setText(payArgs.productname);
					alipayViewInclude.setVisibility(View.VISIBLE);
					alipayrbtn.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_side_on_bg"));
					
					yibaopayViewInclude.setVisibility(View.GONE);
					yibaopayrbtn.setBackgroundResource(0);

					creditcardViewInclude.setVisibility(View.GONE);
					creditcard_rlayout.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_side_on_default"));

					rechargecardViewInclude.setVisibility(View.GONE);
					rechargeablecardrbtn.setBackgroundResource(0);

					junwangViewInclude.setVisibility(View.GONE);
					junwangcardrbtn.setBackgroundResource(0);
					
					
				} else if (v.getId() == yibaopayrbtnId) {//易宝支付
					input_paynum_edittext.setVisibility(View.VISIBLE);
					textyuan.setVisibility(View.VISIBLE);
					// 设置充值金额
					input_paynum_edittext.setText(payArgs.amount + "");
					exchangetextlabel.setText(payArgs.productname);
					yibaopayViewInclude.setVisibility(View.VISIBLE);
					yibaopayrbtn.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_side_on_bg"));
					alipayViewInclude.setVisibility(View.GONE);
					alipayrbtn.setBackgroundResource(0);

					creditcardViewInclude.setVisibility(View.GONE);
					creditcard_rlayout.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_side_on_default"));

					rechargecardViewInclude.setVisibility(View.GONE);
					rechargeablecardrbtn.setBackgroundResource(0);

					junwangViewInclude.setVisibility(View.GONE);
					junwangcardrbtn.setBackgroundResource(0);
				} else if (v.getId() == rechargecard_textview_paycountId) {
					// A fresh adapter and dialog are built on every click from whatever
					// payCountList holds now, so the list follows the last operator picked through
					// payTypeClickListener.
					payCountAdapter = new PayCountAdapter(getApplicationContext(), payCountList);
					builder = new Builder(QikePayCenterActivity.this);
					View view = LayoutInflater.from(
							getApplicationContext())
							.inflate(ResourceUtil
									.getLayoutId(getApplicationContext(),
											"anqusdk_dialog_paycount_listview_item"),
									null);

					dialog_listview = (ListView) view.findViewById(ResourceUtil.getId(getApplicationContext(), "dialog_listview"));
					dialog_listview.setAdapter(payCountAdapter);
					dialog_listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// chargeCount keeps the entry without its last character, e.g. a
							// four-character entry becomes its first three, while the label shows
							// the full entry.
							chargeCount = payCountList.get(position);
							chargeCount = chargeCount.substring(0, chargeCount.length() - 1);
							rechargecard_textview_paycount.setText("面    值:"+ payCountList.get(position));
							dialog.dismiss();
						}
					});
					builder.setView(view);

					dialog = builder.create();
					dialog.show();
				}else if (v.getId() == junwangcard_textview_paycountId) {//骏网一卡通
					// The junwang denominations are loaded once and reused on later clicks,
					// whereas the recharge list changes with the card type.
					if (junwangCountList == null) {
						junwangCountList = Arrays.asList(getResources().getStringArray(ResourceUtil.getArray(getApplicationContext(), "junwangka_items")));
					}
					junpayCountAdapter = new PayCountAdapter(getApplicationContext(), junwangCountList);
					builder = new Builder(QikePayCenterActivity.this);
					View view = LayoutInflater.from(
							getApplicationContext())
							.inflate(ResourceUtil
									.getLayoutId(getApplicationContext(),
											"anqusdk_dialog_paycount_listview_item"),
									null);

					dialog_listview = (ListView) view.findViewById(ResourceUtil.getId(getApplicationContext(), "dialog_listview"));
					dialog_listview.setAdapter(junpayCountAdapter);
					dialog_listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							chargeCount = junwangCountList.get(position);
							// Uses the same stripping as the recharge dialog. Both dialogs write
							// the same chargeCount field, so the last selection from either one
							// wins.
							chargeCount = chargeCount.substring(0, chargeCount.length() - 1);
							junwangcard_textview_paycount.setText("面    值:"+ junwangCountList.get(position));
							dialog.dismiss();
						}
					});
					builder.setView(view);

					dialog = builder.create();
					dialog.show();
				}
			}
		};
	}

	/**
	 * Shared by all five submit buttons, but only the Alipay and Yibao button IDs are matched.
	 * When BaseHelper reports no network connection, the click has no effect.
	 */
	private void initPayListeners() {
		payBtnOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean networkAvailable = BaseHelper.checkInternet(getApplicationContext());
				if (networkAvailable) {
					// The pay arguments are refreshed here and again inside pay, so changes made
					// through QikePaySDK between clicks are picked up.
					payArgs = QikePaySDK.getPayAgs(); // 获取支付参数
						// A new, empty PayExtInfo goes to pay, which stores the order string in it
						// before payActual reads it.
						PayExtInfo extInfo = new PayExtInfo();
					if (v.getId() == alipay_submitpaybtnId) {
						// The entered amount is only checked for emptiness; pay does not receive
						// this value.
						payCount = input_paynum_edittext.getText().toString().trim();
						if (StringUtils.isEmpty(payCount)) {
							DialogUtils.showToast(QikePayCenterActivity.this, "订单金额不能为空");
							return;
						}
						// 支付宝
						pay(0,extInfo);
					} else if (v.getId() == yibaopay_submitpaybtnId) {//易宝支付
						payCount = input_paynum_edittext.getText().toString().trim();
						if (StringUtils.isEmpty(payCount)) {
							DialogUtils.showToast(QikePayCenterActivity.this, "订单金额不能为空");
							return;
						}
						// Pay type 7 selects the Yibao route in payActual and 0 selects the Alipay
						// route.
						pay(7,extInfo);
					}
				}
			}
		};
	}

	/**
	 * The three operator icons act as a radio group. The tapped icon gets the pressed image, the
	 * other two get the normal image, and card_type and payCountList are switched to match.
	 */
	private void initPayTypeListener() {
		payTypeClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == chinamobileIvId) {
					card_type = "000";
					payCountList = setPaycountlist(card_type);
					chinamobileIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_radiobutton_pressed"));
					chinaunicomIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_radiobutton_bg"));
					chinateleIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_radiobutton_bg"));
				} else if (v.getId() == chinaunicomIvId) {
					card_type = "001";;
					payCountList = setPaycountlist(card_type);
					chinaunicomIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_radiobutton_pressed"));
					chinamobileIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_radiobutton_bg"));
					chinateleIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_radiobutton_bg"));
				} else if (v.getId() == chinateleIvId) {
					card_type = "002";
					payCountList = setPaycountlist(card_type);
					chinateleIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_radiobutton_pressed"));
					chinamobileIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
									"com_anqupay_radiobutton_bg"));
					chinaunicomIv.setImageResource(ResourceUtil.getDrawableId(getApplicationContext(),
							"com_anqupay_radiobutton_bg"));
				}
				// Any operator tap, including a tap on the already selected icon, clears the card
				// number and password fields.
				rechargecard_input_cardno.setText("");
				rechargecard_input_cardpwd.setText("");
			}

		};
		chinamobileIv.setOnClickListener(payTypeClickListener);
		chinaunicomIv.setOnClickListener(payTypeClickListener);
		chinateleIv.setOnClickListener(payTypeClickListener);
	}

	private void setListeners() {
		back.setOnClickListener(onClickListener);
		creditcardbtn.setOnClickListener(onClickListener);
		creditcard_rlayout.setOnClickListener(onClickListener);
		alipayrbtn.setOnClickListener(onClickListener);
		yibaopayrbtn.setOnClickListener(onClickListener);
		rechargeablecardrbtn.setOnClickListener(onClickListener);
		junwangcardrbtn.setOnClickListener(onClickListener);
		rechargecard_textview_paycount.setOnClickListener(onClickListener);
		junwangcard_textview_paycount.setOnClickListener(onClickListener);
	}

	private void setPayListeners() {
		creditcard_submitpaybtn.setOnClickListener(payBtnOnClickListener);
		alipay_submitpaybtn.setOnClickListener(payBtnOnClickListener);
		yibaopay_submitpaybtn.setOnClickListener(payBtnOnClickListener);
		rechargecard_submitpaybtn.setOnClickListener(payBtnOnClickListener);
		junwang_submitpaybtn.setOnClickListener(payBtnOnClickListener);
	}

	/**
	 * 充值面值的选择
	 */
	private List<String> setPaycountlist(String cardtype) {
		// payCountList is first replaced by an empty ArrayList, so the clear() calls below act on
		// that list and never on a fixed-size list from Arrays.asList. A card type that matches no
		// branch therefore yields an empty list. The method also writes the field itself, which
		// callers then overwrite with the same return value.
		payCountList = new ArrayList<String>();
		MiverenLogs.debuglog(TAG, "---card_type--"+cardtype);
		// "000" and "002" are tested with endsWith and "001" with equals; for the three values
		// card_type takes, each one matches only its own branch.
		if (cardtype.endsWith("000")) {
			payCountList.clear();
			payCountList = Arrays.asList(getResources().getStringArray(
					ResourceUtil.getArray(getApplicationContext(), "shenzhoufu_cmitems")));
		} else if (cardtype.equals("001")) {
			payCountList.clear();
			payCountList = Arrays.asList(getResources().getStringArray(
					ResourceUtil.getArray(getApplicationContext(), "shenzhoufu_unitems")));
		} else if (cardtype.endsWith("002")) {
			payCountList.clear();
			payCountList = Arrays.asList(getResources().getStringArray(
					ResourceUtil.getArray(getApplicationContext(), "shenzhoufu_telcomitems")));
		}
		// A non-empty result is backed by the resource array and has a fixed size, so adding to it
		// or removing from it throws UnsupportedOperationException.
		return payCountList;
	}

	/**
	 * Handles a result carried in the "pay_result" extra. success, fail and cancel, in any letter
	 * case, map to status 5000, 5001 and 5002 with the matching callback code and dialog. A null
	 * intent is ignored, an empty value only shows errorInfo, and any other text leaves status
	 * unchanged and skips the callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		String result = "";

		MiverenLogs.debuglog(TAG, "支付最终result=" + result + ",requestCode=" + requestCode + ",resultCode=" + resultCode+",data size="+data.getExtras().size());
		String str = data.getExtras().getString("pay_result");
		if(TextUtils.isEmpty(str)){
			DialogUtils.showToast(this,errorInfo);
			return;
		}
		// Only success opens the exit dialog; fail and cancel show the cancel dialog together with
		// a toast.
		if (str.equalsIgnoreCase("success")) {
			status = 5000;
			mPayCallback.callback(QikeSDKStatusCode.SUCCESS, payArgs);
			alertDialog = DialogUtils.createConfirmExitDialog(
							QikePayCenterActivity.this,
							mPayCallback, status);
			alertDialog.show();
			DialogUtils.showToast(QikePayCenterActivity.this, "本次支付成功。");
		} else if (str.equalsIgnoreCase("fail")) {
			status = 5001;
			mPayCallback.callback(QikeSDKStatusCode.FAIL, payArgs);
			DialogUtils.showToast(QikePayCenterActivity.this, "抱歉，支付失败。");
			DialogUtils.createCancelDialog(QikePayCenterActivity.this,status).show();
		} else if (str.equalsIgnoreCase("cancel")) {
			status = 5002;
			mPayCallback.callback(QikeSDKStatusCode.PAY_USER_EXIT, payArgs);
			DialogUtils.showToast(QikePayCenterActivity.this, "您取消了本次支付。");
			DialogUtils.createCancelDialog(QikePayCenterActivity.this, status).show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the soft input mode reads as unspecified, Back only hides the keyboard. The
		// attribute is then written back to unspecified, so this branch is taken again on each
		// such Back press. Otherwise an open denomination dialog gets normal handling, and with
		// none open the exit dialog is shown and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
			} else {
				if (dialog != null && dialog.isShowing()) {
					return super.onKeyUp(keyCode, event);
				} else {
					alertDialog = DialogUtils.createConfirmExitDialog(
							QikePayCenterActivity.this,
							mPayCallback,
							status);
					alertDialog.show();
					return true;
				}
			}
		}
		// For Back in the keyboard branch, the superclass's own Back handling runs and can reach
		// onBackPressed below.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns sign_type="RSA", with literal double quotes, in the key="value" form that alipay
	 * appends to the order string.
	 */
	private String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Because the flag is static, this reports the value from the most recent initSDK, or false if
	 * none has run.
	 */
	public static boolean getIsDebug() {
		return isDebug;
	}

	/**
	 * 描述 : 支付宝
	 */
	String info;
	/**
	 * Lets the handler report the Alipay outcome with the arguments this payment started with,
	 * rather than payArgs, which later clicks may replace.
	 */
	private PayArgs alipayinfo;
	/**
	 * The sign is URL-encoded, wrapped in quotes and appended, and sign_type follows. For example,
	 * order info a="1" with sign x+y gives a="1"&sign="x%2By"&sign_type="RSA". UTF-8 is always
	 * supported by Java, so the swallowed exception does not occur and the sign is always encoded.
	 */
	private void alipay(String sign, String orderInfo, PayArgs payinfo) {
		alipayinfo = payinfo;
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		info = orderInfo + "&sign=" + "\"" + sign + "\"&" + getSignType();
		MiverenLogs.debuglog(TAG, "进行支付宝支付,提交给支付宝的信息==" + info);
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The raw
		// result goes back to the UI thread as a what-0 message for handler, and the runnable
		// reads the info field when it runs.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(QikePayCenterActivity.this);
				String result = alipay.pay(info);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				Log.i("test", "result:" + result);
				handler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		// The loading dialog is closed before the thread starts; pay's callback calls
		// dismissLoadingDialog again afterwards, which then does nothing.
		dismissLoadingDialog();
		payThread.start();
	}
	
	/**
	 * Registers a static finish listener on YibaoPayActivity before starting it, so the code it
	 * reports returns to handler as a what-7 message holding an Integer. The activity is started
	 * with startActivity, not for a result, so this outcome reaches the screen only through that
	 * listener and not through onActivityResult. The only extra sent is payinfo.yibaoUrl.
	 */
	private void yibaopay(String sign, String orderInfo, PayArgs payinfo) {
		// Replacing payArgs makes the handler's what-7 branch report this payment's arguments.
		payArgs = payinfo;
		YibaoPayActivity.setYibaoListener(new YibaoPayActivity.IWebFinish() {
			@Override
			public void isWebFinish(int code) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = code;
				handler.sendMessage(msg);
			}
		});
		Intent intent = new Intent(QikePayCenterActivity.this,YibaoPayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("yibaourl", payinfo.yibaoUrl);
		startActivity(intent);
	}

	/**
	 * Dismisses only a loading dialog that exists and is showing, so repeated calls have no
	 * further effect.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the parent
	 * activity must already be registered in SDKAppContext by then; the payInitial singleton is
	 * obtained with that same value.
	 */
	public Activity parentActiv = SDKAppContext.getParentActivity();
	private PayInitial payInitial = PayInitial.getPayInitialInstance(
			parentActiv); // 单例

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * update views and dialogs. Every message first closes the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// 易宝支付结果: 1 成功, -1 取消, 其他失败
			if(msg.what==7){
				Log.e("支付结果", "");
				// Unboxes the code the Yibao listener posted; that code comes from an int, so it
				// is never null.
				if((Integer)msg.obj ==1){
					dismissLoadingDialog();
					status = 5000;
					mPayCallback
							.callback(QikeSDKStatusCode.SUCCESS, payArgs);
					alertDialog = DialogUtils.createConfirmExitDialog(
							QikePayCenterActivity.this,
							mPayCallback,
							status);
					alertDialog.show();
					DialogUtils.showToast(QikePayCenterActivity.this,"本次支付成功。");
					Log.e("支付", "支付成功");
				}else if((Integer)msg.obj ==-1){
					status = 5002;
					mPayCallback
							.callback(QikeSDKStatusCode.PAY_USER_EXIT, payArgs);
					DialogUtils.createCancelDialog(QikePayCenterActivity.this,status).show();
					DialogUtils.showToast(QikePayCenterActivity.this,"您取消了本次支付。");
				}else{
					status = 5001;
					mPayCallback
							.callback(QikeSDKStatusCode.FAIL, payArgs);
					DialogUtils.showToast(QikePayCenterActivity.this,"抱歉，支付失败。");
					DialogUtils.createCancelDialog(QikePayCenterActivity.this,status).show();
					
				}
				return;
			}

			// A null or empty result string only shows a network-error toast; status and the
			// callback stay untouched.
			if (!StringUtils.isEmpty((String) msg.obj)) {
				switch (msg.what) {
				case 0: {
					// PayResult splits the raw Alipay string. resultStatus decides the outcome,
					// while result and memo are only logged.
					PayResult payResult = new PayResult((String) msg.obj);
					Log.e("支付结果", payResult.getMemo());
					String resultInfo = payResult.getResult(); // 需要验签的字符串
					String resultStatus = payResult.getResultStatus();
					// Status "9000" means success: status becomes 5000, the callback receives
					// alipayinfo and the exit dialog opens.
					if (TextUtils.equals(resultStatus, "9000")) {
						dismissLoadingDialog();
						status = 5000;
						mPayCallback.callback(
								QikeSDKStatusCode.SUCCESS,
								alipayinfo);
						alertDialog = DialogUtils.createConfirmExitDialog(
								QikePayCenterActivity.this,
								mPayCallback,
								status);
						alertDialog.show();
						DialogUtils.showToast(QikePayCenterActivity.this,"本次支付成功。");
						Log.e("支付", "支付成功");
					} else {
						// Every non-success result is logged and uploaded through LogCollector
						// before being split into cancel ("6001") and failure (any other status).
						String errInfo = "进行支付宝PayTask失败="+ resultStatus + ",result==" + resultInfo+",memo="+payResult.getMemo();
						MiverenLogs.debuglog(TAG, errInfo);
						LogCollector.upload(false, errInfo);
						// 判断resultStatus码为"9000"则代表支付成功
						if (resultStatus.equals("6001")) {// 取消支付
							status = 5002;
							mPayCallback
									.callback(
											QikeSDKStatusCode.PAY_USER_EXIT,
											alipayinfo);
							DialogUtils.showToast(QikePayCenterActivity.this,"您取消了本次支付。");
							DialogUtils.createCancelDialog(QikePayCenterActivity.this,status).show();
						} else {
							status = 5001;
							mPayCallback
									.callback(
											QikeSDKStatusCode.FAIL,
											alipayinfo);
							DialogUtils.showToast(QikePayCenterActivity.this,"抱歉，支付失败。");
							DialogUtils
									.createCancelDialog(
											QikePayCenterActivity.this,
											status).show();
						}
					}
					break;
				}
				default:
					break;
				}
			} else {
				DialogUtils.showToast(QikePayCenterActivity.this,
						"网络连接错误,请求数据失败");
			}
		}
	};

	/**
	 * 描述 : 支付
	 */
	public void pay(final int paytype,final PayExtInfo extInfo) {
		// First stage of a payment: shows a loading dialog and asks payInitial for order data for
		// the given pay type. On code 0, the returned inner sign is stored in extInfo as the order
		// string and payActual runs. Any other code closes the loading dialog, shows the cancel
		// dialog with 5001 and uploads the message, without changing status or calling
		// mPayCallback. Callers must pass a non-null extInfo, because payActual reads it
		// unchecked.
		payArgs = QikePaySDK.getPayAgs(); // 获取支付参数
		loadingDialog = DialogUtils.createLoadingDialog(QikePayCenterActivity.this, getResources()
				.getString(ResourceUtil.getStringId(getApplicationContext(), "loading_Payonroad")), null);
		loadingDialog.show();
		payInitial.invoke(Commands.PayInitial,
				parentActiv, paytype, payArgs,
				new QikeCallbackListener<String>() {

					@Override
					public void callback(int code, String msg) {
						MiverenLogs.showInfoLog(TAG, "pay初始化接口返回数据 msg:" + msg+",code:"+code+"\n");
						switch (code) {
						case 0:
							if(extInfo!=null){
								extInfo.setAliorderInfo(payInitial.getinnerSign());
							}
							// payActual runs before the loading dialog is dismissed here; on the
							// Alipay route alipay has already closed it, so this call then does
							// nothing.
							payActual(paytype, payArgs, extInfo);
							dismissLoadingDialog();
							break;
						default:
							dismissLoadingDialog();
							DialogUtils.createCancelDialog(
									QikePayCenterActivity.this,
									5001).show();
							LogCollector.upload(true, msg+",code="+code);
							break;
						}
					}
				});
	}

	/**
	 * Second stage: takes the sign and the SDK order ID from SDKAppContext and passes the order
	 * string through OrderUtil.replace with the customer order ID and that order ID. It then
	 * records the pay type in payway and dispatches: 7 goes to yibaopay, 0 goes to alipay, and any
	 * other type stops here. The payArgs parameter shadows the field, but pay passes the field's
	 * object, so payway is set on that object.
	 */
	private void  payActual(int paytype,PayArgs payArgs,PayExtInfo extInfo) {
		String alisign =(String) SDKAppContext.getParamValue("sign");
		
		String anquorderId =(String) SDKAppContext.getParamValue("order");
		String aliorderinfo = OrderUtil.replace(extInfo.getAliorderInfo(), payArgs.customerorderId, anquorderId);
		
		MiverenLogs.debuglog(TAG, "支付类型="+paytype+",payargs info="+payArgs.toString() +",订单原信息="+extInfo.getAliorderInfo()+",alipay签名串="+alisign);
		payArgs.payway = paytype;
		switch (paytype) {
		case 7:
			yibaopay(alisign, aliorderinfo, payArgs);
			break;
		case 0:
			alipay(alisign, aliorderinfo, payArgs);
			break;
		default:
			break;
		}
	}

	/**
	 * Shown by onActivityResult when the returned pay_result is empty.
	 */
	private final String errorInfo = "抱歉!第三方支付调用发生错误,支付失败，请换用其他支付方式或联系客服人员。";
	@Override
	public void onBackPressed() {
		alertDialog = DialogUtils.createConfirmExitDialog(
				QikePayCenterActivity.this,
				mPayCallback, status);
		alertDialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ReleaseResUtils.releaseListener(back);
		ReleaseResUtils.releaseListener(creditcardbtn);
		ReleaseResUtils.releaseListener(alipayrbtn);
		ReleaseResUtils.releaseListener(rechargeablecardrbtn);
		ReleaseResUtils.releaseListener(junwangcardrbtn);
		ReleaseResUtils.releaseListener(creditcard_rlayout);
		ReleaseResUtils.releaseListener(creditcard_submitpaybtn);
		ReleaseResUtils.releaseListener(alipay_submitpaybtn);

		ReleaseResUtils.dismiss(alertDialog);

		ReleaseResUtils.releaseListener(rechargecard_textview_paycount);
		ReleaseResUtils.releaseListener(junwangcard_textview_paycount);
		ReleaseResUtils.releaseListener(rechargecard_submitpaybtn);
		ReleaseResUtils.releaseListener(junwang_submitpaybtn);
		ReleaseResUtils.releaseHandler(handler);
		ReleaseResUtils.dismiss(dialog);

		junwangViewInclude = null;
		junwang_input_cardno = null;
		junwang_input_cardpwd = null;

		rechargecardViewInclude = null;
		payCount = null;
		payCountList = null;
		dialog_listview = null;
		builder = null;
		payCountAdapter = null;
		rechargecard_input_cardno = null;
		rechargecard_input_cardpwd = null;
		domain = null;
		path = null;
		payArgs = null;
		onClickListener = null;
		payBtnOnClickListener = null;

		creditcardViewInclude = null;
		alipayViewInclude = null;
		payTask = null;
		// status is static, so it is reset here and the next instance starts with no result;
		// mPayCallback, also static, is left as it is.
		status = -500;
		LogCollector.upload(true, null);
	}
}
