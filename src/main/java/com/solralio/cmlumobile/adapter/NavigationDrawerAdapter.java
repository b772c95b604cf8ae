package com.solralio.cmlumobile.adapter;

/**
 * Adapter type of the drawers' navigation list; the drawers declare it and never fill it.
 */
public class NavigationDrawerAdapter {
}
