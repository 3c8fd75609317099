/*
 * Drives a row of four top tab icons in which each tab has a big icon, a left and a right small
 * icon, and a label. The selected tab shows its big icon, tabs before it show their left small
 * icon and tabs after it show their right small icon. Entry i of mTopIconItemList is treated as
 * tab i. doDisplayTopIcon compares the new index with mLastDisplayIconIndex and runs zoom or move
 * animations on the tabs whose side changes. Each animation's end listener calls
 * doRefreshTopIconItemDisplay to settle the final visibility, reading the isUp flag that
 * doDisplayTopIcon stored.
 */
package com.mirovik.box.activity.home;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeBaseTopTabsFragment extends BaseFragment {
    /**
     * Tab i is entry i. The index-driven methods return early unless the list holds at least four
     * entries, and they only lay out entries 0 to 3, while doStopAllIconsAnims clears animations
     * on every entry.
     */
    protected final List<HomeTopIconItem> mTopIconItemList = new ArrayList<HomeTopIconItem>(0);
    /**
     * Tab shown as selected by the previous doDisplayTopIcon call. It starts at 0, so the first
     * call animates as if tab 0 were already selected. An index outside 0 to 3 is still recorded,
     * and while it holds such a value the next call changes no views.
     */
    protected int mLastDisplayIconIndex = 0;
    /**
     * Copied from doDisplayTopIcon's argument. When true, a tab showing a small icon keeps its
     * label visible in semi-transparent white; otherwise that label is set INVISIBLE, so it still
     * takes up space.
     */
    private boolean isUp;

    /**
     * Puts one tab in a static state: each icon is shown or set GONE according to its flag, and a
     * null icon view is skipped along with its label handling. Only a shown icon changes the
     * label: the big icon makes it visible and white, and a small icon follows the isUp rule. The
     * big-icon block runs first, so a true small flag overrides it. With all flags false the label
     * stays as it was, and a null item is ignored.
     */
    protected void doRefreshTopIconItemDisplay(HomeTopIconItem homeTopIconItem, boolean bShowLeftSmall, boolean bShowBig, boolean bShowRightSmall) {
        if (homeTopIconItem == null) {
            return;
        }
        if (homeTopIconItem.getIvBigIcon() != null) {
            if (bShowBig) {
                homeTopIconItem.getIvBigIcon().setVisibility(View.VISIBLE);
                homeTopIconItem.getTvBtnValue().setVisibility(View.VISIBLE);
                homeTopIconItem.getTvBtnValue().setTextColor(Color.WHITE);
            } else {
                homeTopIconItem.getIvBigIcon().setVisibility(View.GONE);
            }
        }
        if (homeTopIconItem.getIvLeftSmallIcon() != null) {
            if (bShowLeftSmall) {
                homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.VISIBLE);
                if(isUp) {
                    homeTopIconItem.getTvBtnValue().setVisibility(View.VISIBLE);
                    homeTopIconItem.getTvBtnValue().setTextColor(0x88FFFFFF);
                } else {
                    homeTopIconItem.getTvBtnValue().setVisibility(View.INVISIBLE);
                }
            } else {
                homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.GONE);
            }
        }
        if (homeTopIconItem.getIvRightSmallIcon() != null) {
            if (bShowRightSmall) {
                homeTopIconItem.getIvRightSmallIcon().setVisibility(View.VISIBLE);
                if(isUp) {
                    homeTopIconItem.getTvBtnValue().setVisibility(View.VISIBLE);
                    homeTopIconItem.getTvBtnValue().setTextColor(0x88FFFFFF);
                } else {
                    homeTopIconItem.getTvBtnValue().setVisibility(View.INVISIBLE);
                }
            } else {
                homeTopIconItem.getIvRightSmallIcon().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a tab holder from a layout holding views with ids ivBigIcon, ivLeftSmallIcon,
     * ivRightSmallIcon and tvBtnValue; any view not found is stored as null. The big icon gets
     * bigIconId and both small icons get the same image, leftRightIconId. For a null layout it
     * returns a holder whose views were never set.
     */
    protected HomeTopIconItem initOneTopIconItem(RelativeLayout rlLayout, String tabText, int bigIconId, int leftRightIconId) {
        HomeTopIconItem homeTopIconItem = new HomeTopIconItem();
        if (rlLayout == null) {
            return homeTopIconItem;
        }
        ImageView ivBigIcon = (ImageView) rlLayout.findViewById(R.id.ivBigIcon);
        if (ivBigIcon != null) {
            ivBigIcon.setImageResource(bigIconId);
        }
        homeTopIconItem.setIvBigIcon(ivBigIcon);
        ImageView ivLeftSmallIcon = (ImageView) rlLayout.findViewById(R.id.ivLeftSmallIcon);
        if (ivLeftSmallIcon != null) {
            ivLeftSmallIcon.setImageResource(leftRightIconId);
        }
        homeTopIconItem.setIvLeftSmallIcon(ivLeftSmallIcon);
        ImageView ivRightSmallIcon = (ImageView) rlLayout.findViewById(R.id.ivRightSmallIcon);
        if (ivRightSmallIcon != null) {
            ivRightSmallIcon.setImageResource(leftRightIconId);
        }
        homeTopIconItem.setIvRightSmallIcon(ivRightSmallIcon);
        TextView tvBtnValue = (TextView) rlLayout.findViewById(R.id.tvBtnValue);
        if (tvBtnValue != null) {
            tvBtnValue.setText(tabText);
            // The label starts GONE and appears only once a display call makes it visible.
            tvBtnValue.setVisibility(View.GONE);
        }
        homeTopIconItem.setTvBtnValue(tvBtnValue);
        return homeTopIconItem;
    }

    /***
     * 初始显示tab图标，不分left right
     *
     * @param index
     */
    private void doInitTopIcon(int index) {
        // Stops any icon animation still running, so none keeps playing over the static layout set
        // below.
        doStopAllIconsAnims();
        // With fewer than four tabs nothing is laid out, though the animations above were still
        // cleared.
        if (mTopIconItemList.size() < 4) {
            return;
        }
        // Static layout for the selected index: tabs before it get the left small icon, the
        // selected tab the big icon, and tabs after it the right small icon, e.g. index 2 gives
        // left, left, big, right. Any other index leaves the views as they were. No animation runs
        // here, and neither mLastDisplayIconIndex nor isUp is changed.
        switch (index) {
            case 0:
                doRefreshTopIconItemDisplay(mTopIconItemList.get(0), false, true, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(1), false, false, true);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                break;
            case 1:
                doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(1), false, true, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                break;
            case 2:
                doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, true, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                break;
            case 3:
                doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(2), true, false, false);
                doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                break;
            default:
                break;
        }
    }


    /**
     * Animates the selection change from mLastDisplayIconIndex to index. isUp is stored before the
     * size check, so it changes even when the call returns early. That early return leaves
     * mLastDisplayIconIndex unchanged.
     */
    protected void doDisplayTopIcon(int index , boolean isUp) {
        this.isUp = isUp;
        if (mTopIconItemList.size() < 4) {
            return;
        }
        // The outer switch picks the previous tab and the inner switch the new one. The old
        // selection zooms out toward the side it ends on, the new one zooms in from the side it
        // was on, tabs lying between them slide across, and the rest are set statically. Equal
        // indexes give the plain static layout.
        switch (mLastDisplayIconIndex) {
            case 0:
                switch (index) {
                    case 0:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), false, true, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), false, false, true);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 1:
                        doZoomOutToLeft(mTopIconItemList.get(0));
                        doZoomInFromRight(mTopIconItemList.get(1));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 2:
                        // From 0 to 2: tab 0 shrinks to the left, tab 1 slides from the right side
                        // to the left, tab 2 grows from the right, and tab 3 stays on the right.
                        // When the animations end, the result matches the static layout for index
                        // 2.
                        doZoomOutToLeft(mTopIconItemList.get(0));
                        doMoveToLeft(mTopIconItemList.get(1));
                        doZoomInFromRight(mTopIconItemList.get(2));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 3:
                        doZoomOutToLeft(mTopIconItemList.get(0));
                        doMoveToLeft(mTopIconItemList.get(1));
                        doMoveToLeft(mTopIconItemList.get(2));
                        doZoomInFromRight(mTopIconItemList.get(3));
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (index) {
                    case 0:
                        doZoomInFromLeft(mTopIconItemList.get(0));
                        doZoomOutToRight(mTopIconItemList.get(1));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 1:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), false, true, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, false, true);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 2:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doZoomOutToLeft(mTopIconItemList.get(1));
                        doZoomInFromRight(mTopIconItemList.get(2));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 3:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doZoomOutToLeft(mTopIconItemList.get(1));
                        doMoveToLeft(mTopIconItemList.get(2));
                        doZoomInFromRight(mTopIconItemList.get(3));
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (index) {
                    case 0:
                        // From 2 to 0, the mirror of the forward case: tab 0 grows from the left,
                        // tab 1 slides from left to right, tab 2 shrinks to the right, and tab 3
                        // is already on the right.
                        doZoomInFromLeft(mTopIconItemList.get(0));
                        doMoveToRight(mTopIconItemList.get(1));
                        doZoomOutToRight(mTopIconItemList.get(2));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 1:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doZoomInFromLeft(mTopIconItemList.get(1));
                        doZoomOutToRight(mTopIconItemList.get(2));
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 2:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), false, true, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, false, true);
                        break;
                    case 3:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                        doZoomOutToLeft(mTopIconItemList.get(2));
                        doZoomInFromRight(mTopIconItemList.get(3));
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (index) {
                    case 0:
                        doZoomInFromLeft(mTopIconItemList.get(0));
                        doMoveToRight(mTopIconItemList.get(1));
                        doMoveToRight(mTopIconItemList.get(2));
                        doZoomOutToRight(mTopIconItemList.get(3));
                        break;
                    case 1:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doZoomInFromLeft(mTopIconItemList.get(1));
                        doMoveToRight(mTopIconItemList.get(2));
                        doZoomOutToRight(mTopIconItemList.get(3));
                        break;
                    case 2:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                        doZoomInFromLeft(mTopIconItemList.get(2));
                        doZoomOutToRight(mTopIconItemList.get(3));
                        break;
                    case 3:
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(0), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(1), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(2), true, false, false);
                        doRefreshTopIconItemDisplay(mTopIconItemList.get(3), false, true, false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Stored only after the switch, because the switch has to read the previous value.
        mLastDisplayIconIndex = index;
    }

    /**
     * Clears any running animation on every icon view of every tab in the list, skipping null tabs
     * and null views.
     */
    private void doStopAllIconsAnims() {
        for (HomeTopIconItem homeTopIconItem : mTopIconItemList) {
            if (homeTopIconItem != null) {
                if (homeTopIconItem.getIvBigIcon() != null) {
                    homeTopIconItem.getIvBigIcon().clearAnimation();
                }
                if (homeTopIconItem.getIvLeftSmallIcon() != null) {
                    homeTopIconItem.getIvLeftSmallIcon().clearAnimation();
                }
                if (homeTopIconItem.getIvRightSmallIcon() != null) {
                    homeTopIconItem.getIvRightSmallIcon().clearAnimation();
                }
            }
        }
    }

    /**
     * Slides a non-selected tab from the right side to the left. Only the right small icon is
     * shown, and it plays the move-to-left animation; when that ends, the tab switches to its left
     * small icon state. The label is not touched until then. Unlike doRefreshTopIconItemDisplay,
     * this uses the icon views without null checks, so the tab needs all three.
     */
    private void doMoveToLeft(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_move_to_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the animation ends and reads isUp as it is then, not as it was when
                // the move started.
                doRefreshTopIconItemDisplay(homeTopIconItem, true, false, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvRightSmallIcon().startAnimation(animation);
    }

    /**
     * Mirror of doMoveToLeft: the left small icon is animated toward the right, and the tab ends
     * in its right small icon state.
     */
    private void doMoveToRight(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.VISIBLE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_move_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doRefreshTopIconItemDisplay(homeTopIconItem, false, false, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvLeftSmallIcon().startAnimation(animation);
    }

    /**
     * Selects a tab coming in from the left side. Only the big icon is shown and animated; when it
     * ends, the big-icon state also makes the label visible and white. Until then the label keeps
     * its earlier visibility and color.
     */
    private void doZoomInFromLeft(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.VISIBLE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_zoomin_from_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doRefreshTopIconItemDisplay(homeTopIconItem, false, true, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvBigIcon().startAnimation(animation);
    }

    /**
     * Same as doZoomInFromLeft, except the big icon grows from the right; it is used when the new
     * tab lies after the old one.
     */
    private void doZoomInFromRight(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.VISIBLE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_zoomin_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doRefreshTopIconItemDisplay(homeTopIconItem, false, true, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvBigIcon().startAnimation(animation);
    }

    /**
     * Deselects a tab that ends up before the new selection. The big icon is hidden at once and
     * the left small icon plays the zoom-out animation, ending in the left small icon state, whose
     * label follows isUp.
     */
    private void doZoomOutToLeft(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.VISIBLE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_zoomout_to_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doRefreshTopIconItemDisplay(homeTopIconItem, true, false, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvLeftSmallIcon().startAnimation(animation);
    }

    /**
     * Mirror of doZoomOutToLeft for a tab that ends up after the new selection: the right small
     * icon is animated, and the tab ends in its right small icon state.
     */
    private void doZoomOutToRight(final HomeTopIconItem homeTopIconItem) {
        if (homeTopIconItem == null) {
            return;
        }
        homeTopIconItem.getIvBigIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvLeftSmallIcon().setVisibility(View.GONE);
        homeTopIconItem.getIvRightSmallIcon().setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_home_icon_zoomout_to_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doRefreshTopIconItemDisplay(homeTopIconItem, false, false, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        homeTopIconItem.getIvRightSmallIcon().startAnimation(animation);
    }

}
