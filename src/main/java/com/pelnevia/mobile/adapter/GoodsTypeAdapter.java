/*
 * Binds product categories, each row showing a type name above a nested grid of that category's
 * goods. The nested grid uses a GoodsGridViewAdapter built from the category's goods. Tapping a
 * good starts GoodDetailActivity with the good's itemId and a mark of 1. Ids, like those of the
 * inner adapter, are positions.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.GoodDetailActivity;
import com.pelnevia.mobile.entity.Goods;
import com.pelnevia.mobile.entity.GoodsTypes;

import java.util.List;

/**
 * @ClassName: GoodsTypeAdapter
 * @Description:商品的分类加载
 */
public class GoodsTypeAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsTypes> goodsLists;
	private LayoutInflater inflater;

	public GoodsTypeAdapter(Context context, List<GoodsTypes> lists) {
		super();
		this.context = context;
		this.goodsLists = lists;
		inflater = LayoutInflater.from(context);
	}

	private class ViewHolder {
		TextView nameTxt;
		GridView goodGridView;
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
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods, null);
			holder.nameTxt = convertView.findViewById(R.id.type_name_txt);
			holder.goodGridView = convertView.findViewById(R.id.goods_gridView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsTypes goods = goodsLists.get(postion);
		if (goods != null) {
			holder.nameTxt.setText(goods.getTypeName());
			// A new inner adapter is built per bind, so a recycled category row shows this
			// category's goods and not the previous one's.
			GoodsGridViewAdapter mAdapter = new GoodsGridViewAdapter(context, goods.getGoods());
			holder.goodGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			holder.goodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(context, GoodDetailActivity.class);
					// parent is the inner grid, so getItemAtPosition goes through
					// GoodsGridViewAdapter.getItem and returns the tapped Goods. The cast relies
					// on that adapter's list holding Goods.
					intent.putExtra("itemId", ((Goods) parent.getItemAtPosition(position)).itemId);
					intent.putExtra("mark", 1);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
