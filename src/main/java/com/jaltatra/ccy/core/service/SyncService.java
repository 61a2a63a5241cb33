/*
 * Fires five independent sync requests from one start command and counts them down with a shared
 * AtomicInteger; each success or failure callback decrements it, and whichever one reaches zero
 * stops this start. Each request carries the newest local time for its data, or an empty string
 * when no local row exists.
 */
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
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.information.request.InformationRequest;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.pubnum.request.PublicRequest;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台数据同步：已登录时按本地最近更新时间增量同步通讯录、通知、新闻、系统消息和公众号，
 * 后四项成功后各自发出广播（消息页据此刷新），全部完成后停止；服务器拒绝该账号时广播 com.ccy.login.check
 */
public class SyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service only runs through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		if (StringUtil.isEmpty(uid)) {
			// With no stored employee id, nothing is requested and this start ends at once.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Must equal the number of doSync calls below; otherwise the service stops too early, or
		// never stops for this start.
		final AtomicInteger pending = new AtomicInteger(5);
		// Each DAO returns its newest local row or null; null becomes an empty time in the
		// request.
		UserBean user = new UserDao().getUpdateTime();
		ClassBean cls = new ClassDao().getUpdateTime();
		RelationBean relation = new RelationDao().getUpdateTime();
		StudentBean student = new StudentDao().getUpdateTime();
		// Users are keyed by create time, the other three tables by update time.
		ContactRequest.doSync(uid,
				user == null ? "" : user.getCreate_time(),
				cls == null ? "" : cls.getUpdate_time(),
				relation == null ? "" : relation.getUpdate_time(),
				student == null ? "" : student.getUpdateTime(),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// Contact success only counts down; no broadcast is sent for it.
						done(pending, startId);
					}

					@Override
					public void handleException(Object obj) {
						// 后台同步失败不提示，下次启动再同步；服务器拒绝该账号则要求重新登录
						if (obj instanceof CustomHttpException && ((CustomHttpException) obj).getCode() == 10004) {
							// Only code 10004 raises this broadcast; other failures stay silent.
							sendBroadcast(new Intent("com.ccy.login.check"));
						}
						done(pending, startId);
					}
				}, this, new HttpSetting(false));
		InformationBean info = new InformationDao().getUpdateTime();
		InformationRequest.doSync(uid, info == null ? "" : info.getInfo_updatetime(),
				broadcast("com.ccy.information.sync", pending, startId), this, new HttpSetting(false));
		NewsDao newsDao = new NewsDao();
		// Types "0" and "7" keep separate markers, so each news sync asks from its own time.
		NewsBean news = newsDao.getUpdateTime("0");
		NewsRequest.doSync("1", news == null ? "" : news.getUpdateTime(), "1", "0", "",
				broadcast("com.ccy.news.sync", pending, startId), this, new HttpSetting(false));
		NewsBean notice = newsDao.getUpdateTime("7");
		NewsRequest.doSync("1", notice == null ? "" : notice.getUpdateTime(), "", "7", "",
				broadcast("com.ccy.newsyss.sync", pending, startId), this, new HttpSetting(false));
		// Sent with all-empty arguments, so no local marker is involved.
		PublicRequest.doSyncPublic("", "", "", "", "", "",
				broadcast("com.ccy.publicnew.sync", pending, startId), this, new HttpSetting(false));
		// Not sticky: if the process is killed mid-sync, the service is not restarted for it, and
		// the next explicit start syncs again.
		return START_NOT_STICKY;
	}

	/** 一项同步成功后发出其广播 */
	private ResponseHandler broadcast(final String action, final AtomicInteger pending, final int startId) {
		// A fresh handler per request captures its action string; failures only count down.
		return new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				sendBroadcast(new Intent(action));
				done(pending, startId);
			}

			@Override
			public void handleException(Object obj) {
				done(pending, startId);
			}
		};
	}

	private void done(AtomicInteger pending, int startId) {
		// The atomic decrement lets exactly one callback, on whatever thread, see zero.
		if (pending.decrementAndGet() == 0) {
			// stopSelf(startId) only stops the service if no newer start command has arrived;
			// otherwise the newer one keeps it alive.
			stopSelf(startId);
		}
	}
}
