/*
 * Base list adapter that holds a mutable list of items and, for rows stored as Map<String,Object>,
 * moves an "open" flag between rows. The index of the last opened row lives in temp, with -1
 * meaning none. updateItem and updateLR read and move it, and setTemp lets a caller reset it.
 * setData, clear, deleteItem and the update methods refresh the list view; appendData and
 * addDataIn* leave notifyDataSetChanged to the caller.
 */
package com.pelnevia.mobile.root;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * BaseAdapter 基类
 * @param <T>
 */
public abstract class RootAdapter<T> extends BaseAdapter{
	protected Context mContext;
	protected LayoutInflater mInflater;
	private List<T> mData;
	//转态变为true 切换状态index 控制switch button 
	protected int temp = -1;
	//存取到Map集合的key值
	protected static final String OPENKEY = "open";
	public RootAdapter(Context context, List<T> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty ArrayList, so getCount and the append methods work without
		// null checks.
		if (data != null) {
			mData = data;
		} else {
			mData = new ArrayList<T>();
		}
	}
	
	public List<T> getData() {
		return mData;
	}

	public RootAdapter(Context context, T[] data) {
		// Arrays.asList gives a fixed-size list, so clear, deleteItem and the append/add methods
		// throw UnsupportedOperationException on data built this way.
		this(context, Arrays.asList(data));
	}

	// 改变了数据集后需要调用notifyDataSetChanged
	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public void updateData(List<T> data){
		clear();
		setData(data);
	}

	public void clear() {
		if (mData != null && mData.size() > 0) {
			mData.clear();
			notifyDataSetChanged();
		}
	}

	public void setData(T[] data) {
		setData(Arrays.asList(data));
	}
	
	
	/**
	 *   pos 位置
	 *   isSame 是否点击同一Item Item当前转态 切换（true,false）
	 * @param pos
	 */
	public void updateItem(int pos,boolean isSame){
		// On the first tap temp is -1 and the row is opened. A repeat tap on the same row with
		// isSame flips its flag. A tap on another row closes row temp and opens pos whatever
		// isSame is. temp becomes pos in every case.
		if(temp<0){ //初次创建ListView 检测到点击状态逻辑
			Map<String, Object> d = (Map<String, Object>)getData().get(pos);
			d.put(OPENKEY, true);
			getData().set(pos, (T) d);
		}else{
				//前一次点击的位置与后一次map集合中的值 为同一条Item  并且点击转态需要发生改变 
				if(temp == pos){
					if(isSame){
						Map<String, Object> item = (Map<String, Object>)getData().get(pos);
						boolean op = (Boolean)item.get(OPENKEY);
						if(op){
							op = false;
						}else{
							op = true;
						}
						item.put(OPENKEY, op);
						getData().set(pos, (T) item);
					}
				}else{
					//上次点击转态 做相应处理  上次点击不为当前这条Item 
					Map<String, Object> t = (Map<String, Object>)getData().get(temp);
					t.put(OPENKEY, false);
					getData().set(temp, (T) t);
					
					Map<String, Object> p = (Map<String, Object>)getData().get(pos);
					p.put(OPENKEY, true);
					getData().set(pos, (T) p);
				}
		}
		notifyDataSetChanged();
		temp = pos;
	}



	/**
	 * 优化左滑右滑
	 * @param pos
	 * @param isSame
	 */
	public void updateLR(int pos,boolean isSame){
		// Example: temp -1, updateLR(2,true) opens row 2 and sets temp to 2; updateLR(5,true)
		// closes 2, opens 5, temp 5; updateLR(5,false) closes 5 and resets temp to -1;
		// updateLR(3,false) then only stores false on row 3 and still sets temp to 3.
		if(temp<0){ //初次创建ListView 检测到点击状态逻辑
			Map<String, Object> d = (Map<String, Object>)getData().get(pos);
			d.put(OPENKEY, isSame);
			getData().set(pos, (T) d);
			temp = pos;
		}else{
			if(temp!=pos){
				if(isSame){
					Map<String, Object> t = (Map<String, Object>)getData().get(temp);
					t.put(OPENKEY, false);
					getData().set(temp, (T) t);

					Map<String, Object> p = (Map<String, Object>)getData().get(pos);
					p.put(OPENKEY, true);
					getData().set(pos, (T) p);
					temp = pos;
				}
			}else{
				if(!isSame){
					Map<String, Object> p = (Map<String, Object>)getData().get(pos);
					p.put(OPENKEY, false);
					getData().set(pos, (T) p);
					temp = -1;
				}
			}
		}
		notifyDataSetChanged();
	}

	public void appendData(List<T> data) {
		mData.addAll(data);
	}

	public void addDataInFirst(T data) {
		mData.add(0, data);
	}

	public void addDataInLast(T data) {
		mData.add(data);
	}

	public void appendData(T[] data) {
		appendData(Arrays.asList(data));
	}

	// 删除某个项目
	public void deleteItem(int pos) {
		if (mData != null && mData.size() > 0) {
			mData.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	protected final LayoutInflater getInflater() {
		return mInflater;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
