/*
 * Runs the phone side of a QR-code PC login: parse the scanned code, initialise PC auth, then
 * authorise the PC using the device's stored record. SDK calls run on the io scheduler, and
 * results return to the activity on the main thread. Every pending job lives in one
 * CompositeSubscription, and authPCS is shared by the init and the authorise steps. If the stored
 * device record has no bc code but has a uuid, getBcByUUID fetches a bc code, saves it, and calls
 * authPC again. That second call then takes the bc branch.
 */
package com.zenribex.nasi.present;

import android.text.TextUtils;
import android.util.Base64;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMPCLoginInfo;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.db.DMDevicePasswordDB;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.model.DMDevicePasswordBean;
import com.zenribex.nasi.model.PCLoginAuthSentBean;
import com.zenribex.nasi.model.PCLoginAuthSentDataBean;
import com.zenribex.nasi.server.DMServiceRequester;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.ui.QRScanPcLoginActivity;
import com.zenribex.nasi.utils.RetryWithDelay;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class QRScanPcLoginActivityP extends SPresent<QRScanPcLoginActivity>
{

	/**
	 * Holds all pending jobs so that stop() can cancel them together. After stop(), RxJava 1
	 * unsubscribes at once anything added later, so the presenter cannot be reused.
	 */
	public CompositeSubscription mSubscriptions = new CompositeSubscription();

	public void parseBcCodeJson(final String bcCodeJson)
	{
		// clear() cancels any pending init, auth or bc lookup but keeps the composite usable. Only
		// the newest scan's work survives.
		mSubscriptions.clear();
		Subscription subscription = Observable.fromCallable(
				new Callable<DMPCLoginInfo>()
				{
					@Override
					public DMPCLoginInfo call() throws Exception
					{
						// An empty code skips the SDK and passes null to the view, together with
						// the raw string.
						if (TextUtils.isEmpty(bcCodeJson))
						{
							return null;
						}
						else
						{
							return DMSdk.getInstance().getPcLoginInfo(bcCodeJson);
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(
								new Action1<DMPCLoginInfo>()
								{
									@Override
									public void call(DMPCLoginInfo p)
									{

										getV().onParseBcCodeJson(p, bcCodeJson);
									}
								});

		mSubscriptions.add(subscription);
	}

	private PCLoginAuthSentBean getPCLoginAuthSentBean(DMDeviceDBBean bean)
	{
		DMDevicePasswordDB dmDevicePasswordDB = DMDevicePasswordDB.getInstance();
		// The password is looked up by BaseValue.mac, not by bean.mac. If no password is saved, an
		// empty string is sent.
		DMDevicePasswordBean bb = dmDevicePasswordDB.getDevicePasswordBeanByMac(BaseValue.mac);
		String pwd = bb != null ? bb.password : "";
		PCLoginAuthSentDataBean dataBean = new PCLoginAuthSentDataBean(bean.bcCode,
				bean.mac, bean.name, bean.model, pwd);
		return new PCLoginAuthSentBean(dataBean);
	}

	/**
	 * Shared by initPcAuthLogin and authPC. Whichever ran last is the one authPC removes.
	 */
	Subscription authPCS;

	public void initPcAuthLogin()
	{
		authPCS = Observable.fromCallable(
				new Callable<Boolean>()
				{
					@Override
					public Boolean call() throws Exception
					{
						int ret = DMSdk.getInstance().pcAuthLoginInit(DMServiceRequester.APP_ID,
								DMServiceRequester.APP_KEY);
						// An SDK code of 0 means success. Any other code, or a thrown error,
						// reaches the view as false.
						if (ret == 0)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>()
						{
							@Override
							public void call(Boolean result)
							{
								getV().pcAuthLoginInited(result);
							}
						}, new Action1<Throwable>()
						{
							@Override
							public void call(Throwable throwable)
							{
								getV().pcAuthLoginInited(false);
							}
						});
		mSubscriptions.add(authPCS);

	}

	public void authPC(final String url)
	{
		if (authPCS != null)
		{
			// In RxJava 1, remove() also unsubscribes, so a still-running init or earlier auth is
			// cancelled before the new one starts.
			mSubscriptions.remove(authPCS);
		}
		authPCS = Observable.fromCallable(new Callable<AuthPCHelper>()
		{
			@Override
			public AuthPCHelper call() throws Exception
			{
				return authPC59(url);
			}
		}).flatMap(new Func1<AuthPCHelper, Observable<Integer>>()
		{
			@Override
			public Observable<Integer> call(AuthPCHelper authPCHelper)
			{

				// Type 0 carries the SDK's login result. Type 1 means a bc lookup was started, so
				// nothing is emitted and the view waits for that lookup to call authPC again.
				if (authPCHelper.type == 0)
				{
					return Observable.just(authPCHelper.ret);
				}
				else
				{
					return Observable.empty();
				}
			}
		}).retryWhen(new RetryWithDelay(2, 200)).subscribeOn(
				Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
						new Action1<Integer>()
						{
							@Override
							public void call(Integer p)
							{
								getV().onAuthPC(p);
							}
						}, new Action1<Throwable>()
						{
							@Override
							public void call(Throwable throwable)
							{
								getV().onAuthPC(-1);
							}
						});

		mSubscriptions.add(authPCS);
	}

	/**
	 * Tells authPC which branch authPC59 took: type 0 with an SDK result, or type 1 with the
	 * placeholder -1.
	 */
	static class AuthPCHelper
	{
		int type = 0;
		int ret = 0;

		public AuthPCHelper(int type, int ret)
		{
			this.type = type;
			this.ret = ret;
		}
	}

	private AuthPCHelper authPC59(String url)
	{
		// Stays null if JSON or UTF-8 encoding throws, and is still passed to pcAuthLogin.
		String base64Info = null;
		DMDeviceDB dmDeviceDB = DMDeviceDB.getInstance();
		DMDeviceDBBean mDMAllDevice = dmDeviceDB.getDeviceBeanByMac(BaseValue.mac);
		if (mDMAllDevice == null)
		{
			throw new RuntimeException("not uuid and BC");
		}
		String bc = mDMAllDevice.bcCode;
		String uuid = mDMAllDevice.license;
		if (!TextUtils.isEmpty(bc))
		{
			PCLoginAuthSentBean bcAuthSentBean = getPCLoginAuthSentBean(mDMAllDevice);
			try
			{
				String infoJson = new Gson().toJson(bcAuthSentBean);
				base64Info = android.util.Base64.encodeToString(infoJson.getBytes("UTF-8"),
						Base64.NO_WRAP);
			}
			catch (Exception e)
			{
			}
			int ret = DMSdk.getInstance().pcAuthLogin(url, base64Info);
			return new AuthPCHelper(0, ret);
		}
		else if (!TextUtils.isEmpty(uuid))
		{
			// Runs on the io thread inside authPC's callable. getBcByUUID subscribes there with
			// the immediate scheduler.
			getBcByUUID(mDMAllDevice, url);
			return new AuthPCHelper(1, -1);
		}
		else
		{
			throw new RuntimeException("not uuid and BC");
		}
	}

	Subscription getBcByUUIDS;

	public void getBcByUUID(final DMDeviceDBBean mDMAllDevice, final String url)
	{

		if (getBcByUUIDS != null)
		{
			mSubscriptions.remove(getBcByUUIDS);
		}
		// On a non-empty bc, the record is updated with the bc and a null uuid, so the next
		// authPC59 takes the bc branch. An empty bc or a failed request reports -2.
		getBcByUUIDS = ObeserverHelper.getObeserverOnBcByUuid(
				mDMAllDevice.license).subscribeOn(Schedulers.immediate()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(
								new Observer<BCCodeBean>()
								{
									@Override
									public void onCompleted()
									{
									}

									@Override
									public void onError(Throwable e)
									{
										getV().onAuthPC(-2);
									}

									@Override
									public void onNext(BCCodeBean p)
									{
										String bc = BCCodeBean.getBcCode(p);
										if (!TextUtils.isEmpty(bc))
										{
											DMDeviceDB.getInstance().updateBcAndUuidByMac(bc, null,
													mDMAllDevice.mac);

											authPC(url);
											// Only invokes this observer's own empty onCompleted,
											// which does nothing.
											onCompleted();
										}
										else
										{
											onError(new Exception("get infi fail"));
										}
									}
								});
		mSubscriptions.add(getBcByUUIDS);

	}

	public void stop()
	{
		mSubscriptions.unsubscribe();
	}
}
