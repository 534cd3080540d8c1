package com.fenrotro.activity;

/**
 * 寄件入倉: a parcel that its sender hands in is scanned as received (收件), with its destination, as
 * RecvsActivity records and uploads it.
 */
public class SendsActivity extends RecvsActivity {

}
