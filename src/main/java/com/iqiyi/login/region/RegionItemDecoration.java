/*
 * Draws the grouped look of a region list in a RecyclerView. It reserves a band above the first
 * row of each section, paints the section title into that band, draws a divider under every row,
 * and keeps the current section's title pinned at the top while scrolling. Position 0 never gets a
 * header. Position 1 opens a common-regions section that runs through commonRegions.size(). From
 * commonRegions.size()+1 on, a new section starts wherever regionFirstLetters differs from the row
 * before. getItemOffsets and onDraw apply the same position rules so bands and titles line up, and
 * onDrawOver paints the pinned header last, above the rows.
 */
package com.iqiyi.login.region;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.resource.R;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;

import java.util.List;

/**
 * @ClassName: RegionItemDecoration
 * @Description: region的分割线
 */

public class RegionItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Used to read the localised common-region title when drawing headers.
	 */
	private Context context;
	
	/**
	 * @Fields divider : 分割线画笔
	 */
	private Drawable divider;

	/**
	 * @Fields headerHeight : headerView高度 不包括分割线高度  
	 */
	private int headerHeight;
	/**
	 * @Fields textSize : headerView字体高度  
	 */
	private int textSize;
	
	/**
	 * @Fields sectionHeight : 分割高度 包含header高度、字体高度  
	 */
	private int sectionHeight;
	
	/**
	 * @Fields headerTextColor : headerText 颜色
	 */
	private int headerTextColor;


	/**
	 * @Fields regions : 数据
	 */
	private List<Region> regions;

	/**
	 * @param regions
	 * 		list 数据
	 */
	public RegionItemDecoration(
			Context context, List<Region> regions, List<Region> commonRegions, boolean isSearch) {
		this.context = context;
		ConfigBase config = ConfigHolder.getInstance().getConfig();
		this.headerTextColor = PsdkUtils.parseColor(config.regionTextColor);
		this.regions = regions;
		this.commonRegions = commonRegions;
		paint = new Paint();
		textBounds = new Rect();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		// The band is 20dp plus 14dp. At density 3.0 that is 60 + 42 = 102 px.
		sectionHeight = headerHeight + textSize;

		// Search mode uses the search background colour for the divider, and useAltColor makes the
		// pinned header match it.
		String dividerColor = isSearch ? config.searchRegionBgColor : config.regionBgColor;
		divider = new ColorDrawable(PsdkUtils.parseColor(dividerColor));
		sideMargin = context.getResources().getDimension(R.dimen.psdk_area_selected_margin_left);
		paint.setTextSize(textSize);//设置字体大小
		paint.setAntiAlias(true); //设置抗锯齿
		this.useAltColor = isSearch;
	}
	
	/**
	 * 重写 getItemOffsets 为 item 的 header 腾出一定大小的空间
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		
		// Uses the layout position, not the adapter position, so offsets follow the rows as
		// currently laid out.
		int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		// commonRegions is dereferenced for positions above 1, so it must be non-null whenever
		// regions is non-empty.
		if(regions!=null && !regions.isEmpty()){
			if (pos <= regions.size() - 1 && pos > 0) {
				//添加Header
				if (pos == 1){
					outRect.set(0, sectionHeight, 0, 0);
				} else if (pos >= commonRegions.size() + 1) {
					// Example: with three common regions, position 4 opens the first lettered
					// section, and positions 2 and 3 get no band.
					if (pos == commonRegions.size() + 1) {
						outRect.set(0, sectionHeight, 0, 0);
					} else if (regions.get(pos).regionFirstLetters != null && !regions.get(pos).regionFirstLetters.equals(regions.get(pos - 1).regionFirstLetters)) {
						//为首字母不一样的项添加Header
						outRect.set(0, sectionHeight, 0, 0);
					}
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The divider starts at the child's bottom edge, below its bottom margin, and is as
			// tall as the drawable's intrinsic height.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + divider.getIntrinsicHeight();
			divider.setBounds(left, top, right, bottom);
			divider.draw(c);

			int pos = params.getViewLayoutPosition();
			if (regions != null && !regions.isEmpty()) {
				if(pos > regions.size() - 1 || pos < 1)
					continue;
				//绘制各分组的header
				if (pos == 1) {
					// Same position rules as getItemOffsets; changing one without the other leaves
					// titles over rows or empty bands.
					drawSectionHeader(c, left, right, child, params, pos);
				} else if (pos >= commonRegions.size() + 1) {
					if (pos == commonRegions.size() + 1) {
						drawSectionHeader(c, left, right, child, params, pos);
					} else if (regions.get(pos).regionFirstLetters != null
							&& !regions.get(pos).regionFirstLetters.equals(regions.get(pos - 1).regionFirstLetters)
							) {
						//为首字母不一样的项添加Header
						drawSectionHeader(c, left, right, child, params, pos);
					}
				}
			}
		}
	}

	private void drawSectionHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int pos){
		paint.setColor(headerTextColor);
		String groupId = regions.get(pos).regionFirstLetters;
		// Position 1 is titled with the common-region string instead of its own letters.
		if(pos == 1){
			groupId = context.getResources().getString(R.string.psdk_phone_register_common_region);
		}
		paint.getTextBounds(groupId, 0, groupId.length(), textBounds);

		// The baseline sits a quarter of sideMargin below the child's top less its margin, so the
		// glyphs rise into the band reserved above the row.
		c.drawText(groupId, sideMargin, child.getTop() -
				params.topMargin + sideMargin / 4, paint);
	}

	/**
	 * The first position that may carry the pinned header; position 0 never does.
	 */
	private int getFirstPosition(){
		return 0 + 1;
	}

	private boolean useAltColor;
	private Paint paint;
	private Rect textBounds;
	private float sideMargin;
	private List<Region> commonRegions;

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		//首先读取第一个显示的位置（第一个可见view的adapterPosition）
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		int topPosition = layoutManager.findFirstVisibleItemPosition();
		//读取第一个可见view的adapterPosition，如果悬停布局的第一个可见对象和当前view一样，则保持原样，否则对当前view的top(第二部分 专用区域)进行绘制
		if (regions != null && !regions.isEmpty()) {
			// Nothing is pinned while position 0 or an out-of-range position is the first visible
			// row.
			if(topPosition > regions.size() - 1 || topPosition < getFirstPosition())
				return;
			//绘制吸顶 自己的额header
			boolean needRestore = false;
			String groupId = regions.get(topPosition).regionFirstLetters;
			View header = parent.findViewHolderForLayoutPosition(topPosition).itemView;

			int topNext = topPosition + 1;
			// Push-up case: the top row ends a section because its letters differ from the next
			// row's, and its bottom lies above sectionHeight, so the pinned header shifts up by
			// the overlap. Example: sectionHeight 102 with the row's bottom at 60 moves it up 42
			// px. Using >= commonRegions.size() lets the last common row push as well.
			if(topNext < regions.size() && topPosition >= commonRegions.size()
					&& !PsdkUtils.isEmpty(groupId)
					&& !groupId.equals(regions.get(topNext)
					.regionFirstLetters)
					&& (header.getHeight() + header
					.getTop() < sectionHeight)) {
				c.save();
				needRestore = true;
				c.translate(0, (header.getHeight() + header.getTop()) - sectionHeight);
			}

			// The background colour is read from config again on every frame and chosen by the
			// same search flag as the divider.
			ConfigBase config = ConfigHolder.getInstance().getConfig();
			String headerColor = useAltColor ? config.searchRegionBgColor : config.regionBgColor;
			paint.setColor(PsdkUtils.parseColor(headerColor));

			c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), (float) parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + sectionHeight, paint);

			paint.setColor(headerTextColor);
			// Rows 1 through commonRegions.size() show the common title instead of their letters.
			if (topPosition < commonRegions.size() + getFirstPosition()) {
				groupId = context.getResources().getString(R.string.psdk_phone_register_common_region);
			}
			paint.getTextBounds(groupId, 0, groupId.length(), textBounds);

			// Example: paddingTop 0, sectionHeight 102, sideMargin 48 and text height 30 give a
			// baseline of 102 + 12 - (51 - 15) = 78.
			c.drawText(groupId, sideMargin, parent.getPaddingTop() + sectionHeight +
					sideMargin / 4 - (sectionHeight / 2f - textBounds.height() / 2f), paint);

			// Restores only when the canvas was saved above, which keeps save and restore paired.
			if (needRestore) {
				c.restore();
			}
		}

	}
}
