// Stand-in for the TapsellPlus ad SDK (ir.tapsell.plus.model): the ad network an initialisation
// result is about.
package ir.tapsell.plus.model;

public enum AdNetworks {
    TAPSELL
}
