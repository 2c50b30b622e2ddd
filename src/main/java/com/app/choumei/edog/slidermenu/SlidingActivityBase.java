package com.app.choumei.edog.slidermenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * SlidingActivity 控制设置和管理基本的SlidingMenu
 * 
 */
public interface SlidingActivityBase {
    /**
     * 设置菜单的内容 View
     * 
     * @param layoutResID 要展示内容的资源ID
     */
    public void setBehindContentView(int layoutResID);

    /**
     * 设置菜单的内容 View
     * 
     * @param view 要展示的内容
     */
    public void setBehindContentView(View view);

    /**
     * 设置菜单的内容 View
     * 
     * @param view 要展示的内容.
     * @param layoutParams LayoutParams 用来指定该view
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * 返回 SlidingMenu
     * 
     * @return SlidingMenu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * 切换滑动菜单的状态, 如果它打开时, 点击它关闭, 如果关闭则点开它.
     */
    public void toggle();

    /**
     * 打开左侧菜单
     */
    public void showMenu();

    /**
     * 打开侧面菜单
     */
    public void showSecondaryMenu();

    /**
     * 显示示中心视图
     */
    public void showContent();

    /**
     * 设置SlidingActionBarEnabled
     * 
     * @param slidingActionBarEnabled true 如果正在使用SlidingActivity的
     *            ActionBar, 当切换后false
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
