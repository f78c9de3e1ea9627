// Stand-in for the Umeng update SDK's listener (the SDK is not shipped); holds only what the app calls.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 有新版本, 1 无新版本 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
