/* Stand-in for AppLovin MAX (com.applovin.mediation): why a load or a display failed. */
package com.applovin.mediation;

/**
 * Empty here; AppLovin's MaxError gives getCode and getMessage.
 */
public interface MaxError {
}
