// Stand-in for RxAppState's AppState (com.jenzz.appstate), which no registry serves.
package com.jenzz.appstate;

public enum AppState {
    FOREGROUND, BACKGROUND
}
