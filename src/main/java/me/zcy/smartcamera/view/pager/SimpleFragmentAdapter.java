/*
 * Pages a plain array of fragments by position. setFragments replaces the array, and getCount
 * reports zero while it is null.
 */
package me.zcy.smartcamera.view.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * <p>文件描述：Fragment适配器。
 */
public class SimpleFragmentAdapter extends FragmentPagerAdapter {
  private Fragment[] fragments;

  public SimpleFragmentAdapter(FragmentManager fm,
      Fragment... fragments) {
    super(fm);
    this.fragments = fragments;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // position must be inside the array; getCount sets that bound for the pager.
    return fragments[position];
  }

  public void setFragments(Fragment[] fragments) {
    this.fragments = fragments;
  }

  @Override
  public int getCount() {
    return fragments == null ? 0 : fragments.length;
  }
}
