package com.fenrotro.activity;

/**
 * Empty class with no members.
 */
public class AddOrdersActivity {
}
