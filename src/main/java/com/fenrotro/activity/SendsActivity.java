package com.fenrotro.activity;

/**
 * 寄件入倉: the same scan screen as ComesActivity. ComesActivity fixes its scan type and title
 * in private code, so this screen records and uploads its scans as arrivals.
 */
public class SendsActivity extends ComesActivity {

}
