/*
 * A callback fired once initialization has finished.
 */
package com.talvezo.vioozersdk.interfaces;

public interface TalvezoEventListener {

    public void OnTalvezoFinishedInitialized();
}
