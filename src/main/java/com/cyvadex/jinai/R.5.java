package com.cyvadex.jinai;

public final class R {
    public static final class styleable {
        /**
        
                         <attr name="entries" />
                    
        */
        public static final int[] AbsSpinner = {
            2130771978
        };
        public static final int AbsSpinner_entries = 0;
        /**
        
                         <attr name="gravity" />
                         <attr name="animationDuration" />
                         <attr name="spacing" />
                         <attr name="unselectedAlpha" />
                    
        */
        public static final int[] Gallery = {
            2130771979, 2130771981, 2130771982, 2130771983
        };
        public static final int Gallery_gravity = 0;
        public static final int Gallery_animationDuration0 = 1;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 3;
        public static final int[] HorizontalListView = {
            16842976, 16843049, 16843685, 2130771984
        };
        /**
         <p>This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
         attribute's value can be found in the {@link #HorizontalListView} array.
        
        
                         <attr name="android:fadingEdgeLength" />
                         <attr name="android:divider" />
                         <attr name="android:requiresFadingEdge" />
                         <attr name="dividerWidth" />
                    
         @attr name android:fadingEdgeLength
        */
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        /**  <p>This symbol is the offset where the {@link android.R.attr#divider}
         attribute's value can be found in the {@link #HorizontalListView} array.
         @attr name android:divider
        */
        public static final int HorizontalListView_android_divider = 1;
        /**  <p>This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
         attribute's value can be found in the {@link #HorizontalListView} array.
         @attr name android:requiresFadingEdge
        */
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#dividerWidth}
         attribute's value can be found in the {@link #HorizontalListView} array.
         @attr name com.cyvadex.jinai:dividerWidth
        */
        public static final int HorizontalListView_dividerWidth = 3;
        /**
        
                         <attr name="pstsIndicatorColor" />
                         <attr name="pstsUnderlineColor" />
                         <attr name="pstsDividerColor" />
                         <attr name="pstsIndicatorHeight" />
                         <attr name="pstsUnderlineHeight" />
                         <attr name="pstsDividerPadding" />
                         <attr name="pstsTabPaddingLeftRight" />
                         <attr name="pstsScrollOffset" />
                         <attr name="pstsTabBackground" />
                         <attr name="pstsShouldExpand" />
                         <attr name="pstsTextAllCaps" />
                    
        */
        public static final int[] PagerSlidingTabStrip = {
            2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995
        };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /**
        
                         <attr name="auto_play" />
                    
        */
        public static final int[] PowerImageView = {
            2130771974
        };
        public static final int PowerImageView_auto_play = 0;
        /**
        
                         <attr name="rightPadding" />
                    
        */
        public static final int[] SlidingMenu = {
            2130771972
        };
        public static final int SlidingMenu_rightPadding = 0;
        /**
        
                         <attr name="SwipeFlingStyle" />
                         <attr name="rotation_degrees" />
                         <attr name="min_adapter_stack" />
                         <attr name="max_visible" />
                    
        */
        public static final int[] SwipeFlingAdapterView = {
            2130771968, 2130771969, 2130771970, 2130771971
        };
        public static final int SwipeFlingAdapterView_SwipeFlingStyle = 0;
        public static final int SwipeFlingAdapterView_rotation_degrees = 1;
        public static final int SwipeFlingAdapterView_min_adapter_stack = 2;
        public static final int SwipeFlingAdapterView_max_visible = 3;
        public static final int[] SwipeListView = {
            2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007
        };
        /**
         <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeOpenOnLongPress}
         attribute's value can be found in the {@link #SwipeListView} array.
        
        
                         <attr name="swipeOpenOnLongPress" />
                         <attr name="swipeAnimationTime" />
                         <attr name="swipeOffsetLeft" />
                         <attr name="swipeOffsetRight" />
                         <attr name="swipeCloseAllItemsWhenMoveList" />
                         <attr name="swipeFrontView" />
                         <attr name="swipeBackView" />
                         <attr name="swipeMode" />
                         <attr name="swipeActionLeft" />
                         <attr name="swipeActionRight" />
                         <attr name="swipeDrawableChecked" />
                         <attr name="swipeDrawableUnchecked" />
                    
         @attr name com.cyvadex.jinai:swipeOpenOnLongPress
        */
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeAnimationTime}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeAnimationTime
        */
        public static final int SwipeListView_swipeAnimationTime = 1;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeOffsetLeft}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeOffsetLeft
        */
        public static final int SwipeListView_swipeOffsetLeft = 2;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeOffsetRight}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeOffsetRight
        */
        public static final int SwipeListView_swipeOffsetRight = 3;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeCloseAllItemsWhenMoveList}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeCloseAllItemsWhenMoveList
        */
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeFrontView}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeFrontView
        */
        public static final int SwipeListView_swipeFrontView = 5;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeBackView}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeBackView
        */
        public static final int SwipeListView_swipeBackView = 6;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeMode}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeMode
        */
        public static final int SwipeListView_swipeMode = 7;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeActionLeft}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeActionLeft
        */
        public static final int SwipeListView_swipeActionLeft = 8;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeActionRight}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeActionRight
        */
        public static final int SwipeListView_swipeActionRight = 9;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeDrawableChecked}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeDrawableChecked
        */
        public static final int SwipeListView_swipeDrawableChecked = 10;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#swipeDrawableUnchecked}
         attribute's value can be found in the {@link #SwipeListView} array.
         @attr name com.cyvadex.jinai:swipeDrawableUnchecked
        */
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int[] slideswitch = {
            2130771975, 2130771976, 2130771977
        };
        /**
        
                         <attr name="themeColor" />
                    
         @attr name com.cyvadex.jinai:themeColor
        */
        public static final int slideswitch_themeColor = 0;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#isOpen}
         attribute's value can be found in the {@link #slideswitch} array.
         @attr name com.cyvadex.jinai:isOpen
        */
        public static final int slideswitch_isOpen = 1;
        /**  <p>This symbol is the offset where the {@link com.cyvadex.jinai.R.attr#shape}
         attribute's value can be found in the {@link #slideswitch} array.
         @attr name com.cyvadex.jinai:shape
        */
        public static final int slideswitch_shape = 2;
        public static final int[] swipelistviewstyle = {
            2130771973
        };
        /**
        
                         <attr name="right_width" />
                    
         @attr name com.cyvadex.jinai:right_width
        */
        public static final int swipelistviewstyle_right_width = 0;
    };
}
