/*
 * Binds comment rows showing a nickname, the date part of creatime, the content, an integer star
 * rating and up to three photo thumbnails loaded through BitmapUtil. For a row with pictures, the
 * photo URLs are gathered in the photo field, copied per row, and passed with the tapped
 * thumbnail's index to RootApp.imageBrower.
 */
package com.pelnevia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.entity.CommentLevel1;
import com.pelnevia.mobile.root.RootAdapter;
import com.pelnevia.mobile.root.RootApp;
import com.pelnevia.mobile.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentAdapter extends RootAdapter<CommentLevel1> {
	
	/**
	 * Scratch list reused by every getView call; it is cleared and refilled only when the bound
	 * comment has pictures.
	 */
	ArrayList<String> photo = new ArrayList<String>();
	
	public MoreCommentAdapter(Context context, List<CommentLevel1> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with a null root, and the eight child views are cached in the tag so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.more_comment_list_item,
					null);
			holder.tv_more_comment_nick = convertView.findViewById(R.id.tv_more_comment_nick);
			holder.tv_more_comment_time = convertView.findViewById(R.id.tv_more_comment_time);
			holder.tv_more_comment_content = convertView.findViewById(R.id.tv_more_comment_content);
			holder.rb_more_comment_ratingnum = convertView.findViewById(R.id.rb_more_comment_ratingnum);
			holder.iv_loglist_one = convertView.findViewById(R.id.iv_loglist_one);
			holder.iv_loglist_two = convertView.findViewById(R.id.iv_loglist_two);
			holder.iv_loglist_tree = convertView.findViewById(R.id.iv_loglist_tree);
			holder.btn_addPhotos = convertView.findViewById(R.id.btn_addPhotos);
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder)convertView.getTag();
		}
		holder.tv_more_comment_nick.setText(getData().get(position).member.nickname);
		// When creatime contains a space, only the part before the first space is shown, so "d t"
		// displays "d"; otherwise the whole string is shown. creatime must not be null here.
		if(getData().get(position).creatime.contains(" ")){
			String creatime[] = getData().get(position).creatime.split(" ");
			holder.tv_more_comment_time.setText(creatime[0]);
		}else{
			holder.tv_more_comment_time.setText(getData().get(position).creatime);
		}
		holder.tv_more_comment_content.setText(getData().get(position).content);
		// score must be an integer string, or parseInt throws NumberFormatException; the parsed
		// value becomes the number of stars.
		holder.rb_more_comment_ratingnum.setRating(Integer.parseInt(getData().get(position).score));
		// pics must not be null; an empty list hides the whole photo container.
		if(getData().get(position).pics.size()>0){
			if(photo.size()>0){
				photo.clear();
			}
			holder.btn_addPhotos.setVisibility(View.VISIBLE);
			for(int i=0;i<getData().get(position).pics.size();i++){
				photo.add(getData().get(position).pics.get(i).picurlView);
			}
			// Visibility is set by picture count so recycled rows do not keep stale thumbnails: 1
			// picture hides two and tree, 2 hides only tree, and 3 shows all. Any other count
			// changes no visibility and loads no image.
			switch (getData().get(position).pics.size()) {
			case 1:
				holder.iv_loglist_two.setVisibility(View.GONE);
				holder.iv_loglist_tree.setVisibility(View.GONE);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, getData().get(position).pics.get(0).picurlView);
				break;
			case 2:
				holder.iv_loglist_tree.setVisibility(View.GONE);
				holder.iv_loglist_two.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, getData().get(position).pics.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_two, getData().get(position).pics.get(1).picurlView);
				break;
			case 3:
				holder.iv_loglist_tree.setVisibility(View.VISIBLE);
				holder.iv_loglist_two.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_one, getData().get(position).pics.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_two, getData().get(position).pics.get(1).picurlView);
				BitmapUtil.getIntance(mContext).display(holder.iv_loglist_tree, getData().get(position).pics.get(2).picurlView);
				
				break;
			default:
				break;
			}
		}else{
			holder.btn_addPhotos.setVisibility(View.GONE);
		}
		// each row keeps its own copy, the shared list holds only the last bound row
		final ArrayList<String> rowPhoto = new ArrayList<String>(photo);
		// Listeners are reset on every bind so a recycled row refers to its own rowPhoto copy; 0,
		// 1 and 2 are the tapped thumbnail's index in that list.
		holder.iv_loglist_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RootApp.imageBrower(mContext,0,rowPhoto);                 
			}
		});
	    holder.iv_loglist_two.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RootApp.imageBrower(mContext,1,rowPhoto);   
			}
		});
	    holder.iv_loglist_tree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RootApp.imageBrower(mContext,2,rowPhoto);   
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView tv_more_comment_nick,tv_more_comment_time,tv_more_comment_content;
		RatingBar rb_more_comment_ratingnum;
		ImageView iv_loglist_one,iv_loglist_two,iv_loglist_tree;
		LinearLayout btn_addPhotos;
	}
}
