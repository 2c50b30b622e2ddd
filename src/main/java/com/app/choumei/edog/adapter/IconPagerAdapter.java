/*
 * Gives an icon resource id per page index, and the page count.
 */
package com.app.choumei.edog.adapter;

public interface IconPagerAdapter {
    int getIconResId(int index);
    
    int getCount();
    
}
