/*
 * Shows a settings screen where only the title bar is wired up: the back image closes the activity
 * and the title is set from a literal string.
 */
package com.rd.bld.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bld.R;
import com.rd.bld.custom.MyActivity;

/**
 *  自动投标设置
 * Auto bidding settings
 */
public class SetAutomaticBidAct extends MyActivity {

    private ImageView backBtn;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_automatic_bid);

        initbarView();

    }

    /**
     * Binds only the shared title-bar views of act_set_automatic_bid; the rest of the layout is
     * left as inflated.
     */
    private void initbarView() {
        backBtn = (ImageView) findViewById(R.id.include_iv_left);
        backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SetAutomaticBidAct.this.finish();
            }
        });


        title = (TextView) findViewById(R.id.include_tv_title);
        title.setText("\u81ea\u52a8\u6295\u6807\u8bbe\u7f6e");
    }

}
