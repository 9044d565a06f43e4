/*
 * Lets the user pick a group to move one followed member into, and create new groups from the same
 * screen. A pull-to-refresh list is filled from the group-list request. Tapping a row sends the
 * move request with the careId that start put in the intent. On success it posts the care-list
 * change event and closes. The add icon opens a name dialog, and confirming it creates the group
 * on the server and reloads this list.
 */
package com.dorletro.medical.app.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.quabevo.base.widget.recycler.AbsAdapter;
import com.quabevo.base.widget.recycler.BaseDividerItem;
import com.quabevo.base.widget.recycler.BaseHolder;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.base.UserGroupResp;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.event.EventManager;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.RefreshLayout;
import com.dorletro.medical.widget.dialog.InputGroupDialog;

import java.util.List;

public class CareGroupActivity extends ElderlyActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private RefreshLayout list_refresh;
	private RecyclerView list_recycler;
	private GroupAdapter groupAdapter;

	/**
	 * Launches only when LoginActivity.checkLogin returns true. The careId extra is read back in
	 * moveToGroup, so callers must pass the id of the member being moved.
	 */
	public static void start(Context context,String careId) {
		if (LoginActivity.checkLogin(context)) {
			Intent intent = new Intent(context, CareGroupActivity.class);
			intent.putExtra("careId", careId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
	}

	@Override
	public void initView() {
		// addGroupListener is an instance field initializer, so it is already assigned by the time
		// this runs.
		NavigationBar.attach(this).setBarCenterText("移至分组")
				.addBarRightIcon(R.drawable.icon_add_roll, addGroupListener);
		list_refresh = findViewById(R.id.list_refresh);
		list_recycler = findViewById(R.id.list_recycler);
		list_recycler.setLayoutManager(new LinearLayoutManager(this));
		list_refresh.setOnRefreshListener(this);
        list_refresh.autoRefresh();
	}

	@Override
	public void initData() {
		groupAdapter = new GroupAdapter(this);
		list_recycler.setAdapter(groupAdapter);
		list_recycler.addItemDecoration(new BaseDividerItem(this, LinearLayout.VERTICAL));
	}

	/**
	 * Requests groups for the stored token. On success the adapter data is replaced; on failure
	 * the server's desc is shown and the old rows stay. In both cases the adapter gets the loaded
	 * count and the refresh indicator is hidden.
	 */
	private void getGroupList() {
		HttpRequest.create(UserApi.class)
				.groupList(Preferences.getToken())
				.enqueue(new HttpCallBack<List<UserGroupResp>>() {
					@Override
					public void onHttpBack(int code, String desc, int dataCode,
							List<UserGroupResp> data) {
						if (code == CODE_OK) {
							groupAdapter.setDataList(data);
						} else {
							Koast.showShort(desc);
						}
						// A null body counts as zero items: three groups give loadComplete(3), and
						// null gives loadComplete(0) instead of a NullPointerException.
						groupAdapter.loadComplete(data == null ? 0 : data.size());
						list_refresh.hideRefreshDelay();
					}
				});
	}

	private void moveToGroup(String groupId) {
		// The loading indicator is hidden at the top of the callback, before either branch, so it
		// never stays up after a failed move.
		showLoad("移动中");
		HttpRequest.create(UserApi.class)
				.moveToGroup(groupId, getIntent().getStringExtra("careId"))
				.enqueue(new HttpCallBack<String>() {
					@Override
					public void onHttpBack(int code, String desc, int dataCode,
							String data) {
						hideLoad();
						if (code == CODE_OK) {
							// The event is what CareListActivity.onEventAccept checks for to
							// reload its grouped list. It is posted before this screen finishes.
							EventManager.postCareListChange();
							finish();
						} else {
							Koast.showShort(desc);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		getGroupList();
	}

	/**
	 * Opens the name dialog with empty initial text. On confirm, the group is created with the
	 * entered name. Success toasts, posts the care-list change event because the grouped list
	 * elsewhere gains a heading, and reloads this list.
	 */
	private View.OnClickListener addGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new InputGroupDialog(CareGroupActivity.this).showInput("",
					new InputGroupDialog.OnConfirmListener() {
						@Override
						public void onConfirm(String groupName) {
							HttpRequest.create(UserApi.class)
									.addGroup(groupName)
									.enqueue(new HttpCallBack<String>() {
										@Override
										public void onHttpBack(int code,
												String desc, int dataCode,
												String data) {
											if (code == CODE_OK) {
												Koast.showShort("创建成功");
												EventManager.postCareListChange();
												getGroupList();
											} else {
												Koast.showShort(desc);
											}
										}
									});
						}
					});
		}
	};

	/**
	 * Flat list of groups. A row click moves this screen's member into the group bound to that
	 * row.
	 */
	private class GroupAdapter
			extends AbsAdapter<UserGroupResp, GroupAdapter.ViewHolder> {

		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		public ViewHolder createCustomHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(parent, R.layout.recycler_care_group);
		}

		@Override
		public void bindCustomHolder(ViewHolder holder, int position) {
			final UserGroupResp bean = getDataItem(position);
			holder.group_tv_name.setText(bean.name);
			// The row layout is shared with the expandable group headings in CareListActivity,
			// where the arrow shows expand state. These rows never expand, so the arrow is hidden.
			holder.group_iv_arrow.setVisibility(View.GONE);
			holder.group_ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// bean is captured per bind, so a recycled row always moves into the group it
					// currently shows.
					moveToGroup(bean.id);
				}
			});
		}

		class ViewHolder extends BaseHolder {

			LinearLayout group_ll_layout;
			ImageView group_iv_arrow;
			TextView group_tv_name;

			public ViewHolder(ViewGroup parent, int res) {
				super(parent, res);
				group_ll_layout = itemView
						.findViewById(R.id.group_ll_layout);
				group_iv_arrow = itemView
						.findViewById(R.id.group_iv_arrow);
				group_tv_name = itemView
						.findViewById(R.id.group_tv_name);
			}
		}

	}
}
