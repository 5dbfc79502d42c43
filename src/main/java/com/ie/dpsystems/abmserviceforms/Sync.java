package com.ie.dpsystems.abmserviceforms;

/**
 * The legacy SOAP sync helper. CallDetails still creates one (its sync_obj field) but calls
 * nothing on it; the sync now runs through syncfromserver.SyncManager.
 */
public class Sync {
}
