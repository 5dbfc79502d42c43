package Zenrato;

/**
 * The printer helper that PairedDevices declares a field of; nothing uses it yet (printing goes through
 * dockets.BtPrinter).
 */
public class ZenratoBlue {
}
