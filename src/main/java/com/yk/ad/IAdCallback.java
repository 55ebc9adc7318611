package com.yk.ad;

/**
 * Receives one ad event. A helper keeps one callback per Type; hosts that pass numbers use the
 * Type's ordinal.
 */
public interface IAdCallback {
    enum Type {
        onLoad,
        onFail,
        onShow,
        onClose,
        onCloseEarly,
        onReward,
        onClick;
    }

    void onCallback(Type type);
}
