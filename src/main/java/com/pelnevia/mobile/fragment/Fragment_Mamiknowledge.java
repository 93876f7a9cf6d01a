/*
 * Shows the news articles for one knowledge category. initDatas sends the category's code as the
 * only parameter and requests page pageNo, and OnHttpTaskComplete parses the reply as NewsLevel1
 * and shows its datas through a new NewsAdapter. Tapping a row opens ActivityTextViewHtml with the
 * chosen article's id and title.
 */
package com.pelnevia.mobile.fragment;

import com.pelnevia.mobile.contant.Constant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelnevia.mobile.R;
import com.pelnevia.mobile.activity.ActivityTextViewHtml;
import com.pelnevia.mobile.adapter.NewsAdapter;
import com.pelnevia.mobile.entity.NewsLevel1;
import com.pelnevia.mobile.entity.NewsLevel3;
import com.pelnevia.mobile.entity.knowledgeLeve2;
import com.pelnevia.mobile.net.NetGetAddress;
import com.pelnevia.mobile.root.RootFragment;
import com.pelnevia.mobile.util.JsonUtils;
import com.pelnevia.mobile.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class Fragment_Mamiknowledge extends RootFragment
		implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView pull_view;

	/**
	 * Never changed in this class, so every request is for page 1.
	 */
	private int pageNo = 1;
	private ArrayList<String> arr = new ArrayList<String>();
	private ArrayList<NewsLevel3> data = new ArrayList<NewsLevel3>();
	/**
	 * Category supplied by the constructor; its code is the request parameter.
	 */
	private knowledgeLeve2 know;
	private String title;
	private boolean hadIntercept;


	public Fragment_Mamiknowledge(knowledgeLeve2 know) {
		super();
		this.know = know;
	}

	@Override
	public void setView() {
		setContentView(R.layout.mamiknowledge_view);
	}

	@Override
	public void initDatas() {
		// arr is emptied first so that the category code is its only entry.
		if (arr.size() > 0) {
			arr.clear();
		}
		arr.add(know.code);

		doRequest(NetGetAddress.getParams(getActivity(), pageNo, arr, NetGetAddress.HOME_NEW_CONTENT), Constant.HONG_NEW_CONTENT_LIST, null, 0, false);
		pull_view.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// On page 1 the earlier rows are dropped so that a repeated load does not duplicate
			// them.
			if (pageNo == 1 && data.size() > 0) {
				data.clear();
			}

			NewsLevel1 news = JsonUtils.parseObjectJSON(result,
					NewsLevel1.class);
			if ((news.code == 200)) {
				// An empty result leaves whatever the list already showed; no no-data panel is
				// used here.
				if (news.data.datas.size() > 0) {
					data.addAll(news.data.datas);
					NewsAdapter adapter = new NewsAdapter(getActivity(),
							data);
					pull_view.setAdapter(adapter);
				}
			} else {
				ToastUtil.show(getActivity(), news.message);
			}
			break;
		}
	}
	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the pull-to-refresh header occupies position 0
		Intent intent = new Intent(getActivity(),ActivityTextViewHtml.class);
		// position-1 turns the list position into an index in data, and both extras are read from
		// that same article.
		intent.putExtra("id", data.get(position-1).id);
		intent.putExtra("title", data.get(position-1).title);
		startActivity(intent);

	}

}
