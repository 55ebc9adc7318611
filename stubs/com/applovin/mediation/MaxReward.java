// Stand-in for the AppLovin MAX SDK (ad mediation, not rebuilt here): reward label and amount.
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }
}
