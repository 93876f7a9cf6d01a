/*
 * Binds each ordered product of a comment screen into a row with its count, price, name, picture,
 * a star rating, a comment text box and three picture slots. The photo argument holds one list of
 * chosen pictures per row, at the same index as the data list. Rating and text edits are written
 * straight back into the row's CommentLevel1, so the data list itself carries what the user
 * entered. Tapping any picture slot copies that row's pictures into Bimp.tempSelectBitmap and
 * stores the row in Constant.POSTION before starting AlbumActivity. The album screen therefore
 * reads its starting state from these static fields, not from the Intent.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.contant.Constant;
import com.pelnevia.mobile.entity.CommentLevel1;
import com.pelnevia.mobile.photo.AlbumActivity;
import com.pelnevia.mobile.photo.Bimp;
import com.pelnevia.mobile.photo.ImageItem;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends RootAdapter<CommentLevel1> {
	/**
	 * One inner list per data row, matched by position; the constructor keeps the caller's list
	 * itself, so changes made to it later show on the next bind.
	 */
	private ArrayList<ArrayList<ImageItem>> photo;
	/**
	 * 评论
	 * 
	 * @param context
	 */
	public CommentAdapter(Context context, List<CommentLevel1> odProducts,ArrayList<ArrayList<ImageItem>> photo) {
		super(context, odProducts);
		this.photo=photo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.comment_item, null);
			viewHolder.tvCount = convertView.findViewById(R.id.tv_count);
			viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
			viewHolder.tvWineName = convertView.findViewById(R.id.tv_wine_name);
			viewHolder.iv_choose_photo_one = convertView.findViewById(R.id.iv_choose_photo_one);
			viewHolder.iv_choose_photo_two = convertView.findViewById(R.id.iv_choose_photo_two);
			viewHolder.iv_choose_photo_tree = convertView.findViewById(R.id.iv_choose_photo_tree);
			viewHolder.iv_product_photo = convertView.findViewById(R.id.iv_product_photo);
			viewHolder.rtb_comment = convertView.findViewById(R.id.rtb_comment);
			viewHolder.et_comment_content = convertView.findViewById(R.id.et_comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A step size of 1 keeps ratings to whole stars, which matches the int cast in the rating
		// listener.
		viewHolder.rtb_comment.setStepSize(1);
		viewHolder.tvCount.setText("x" + getData().get(position).productQty);
		viewHolder.tvPrice.setText("\u00a5 " + getData().get(position).salePrice);
		viewHolder.tvWineName.setText(getData().get(position).productName);
		BitmapUtil.getIntance(getContext()).display(viewHolder.iv_product_photo,
				getData().get(position).imgPathView);
		
		// A null or empty outer list, or a row whose inner list is null or empty, shows the slots as
		// the layout starts them: the add-picture icon in the first, the other two hidden.
		if(photo!=null && photo.size()>0&&photo.get(position)!=null&&photo.get(position).size()>0){
		// Only sizes one to three change the slots; a larger list falls to default and leaves the
		// slots as the reused view last showed them. Example: two pictures put the first two
		// images into slots one and two and the add icon into slot three.
		switch (photo.get(position).size()) {
		case 1:
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, and the slot
			// is then shown with no image.
			viewHolder.iv_choose_photo_one.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(0).imagePath));
			viewHolder.iv_choose_photo_two.setVisibility(View.VISIBLE);
			viewHolder.iv_choose_photo_two.setImageResource(R.drawable.icon_addpic_unfocused);
			viewHolder.iv_choose_photo_tree.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.iv_choose_photo_two.setVisibility(View.VISIBLE);
			viewHolder.iv_choose_photo_tree.setVisibility(View.VISIBLE);
			viewHolder.iv_choose_photo_tree.setImageResource(R.drawable.icon_addpic_unfocused);
			viewHolder.iv_choose_photo_one.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(0).imagePath));
			viewHolder.iv_choose_photo_two.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(1).imagePath));
			break;
		case 3:
			viewHolder.iv_choose_photo_two.setVisibility(View.VISIBLE);
			viewHolder.iv_choose_photo_tree.setVisibility(View.VISIBLE);
			viewHolder.iv_choose_photo_one.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(0).imagePath));
			viewHolder.iv_choose_photo_two.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(1).imagePath));
			viewHolder.iv_choose_photo_tree.setImageBitmap(BitmapFactory.decodeFile(photo.get(position).get(2).imagePath));
			break;

		default:
			break;
		}
		} else {
			viewHolder.iv_choose_photo_one.setImageResource(R.drawable.icon_addpic_unfocused);
			viewHolder.iv_choose_photo_two.setVisibility(View.GONE);
			viewHolder.iv_choose_photo_tree.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so a reused view opens the album for the row it
		// now shows. The click expects photo to hold a non-null list at this position, because the
		// ArrayList copy is built from it.
		viewHolder.iv_choose_photo_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The album and the camera start from this row's own pictures.
				Bimp.tempSelectBitmap = new ArrayList<ImageItem>(photo.get(position));
				Constant.POSTION = position;
				Intent intent = new Intent(mContext, AlbumActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Same action as the first slot, so any slot opens the album with the full list of this
		// row's pictures.
		viewHolder.iv_choose_photo_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap = new ArrayList<ImageItem>(photo.get(position));
				Constant.POSTION = position;
				Intent intent = new Intent(mContext, AlbumActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Same action as the other two slots.
		viewHolder.iv_choose_photo_tree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap = new ArrayList<ImageItem>(photo.get(position));
				Constant.POSTION = position;
				Intent intent = new Intent(mContext, AlbumActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Attached before the stored rating is set below, so any callback from that set writes
		// into this row and not into the row the view showed before.
		viewHolder.rtb_comment
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
						// Stored as a whole-number string, for example a rating of 4.0 becomes
						// "4".
						getData().get(position)
								.setRating(String.valueOf((int) rating));
					}
				});
		// The stored rating must parse as a float, so a null or non-numeric string throws here.
		viewHolder.rtb_comment.setRating(Float.parseFloat(getData().get(position).getRating()));
		// A reused row still carries the watcher of the row it showed before: take it off before
		// showing this row's text.
		viewHolder.et_comment_content.removeTextChangedListener(viewHolder.watcher);
		// The text is set while no watcher is attached, so loading the stored comment does not
		// write back into the entity.
		viewHolder.et_comment_content.setText(getData().get(position).getContent());
		// Kept in the holder so the next bind of this view can remove exactly this watcher.
		viewHolder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit replaces the entity's content with the full current text.
				getData().get(position).setContent(s.toString());
			}
		};
		viewHolder.et_comment_content.addTextChangedListener(viewHolder.watcher);
		return convertView;
	}

	/**
	 * Stored as the view's tag; the watcher field holds the listener currently attached to the
	 * text box.
	 */
	private class ViewHolder {
		TextView tvCount;
		TextView tvWineName;
		ImageView iv_product_photo;
		TextView tvPrice;
		ImageView iv_choose_photo_one;
		ImageView iv_choose_photo_two;
		ImageView iv_choose_photo_tree;
		RatingBar rtb_comment;
		EditText et_comment_content;
		TextWatcher watcher;
	}
}
