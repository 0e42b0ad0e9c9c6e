/*
 * Feeds a grid of picked photos followed by one "add" tile, capped at five cells. Tapping a
 * photo's delete icon hands its position to the hosting Activity_upLoadPic, and update removes
 * that bitmap and redraws the grid.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbevan.bgy.R;
import com.torbevan.bgy.ui.Activity_upLoadPic;

import java.util.ArrayList;

public class Adapter_addPic extends BaseAdapter {
	private ArrayList<Bitmap> bitmaps;
	private Context context;

	public Adapter_addPic(Context context ,ArrayList<Bitmap> bitmaps){
		this.bitmaps = bitmaps;
		this.context = context ;
	}
	/**
	 * Swaps the list without notifying the grid; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setDataSet(ArrayList<Bitmap> bitmaps){
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		// With 3 bitmaps this gives 4 cells, the last being the add tile at position 3; with 5 or
		// more it stays at 5, so no add tile appears and any bitmaps past the fifth are not shown.
		return (bitmaps.size()<5) ? bitmaps.size()+1 : 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void  update(int position){
		bitmaps.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_view_item, null);
		final ImageView iv_deleteImageView = (ImageView) view
				.findViewById(R.id.item_deleteIcon);
		ImageView mainIv = (ImageView) view
				.findViewById(R.id.MainActivityImage);
		
		// The context is cast to Activity_upLoadPic here, so the adapter must be created with that
		// activity.
		iv_deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity_upLoadPic) context).doDeleteImgWork(position);
			}
		});
		
		view.setTag(R.id.MainActivityImage, false);
		

		// The cell one past the last bitmap is the add tile, and it is shown without a delete
		// icon.
		if(position == bitmaps.size()) {
			mainIv.setBackgroundResource(R.drawable.icon_add);
			iv_deleteImageView.setVisibility(View.GONE);
		}else {
			mainIv.setImageBitmap(bitmaps.get(position));
		}
		view.setPadding(10, 10, 10, 10);
		return view;
	}

}
