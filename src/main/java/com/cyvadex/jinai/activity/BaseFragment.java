/*
 * Fragment counterpart of BaseActivity's request handling. request runs doInBackground through
 * AsyncTaskManager, and the result comes back to onSuccess or onFailure on the main thread.
 */
package com.cyvadex.jinai.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cyvadex.core.async.AsyncTaskManager;
import com.cyvadex.core.async.OnDataListener;
import com.cyvadex.core.async.http.HttpException;
import com.cyvadex.core.widget.LoadDialog;
import com.cyvadex.core.widget.NToast;
import com.cyvadex.jinai.R;

/**
 * Fragment基类：异步请求
 */
public class BaseFragment extends Fragment implements OnDataListener {

	/**
	 * 发起异步请求：doInBackground在后台执行，结果回到onSuccess/onFailure
	 */
	public void request(int requestCode) {
		AsyncTaskManager.getInstance(getActivity()).request(requestCode, this);
	}

	@Override
	public Object doInBackground(int requestCode) throws HttpException {
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
	}

	/**
	 * 网络请求失败：关闭加载框并提示
	 */
	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// The callback can arrive after the fragment has detached, when getActivity is null; the
		// dialog and toast are skipped then.
		if (getActivity() != null) {
			LoadDialog.hidden(getActivity());
			NToast.makeText_2(getActivity(), R.string.net_fail_toast, Toast.LENGTH_SHORT).show();
		}
	}
}
