// Stand-in for the iubenda CMP mobile SDK (com.iubenda:mobile-sdk), which no registry serves.
package com.iubenda.iab;

/**
 * Told by IubendaCMP whenever the stored consent changes.
 */
public interface IubendaCMPChangeListener {
    void onConsentChanged();
}
