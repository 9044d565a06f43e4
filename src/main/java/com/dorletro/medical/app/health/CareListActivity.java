/*
 * Shows the user's followed members under group headings in an expandable list and acts on a
 * member through a bottom menu. getCareList fills the shared groupBeanList, which the adapter
 * reads for group counts and items, then redraws. Reloads come from pull-to-refresh, the care-list
 * change event, and successful add or cancel requests. A member's menu can open their health
 * record in a web page, open CareGroupActivity to move them, ask to cancel following, or, for
 * DOCTOR accounts only, request a chat.
 */
package com.dorletro.medical.app.health;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.quabevo.base.utils.StringHelper;
import com.quabevo.base.widget.Koast;
import com.quabevo.base.widget.recycler.BaseHolder;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.WebActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.ChatApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.MemberInfo;
import com.dorletro.medical.pojos.base.ApplyChatBean;
import com.dorletro.medical.pojos.base.CareGroupBean;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.UrlHelper;
import com.dorletro.medical.utils.event.EventAction;
import com.dorletro.medical.utils.event.EventManager;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.RefreshLayout;
import com.dorletro.medical.widget.dialog.AddCareMemberDialog;
import com.dorletro.medical.widget.dialog.MenuSheetDialog;

import java.util.List;
import java.util.Objects;

public class CareListActivity extends ElderlyActivity
		implements SwipeRefreshLayout.OnRefreshListener {

	private RefreshLayout list_refresh;
	private RecyclerView list_recycler;
	private CareAdapter careAdapter;
	/**
	 * Shared by the request callback and the adapter. It stays null until the first successful
	 * response and is only replaced on success, so a failed load keeps showing the previous
	 * groups.
	 */
	private List<CareGroupBean> groupBeanList;

	public static void start(Context context) {
		if (LoginActivity.checkLogin(context)) {
			context.startActivity(new Intent(context, CareListActivity.class));
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
	}

	@Override
	public void initView() {
		NavigationBar.attach(this).setBarCenterText("我的关注人")
				.addBarRightText("添加", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addCareMember();
					}
				});
		list_refresh = findViewById(R.id.list_refresh);
		list_recycler = findViewById(R.id.list_recycler);
		list_recycler.setLayoutManager(new LinearLayoutManager(this));
		list_refresh.setOnRefreshListener(this);
	}

	@Override
	public void initData() {
		careAdapter = new CareAdapter();
		list_recycler.setAdapter(careAdapter);
		// Refresh starts after the adapter is attached, so the callback's notifyDataSetChanged has
		// an adapter to redraw.
		list_refresh.autoRefresh();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// applyChat hides the loading indicator only on failure, so stopping the screen clears any
		// indicator left after a successful chat request.
		hideLoad();
	}

	@Override
	public void onEventAccept(EventAction action) {
		super.onEventAccept(action);
		// CareGroupActivity posts this after a move or a new group. The list reloads through this
		// path even while pull-to-refresh is disabled.
		if (EventManager.isPostCareListChange(action))
			getCareList();
	}

	/**
	 * The group list is requested with argument 1 as given. notifyDataSetChanged runs on both
	 * outcomes, so the list always redraws from whatever groupBeanList currently holds.
	 */
	private void getCareList() {
		HttpRequest.create(UserApi.class).careListByGroup(1)
				.enqueue(new HttpCallBack<List<CareGroupBean>>() {
					@Override
					public void onHttpBack(int code, String desc, int dataCode,
										   List<CareGroupBean> data) {
						if (code == CODE_OK) {
							groupBeanList = data;
						} else {
							Koast.showShort(desc);
						}
						careAdapter.notifyDataSetChanged();
						list_refresh.hideRefreshDelay();
                        // Pull-to-refresh is switched off after a successful response, and left on
                        // after a failure so the user can retry. Later reloads come from events or
                        // from the add and cancel actions.
                        list_refresh.setEnabled(code != CODE_OK);
					}
				});
	}

	/**
	 * The dialog supplies two values that go straight into the add request. On success it shows
	 * the indicator and calls getCareList directly, because pull-to-refresh may be disabled after
	 * an earlier successful load.
	 */
	private void addCareMember() {
		new AddCareMemberDialog(this).showMember("请添加您关注的人",
				new AddCareMemberDialog.OnConfirmListener() {
					@Override
					public void onConfirm(String smkh, String cardId) {
						HttpRequest.create(UserApi.class)
								.addCareMember(smkh, cardId)
								.enqueue(new HttpCallBack<String>() {
									@Override
									public void onHttpBack(int code, String desc,
														   int dataCode, String data) {
										if (code == CODE_OK) {
											Koast.showShort("添加成功");
											list_refresh.autoRefresh();
											getCareList();
										} else {
											Koast.showShort(desc);
										}
									}
								});
					}
				});
	}

	/**
	 * The cancel request is sent only from the positive button. The negative button has a null
	 * listener and just dismisses. The member's card number is sent as cardId.
	 */
	private void cancelCareMember(final String cardId) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("温馨提示").setMessage("确定要取消关注该成员？");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpRequest.create(UserApi.class).cancelCareMember(cardId)
						.enqueue(new HttpCallBack<String>() {
							@Override
							public void onHttpBack(int code, String desc,
												   int dataCode, String data) {
								if (code == CODE_OK) {
									Koast.showShort("取消成功");
									list_refresh.autoRefresh();
									getCareList();
								} else {
									Koast.showShort(desc);
								}
							}
						});
			}
		});
		alertDialog.setNegativeButton("取消", null);
		alertDialog.create().show();
	}

	/**
	 * Maps the menu index to an action: 1 opens the health record page, 2 opens CareGroupActivity
	 * with the member id, 3 asks to cancel following by card number. Any other index requests a
	 * chat.
	 */
	private void showMenuDialog(final MemberInfo bean) {
		MenuSheetDialog menuSheetDialog = new MenuSheetDialog(this);
		menuSheetDialog.setMenuClick(new MenuSheetDialog.MenuClick() {
			@Override
			public void onClick(int index) {
				if (index == 1) {
					// Uri.Builder encodes the card number and token as query parameters on the
					// stored base address. The page title is formatted with the member's name.
					Uri.Builder builder = UrlHelper.buildUrl(Preferences.getHealthList())
							.appendQueryParameter("cardId", bean.memberCard)
							.appendQueryParameter("token", Preferences.getToken());
					WebActivity.start(CareListActivity.this,
							String.format("%s的健康档案", bean.name),
							builder.toString());
				} else if (index == 2) {
					CareGroupActivity.start(CareListActivity.this, bean.id);
				} else if (index == 3) {
					cancelCareMember(bean.memberCard);
				} else {
					applyChat(bean.memberCard);
				}
			}
		});
		// Objects.equals tolerates a null type. Only a user whose type equals DOCTOR gets the
		// fourth entry; everyone else sees three.
		if (Objects.equals(Preferences.getUserInfo().type, "DOCTOR"))
			menuSheetDialog.showDialog(new String[]{"查看健康档案", "移动到分组",
					"取消关注",
					"视频通话"});
		else
			menuSheetDialog.showDialog(new String[]{"查看健康档案", "移动到分组", "取消关注"});
	}

	/**
	 * Sends the chat request with an empty first argument and the member card. Success stores the
	 * returned id through saveChatId and leaves the loading indicator up. Failure hides it and
	 * shows the server's desc.
	 */
	private void applyChat(String memberCard) {
		showLoad("尝试连线中");
		HttpRequest.create(ChatApi.class)
				.applyChat("", memberCard)
				.enqueue(new HttpCallBack<ApplyChatBean>() {
					@Override
					public void onHttpBack(int code, String desc, int dataCode,
										   ApplyChatBean data) {
						if (code == CODE_OK) {
							Preferences.saveChatId(data.id);
						} else {
							hideLoad();
							Koast.showShort(desc);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		getCareList();
	}

	private class CareAdapter extends BaseExpandableRecyclerViewAdapter<CareGroupBean, MemberInfo, CareAdapter.GroupVH, CareAdapter.ChildVH> {


		@Override
		public int getGroupCount() {
			// Zero groups until a load succeeds, which keeps the list empty rather than reading a
			// null list.
			return groupBeanList == null ? 0 : groupBeanList.size();
		}

		@Override
		public CareGroupBean getGroupItem(int groupPosition) {
			// Relies on getGroupCount returning 0 while groupBeanList is null.
			return groupBeanList.get(groupPosition);
		}

		@Override
		public GroupVH onCreateGroupViewHolder(ViewGroup parent,
										int groupViewType) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_care_group, parent, false);
			return new GroupVH(inflate);
		}

		@Override
		public void onBindGroupViewHolder(GroupVH holder,
										  CareGroupBean groupItem, boolean expand) {
			// A group named A with three members shows as A(3人).
			holder.group_tv_name.setText(String.format("%s(%s人)", groupItem.name,
					groupItem.getChildCount()));
			// Arrow turns 90 degrees when expanded and back to 0 when collapsed.
			if (expand)
				holder.group_iv_arrow.setRotation(90);
			else
				holder.group_iv_arrow.setRotation(0);
		}

		@Override
		public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
			return new ChildVH(parent, R.layout.recycler_care_item);
		}

		@Override
		public void onBindChildViewHolder(ChildVH holder, CareGroupBean groupItem,
										  final MemberInfo bean) {
			// Second line is sex, two tabs, then age with the 岁 suffix: sex F and age 70 give F,
			// two tabs, 70岁. It goes into a 0.8 size span and a gray colour span under the name
			// line.
			String value = String.format("%s\t\t%s岁", bean.sex, bean.age);
			holder.care_tv_name.setText(StringHelper.builder(bean.name).append("\n")
					.fontSizeSpan(0.8F, value,
							true)
					.fgColorSpan(ContextCompat.getColor(CareListActivity.this, R.color.txtGray),
							value, false).build());
			// The camera icon in the shared item layout is not used on this screen.
			holder.item_care_iv_camera.setVisibility(View.GONE);
			holder.care_item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenuDialog(bean);
				}
			});
		}

		class GroupVH extends BaseGroupViewHolder {

			LinearLayout group_ll_layout;
			ImageView group_iv_arrow;
			TextView group_tv_name;

			public GroupVH(View itemView) {
				super(itemView);
				group_ll_layout = itemView
						.findViewById(R.id.group_ll_layout);
				group_iv_arrow = itemView
						.findViewById(R.id.group_iv_arrow);
				group_tv_name = itemView
						.findViewById(R.id.group_tv_name);
			}

			@Override
			protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter,
												 boolean isExpanding) {
				// Rebinds this heading so onBindGroupViewHolder sets the arrow rotation for the
				// new expand state.
				relatedAdapter.notifyItemChanged(getAdapterPosition());
			}
		}

		class ChildVH extends BaseHolder {

			TextView care_tv_name;
			LinearLayout care_item_layout;
			ImageView item_care_iv_camera;

			public ChildVH(ViewGroup parent, int res) {
				super(parent, res);
				care_tv_name = itemView
						.findViewById(R.id.care_tv_name);
				care_item_layout = itemView
						.findViewById(R.id.care_item_layout);
				item_care_iv_camera = itemView
						.findViewById(R.id.item_care_iv_camera);
			}
		}

	}


}
