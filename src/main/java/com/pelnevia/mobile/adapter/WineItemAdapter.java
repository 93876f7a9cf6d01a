/*
 * Fills a product list row with the comment count, the price with an optional original price, the
 * product name, the positive-rating text, an icon driven by the shop's sfag, a distance label and
 * a picture. Each bind reads the product from the list and sets its views explicitly, so recycled
 * rows shed their earlier state. The product's shopId is matched against the shop maps passed in
 * at construction to pick the distance text. A separate helper clips a bitmap to a rounded
 * rectangle of a given size.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.WineLevel3;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Product list row. Each shop map in shops holds its "shopId" and, once known, its walking time
 * "distance".
 */
public class WineItemAdapter extends RootAdapter<WineLevel3> {

	private ArrayList<Map<String, String>> shops;
	/**
	 * Only its size is read. When it is empty, the distance lookup is skipped even if shops has
	 * entries.
	 */
	private ArrayList<String> distance;
	public WineItemAdapter(Context context, List<WineLevel3> odProducts, ArrayList<Map<String, String>> shops, ArrayList<String> distance) {
		super(context, odProducts);
		this.shops=shops;
		this.distance=distance;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.wine_item, null);
			viewHolder.tvComments = convertView.findViewById(R.id.tv_comment_count);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.tvGoodComment = convertView.findViewById(R.id.tv_count);
			viewHolder.iv_wine_picture = convertView.findViewById(R.id.civ_wine_picture);
			viewHolder.iv_details_freight=convertView.findViewById(R.id.iv_details_freight);
			viewHolder.tv_original_price = convertView.findViewById(R.id.tv_original_price);
			viewHolder.tv_distance = convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_isdistribution = convertView.findViewById(R.id.tv_isdistribution);
			viewHolder.rl_original_price = convertView.findViewById(R.id.rl_original_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvComments.setText(getData().get(position).commt.count+"人评论");
		// A non-empty sprice takes precedence over price. When sprice is null or empty, the row
		// shows price and hides the original-price block.
		if (getData().get(position).sprice!=null&&!getData().get(position).sprice.equals("")) {
			viewHolder.tvPrice.setText("¥"+getData().get(position).sprice);
			viewHolder.rl_original_price.setVisibility(View.VISIBLE);
			// Both strings must parse as doubles. For price 12.0 and sprice 9.9 the row shows ¥9.9
			// and 原价:12.0. For price 10 and sprice 10.0 the values are equal as doubles, so the
			// block is hidden.
			if (Double.parseDouble(getData().get(position).price)!=Double.parseDouble(getData().get(position).sprice)) {
				viewHolder.rl_original_price.setVisibility(View.VISIBLE);
				viewHolder.tv_original_price.setText("原价:"+getData().get(position).price);
			}else {
				viewHolder.rl_original_price.setVisibility(View.GONE);
			}
		}else {
			viewHolder.tvPrice.setText("¥"+getData().get(position).price);
			viewHolder.rl_original_price.setVisibility(View.GONE);
		}
		// Shown only when sfag is exactly "1"; null or any other value hides it. The else branch
		// matters because a recycled row may still have the icon visible.
		if (getData().get(position).shop.sfag!=null&&getData().get(position).shop.sfag.equals("1")) {
			viewHolder.iv_details_freight.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_details_freight.setVisibility(View.GONE);
		}
		viewHolder.tvWineName.setText(getData().get(position).prod.name);
		viewHolder.tvGoodComment.setText("好评率:"+getData().get(position).commt.percentage);
		try {
			// Ids are compared as longs, so "07" matches "7". The loop does not stop at a match,
			// so the last match wins, and with no match a recycled row keeps its old distance. A
			// parse failure skips only that entry.
			if (shops!=null&&shops.size()>0&&distance.size()>0) {
				for (int i = 0; i < shops.size(); i++) {
					try {
						if (Long.parseLong(getData().get(position).shopId) == Long.parseLong(shops.get(i).get("shopId"))) {
							viewHolder.tv_distance.setText(shops.get(i).get("distance"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Hidden on every bind, whatever the data holds.
		viewHolder.tv_isdistribution.setVisibility(View.GONE);
		BitmapUtil.getIntance(mContext).display(viewHolder.iv_wine_picture, getData().get(position).prod.mainpicView);
		return convertView;
	}

	private class ViewHolder {
		TextView tvComments;
		TextView tvPrice;
		TextView tvWineName;
		TextView tvGoodComment;
		ImageView iv_wine_picture;
		ImageView iv_details_freight;
		TextView tv_original_price;
		TextView tv_distance;
		TextView tv_isdistribution;
		RelativeLayout rl_original_price;
	}
	
	
	/**
	 * 给图片加外框
	 */
	public Bitmap createFramedPhoto(int frameWidth, int frameHeight,
			Bitmap bitBorder, float roundPx) {
		// Returns a new frameWidth by frameHeight ARGB_8888 bitmap holding bitBorder stretched to
		// that size and clipped to a rectangle whose corners have radius roundPx. A roundPx of 0
		// gives square corners. Both sizes must be positive for createBitmap.
		Drawable mDrawable = new BitmapDrawable(bitBorder);
		
		// 产生一个和frame大小一样的bitmap
		Bitmap finalBitmap = Bitmap.createBitmap(frameWidth, frameHeight,
				Bitmap.Config.ARGB_8888);

		Canvas mCanvas = new Canvas(finalBitmap);
		RectF outerR = new RectF(0, 0, frameWidth, frameHeight);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The red fill only supplies the mask's alpha. Under SRC_IN the composited pixels take the
		// image's colours and keep them only where the rounded rectangle is opaque.
		paint.setColor(0xffff0000);
		// 画边框
		mCanvas.drawRoundRect(outerR, roundPx, roundPx, paint);
		// 设置相交模式
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The drawable is stretched to the full frame, so a bitmap with a different aspect ratio
		// is distorted, not cropped.
		mDrawable.setBounds(0, 0, frameWidth, frameHeight);

		// 建立图层
		mCanvas.saveLayer(outerR, paint, Canvas.ALL_SAVE_FLAG);
		// 画出背景并相交
		mDrawable.draw(mCanvas);
		// 恢复
		mCanvas.restore();
		return finalBitmap;
	}


}
