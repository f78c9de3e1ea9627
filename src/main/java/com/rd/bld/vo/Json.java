/*
 * Holds four JSON documents as public static strings, one each for financing items, cash-flow log
 * entries, withdrawal records and recharge records. Each document has the same outer shape: an
 * array under a list key, plus page, res_code, total_number and total_page. The fields are not
 * final and are not built from any input, so any code can reassign them, and every reader of the
 * field then sees the new value. Value types vary between keys: invest_type is quoted text while
 * id is a bare number, so a parser must look at each key rather than assume one type.
 */
package com.rd.bld.vo;

/**
 * 理财大集
 */
public class Json {
	
	/**
	 * The paging totals are written separately from the array and are not computed from its
	 * length, so total_number need not equal the number of items listed.
	 */
	public static String FINANCING = "{ \"invest_list\": [  "+
									"{ \"account\": \"1000\", \"already_flow\": 0, \"apr\": \"10\", \"award\": \"0.0\", \"award_account\": \"0\", \"biao_type\": 5, \"id\": 17, \"invest_type\": \"3\", \"is_mb\": 0, \"lave_flow\": 0, \"min_flow_money\": 0, \"scale\": \"1.2\", \"status\": 1, \"time_limit\": 1, \"time_limit_day\": 1, \"title\": \"虚假标题\",  \"username\": \"demo_user2\", \"verify_time\": 1404742319 }, "+
									"{ \"account\": \"10000\",  \"already_flow\": 0, \"apr\": \"80\", \"award\": \"0.0\", \"award_account\": \"0\",  \"biao_type\": 4, \"id\": 10, \"invest_type\": \"5\", \"is_mb\": 0, \"lave_flow\": 0, \"min_flow_money\": 100, \"scale\": \"98.5\", \"status\": 1, \"time_limit\": 3, \"time_limit_day\": 0, \"title\": \"虚假流转发标\", \"username\": \"demo_user2\", \"verify_time\": 1404127784 } ],"+
									" \"page\": 1, \"res_code\": \"1\", \"total_number\": 5, \"total_page\": 1 "+ 
									"}";
	
	/**
	 * Each entry records one balance change with its amount, the resulting total, usable and
	 * frozen money, and a remark. Remark text can contain HTML markup, so displaying it as plain
	 * text shows the tags. Here addtime is quoted text.
	 */
	public static String WATERMONEY = " {\"cashlog_list\": [{\"addtime\": \"1407749958\",\"collection\": \"100.03\",\"money\": \"450.0\",\"no_use_money\": \"0.0\",\"remark\": \"提现审核失败，返回冻结资金450.0 元\",\"total\": \"550.65\",\"type\": \"虚假提现失败\",\"use_money\": \"450.62\"}, " +
			"{\"addtime\": \"1407490070\",\"collection\": \"100.03\",\"money\": \"450.0\",\"no_use_money\": \"450.0\",\"remark\": \"提现冻结\",\"total\": \"550.65\",\"type\": \"虚假提现冻结\",\"use_money\": \"0.62\"},"+
            "{\"addtime\": \"1407404100\",\"collection\": \"0.0\",\"money\": \"100.0\",\"no_use_money\": \"100.0\",\"remark\": \"[<a href='http://www.platform.example/invest/detail.html?borrowid=26' target=_blank>OVERDUE</a>]投资成功，冻结投资者的投标资金100.0\",\"total\": \"250.62\",\"type\": \"虚假投标\",\"use_money\": \"150.62\"}],"+
            "\"page\": 1,\"res_code\": \"1\",\"total_number\": 50,\"total_page\": 5}";
	
	/**
	 * Across the four entries, status takes each of the values 0, 1, 2 and 3 once, and credited is
	 * "1" only in the first entry.
	 */
	public static String WITHDRAWAL = "{\"cash_list\": [{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"1\",\"fee\": \"虚假手续费\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"测试姓名\",\"status\": 1,\"total\": \"1\",\"user_id\": 4,\"username\": \"demo_user2\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"}, " +
			"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"虚假手续费\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"测试姓名\",\"status\": 2,\"total\": \"2\",\"user_id\": 4, \"username\": \"demo_user2\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"}, "+
			"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"0.0\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"测试姓名\",\"status\": 3,\"total\": \"3\",\"user_id\": 4, \"username\": \"demo_user2\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"}, "+
			"{\"account\": \"6215621562156215\",\"addip\": \"0:0:0:0:0:0:0:1\",\"addtime\": \"1405910436\",\"bank_name\": \"工商银行\",\"credited\": \"0\",\"fee\": \"0.0\",\"hongbao\": \"0.0\",\"id\": 3,\"realname\": \"测试姓名\",\"status\": 0,\"total\": \"4\",\"user_id\": 4, \"username\": \"demo_user2\",\"verify_remark\": \"ss\",\"verify_time\": \"1405910481\"} "+
			"],"+            
            "\"page\": 1,\"res_code\": \"1\",\"total_number\": 1,\"total_page\": 1}";
	
	/**
	 * The three entries are identical, and page comes before the list while res_code comes last,
	 * so readers must look keys up by name rather than by position. Here addtime is a bare number.
	 */
	public static String RECHARGE = "{ \"page\": 1, \"recharge_list\": [ "+
								    "{\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3, \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2}, "+
			                        "{\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3, \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2}, " +
			                        "{\"addtime\": 1404119174,\"fee\": \"60.0\",\"id\": 3, \"money\": \"20000.0\",\"remark\": \"易极付线上充值,网站垫付手续费：60.0\",\"status\": 1,\"trade_no\": \"1406300065469148\",\"type\": \"1\",\"user_id\": 2} ], "+      
                                    "\"total_number\": 1,\"total_page\": 1,\"res_code\": \"1\"}";

							
	
}
