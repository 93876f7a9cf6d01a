/*
 * Renders each SKU option as a selectable label that joins colorname and specname with a space;
 * for example, Red and XL give "Red XL". The is_choose flag decides whether the label is drawn as
 * selected.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.ShopitemSku;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

public class ChooseColorAdapter extends RootAdapter<ShopitemSku> {

	public ChooseColorAdapter(Context context, List<ShopitemSku> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.know_child_list_item, null);
			hodler.btn_child_name=convertView.findViewById(R.id.btn_child_name);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		// Both branches set the background and the text color, because a recycled row keeps the
		// styling of the item it showed before. Chosen items get choose_red text, all others
		// black.
		if (getData().get(position).is_choose) {
			hodler.btn_child_name.setBackgroundResource(R.drawable.mami_school_buttonstyle);
			hodler.btn_child_name.setTextColor(mContext.getResources().getColor(R.color.choose_red));
		}else {
			hodler.btn_child_name.setBackgroundResource(R.drawable.mami_school_textstyle);
			hodler.btn_child_name.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		hodler.btn_child_name.setText(getData().get(position).colorname+" "+getData().get(position).specname);
		return convertView;
	}

	class ViewHodler {
		TextView btn_child_name;
	}

}
