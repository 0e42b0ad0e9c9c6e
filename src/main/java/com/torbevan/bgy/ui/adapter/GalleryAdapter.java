/*
 * Supplies image cells for a gallery, handing the string under each map's picture key to xUtils
 * BitmapUtils for display in a recycled ImageView. The isBigFile flag fixed at construction picks
 * both the cell layout and the key read: bigpic for large images, bsmallpic otherwise. The list is
 * set through setList_arrow, and getCount reports zero until then.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbevan.bgy.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list_arrow;
	private BitmapUtils utils;
	private boolean isBigFile;

	public GalleryAdapter(Context context, boolean isBigFile) {
		this.context = context;
		utils = new BitmapUtils(context);
		this.isBigFile = isBigFile;
	}

	public List<HashMap<String, String>> getList_arrow() {
		return list_arrow;
	}

	public void setList_arrow(List<HashMap<String, String>> list_arrow) {
		this.list_arrow = list_arrow;
	}

	@Override
	public int getCount() {
		if (list_arrow != null) {

			return list_arrow.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list_arrow.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A cell is inflated and its ImageView cached in a ViewHolder tag only when no recycled
		// view is passed; reuse works because one adapter instance always inflates the same
		// layout.
		if (convertView == null) {
			mHolder = new ViewHolder();
			if (isBigFile) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_galley_bigfile, null, false);
				mHolder.image_gallery = (ImageView) convertView
						.findViewById(R.id.image_gallery_bigFile);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_galley, null, false);
				mHolder.image_gallery = (ImageView) convertView
						.findViewById(R.id.image_gallery);
			}

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Display runs on every bind, recycled cells included, so each cell's image is reassigned
		// for its new position.
		if (isBigFile) {
			utils.display(mHolder.image_gallery, list_arrow.get(position).get(
					"bigpic"));
		} else {
			utils.display(mHolder.image_gallery, list_arrow.get(position).get(
					"bsmallpic"));
		}
		return convertView;
	}

	/**
	 * Holds the single ImageView so recycled cells skip findViewById.
	 */
	class ViewHolder {
		private ImageView image_gallery;
	}
}
