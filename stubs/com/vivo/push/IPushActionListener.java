// Stands in for the vivo push SDK (not served): the answer of a push call (0 done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
