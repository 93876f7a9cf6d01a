/*
 * Binds a list of Goods into grid cells showing name and price. The adapter keeps its own list
 * reference and inflater instead of using RootAdapter. It serves as the nested grid inside each
 * GoodsTypeAdapter row, whose click handler gets the tapped Goods through getItem.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.Goods;

import java.util.List;

public class GoodsGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> goodsLists;
	private LayoutInflater inflater;

	public GoodsGridViewAdapter(Context context, List<Goods> lists) {
		super();
		this.context = context;
		this.goodsLists = lists;
		inflater = LayoutInflater.from(context);
	}

	private class ViewHolder {
		TextView nameTxt, priceTxt;
		ImageView urlImg;
	}

	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Object getItem(int postion) {
		return goodsLists.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Ids are simply positions, so they identify a slot, not a particular good, and shift if
		// the list changes.
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_gridview, null);
			holder.urlImg = convertView.findViewById(R.id.goods_image);
			holder.nameTxt = convertView.findViewById(R.id.goods_name_txt);
			holder.priceTxt = convertView.findViewById(R.id.goods_price_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = goodsLists.get(postion);
		// A null entry skips binding, so the cell keeps whatever text its view last held.
		if (goods != null) {
			holder.nameTxt.setText(goods.getName());
			holder.priceTxt.setText("￥" + goods.getPrice());
		}
		return convertView;
	}

}
