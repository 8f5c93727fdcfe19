/*
 * Loads a doctor's appointment schedule for the host DoctorHomeActivity and shows it as a fully
 * expanded grouped list, one group per date entry with its time slots as children. A GetDataTask
 * requests the listbydoctor endpoint with the doctor id and the login user's id and sn, switching
 * the EmptyLayout to loading first and then to content, empty or error. The first load runs in
 * onActivityCreated when the activity's index is 1, and otherwise on the first visible hint; the
 * error button retries with a new task.
 */
package com.dallavan.community.pub.fragment.doctor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.appoint.AppointNumList;
import com.dallavan.community.pub.model.appoint.AppointNumVo;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;

/**
 * 医生的预约排班列表。
 */
public class AppointFragment extends BaseFragment {
  FloatingGroupExpandableListView expandableListView;
  AppiontAdapter adapter;
  /**
   * The latest task is kept so onDestroy can cancel it; each load replaces it with a new instance.
   */
  GetDataTask task;
  boolean isFirst = true;
  ProgressBar emptyProgress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mainView = inflater.inflate(R.layout.doc_appiontlist, container, false);
    return mainView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    findView();
    setClick();
    // The host must be a DoctorHomeActivity; when its index is 1 the load starts here, and with no
    // doctor the empty view is shown without a request.
    if (((DoctorHomeActivity) getActivity()).index == 1) {
      if (((DoctorHomeActivity) getActivity()).getDoctor() != null) {
        task = new GetDataTask();
        task.execute();
      } else {
        showEmptyView();
      }
    }
    // Passing null removes the default group indicator; the group rows draw their own arrow.
    expandableListView.setGroupIndicator(null);
  }

  @Override
  public void startHint() {
    // isLoaded is set even when index is 1 and nothing starts, because that case already loaded in
    // onActivityCreated; later visible hints never reload.
    if (!isLoaded) {
      if (((DoctorHomeActivity) getActivity()).index != 1) {
        if (((DoctorHomeActivity) getActivity()).getDoctor() != null) {
          task = new GetDataTask();
          task.execute();
        } else {
          showEmptyView();
        }
      }
      isLoaded = true;
    }
  }

  @Override
  public void endHint() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A task still waiting to run would read getActivity() after the screen is gone.
    AsyncTaskUtil.cancelTask(task);
  }
  private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A fresh task is needed because an AsyncTask instance can execute only once.
      task = new GetDataTask();
      task.execute();
    }
  };
  void findView() {
    emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
    expandableListView = (FloatingGroupExpandableListView) mainView.findViewById(R.id.floatinggroup);
    // The EmptyLayout is bound to the list, and its error button retries the load.
    mEmptyLayout = new EmptyLayout(getActivity(), expandableListView);
    mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);

  }

  void setClick() {

  }

  /**
   * 预约排班列表数据组装
   */
  class AppiontAdapter extends BaseExpandableListAdapter {

    /**
     * Stays an empty list when the constructor gets null, so getGroupCount returns zero; a
     * non-null list is used as given, not copied.
     */
    ArrayList<AppointNumList> dataList = new ArrayList<AppointNumList>();
    LayoutInflater mLayoutInflater;

    Context context;
    BaseFragment baseFragment;

    public AppiontAdapter(Context context, BaseFragment baseFragment, ArrayList<AppointNumList> list) {
      this.context = context;
      this.baseFragment = baseFragment;
      mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (list != null) {
        dataList = list;
      }
    }

    public class ChildViewHolder {
      public TextView time;
      public TextView dotext;
    }

    public class ViewHolder {
      public TextView text1;
      public TextView text2;
      public ImageView arrow;
    }

    /**
     * Override methods in ExpandableListAdapter
     */
    public AppointNumVo getChild(int arg0, int arg1) {
      // Groups are AppointNumList entries and children are the AppointNumVo items in each one's
      // list; arg0 is the group position and arg1 the child position.
      return dataList.get(arg0).list.get(arg1);
    }

    public long getChildId(int arg0, int arg1) {
      // Ids are plain positions, which is why hasStableIds returns false.
      return arg1;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      ChildViewHolder holder;
      // Rows are reused through a ChildViewHolder kept in the view's tag, so findViewById runs
      // only when a row is first inflated.
      if (convertView == null) {
        holder = new ChildViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.doc_appiontitem_item, parent, false);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.dotext = (TextView) convertView.findViewById(R.id.dotext);
        convertView.setTag(holder);
      } else {
        holder = (ChildViewHolder) convertView.getTag();
      }
      holder.time.setText(getChild(groupPosition, childPosition).getTime());
      holder.dotext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
      return convertView;
    }

    public int getChildrenCount(int arg0) {
      return dataList.get(arg0).list.size();
    }

    public AppointNumList getGroup(int arg0) {
      return dataList.get(arg0);
    }

    public int getGroupCount() {
      return dataList.size();
    }

    public long getGroupId(int arg0) {
      return arg0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.doc_appiontgroup_item, parent, false);
        holder.text1 = (TextView) convertView.findViewById(R.id.text1);
        holder.text2 = (TextView) convertView.findViewById(R.id.text2);
        holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // text1 joins date, week and duty with single spaces, and text2 prefixes the price, so a pay
      // of 20 shows as "价格：￥20".
      holder.text1.setText(getGroup(groupPosition).date + " " + getGroup(groupPosition).week + " "
                          + getGroup(groupPosition).duty);
      holder.text2.setText("价格：￥" + getGroup(groupPosition).pay);
      // arrow_down marks an expanded group and arrow_up a collapsed one.
      if (isExpanded) {
        holder.arrow.setImageResource(R.drawable.arrow_down);
      } else {
        holder.arrow.setImageResource(R.drawable.arrow_up);
      }
      return convertView;
    }

    public boolean hasStableIds() {
      return false;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
      // Child rows report as not selectable, so the list does not treat taps on them as child
      // clicks.
      return false;
    }

  }
  private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointNumList>>> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before the request and switches to the loading state.
      showLoadingView();
    }

    @Override
    protected ResultModel<ArrayList<AppointNumList>> doInBackground(Void... params) {
      // Runs off the UI thread but reads getActivity() and loginUser; getDoctor() must return
      // non-null here.
      return HttpApi.getInstance().<AppointNumList>parserArray(AppointNumList.class, "auth/appoint/pub/listbydoctor",
                                                               new BsoftNameValuePair("did", ((DoctorHomeActivity) getActivity()).getDoctor().id),
                                                               new BsoftNameValuePair("id", loginUser.id),
                                                               new BsoftNameValuePair("sn", loginUser.sn));
    }

    @Override
    protected void onPostExecute(ResultModel<ArrayList<AppointNumList>> result) {
      super.onPostExecute(result);
      // Only statue 1 counts as success: a non-empty list fills the adapter, an empty or null list
      // shows the empty view, and a null result or any other statue shows the error view.
      if (result != null) {
        if (result.statue == 1) {
          if (result.list != null && result.list.size() > 0) {
            adapter = new AppiontAdapter(baseContext, AppointFragment.this, result.list);
            WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(adapter);
            expandableListView.setAdapter(wrapperAdapter);
            // Every group is expanded so all time slots are visible without tapping.
            for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
              expandableListView.expandGroup(i);
            }
          } else {
            showEmptyView();
          }
        } else {
          showErrorView();
        }
      } else {
        showErrorView();
      }
      isFirst = false;
      // emptyProgress is hidden after every outcome, success or failure.
      emptyProgress.setVisibility(View.GONE);
    }

  }

}
