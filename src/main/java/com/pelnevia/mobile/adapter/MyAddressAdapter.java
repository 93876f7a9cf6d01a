/*
 * Lists saved addresses showing the user name, phone and address text. An edit icon on each row
 * opens EditAddressActivity with that entry's fields as intent extras.
 */
package com.pelnevia.mobile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.EditAddressActivity;
import com.pelnevia.mobile.entity.AddressLevel1;
import com.pelnevia.mobile.root.RootAdapter;

import java.util.List;

public class MyAddressAdapter extends RootAdapter<AddressLevel1> {
	boolean showSelect = false;

	public MyAddressAdapter(Activity context, List<AddressLevel1> datas,
			boolean showSelect) {
		super(context, datas);
		this.showSelect = showSelect;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = getInflater().inflate(R.layout.address_item, null);
			holder.name = convertView.findViewById(R.id.tv_address_user_name);
			holder.phone = convertView.findViewById(R.id.tv_address_user_phone);
			holder.myAddress = convertView.findViewById(R.id.tv_address_user_adress);
			holder.ivEdit = convertView.findViewById(R.id.iv_edit_adress);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getData().get(position).username);
		holder.phone.setText(getData().get(position).mobileno);
		holder.myAddress.setText(getData().get(position).addressDetail);
		// A fresh listener is attached on every bind because the row may be recycled for another
		// position. It captures the final position and reads getData() only when tapped, so it
		// sends whatever entry sits at that index at click time.
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						EditAddressActivity.class);
				// The receiving activity reads these extras by key, so the strings name,
				// phonenumber, address and addressId must match on both sides.
				intent.putExtra("name", getData().get(position).username);
				intent.putExtra("phonenumber", getData().get(position).mobileno);
				intent.putExtra("address", getData().get(position).addressDetail);
				intent.putExtra("addressId", getData().get(position).addressId);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView myAddress;
		ImageView iv_select;
		ImageView ivEdit;
	}

}
