/*
 * Tri-state switch; None means never set, unlike an explicit Close.
 */
package com.yk.data;

public enum AdOpenState {
    None,
    Close,
    Open;
}
