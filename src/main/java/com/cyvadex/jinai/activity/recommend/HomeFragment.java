/*
 * Hosts two child fragments, a recommended list and a normal-member list, swapped in one container
 * by a radio group, plus a title-bar button that opens SignActivity. The root view is inflated
 * once and reused across onCreateView calls. Each check change hides whichever fragments exist and
 * then shows, or adds on first use, the chosen one, while the third option opens the ranking
 * screen and sets flag. checkId remembers the last fragment tab shown, and onResume uses it with
 * flag to check that tab again after returning from the ranking screen.
 */
package com.cyvadex.jinai.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseFragment;
import com.cyvadex.jinai.activity.square.GodRankListActivity;
import com.cyvadex.jinai.activity.user.SignActivity;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,android.view.View.OnClickListener{
	private View rootView;
	private Context mContext;
	
	private FragmentManager fragmentmanager;
	private FragmentTransaction transaction;
	private RadioGroup radioGroup;
	private RadioButton home_recommend,home_normal;
	private RecommentFragment recommentFragment;//推荐
	private NormalMemberFragment normalMemberFragment;//普通
	private ImageButton titlebar_sign;
	private boolean flag;//标记是否跳转大神榜女榜
	private int checkId;//记录上一次选中的
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only on the first call; later calls return the same instance with its
		// fragments and state.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.home_fragment, null);
			mContext=getActivity();
			fragmentmanager=getChildFragmentManager();
			initView();
			initListener();
		}
		// A view can have only one parent, so the cached root is detached from its last container
		// before being returned; adding it while still attached would throw IllegalStateException.
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**控件的初始化**/
	private void initView(){
		radioGroup=(RadioGroup) rootView.findViewById(R.id.home_radiogroup);
		home_recommend=(RadioButton) rootView.findViewById(R.id.home_recommend);
		home_normal=(RadioButton) rootView.findViewById(R.id.home_normal_member);
		titlebar_sign=(ImageButton) rootView.findViewById(R.id.recommend_btn_titlebar_sign);
		//设置默认界面
		home_recommend.setChecked(true);
		// Reuses fragments the child manager already holds under these tags, for example after
		// restoring them, so a second copy is not added.
		recommentFragment=(RecommentFragment) fragmentmanager.findFragmentByTag("recommend");
		normalMemberFragment=(NormalMemberFragment) fragmentmanager.findFragmentByTag("normal");
		// Only the recommend fragment is added at start; the normal-member one is created the
		// first time its tab is chosen.
		if(recommentFragment==null){
			recommentFragment=new RecommentFragment();
			transaction=fragmentmanager.beginTransaction();
			transaction.add(R.id.frameLayout_container, recommentFragment, "recommend");
			transaction.show(recommentFragment);
			transaction.commit();
		}
		//记录当前选中
		checkId=radioGroup.getCheckedRadioButtonId();
	}
	
	/**设置控件监听器**/
	private void initListener(){
		// Registered after initView, so the default check made there does not run
		// onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
		titlebar_sign.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.recommend_btn_titlebar_sign:
			//签到
			Intent intent=new Intent(mContext,SignActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new transaction per change: existing fragments are hidden first, at most one is then
		// shown or added, and the commit allows state loss so a change after state saving does not
		// throw.
		transaction=fragmentmanager.beginTransaction();
		//隐藏所有的Fragment
		hideFragments(transaction);
		//显示对应的Fragment

		switch(checkedId){
		case R.id.home_recommend://推荐
			// Only the two fragment tabs update checkId.
			checkId=checkedId;
			setRadioCheck(true, home_recommend);
			setRadioCheck(false, home_normal);
			if(recommentFragment==null){
				recommentFragment=new RecommentFragment();
				transaction.add(R.id.frameLayout_container,recommentFragment,"recommend");
			}else{
				transaction.show(recommentFragment);
			}
			break;
		// Both fragments are hidden and none is shown, and checkId keeps the previous tab, so the
		// container stays empty until onResume checks that tab again.
		case R.id.home_god_girl://美女榜(女)
			flag=true;
			Intent intent=new Intent(mContext,GodRankListActivity.class);
			intent.putExtra("sex", 1);
			startActivity(intent);
			break;
		case R.id.home_normal_member://普通会员
			checkId=checkedId;
			setRadioCheck(false, home_recommend);
			setRadioCheck(true, home_normal);
			if(normalMemberFragment==null){
				normalMemberFragment=new NormalMemberFragment();
				transaction.add(R.id.frameLayout_container,normalMemberFragment,"normal");
			}else{
				transaction.show(normalMemberFragment);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	/** 隐藏所有的Fragment**/
	private void hideFragments(FragmentTransaction transaction){
		//如果此Fragment已经被实例化，就隐藏该Fragment
		if(recommentFragment!=null){
			transaction.hide(recommentFragment);
		}
		if(normalMemberFragment!=null){
			transaction.hide(normalMemberFragment);
		}
	}
	
	/**设置选项的文字颜色与下划线**/
	private void setRadioCheck(boolean isChecked,RadioButton radioButton){
		// A checked tab gets violet text and a violet line drawn below it; an unchecked tab gets
		// the normal title color and no drawable.
		if(isChecked){
			radioButton.setTextColor(getResources().getColor(R.color.violet));
			Drawable drawable=getResources().getDrawable(R.drawable.violet_line);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
		}else{
			radioButton.setTextColor(getResources().getColor(R.color.home_title_normal));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// flag is set only by the ranking option, so this runs once after returning from that
		// screen; checking the remembered button again fires onCheckedChanged, e.g. a checkId
		// equal to home_normal's id shows the normal-member list again.
		if(flag){
			if(checkId==home_recommend.getId()){
				home_recommend.setChecked(true);
			}else if(checkId==home_normal.getId()){
				home_normal.setChecked(true);
			}else{
				// Reached only if checkId matches neither tab; the value is printed and no tab is
				// checked.
				System.out.println("checkId:"+checkId);
			}
			// Cleared so later resumes leave the current tab alone.
			flag=false;
		}
	}
}
