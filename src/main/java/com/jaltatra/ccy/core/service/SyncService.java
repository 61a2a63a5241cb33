package com.jaltatra.ccy.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

/**
 * 后台数据同步：已登录时按本地最近更新时间增量同步通讯录，完成后停止
 */
public class SyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		if (StringUtil.isEmpty(uid)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		UserBean user = new UserDao().getUpdateTime();
		ClassBean cls = new ClassDao().getUpdateTime();
		RelationBean relation = new RelationDao().getUpdateTime();
		StudentBean student = new StudentDao().getUpdateTime();
		ContactRequest.doSync(uid,
				user == null ? "" : user.getCreate_time(),
				cls == null ? "" : cls.getUpdate_time(),
				relation == null ? "" : relation.getUpdate_time(),
				student == null ? "" : student.getUpdateTime(),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						stopSelf(startId);
					}

					@Override
					public void handleException(Object obj) {
						// 后台同步失败不提示，下次启动再同步
						stopSelf(startId);
					}
				}, this, new HttpSetting(false));
		return START_NOT_STICKY;
	}
}
