/*
 * Binds order rows that each show a shop area, a nested product ListView, a fixed state text and a
 * button. The adapter itself is the click listener for the shop area and the button, and onClick
 * routes clicks by view id. Rows are recycled through the ViewHolder in the tag, and listeners are
 * re-attached on every bind.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ShopActivity;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.IntentUtil;
import com.pelnevia.mobile.util.ListViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:待退货订单界面
 */
public class SaleReturnAdapter extends RootAdapter<Map<String,String>> implements View.OnClickListener{
    
    public SaleReturnAdapter(Context context, List<Map<String, String>> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The map is fetched before the recycle check, so position must be in range.
        List<Map<String, String>> datas = getData();
        Map<String, String> map = datas.get(position);
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.wait_pick_item, null);
            viewHolder.tvPrice = convertView.findViewById(R.id.tv_count_price);
            viewHolder.tvStore = convertView.findViewById(R.id.tv_store);
            viewHolder.lstOrderProduct = convertView.findViewById(R.id.lst_order);
            viewHolder.btnAccount = convertView.findViewById(R.id.btn_common);
            viewHolder.tvOrderState = convertView.findViewById(R.id.tv_order_state);
            viewHolder.rlShop = convertView.findViewById(R.id.rl_shop);
            
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The one shared listener is attached on every bind; onClick tells the shop area from the
        // button only by view id.
        viewHolder.rlShop.setOnClickListener(this);
        
        // Texts are fixed for every row: the state reads "under review" and the button reads "add
        // information".
        viewHolder.tvOrderState.setText("审核中");
        viewHolder.btnAccount.setVisibility(View.VISIBLE);
        viewHolder.btnAccount.setText("添加信息");
        viewHolder.btnAccount.setOnClickListener(this);
        // Builds three identical product maps with wineName, prices, orgPrice and count keys.
        List<Map<String, String>> list = new ArrayList<Map<String,String>>();
        for (int i = 0; i < 3; i++) {
            Map<String, String> product = new HashMap<String, String>();
            product.put("wineName", "西北偏北赤霞红葡萄酒");
            product.put("prices", "￥123");
            product.put("orgPrice", "原价:￥144");
            product.put("count", "x2");
            list.add(product );
        }
        ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.lstOrderProduct);
        viewHolder.lstOrderProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
        });
        return convertView;
    }

    private class ViewHolder{
        RelativeLayout rlShop;
        TextView tvStore, tvPrice, tvOrderState;
        ListView lstOrderProduct;
        Button btnAccount;
    }

    /**
     * Single handler for every view registered with this adapter. rl_shop opens ShopActivity
     * through IntentUtil.jump, and any other id, btn_common included, falls to the default branch
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_shop:
            IntentUtil.jump(getContext(), ShopActivity.class);
            break;
        default:
            break;
        }
    }
}
