/*
 * One-method callback: whoever receives an implementation calls OnGrantPermission with no
 * arguments and gets no result.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

public interface OnPermssionCallBackListener {
    void OnGrantPermission();
}
