/*
 * Shows a grid of bitmaps, one griditem_addpic cell per bitmap, drawn from a list the adapter
 * owns. refreshData replaces the list's contents and tells the view to redraw. getView reuses
 * recycled cells by keeping each cell's ImageView in its tag.
 */
package cn.zalvovo.carcarer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalvovo.carcarer.utils.GeneralUtil;
import cn.zalvovo.carseller.R;

import java.util.ArrayList;
import java.util.List;

public class FinshOrderAddPhotoAdapter extends BaseAdapter {
	private List<Bitmap> mList = new ArrayList<Bitmap>();
	private Context context;
	public FinshOrderAddPhotoAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void refreshData(List<Bitmap> bitmaps){
		// A null or empty list leaves the old bitmaps in place.
		if(!GeneralUtil.isNull(bitmaps)){
			mList.clear();
			mList.addAll(bitmaps);
		}
		 // Runs even when the list was left unchanged, so the grid redraws either way.
		 notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if(convertView==null){
			// Inflated with no parent, so layout params on the item layout's root are not applied
			// against the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
			imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// Keeping the ImageView as the tag lets a recycled cell skip findViewById.
			convertView.setTag(imageView);
		}else{
			imageView = (ImageView) convertView.getTag();
		}
		imageView.setImageBitmap(mList.get(position));
		return convertView;
	}

}
