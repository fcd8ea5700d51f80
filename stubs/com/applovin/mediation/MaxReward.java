/* Stand-in for AppLovin MAX (com.applovin.mediation): the reward a watched ad earned. */
package com.applovin.mediation;

/**
 * Empty here; AppLovin's MaxReward gives getLabel and getAmount.
 */
public interface MaxReward {
}
