/*
 * Fetches the states shown on the settings screen from the device SDK: vault, password, firmware
 * update, Bluetooth, and two sync services. It also relays SupportFunctionEvent bus events to the
 * view. Each query runs on the io scheduler and calls a view method on the main thread. Vault,
 * password and OTA queries are tracked in mSubscriptions and replace their own earlier run. The
 * other queries and the bus listener are bound only to the view's lifecycle. checkAllConfig picks
 * which queries to run from the BaseValue.supportFucntion flags.
 */
package com.zenribex.nasi.present;

import com.zenribex.dmsdk.DMSdk;
import com.zenribex.dmsdk.RxBus;
import com.zenribex.dmsdk.model.DMBTEnabled;
import com.zenribex.dmsdk.model.DMIsOpeningVault;
import com.zenribex.dmsdk.model.DMOTAV2;
import com.zenribex.dmsdk.model.DMSupportFunction;
import com.zenribex.dmsdk.model.IDMOTA;
import com.zenribex.nasi.BaseValue;
import com.zenribex.nasi.event.SupportFunctionEvent;
import com.zenribex.nasi.setting.SettingsActivity;

import java.util.Locale;
import java.util.concurrent.Callable;

import me.yokeyword.fragmentation.mvp.SPresent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingActivityP extends SPresent<SettingsActivity>
{

	/**
	 * Tracks only the vault, password and OTA queries. detachV cancels them.
	 */
	public CompositeSubscription mSubscriptions = new CompositeSubscription();

	public void init()
	{
		// The bus emits any object, so the listener drops null and anything that is not a
		// SupportFunctionEvent. It is bound to the view's lifecycle and is not added to
		// mSubscriptions.
		RxBus.getDefault().toObservable().observeOn(
				AndroidSchedulers.mainThread()).compose(getV().bindToLifecycle()).subscribe(new Action1<Object>()
				{
					@Override
					public void call(Object p)
					{

						if (p == null)
						{
							return;
						}
						if (p instanceof SupportFunctionEvent)
						{
							SupportFunctionEvent event = (SupportFunctionEvent) p;
							getV().onSupportFunctionEvent(
									event.mType);
						}
					}
				});
	}

	/**
	 * A feature the device lacks is reported as (false, false) without a query. OTA is always
	 * checked, using request code 0.
	 */
	public void checkAllConfig()
	{
		if (DMSupportFunction.isSupportVault(
				BaseValue.supportFucntion))
		{
			getEncryedState();
		}
		else
		{
			getV().updateVaultView(false, false);
		}

		if (DMSupportFunction.isSupportSetPassword(
				BaseValue.supportFucntion))
		{
			getPasswordState();
		}
		else
		{
			getV().updatePasswordModifyView(false, false);
		}

		getOTA(0);

	}

	Subscription getEncryedStateS;

	private void getEncryedState()
	{
		// A run that has already finished is not removed. Only one still in flight is cancelled
		// before the new query.
		if (getEncryedStateS != null && !getEncryedStateS.isUnsubscribed())
		{
			mSubscriptions.remove(getEncryedStateS);
		}
		getEncryedStateS = Observable.fromCallable(
				new Callable<DMIsOpeningVault>()
				{
					@Override
					public DMIsOpeningVault call() throws Exception
					{
						return DMSdk.getInstance().isOpeningVault();
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(new Action1<DMIsOpeningVault>()
						{
							@Override
							public void call(DMIsOpeningVault dmIsOpeningVault)
							{
								// Gives (true, isOpen) when the SDK returns a result with
								// errorCode 0. A null result or a nonzero code gives (false,
								// false), the same as unsupported.
								if (dmIsOpeningVault != null && dmIsOpeningVault.errorCode == 0)
								{
									if (dmIsOpeningVault.isOpen)
									{
										getV().updateVaultView(
												true, true);
									}
									else
									{
										getV().updateVaultView(
												true, false);
									}
								}
								else
								{

									getV().updateVaultView(
											false, false);
								}
							}
						});
		mSubscriptions.add(getEncryedStateS);
	}

	Subscription getPasswordStateS;

	private void getPasswordState()
	{
		if (getPasswordStateS != null && !getPasswordStateS.isUnsubscribed())
		{
			mSubscriptions.remove(getPasswordStateS);
		}
		getPasswordStateS = Observable.fromCallable(
				new Callable<Integer>()
				{
					@Override
					public Integer call()
					{
						return DMSdk.getInstance().getPasswordState();
					}

				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>()
						{
							@Override
							public void call(Integer passwordState)
							{
								// Only state 1 gives (true, true). Any other value gives (true,
								// false).
								if (passwordState == 1)
								{
									getV().updatePasswordModifyView(true, true);
								}
								else
								{
									getV().updatePasswordModifyView(true, false);
								}
							}
						});
		mSubscriptions.add(getPasswordStateS);
	}

	Subscription getOTAS;

	/**
	 * requestCode is passed unchanged to onGetOTA so the view can tell which caller asked.
	 * checkAllConfig passes 0.
	 */
	public void getOTA(final int requestCode)
	{
		if (getOTAS != null && !getOTAS.isUnsubscribed())
		{
			mSubscriptions.remove(getOTAS);
		}
		getOTAS = Observable.fromCallable(
				new Callable<Boolean>()
				{
					@Override
					public Boolean call()
					{
						return DMSupportFunction.isSupportOtaV2(
								BaseValue.supportFucntion);
					}
				}).map(new Func1<Boolean, IDMOTA>()
				{
					@Override
					public IDMOTA call(Boolean supportOtaV2)
					{
						IDMOTA dmota = null;
						// The V2 check returns an IDMOTA that is cast to DMOTAV2 to record the
						// host it was checked against. The older check takes no language or host.
						if (supportOtaV2)
						{
							String deviceLang = Locale.getDefault().getLanguage();
							// 0 for Chinese locale, 1 otherwise
							int type = "zh".equals(deviceLang) ? 0 : 1;
							dmota = DMSdk.getInstance()
									.checkNewFwV2(type, BaseValue.Host);

							((DMOTAV2) dmota).deviceIp = BaseValue.Host;
						}
						else
						{
							dmota = DMSdk.getInstance().checkNewFw();
						}
						return dmota;
					}
				}).subscribeOn(Schedulers.io()).compose(getV().bindToLifecycle()).observeOn(
						AndroidSchedulers.mainThread()).subscribe(new Action1<IDMOTA>()
						{
							@Override
							public void call(IDMOTA p)
							{
								getV().onGetOTA(requestCode, p);
							}
						});
		mSubscriptions.add(getOTAS);

	}

	public void getBTEnabledSatus()
	{
		// Like the two queries below, this one is not stored or tracked and relies on
		// bindToLifecycle for cancellation.
		Observable.fromCallable(new Callable<DMBTEnabled>()
		{
			@Override
			public DMBTEnabled call() throws Exception
			{
				return DMSdk.getInstance().getBTEnabledStatus();
			}
		}).subscribeOn(Schedulers.io()).observeOn(
				AndroidSchedulers.mainThread()).compose(
						getV().bindToLifecycle()).subscribe(new Action1<DMBTEnabled>()
						{
							@Override
							public void call(DMBTEnabled dmbtEnabled)
							{

								getV().onGetBTEnabledStatusEvent(dmbtEnabled);
							}
						});
	}

	public void getVerysyncEnabled()
	{
		Observable.fromCallable(
				new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						return DMSdk.getInstance().getVerysyncEnabled();
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).compose(
								getV().bindToLifecycle()).subscribe(new Action1<Integer>()
								{
									@Override
									public void call(Integer p)
									{

										getV().onGetVerysyncEnable(p);
									}
								});
	}

	public void getBaiduNetDiskEnabled()
	{
		Observable.fromCallable(
				new Callable<Integer>()
				{
					@Override
					public Integer call() throws Exception
					{
						return DMSdk.getInstance().getBaiduNetDiskEnabled();
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread()).compose(
								getV().bindToLifecycle()).subscribe(new Action1<Integer>()
								{
									@Override
									public void call(Integer p)
									{
										getV().onGetBaiduNetDiskEnable(p);
									}
								});
	}

	@Override
	public void detachV()
	{
		// Pending vault, password and OTA callbacks are cancelled before the base presenter
		// detaches the view they call into.
		mSubscriptions.unsubscribe();
		super.detachV();
	}
}
