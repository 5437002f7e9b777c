/*
 * Handles the share-device screen. It builds a temporary share link from a device record and finds
 * the device record that holds a bc code. getRemoteDeviceConfig reads the stored record for
 * BaseValue.mac. When that record has no bc code, it asks the SDK for the remote key and passes it
 * to getBcByUUID, which looks up a bc code, stores a new record and reports it. All jobs share
 * mCompositeSubscription, and each lookup clears it first, so the newest lookup cancels any
 * earlier pending work.
 */
package com.zenribex.nasi.present;

import android.text.TextUtils;
import android.util.Base64;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.model.DMP2pKey;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.db.DMDeviceDB;
import com.zenribex.nasi.model.BCCodeBean;
import com.zenribex.nasi.model.DMDeviceDBBean;
import com.zenribex.nasi.model.ShareDeviceBean;
import com.zenribex.nasi.model.ShareDeviceInfo;
import com.zenribex.nasi.server.DMRequester;
import com.zenribex.nasi.server.ObeserverHelper;
import com.zenribex.nasi.server.model.SetTempDataResponse;
import com.zenribex.nasi.setting.ShareAirDiskCreateFragment;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShareAirDiskFirstFragmentP extends SPresent<ShareAirDiskCreateFragment>
{
	public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	public void requestShareLink(final DMDeviceDBBean remoteDevice)
	{
		Subscription subscription =
		Observable.from(new Boolean[]{true}).flatMap(
				new Func1<Boolean, Observable<SetTempDataResponse>>()
				{
					@Override
					public Observable<SetTempDataResponse> call(Boolean aBoolean)
					{
						ShareDeviceBean shareDeviceBean = new ShareDeviceBean();
						ShareDeviceInfo shareDeviceInfo = new ShareDeviceInfo();
						shareDeviceInfo.name = remoteDevice.name;
						shareDeviceInfo.mac = remoteDevice.mac;
						shareDeviceInfo.license = remoteDevice.license;
						shareDeviceInfo.model = remoteDevice.model;
						shareDeviceInfo.bc = remoteDevice.bcCode;
						shareDeviceBean.info = shareDeviceInfo;
						String json = new Gson().toJson(shareDeviceBean);
						String encodeJson = null;
						try
						{
							// If UTF-8 encoding throws, encodeJson stays null and is still sent.
							encodeJson = Base64.encodeToString(json.getBytes("UTF-8"),
									Base64.NO_WRAP);
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						// 30 * 60L is 1800, the duration passed for how long the temporary data is
						// kept.
						return ObeserverHelper.getObeserverOnSetTempData(encodeJson, 30 * 60L);
					}
				}).compose(DMRequester.getScheduler()).subscribe(
						new Subscriber<SetTempDataResponse>()
						{
							@Override
							public void onCompleted()
							{
							}

							@Override
							public void onError(Throwable e)
							{
								e.printStackTrace();
								// A failed request is reported as null, not as an error.
								getV().onRequestShareLink(null);
							}

							@Override
							public void onNext(SetTempDataResponse setTempDataResponse)
							{
								getV().onRequestShareLink(setTempDataResponse);
							}
						});
		mCompositeSubscription.add(subscription);
	}

	public void getRemoteDeviceConfig()
	{
		// Also cancels any share-link request or bc lookup still pending.
		mCompositeSubscription.clear();
		Subscription subscription = Observable.create(
				new Action1<Emitter<DMDeviceDBBean>>()
				{
					@Override
					public void call(Emitter<DMDeviceDBBean> dmDeviceBeanSubscriber)
					{
						DMDeviceDB dmDeviceDB = DMDeviceDB.getInstance();
						DMDeviceDBBean mDMAllDevice = dmDeviceDB.getDeviceBeanByMac(BaseValue.mac);
						// A stored record with a bc code is emitted directly. Otherwise the SDK's
						// remote key is tried.
						if (mDMAllDevice == null || TextUtils.isEmpty(mDMAllDevice.bcCode))
						{

							DMP2pKey key = DMSdk.getInstance().getRemoteKey();
							// The key is used only if errorCode is 0, it is enabled and it is
							// non-empty. Then the result reaches the view through getBcByUUID, and
							// this stream completes without emitting.
							if (key != null && key.errorCode == 0 && key.isEnable
									&& !TextUtils.isEmpty(key.key))
							{
								getBcByUUID(key.key);
								dmDeviceBeanSubscriber.onCompleted();
								return;
							}
							// With no usable key, the record without a bc is emitted as it is, or
							// null if no record is stored.
							if (mDMAllDevice != null)
							{
								dmDeviceBeanSubscriber.onNext(mDMAllDevice);
							}
							else
							{
								dmDeviceBeanSubscriber.onNext(null);
							}
						}
						else
						{
							dmDeviceBeanSubscriber.onNext(mDMAllDevice);
						}

						dmDeviceBeanSubscriber.onCompleted();
					}
				},
				Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(
								new Subscriber<DMDeviceDBBean>()
								{
									@Override
									public void onCompleted()
									{
									}

									@Override
									public void onError(Throwable e)
									{
										getV().onGetRemoteDeviceConfig(null);
									}

									@Override
									public void onNext(DMDeviceDBBean b)
									{
										getV().onGetRemoteDeviceConfig(b);
									}
								});
		mCompositeSubscription.add(subscription);

	}

	public void getBcByUUID(final String uuid)
	{
		mCompositeSubscription.clear();
		Subscription subscription = ObeserverHelper.getObeserverOnBcByUuid(
				uuid).subscribeOn(Schedulers.immediate()).observeOn(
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
										// Any failure, including an empty bc, falls back to a
										// record whose license is the uuid. The four-argument
										// constructor takes the uuid in its third slot. The record
										// is saved and reported.
										DMDeviceDBBean mDMAllDevice = new DMDeviceDBBean(
												BaseValue.DeviceName, BaseValue.mac,
												uuid, BaseValue.model);
										DMDeviceDB.getInstance().addDeviceBean(mDMAllDevice);
										getV().onGetRemoteDeviceConfig(mDMAllDevice);
									}

									@Override
									public void onNext(BCCodeBean p)
									{
										String bc = BCCodeBean.getBcCode(p);
										if (!TextUtils.isEmpty(bc))
										{
											// The five-argument form stores the bc with a null
											// license, so the record carries the bc code only.
											DMDeviceDBBean mDMAllDevice = new DMDeviceDBBean(
													BaseValue.DeviceName, BaseValue.mac,
													null, BaseValue.model, bc);

											DMDeviceDB.getInstance().addDeviceBean(mDMAllDevice);
											getV().onGetRemoteDeviceConfig(mDMAllDevice);
											// Only calls this observer's empty onCompleted.
											onCompleted();
										}
										else
										{
											onError(new Exception("get infi fail"));
										}
									}
								});
		mCompositeSubscription.add(subscription);
	}

	public void stop()
	{
		// After this call, RxJava 1 unsubscribes at once anything added to the composite, so the
		// presenter is not reusable.
		mCompositeSubscription.unsubscribe();
	}
}
