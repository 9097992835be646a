// Stand-in for Umeng's UmengUpdateListener, as MainActivity overrides it.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
