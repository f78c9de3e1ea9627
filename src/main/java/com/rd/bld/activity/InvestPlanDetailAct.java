/*
 * Shows the joining terms of a plan from the ProductVo passed as a serializable extra under
 * BaseParam.ACT_INTENT_PARAM_PRODUCT, and sends no request of its own. The extra must be present,
 * because vo is dereferenced without a null check. The management fee and the redemption fee are
 * shown rounded to two decimals, half up.
 */
package com.rd.bld.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;
import com.rd.bld.tools.AppTools;
import com.rd.bld.vo.BaseParam;
import com.rd.bld.vo.ProductVo;

import java.math.BigDecimal;

/*
 * 
 * 计划详情
 */
public class InvestPlanDetailAct extends MyActivity {
	
	private TextView titleTv;
	private ImageView backIv;
	private ProductVo vo;
	/*四个控件*/
	private TextView join_deadline,join_lower,join_upper,about_cost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_plan_detail);
		initView();
	}
	
	private void initView() {
		/*titleTv*/
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		titleTv.setText("计划详情");
		/*backview*/
		backIv = (ImageView) findViewById(R.id.include_iv_left);
		backIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_left_back_style));
		
		backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// InvestDetailAct starts this screen only after its own vo is loaded, so the extra is set
		// on that path.
		vo = (ProductVo)getIntent().getSerializableExtra(BaseParam.ACT_INTENT_PARAM_PRODUCT);
		/*四个控件*/
		join_deadline = (TextView)this.findViewById(R.id.tv_join_deadline);
		join_deadline.setText(vo.getApp_time()+"至"+vo.getOpen_time());
		join_lower = (TextView)this.findViewById(R.id.tv_join_lower);
		// The lowest amount is both the minimum and the step size, so it appears twice in the
		// text.
		join_lower.setText("加入金额 "+AppTools.textMoney(vo.getLowest_account())+"元起,且以"+
					AppTools.textMoney(vo.getLowest_account())+"元的倍数递增");
		join_upper = (TextView)this.findViewById(R.id.tv_join_upper);
		join_upper.setText("￥"+AppTools.textMoney(vo.getMost_account()));
		about_cost = (TextView)this.findViewById(R.id.tv_about_cost);
		// Example: a fee of 0.125 becomes 0.13 after setScale(2, ROUND_HALF_UP), shown as "0.13%".
		BigDecimal renegeFee = new BigDecimal(vo.getRenege_fee());
		BigDecimal sellFee = new BigDecimal(vo.getSellFee());
		// The joining rate is fixed text, not read from vo.
		about_cost.setText("加入费率：0.00%"+"\n管理费："+
					renegeFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"%"+
					"\n到期赎回费率："+
					sellFee.setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"%");
	}
}
