// Stand-in for KeepLive (com.fanjun.keeplive, not served): the app's work kept running in the
// background.
package com.fanjun.keeplive.config;

public interface KeepLiveService {
    void onWorking();

    void onStop();
}
