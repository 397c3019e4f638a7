/*
 * Maps Android layout resource ids to the binding object that wraps an inflated view of that
 * layout. A static table turns each R.layout id into an internal number from 1 to 41. The
 * single-view getDataBinder switches on that number, checks that the root view's tag equals the
 * exact string expected for that layout, and constructs the matching binding from the supplied
 * component and view. Layouts missing from the table yield null, and collectDependencies names one
 * further mapper from the base adapters library. The table is filled once in the static
 * initializer, which runs before either lookup method can be called.
 */
package nl.fd.bnr;

import ai.ActivityMainBindingImpl;
import ai.ActivityPlaylistInterestsBindingImpl;
import ai.FragmentArticleDetailBindingImpl;
import ai.FragmentArticleListBindingImpl;
import ai.FragmentDownloadsBindingImpl;
import ai.FragmentEpisodeDetailBindingImpl;
import ai.FragmentFooterBindingImpl;
import ai.FragmentHomeBindingImpl;
import ai.FragmentLiveBindingImpl;
import ai.FragmentMiniPlayerBindingImpl;
import ai.FragmentMyPodcastsBindingImpl;
import ai.FragmentNotificationsBindingImpl;
import ai.FragmentPlayerBindingImpl;
import ai.FragmentPlaylistBindingImpl;
import ai.FragmentPodcastDetailBindingImpl;
import ai.FragmentPodcastListBindingImpl;
import ai.FragmentPodcastsBindingImpl;
import ai.FragmentSearchBindingImpl;
import ai.FragmentSettingsBindingImpl;
import ai.FragmentTrafficDetailBindingImpl;
import ai.ItemAddShowBindingImpl;
import ai.ItemArticleAudioBindingImpl;
import ai.ItemArticleDefaultBindingImpl;
import ai.ItemArticleHighlightedBindingImpl;
import ai.ItemCategoryBindingImpl;
import ai.ItemFilterBindingImpl;
import ai.ItemFollowIconBindingImpl;
import ai.ItemLoadingButtonBindingImpl;
import ai.ItemOnboardingTagBindingImpl;
import ai.ItemPodcastDetailHeaderBindingImpl;
import ai.ItemPodcastSwitchViewBindingImpl;
import ai.ItemSettingsCategoryBindingImpl;
import ai.ItemShowBigBindingImpl;
import ai.ItemShowBindingImpl;
import ai.ItemShowOptionsMenuBindingImpl;
import ai.ItemShowThumbnailBindingImpl;
import ai.ItemSpotlightBindingImpl;
import ai.ItemStartScreenBindingImpl;
import ai.ItemSwitchViewBindingImpl;
import ai.ItemUserPlaylistBindingImpl;
import ai.SyncManager;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields: all lookup data is static and is only written during class
 * initialization. Every instance therefore answers the same way, and each call depends only on its
 * arguments. The constants, the table entries and the switch cases must stay in step with one
 * another.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder reads 0 as "not one of these layouts", so no layout may be given 0. Each
   * value must be unique and must have exactly one matching case in the switch.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  /**
   * Value 2 leads to a SyncManager instance rather than a class named after the layout; see the
   * matching case in the single-view getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYPLAYER = 2;

  private static final int LAYOUT_ACTIVITYPLAYLISTINTERESTS = 3;

  private static final int LAYOUT_FRAGMENTARTICLEDETAIL = 4;

  private static final int LAYOUT_FRAGMENTARTICLELIST = 5;

  private static final int LAYOUT_FRAGMENTDOWNLOADS = 6;

  private static final int LAYOUT_FRAGMENTEPISODEDETAIL = 7;

  private static final int LAYOUT_FRAGMENTFOOTER = 8;

  private static final int LAYOUT_FRAGMENTHOME = 9;

  private static final int LAYOUT_FRAGMENTLIVE = 10;

  private static final int LAYOUT_FRAGMENTMINIPLAYER = 11;

  private static final int LAYOUT_FRAGMENTMYPODCASTS = 12;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 13;

  /**
   * fragment_player gets 14 and activity_player gets 2. These are distinct ids with separate
   * bindings and separate tag strings.
   */
  private static final int LAYOUT_FRAGMENTPLAYER = 14;

  private static final int LAYOUT_FRAGMENTPLAYLIST = 15;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 16;

  private static final int LAYOUT_FRAGMENTPODCASTLIST = 17;

  private static final int LAYOUT_FRAGMENTPODCASTS = 18;

  private static final int LAYOUT_FRAGMENTSEARCH = 19;

  private static final int LAYOUT_FRAGMENTSETTINGS = 20;

  private static final int LAYOUT_FRAGMENTTRAFFICDETAIL = 21;

  /**
   * Item layouts continue the same numbering from 22 onward. Nothing in the lookup treats
   * activity, fragment and item layouts differently.
   */
  private static final int LAYOUT_ITEMADDSHOW = 22;

  private static final int LAYOUT_ITEMARTICLEAUDIO = 23;

  private static final int LAYOUT_ITEMARTICLEDEFAULT = 24;

  private static final int LAYOUT_ITEMARTICLEHIGHLIGHTED = 25;

  private static final int LAYOUT_ITEMCATEGORY = 26;

  private static final int LAYOUT_ITEMFILTER = 27;

  private static final int LAYOUT_ITEMFOLLOWICON = 28;

  private static final int LAYOUT_ITEMLOADINGBUTTON = 29;

  private static final int LAYOUT_ITEMONBOARDINGTAG = 30;

  private static final int LAYOUT_ITEMPODCASTDETAILHEADER = 31;

  private static final int LAYOUT_ITEMPODCASTSWITCHVIEW = 32;

  private static final int LAYOUT_ITEMSETTINGSCATEGORY = 33;

  private static final int LAYOUT_ITEMSHOW = 34;

  private static final int LAYOUT_ITEMSHOWBIG = 35;

  private static final int LAYOUT_ITEMSHOWOPTIONSMENU = 36;

  private static final int LAYOUT_ITEMSHOWTHUMBNAIL = 37;

  private static final int LAYOUT_ITEMSPOTLIGHT = 38;

  private static final int LAYOUT_ITEMSTARTSCREEN = 39;

  private static final int LAYOUT_ITEMSWITCHVIEW = 40;

  /**
   * 41 is the highest id and also the entry count passed as capacity to the table below. A new
   * layout needs a new constant, a put in the static block and a case in the switch; missing any
   * one of these leaves it unreachable or returning null.
   */
  private static final int LAYOUT_ITEMUSERPLAYLIST = 41;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above. A capacity of 41
   * matches the 41 puts, so the table does not grow during the static block. SparseIntArray still
   * grows if more entries are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Each put pairs one resource id with one internal id. Putting the same resource id twice
    // would overwrite the earlier value, so that layout would reach only the later case. The order
    // of the puts has no effect on lookup, because SparseIntArray keeps its keys sorted.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        // activity_player is registered like every other layout. Only its switch case differs, in
        // the class it constructs.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_playlist_interests, LAYOUT_ACTIVITYPLAYLISTINTERESTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article_detail, LAYOUT_FRAGMENTARTICLEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_article_list, LAYOUT_FRAGMENTARTICLELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_downloads, LAYOUT_FRAGMENTDOWNLOADS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_episode_detail, LAYOUT_FRAGMENTEPISODEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_footer, LAYOUT_FRAGMENTFOOTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live, LAYOUT_FRAGMENTLIVE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mini_player, LAYOUT_FRAGMENTMINIPLAYER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_podcasts, LAYOUT_FRAGMENTMYPODCASTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playlist, LAYOUT_FRAGMENTPLAYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_list, LAYOUT_FRAGMENTPODCASTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcasts, LAYOUT_FRAGMENTPODCASTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
        // traffic_detail is the last fragment-style entry, id 21. The item layouts that follow
        // take ids 22 to 41.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_traffic_detail, LAYOUT_FRAGMENTTRAFFICDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_show, LAYOUT_ITEMADDSHOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_article_audio, LAYOUT_ITEMARTICLEAUDIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_article_default, LAYOUT_ITEMARTICLEDEFAULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_article_highlighted, LAYOUT_ITEMARTICLEHIGHLIGHTED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_category, LAYOUT_ITEMCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_filter, LAYOUT_ITEMFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_follow_icon, LAYOUT_ITEMFOLLOWICON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loading_button, LAYOUT_ITEMLOADINGBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding_tag, LAYOUT_ITEMONBOARDINGTAG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_podcast_detail_header, LAYOUT_ITEMPODCASTDETAILHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_podcast_switch_view, LAYOUT_ITEMPODCASTSWITCHVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_settings_category, LAYOUT_ITEMSETTINGSCATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_show, LAYOUT_ITEMSHOW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_show_big, LAYOUT_ITEMSHOWBIG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_show_options_menu, LAYOUT_ITEMSHOWOPTIONSMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_show_thumbnail, LAYOUT_ITEMSHOWTHUMBNAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_spotlight, LAYOUT_ITEMSPOTLIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_start_screen, LAYOUT_ITEMSTARTSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_switch_view, LAYOUT_ITEMSWITCHVIEW);
        // Last entry, id 41, matching the final case in the switch. After this block, the table
        // holds exactly one entry per constant.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_user_playlist, LAYOUT_ITEMUSERPLAYLIST);
  }

  /**
   * Returns a fresh list on every call, holding one newly created mapper from
   * androidx.databinding.library.baseAdapters. A capacity of 1 fits that single element exactly.
   * Callers receive their own ArrayList and may change it without affecting this class.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Picks a binding for one inflated root view. Example: given R.layout.fragment_home and a view
   * tagged "layout/fragment_home_0", the table lookup yields 9. The switch reaches
   * LAYOUT_FRAGMENTHOME, the tag check passes, and a FragmentHomeBindingImpl is returned. Given
   * the same id with any other tag, it throws IllegalArgumentException instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For an id absent from the table, get returns 0 by default, which no constant uses. For
    // example, a layout id that was never put in the table gives 0 and skips the whole block.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts return null without reading the tag. This means an untagged view of an
    // unregistered layout does not throw here.
    if(localizedLayoutId > 0) {
      // Only the root view passed in is inspected; child views and their tags play no part in the
      // choice.
      final Object tag = view.getTag();
      // This check comes before the switch, so any registered layout whose root view has no tag
      // fails with RuntimeException. It does not fall through to the per-layout
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, with the tag as the argument. This works
      // whatever type the tag is: a tag that is not a String never matches, and the error message
      // shows it through string concatenation.
      switch(localizedLayoutId) {
        // Every case follows the same shape: on an exact tag match it returns a new binding built
        // from the same two arguments, otherwise it throws. So each case either returns or throws,
        // and none falls into the next case.
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // activity_player is the only case shown returning SyncManager. SyncManager receives the
        // same component and view as the other bindings, and is returned as a ViewDataBinding.
        case  LAYOUT_ACTIVITYPLAYER: {
          if("layout/activity_player_0".equals(tag)) {
            return new SyncManager(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        // Only the tag string ending in _0 is accepted for each layout. A view carrying any other
        // tag for this layout is rejected here, not given a different binding.
        case  LAYOUT_ACTIVITYPLAYLISTINTERESTS: {
          if("layout/activity_playlist_interests_0".equals(tag)) {
            return new ActivityPlaylistInterestsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_playlist_interests is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLEDETAIL: {
          if("layout/fragment_article_detail_0".equals(tag)) {
            return new FragmentArticleDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTICLELIST: {
          if("layout/fragment_article_list_0".equals(tag)) {
            return new FragmentArticleListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_article_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOADS: {
          if("layout/fragment_downloads_0".equals(tag)) {
            return new FragmentDownloadsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_downloads is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEPISODEDETAIL: {
          if("layout/fragment_episode_detail_0".equals(tag)) {
            return new FragmentEpisodeDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_episode_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOOTER: {
          if("layout/fragment_footer_0".equals(tag)) {
            return new FragmentFooterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVE: {
          if("layout/fragment_live_0".equals(tag)) {
            return new FragmentLiveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINIPLAYER: {
          if("layout/fragment_mini_player_0".equals(tag)) {
            return new FragmentMiniPlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mini_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYPODCASTS: {
          if("layout/fragment_my_podcasts_0".equals(tag)) {
            return new FragmentMyPodcastsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_podcasts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        // This case and the activity_player case check different tag strings. A view inflated from
        // one layout and passed with the other's id is rejected.
        case  LAYOUT_FRAGMENTPLAYER: {
          if("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLIST: {
          if("layout/fragment_playlist_0".equals(tag)) {
            return new FragmentPlaylistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if("layout/fragment_podcast_detail_0".equals(tag)) {
            return new FragmentPodcastDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTLIST: {
          if("layout/fragment_podcast_list_0".equals(tag)) {
            return new FragmentPodcastListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTS: {
          if("layout/fragment_podcasts_0".equals(tag)) {
            return new FragmentPodcastsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcasts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRAFFICDETAIL: {
          if("layout/fragment_traffic_detail_0".equals(tag)) {
            return new FragmentTrafficDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_traffic_detail is invalid. Received: " + tag);
        }
        // From here on the cases cover the item layouts, ids 22 to 41, using the same tag check as
        // the fragments.
        case  LAYOUT_ITEMADDSHOW: {
          if("layout/item_add_show_0".equals(tag)) {
            return new ItemAddShowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_add_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMARTICLEAUDIO: {
          if("layout/item_article_audio_0".equals(tag)) {
            return new ItemArticleAudioBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_article_audio is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMARTICLEDEFAULT: {
          if("layout/item_article_default_0".equals(tag)) {
            return new ItemArticleDefaultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_article_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMARTICLEHIGHLIGHTED: {
          if("layout/item_article_highlighted_0".equals(tag)) {
            return new ItemArticleHighlightedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_article_highlighted is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORY: {
          if("layout/item_category_0".equals(tag)) {
            return new ItemCategoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFILTER: {
          if("layout/item_filter_0".equals(tag)) {
            return new ItemFilterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOLLOWICON: {
          if("layout/item_follow_icon_0".equals(tag)) {
            return new ItemFollowIconBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_follow_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADINGBUTTON: {
          if("layout/item_loading_button_0".equals(tag)) {
            return new ItemLoadingButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_loading_button is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONBOARDINGTAG: {
          if("layout/item_onboarding_tag_0".equals(tag)) {
            return new ItemOnboardingTagBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_onboarding_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPODCASTDETAILHEADER: {
          if("layout/item_podcast_detail_header_0".equals(tag)) {
            return new ItemPodcastDetailHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_podcast_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPODCASTSWITCHVIEW: {
          if("layout/item_podcast_switch_view_0".equals(tag)) {
            return new ItemPodcastSwitchViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_podcast_switch_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGSCATEGORY: {
          if("layout/item_settings_category_0".equals(tag)) {
            return new ItemSettingsCategoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_category is invalid. Received: " + tag);
        }
        // Tags must match exactly, not by prefix. A view tagged "layout/item_show_big_0" but
        // passed with the item_show id throws, even though the two names share a prefix.
        case  LAYOUT_ITEMSHOW: {
          if("layout/item_show_0".equals(tag)) {
            return new ItemShowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_show is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHOWBIG: {
          if("layout/item_show_big_0".equals(tag)) {
            return new ItemShowBigBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_show_big is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHOWOPTIONSMENU: {
          if("layout/item_show_options_menu_0".equals(tag)) {
            return new ItemShowOptionsMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_show_options_menu is invalid. Received: " + tag);
        }
        // The exception text names the layout expected from the id and shows the tag actually
        // found. Together these tell whether the id or the view was wrong.
        case  LAYOUT_ITEMSHOWTHUMBNAIL: {
          if("layout/item_show_thumbnail_0".equals(tag)) {
            return new ItemShowThumbnailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_show_thumbnail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSPOTLIGHT: {
          if("layout/item_spotlight_0".equals(tag)) {
            return new ItemSpotlightBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_spotlight is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTARTSCREEN: {
          if("layout/item_start_screen_0".equals(tag)) {
            return new ItemStartScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_start_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSWITCHVIEW: {
          if("layout/item_switch_view_0".equals(tag)) {
            return new ItemSwitchViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_switch_view is invalid. Received: " + tag);
        }
        // Final case, id 41. Every value in the lookup table has a case in this switch, so a
        // registered id never leaves the switch without returning or throwing.
        case  LAYOUT_ITEMUSERPLAYLIST: {
          if("layout/item_user_playlist_0".equals(tag)) {
            return new ItemUserPlaylistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_user_playlist is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, since every registered id returns or
    // throws above.
    return null;
  }

  /**
   * Variant for a layout given as several root views; only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the table is consulted, so the index below never
    // goes out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view method, so unknown ids give 0 and return null
    // without any tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] supplies the tag; the remaining views are not examined.
      final Object tag = views[0].getTag();
      // As in the single-view method, a registered layout whose first view has no tag throws
      // RuntimeException before the switch.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases. For any registered layout whose first view is tagged, control
      // passes straight through to the null return below.
      switch(localizedLayoutId) {
      }
    }
    // Returned for unregistered layouts, for a null or empty array, and for any registered layout
    // whose first view carries a tag.
    return null;
  }
}
