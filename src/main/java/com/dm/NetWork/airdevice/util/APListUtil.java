package com.dm.NetWork.airdevice.util;

import com.zenribex.dmsdk.model.DMAP;
import com.zenribex.dmsdk.model.DMRemoteAP;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that de-duplicate and order access point lists. Both methods change the list they are
 * given.
 */
public class APListUtil {
	/**
	 * check if has ap with same name,decide use which one
	 * 
	 * @param entities
	 * @return
	 */
	public static List<DMAP> checkAPListData(List<DMAP> entities) {
		// A null list is returned as null. The same list instance is modified in place and
		// returned.
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				DMAP mDmap = entities.get(i);
				// the index only advances when nothing was removed
				for (int j = i + 1; j < entities.size(); ) {
					if (mDmap.getSsid().equals(entities.get(j).getSsid())) {
						// When two entries share an SSID, the stronger signal is kept. On equal
						// signal the later entry is kept.
						if (mDmap.getWifiSignal() > entities.get(j).getWifiSignal()) {
							entities.remove(j);
						} else {
							mDmap = entities.get(j);
							entities.set(i, mDmap);
							entities.remove(j);
						}
					} else {
						j++;
					}
				}
			}
		}

		return entities;
	}

	/**
	 * get ap list order by signal 
	 * 
	 * @param apList
	 * @param remoteAp
	 * @return
	 */
	public static List<DMAP> getSequenceAPList(List<DMAP> apList, DMRemoteAP remoteAp) {
		List<DMAP> newList = new ArrayList<DMAP>();
		// The access point whose SSID matches remoteAp, ignoring case, is moved to the front.
		if (remoteAp != null) {
			for (int i = 0; i < apList.size(); i++) {
				DMAP ap = apList.get(i);
				if (remoteAp.getSsid().equalsIgnoreCase(ap.getSsid())) {
					newList.add(ap);
					apList.remove(ap);
					break;
				}
			}
		}

		// This is a selection sort by signal, strongest first. On ties the earliest entry wins. It
		// empties apList.
		while (apList.size() > 0) {
			DMAP tempAp = apList.get(0);
			for (int i = 0; i < apList.size(); i++) {
				if (tempAp.getWifiSignal() < apList.get(i).getWifiSignal()) {
					tempAp = apList.get(i);
				}
			}
			newList.add(tempAp);
			apList.remove(tempAp);
		}
		return newList;
	}
}
