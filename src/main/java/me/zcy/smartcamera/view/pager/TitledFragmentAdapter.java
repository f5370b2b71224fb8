/*
 * Pages an array of fragments and gives each position a tab title from a separate list. The two
 * are stored and replaced independently. Whenever the title list is non-empty, it needs an entry
 * for every fragment position, because getPageTitle indexes it directly.
 */
package me.zcy.smartcamera.view.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <p>文件描述：带标题的Fragment适配器。
 */
public class TitledFragmentAdapter extends FragmentPagerAdapter {
  private List<String> titles;
  private Fragment[] fragments;

  public TitledFragmentAdapter(FragmentManager fm, List<String> titles,
      Fragment... fragments) {
    super(fm);
    this.titles = titles;
    this.fragments = fragments;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments[position];
  }

  public void setFragments(Fragment[] fragments) {
    this.fragments = fragments;
  }

  /**
   * 更新指定页的标题。
   */
  public void setTitleAt(int position, String title) {
    // Positions outside the list are ignored. Otherwise the list is changed in place, so it must
    // be mutable, and notifyDataSetChanged asks the pager to refresh.
    if (position >= 0 && position < titles.size()) {
      titles.set(position, title);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return fragments == null ? 0 : fragments.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // An empty title list gives "" for every page instead of failing.
    return titles.size() != 0 ? titles.get(position) : "";
  }
}
