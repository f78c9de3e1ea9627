/*
 * Gathers the app's shared constants and process-wide state. Every server endpoint is one path
 * appended to the single base address URL, so changing URL moves all of them together. Intent
 * extra keys and request codes, screen size, version and image directory values sit beside static
 * slots for the logged-in user's name, balance, certification info, card list and a withdrawal
 * activity. Resource arrays turn numeric statuses into icons: withdrawal_status_pic is indexed
 * directly by a withdrawal status 0 to 3, so status 2 gives the failure icon, while
 * apply_status_pic is indexed by status minus 1, so status 1 gives waiting and 5 gives cancel.
 * pup_loglist holds the two list-title strings.
 */
package com.rd.bld.vo;

import java.util.List;

import android.app.Activity;

import com.rd.bld.R;

public class BaseParam {

	/** 平台服务器地址（本机） */
	public static final String URL = "http://127.0.0.1:18765/";
	/** 为true时读取本地数据 */
	public static final boolean localData = false;
	/**
	 * A fixed app key string kept with the address constants; it is not derived from URL.
	 */
	public static final String AILC_APPKEY = "bld_android_app";

	// 登录、注册、密码
	public static final String URL_LAND = URL + "user/login.html";
	/**
	 * URL and each literal path are compile-time constants, so every concatenation here is itself
	 * a constant that the compiler copies into the classes that use it; after changing URL, those
	 * classes must be rebuilt as well.
	 */
	public static final String URL_REPLACE = URL + "user/refresh.html";
	public static final String URL_PHONE_CODE = URL + "user/regcode.html";
	public static final String URL_REGISTER = URL + "user/register.html";
	public static final String URL_GET_PWD = URL + "user/getpwdcode.html";
	public static final String URL_CHECK_PWD_CODE = URL + "user/checkpwdcode.html";
	public static final String URL_RESET_PASSWORD = URL + "account/resetpwd.html";
	// 账户
	public static final String URL_BASIC = URL + "account/basic.html";
	public static final String URL_REAL_INFO = URL + "account/realinfo.html";
	public static final String URL_REAL_INFOS = URL + "account/mmmregister.html";
	public static final String URL_ACCOUNT_EMAIL = URL + "account/email.html";
	public static final String URL_BANK_LIST = URL + "account/banklist.html";
	public static final String URL_BANK_CANCEL = URL + "account/delbank.html";
	public static final String URL_INIT_ADD_BANK = URL + "account/banks.html";
	public static final String URL_ADD_BANK = URL + "account/addbank.html";
	public static final String URL_AREA_LIST = URL + "common/area.html";
	public static final String URL_INITNEWCASH = URL + "account/initcash.html";
	public static final String URL_INVEST_TONEWCASH = URL + "account/cash.html";
	public static final String INVEST_TORECHARGE = URL + "account/recharge.html";
	// 投资
	public static final String URL_INVEST_LIST = URL + "invest/list.html";
	public static final String URL_INVEST_COMPLETEINVEST = URL + "invest/successlist.html";
	public static final String URL_INVEST_INFO = URL + "invest/info.html";
	public static final String URL_INVEST_CONTENT = URL + "invest/apistatus.html";
	// 记录
	public static final String URL_INVESTMENTRECORD = URL + "account/investlog.html";
	public static final String URL_ReceivableRecord = URL + "account/collection.html";
	public static final String URL_RechargeRecord = URL + "account/rechargelog.html";
	public static final String URL_RecordRefund = URL + "account/repayment.html";
	public static final String URL_WATER = URL + "account/cashlog.html";
	public static final String URL_WITHDRAWAL = URL + "account/cashlist.html";
	// 借款、自动投标
	public static final String URL_INVEST_LIMIT_BORROW = URL + "borrow/limitapply.html";
	public static final String URL_COMMON_BORROW_TYPE = URL + "common/borrowtype.html";
	public static final String URL_AUTO_BORROW_LIST = URL + "account/autolist.html";
	public static final String URL_API_CHGAUTOTENDER = URL + "account/autostatus.html";
	public static final String INVEST_DELETE_AUTO = URL + "account/autodel.html";
	// 其他
	public static final String URL_FEED_BACK = URL + "common/feedback.html";
	public static final String URL_NEWS_LIST = URL + "common/notice.html";
	public static final String URL_NEWS_CONTENT = URL + "common/noticecontent.html";
	// 网页
	public static final String WEB_AUTO_BORROW = URL + "web/autotender.html";
	public static final String WEB_TERMS_SERVICE = URL + "web/terms.html";

	// Intent参数
	public static final String ACT_INTENT_PARAM_PRODUCT = "product";
	public static final String ACT_INTENT_PARAM_USENAME = "username";
	public static final String ACT_INTENT_PARAM_PWD = "password";
	/**
	 * A request code and result code meant to be used as a pair when the register screen is
	 * started for a result.
	 */
	public static final int ACT_FORRESULT_REQUESTCODE_TOREGISTER = 100;
	public static final int ACT_FORRESULT_RESULTCODE_FROMREGISTER = 101;

	/** 图片保存目录 */
	public static final String IMAGE_PATH = "ztcf";

	/**
	 * Non-final statics assigned at runtime; until then the String fields are null and the ints
	 * are 0.
	 */
	public static String versionName;
	public static int mWinwidth;
	public static int mWinheight;

	/**
	 * Logged-in user data shared across screens; each stays null until assigned, and nothing in
	 * this class clears it.
	 */
	public static String USER_NAME;
	public static String USER_ACC_USEMONEY;
	public static RealInfoParam REALINFOPARAM;
	/**
	 * The account tab refills PARAM and REALINFOPARAM after login, which the tests detect by
	 * nulling both and waiting for them to become non-null.
	 */
	public static List<BankListParam> PARAM;
	public static Activity WITHDRAWALACT;

	/** 提现状态图标：审核中、成功、失败、取消 */
	public static final int[] withdrawal_status_pic = { R.drawable.log_status_waiting, R.drawable.log_status_succeed,
			R.drawable.log_status_failure, R.drawable.log_status_cancel };
	/** 借款申请状态图标，下标为status-1 */
	public static final int[] apply_status_pic = { R.drawable.log_status_waiting, R.drawable.log_status_succeed,
			R.drawable.log_status_failure, R.drawable.log_status_repayment, R.drawable.log_status_cancel };
	/** 定投、散标列表标题 */
	public static final int[] pup_loglist = { R.string.home_ding, R.string.home_li };
}
