/*
 * Fills the cache detail screen from the static GeocachingScreen.cache, writing text, rating
 * images, coordinates, attribute icons and link buttons into views looked up on the screen. It
 * touches views, so it must run on the UI thread. Each run empties the attribute rows and the link
 * container first, so running it again for the same screen replaces their contents instead of
 * appending. Each attribute icon with text gets a LogImageClickListener that shows that text in a
 * dialog. Link buttons are added through the screen's addButton.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Html;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class GeocachingScreenUpdater
  implements Runnable
{
  /**
   * Screen whose views are filled; LogImageClickListener also reads it as the context for its
   * dialog.
   */
  final GeocachingScreen screen;

  GeocachingScreenUpdater(GeocachingScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public void run()
  {
    ((ImageView)this.screen.findViewById(R.id.layoutGeocachingScreenImageViewTitle)).setImageBitmap(ImageUtils.scaleBitmap(GeocachingUtils.getTypeIcon(GeocachingScreen.cache.geocache.getType()), ImageUtils.iconSize));
    TextView title = (TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewTitle);
    // The name is parsed as HTML, so entities and tags in it are rendered rather than shown raw.
    title.setText(Html.fromHtml(GeocachingScreen.cache.getName()));
    // The first run stores the title's original colors as a tag, so a later run for an available
    // cache can restore them after an unavailable one has switched the style to red.
    if (title.getTag(R.id.layoutGeocachingScreenTextViewTitle) == null)
      title.setTag(R.id.layoutGeocachingScreenTextViewTitle, title.getTextColors());
    if (!GeocachingScreen.cache.geocache.available)
    {
      title.setTextAppearance(this.screen, R.style.TextStyle20BRed);
      // strike-through for caches that are not available
      title.setPaintFlags(0x10 | title.getPaintFlags());
    }
    else
    {
      // Restores the colors saved above and clears only the strike-through bit, keeping any other
      // paint flags.
      title.setTextColor((ColorStateList)title.getTag(R.id.layoutGeocachingScreenTextViewTitle));
      title.setPaintFlags(~Paint.STRIKE_THRU_TEXT_FLAG & title.getPaintFlags());
    }
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewGcCode)).setText("ID: " + GeocachingScreen.cache.geocache.getCode());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewCacheBy)).setText(ResourceStrings.getString2(R.string.a_cache_by) + " " + GeocachingScreen.cache.geocache.getOwner());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewHidden)).setText(ResourceStrings.getString2(R.string.hidden) + ": " + GeocachingScreen.cache.geocache.getHidden());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewDifficultyLabel)).setText(ResourceStrings.getString2(R.string.difficulty));
    ((ImageView)this.screen.findViewById(R.id.layoutGeocachingScreenImageViewDifficulty)).setImageBitmap(GeocachingScreen.cache.geocache.getDifficultyImage());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewTerrainLabel)).setText(ResourceStrings.getString2(R.string.terrain));
    ((ImageView)this.screen.findViewById(R.id.layoutGeocachingScreenImageViewTerrain)).setImageBitmap(GeocachingScreen.cache.geocache.getTerrainImage());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewSizeLabel)).setText(ResourceStrings.getString2(R.string.size));
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenImageViewSize)).setText(GeocachingScreen.cache.geocache.getContainer());
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewCoordinates)).setText(ResourceStrings.getString2(R.string.latitude) + ": " + StreamUtils.formatLatitude(GeocachingScreen.cache.getLocation().getLatitude()) + "\n" + ResourceStrings.getString2(R.string.longitude) + ": " + StreamUtils.formatLongitude(GeocachingScreen.cache.getLocation().getLongitude()));
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewShortDescription)).setText(Html.fromHtml(GeocachingScreen.cache.geocache.getShortDescription()));
    // Both rows are emptied before refilling so repeated runs do not stack icons.
    LinearLayout firstRow = (LinearLayout)this.screen.findViewById(R.id.layoutGeocachingScreenLinearLayoutSymbol01);
    firstRow.removeAllViews();
    LinearLayout secondRow = (LinearLayout)this.screen.findViewById(R.id.layoutGeocachingScreenLinearLayoutSymbol02);
    secondRow.removeAllViews();
    ArrayList attributes = GeocachingScreen.cache.geocache.getAttributes();
    // Row choice uses the index in the full attribute list, skipped ones included: with eight
    // attributes where index 2 has no text, the first row gets indices 0, 1, 3, 4 and 5, and the
    // second gets 6 and 7.
    for (int i = 0; i < attributes.size(); i++)
    {
      ImageView icon = new ImageView(this.screen);
      GeocachingAttribute attribute = (GeocachingAttribute)attributes.get(i);
      // Attributes with null or empty text get no icon at all; the ImageView built above is simply
      // dropped.
      if ((attribute.getText() == null) || (attribute.getText().length() <= 0))
        continue;
      icon.setImageBitmap(attribute.getIcon());
      icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
      icon.setLayoutParams(new AbsListView.LayoutParams(ImageUtils.iconSize, ImageUtils.iconSize));
      icon.setPadding(1, 1, 1, 1);
      if ((attribute.getText() != null) && (attribute.getText().length() > 0))
        icon.setOnClickListener(new LogImageClickListener(this, attribute));
      // first six symbols go to the first row, the rest to the second
      if (i < 6)
      {
        firstRow.addView(icon);
        continue;
      }
      secondRow.addView(icon);
    }
    ((TextView)this.screen.findViewById(R.id.layoutGeocachingScreenTextViewDirectLinks)).setText(Html.fromHtml(ResourceStrings.getString2(R.string.direct_links_to_web_page)));
    LinearLayout links = (LinearLayout)this.screen.findViewById(R.id.layoutGeocachingScreenLinearLayoutDirectLinks);
    // Cleared first so links do not pile up across runs; the home page button needs a non-empty
    // code and the log button a non-zero id.
    links.removeAllViews();
    if (GeocachingScreen.cache.geocache.getCode().length() > 0)
      this.screen.addButton(ResourceStrings.getString2(R.string.home_page), GeocachingScreen.cache.geocache.getHomePageUrl(), links);
    if (GeocachingScreen.cache.geocache.getId() != 0)
      this.screen.addButton(ResourceStrings.getString2(R.string.log_your_visit), "http://www.geocaching.com/seek/log.aspx?ID=" + GeocachingScreen.cache.geocache.getId(), links);
  }
}
