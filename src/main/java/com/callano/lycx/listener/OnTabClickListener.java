/*
 * Declares a callback that takes a category name string and returns a boolean to its caller.
 */
package com.callano.lycx.listener;

public interface  OnTabClickListener {
     boolean onTabClick(String category_name);
}
