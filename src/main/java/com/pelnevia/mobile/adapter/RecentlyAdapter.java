/*
 * Lists RecentlyLevel3 entries with price, name and picture, plus a check image. The check image's
 * visibility follows the global Constant.SHOW_CCBOX flag, and its checked or unchecked picture
 * follows each entry's cck field.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.RecentlyLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.List;

public class RecentlyAdapter extends RootAdapter<RecentlyLevel3> {

	public RecentlyAdapter(Context context, List<RecentlyLevel3> datas) {
		super(context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.recently_list_item,null);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.chxItem= convertView.findViewById(R.id.chx_waitpay);
			viewHolder.iv_collect_picture = convertView.findViewById(R.id.iv_collect_picture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		   // SHOW_CCBOX applies to all rows at once, so changing it shows or hides the check image
		   // everywhere on the next redraw.
		   if(!Constant.SHOW_CCBOX){
			   viewHolder.chxItem.setVisibility(View.GONE);
	        }else{
	        	viewHolder.chxItem.setVisibility(View.VISIBLE);
	        }
		   // The image is set from cck on every bind, which keeps a recycled row from carrying
		   // another entry's checked state.
		   if(!getData().get(position).cck){
			   viewHolder.chxItem.setImageResource(R.drawable.check_addre_false);
	        }else{
	        	viewHolder.chxItem.setImageResource(R.drawable.check_addre_true);
	        }
		viewHolder.tvPrice.setText("¥:" + getData().get(position).price);
		viewHolder.tvWineName.setText(getData().get(position).name);
		BitmapUtil.getIntance(mContext).display(viewHolder.iv_collect_picture,getData().get(position).mainpic);
		// The anonymous listener needs a final reference to this row's holder.
		final ViewHolder holder = viewHolder;
		viewHolder.chxItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.chxItem.setImageResource(R.drawable.check_addre_true);
				// Flips the entry's cck, then notifyDataSetChanged makes the list rebind, and
				// getView sets the image from the new cck value. position is captured as final, so
				// the click always toggles the entry bound when the listener was set.
				if(getData().get(position).cck){
					getData().get(position).setCck(false);
				}else{
					getData().get(position).setCck(true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvPrice;
		TextView tvCount;
		TextView tvGoodComment;
		TextView tvComments;
		TextView tvOrgPrice;
		TextView tvWineName;
		ImageView chxItem;
		ImageView iv_collect_picture;
	}

}
