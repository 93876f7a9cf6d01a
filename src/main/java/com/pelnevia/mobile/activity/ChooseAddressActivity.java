/*
 * Lets the user pick a province, then a city, then a district from a JSON region tree read from a
 * raw resource, and broadcasts the joined names. The fields province and city hold a three-level
 * state: with both null the list shows provinces, with only province set it shows that province's
 * cities, and with both set it shows the city's districts. Item clicks go down one level and back
 * presses go up one, and each is followed by showList, which refills the shared names list behind
 * the adapter. Picking a district broadcasts "province city district" and finishes the activity.
 */
package com.pelnevia.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.root.RootActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市区，选完后广播给新增收货地址界面
 */
public class ChooseAddressActivity extends RootActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_choose_address)
	private ListView lvAddress;

	/**
	 * Starts as an empty array, so if reading or parsing the resource fails the list simply shows
	 * no entries.
	 */
	private JSONArray provinces = new JSONArray();
	private JSONObject province;
	private JSONObject city;
	/**
	 * Backing list of the adapter; showList clears and refills this same instance, so it must
	 * never be reassigned.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void setView() {
		setContentView(R.layout.choose_address_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setVisibility(View.VISIBLE);
		try {
			InputStream in = getResources().openRawResource(R.raw.regions);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Copies the resource in 4 KB chunks until read returns -1, then decodes the whole
			// buffer at once, so a multi-byte UTF-8 character split across two chunks still
			// decodes correctly.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			provinces = new JSONArray(out.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new ArrayAdapter<String>(this, R.layout.choose_address_item,
				R.id.tv_choose_address_name, names);
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The position indexes whatever list is on screen, so its meaning depends on
					// the level: provinces, then the province's cities, and in the last branch the
					// district names held in names.
					if (province == null) {
						province = provinces.getJSONObject(position);
					} else if (city == null) {
						city = province.getJSONArray("cities").getJSONObject(position);
					} else {
						Intent intent = new Intent(
								"com.soonbuy020.merchant.mobile.broadcastreceiverregister.choose_address");
						intent.putExtra("name", province.getString("name") + " "
								+ city.getString("name") + " " + names.get(position));
						sendBroadcast(intent);
						finish();
						// Returns early so showList does not rebuild a list for an activity that
						// is finishing.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showList();
			}
		});
		showList();
	}

	private void showList() {
		names.clear();
		try {
			if (province == null) {
				tvTitle.setText("选择省份");
				for (int i = 0; i < provinces.length(); i++) {
					names.add(provinces.getJSONObject(i).getString("name"));
				}
			} else if (city == null) {
				tvTitle.setText(province.getString("name"));
				JSONArray cities = province.getJSONArray("cities");
				for (int i = 0; i < cities.length(); i++) {
					names.add(cities.getJSONObject(i).getString("name"));
				}
			} else {
				tvTitle.setText(province.getString("name") + " " + city.getString("name"));
				JSONArray districts = city.getJSONArray("districts");
				for (int i = 0; i < districts.length(); i++) {
					// Districts are plain strings in the JSON, not objects with a name field like
					// provinces and cities.
					names.add(districts.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		// Scrolls back to the top after every level change.
		lvAddress.setSelection(0);
	}

	@Override
	public void onBackPressed() {
		// Back clears the deepest chosen level first; only from the province list does it leave
		// the activity.
		if (city != null) {
			city = null;
			showList();
		} else if (province != null) {
			province = null;
			showList();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}
}
